/*
 * Shows a custom promotion page as a list with a banner pager, built either from data passed in by
 * the caller or from a network request keyed by an activity ID. When the intent carries an ID the
 * page requests data and updataActivity later receives the banner list, title and item list;
 * without one, initView builds the page at once from the intent and a shared global map entry.
 * List data travels through GlobalMapManager under the key "listData", which is read and then
 * removed. Row clicks, pull-to-refresh, the cart shortcut and a scroll-to-top arrow driven by the
 * first visible row complete the screen.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.util.CustomActivityScrollPageUtil;
import com.quavaTra.activity.util.HomeScrollTopUtil;
import com.quavaTra.adapter.CustomEventAdapter;
import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.DoubleProductInfo;
import com.quavaTra.netTaskCallback.customActivity.CustomActivityCallback;
import com.quavaTra.request.CustomActivityRequest;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.RecommendProductUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.CustomTouchListView;
import com.quavaTra.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义活动
 */
public class CustomActivityActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Declared but never assigned here; the banner pager is managed through scrollPageView.
	 */
	private ViewPager myViewPager;
	private CustomActivityScrollPageUtil scrollPageView;
	private String customActivityID;
    private List<BannerInfo> bannerList;
    private String titleStr;
	private List<Object> listData;
	private ListView customActivityListView;
	private View scrollTopView;
	/**
	 * Updated on every scroll so goTopEvent knows how far the list must travel back.
	 */
	private int firstItemIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_activity_activity);
		
		getIntentData();
		
		// Without an ID the page is built from the passed data alone and no request is made.
		if(TextUtils.isEmpty(customActivityID)){
			initView();
		}else{
			requestData();
		}
		
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new RefreshListener());
	}
	
	//请求自定义活动数据
	private void requestData(){
		String accountID = mApplication.getAccountId();
		CustomActivityRequest request = new CustomActivityRequest(accountID,customActivityID);
		// The callback is built with this activity; the data it returns arrives through
		// updataActivity.
		NetworkTask.executeNetwork(request, new CustomActivityCallback
				(this, false));
		showloading(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initCartView();
		// Resets the callback's shared loading flag each time the page comes back into view.
		CustomActivityCallback.setLoading(false);
	}
	
	@Override
	public void onClick(View v) {
	}

	//获取界面初始数据
	private void getIntentData(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(null != bundle){
			customActivityID = bundle.getString("customActivityID");
			bannerList = (List<BannerInfo>) bundle.get("bannerList");
			titleStr = bundle.getString("title");
			// The item list is not in the extras; it is read from the global map, and onDestroy
			// removes that entry.
			listData = (List<Object>) GlobalMapManager.getData("listData");
		}
		
	}
	//初始化界面
	private void initView(){
		// Both paths, passed data or network result, end here; a list that fails the check shows
		// the retry layout instead.
		if(Verifier.isEffectiveList(listData)) {
			hideFaiureView();
			TextView titleView = (TextView) findViewById(R.id.titleView);
			titleView.setText(titleStr);
			scrollTopView = findViewById(R.id.scrollTopView);
			customActivityListView = (CustomTouchListView) findViewById(R.id.customActivityListView);
			customActivityListView.setOnScrollListener(new ScrollListener());
			// The banner helper is created once and reused, so a pull-to-refresh rebuilds banners
			// on the same object that onDestroy stops.
			if (scrollPageView == null) {
				scrollPageView = new CustomActivityScrollPageUtil(true);
			}
			scrollPageView.initViewPager(this, customActivityListView, bannerList);
			List<Object> dataList = new ArrayList<Object>();
			// The adapter gets its own copy, so clearing the shared global entry does not empty
			// the list on screen.
			dataList.addAll(listData);
			CustomEventAdapter adapter =new CustomEventAdapter(dataList, this,(ImageView) findViewById(R.id.translateImg),findViewById(R.id.custom_cartImg));
			customActivityListView.setAdapter(adapter);
			ListViewItemListener listItemListener = new ListViewItemListener();
			customActivityListView.setOnItemClickListener(listItemListener);
			
			View cartView = findViewById(R.id.custom_cartLo);
			cartView.setVisibility(View.VISIBLE);
			// The cart shortcut shows only when at least one row is a DoubleProductInfo.
			if(isContainSpecialProduct(dataList)){
				cartView.setVisibility(View.VISIBLE);
			}else{
				cartView.setVisibility(View.GONE);
			}
		} else {
			showFailureView();
		}
		
	}
	
	//判断是否包含特卖商品
	private boolean isContainSpecialProduct(List<Object> dataList){
		boolean isContain = false;
		for(Object obj : dataList){
			if(obj instanceof DoubleProductInfo){
				isContain = true;
				break;
			}
		}
		return isContain;
	}
	
	//初始化购物车
	private void initCartView(){
		RecommendProductUtil recommendProductUtil = new RecommendProductUtil(this, null, null);
		recommendProductUtil.getCartData();
	}
	
	/**
	 * Type "1" opens a product detail, "2" a brand page with its name, and "3" another custom
	 * event page; any other type does nothing.
	 */
	public void redirect(String type, String id, String name) {
		if (type.equals("1")) {
			Intent productIntent = new Intent(this, ProductDetailActivity.class);
			productIntent.putExtra("id", id);
			startActivity(productIntent);
		}else if (type.equals("2")) {
			Intent intent = new Intent(this, BrandActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			startActivity(intent);
		} else if (type.equals("3")) {
			Intent intent = new Intent(this, CustomEventActivity.class);
			intent.putExtra("customActivitiesId", id);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		if(scrollPageView != null){
			scrollPageView.stopScroll();
		}
		// Drops the shared list entry so it does not outlive this page.
		GlobalMapManager.removeData("listData");
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
	
	//点击进入购物车
	public void goCartEvent(View view){
		Intent intent = new Intent(this,TabMainActivity.class);
		// Tab index 3 is passed so the main screen opens on the cart; this page then closes.
		intent.putExtra("tab",3);
		startActivity(intent);
		finish();
	}
	
	//回到列表顶部
	public void goTopEvent(View view){
		HomeScrollTopUtil.startScrollTop(customActivityListView, firstItemIndex, false);
	}
	
	@Override
	public void updataActivity(Object... args) {
		super.updataActivity(args);
		// Expects args[0] to be the banner list and args[1] the title; the item list is taken from
		// the global map and removed at once.
		bannerList = (List<BannerInfo>) args[0];
		titleStr = (String)args[1];
		listData = (List<Object>) GlobalMapManager.getData("listData");
		GlobalMapManager.removeData("listData");
		CustomActivityCallback.setLoading(false);
		initView();
	}
	
    /**
     * 进入网络失败时显示的界面
     */
    public void showFailureView() {
        // 显示界面
        this.findViewById(R.id.indexErr_loadLayout).setVisibility(View.VISIBLE);
        // The retry button sends the same request again.
        View againLoadView = this.findViewById(R.id.indexErr_load);
        againLoadView.setOnClickListener(new AgainLoadViewListener());
    }

    /**
     * 隐藏网络失败时显示的界面
     */
    public void hideFaiureView() {
        this.findViewById(R.id.indexErr_loadLayout).setVisibility(View.GONE);
    }
  //点击重新加载数据事件
    private class AgainLoadViewListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
        	requestData();
        }
    }
    
    private class ListViewItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row views keep their own click handler as a tag under this key; a row click forwards
			// to it, and a tag of another type is caught and printed.
			Object obj = view.getTag(R.string.homeItemView);
			if (null != obj) {
				try {
					View.OnClickListener clickEvent = (View.OnClickListener) obj;
					clickEvent.onClick(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Pull-to-refresh repeats the request; load-more does nothing.
			requestData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		}
    	
    }
	
    private class ScrollListener implements AbsListView.OnScrollListener {

        private boolean isShowScrollStatus = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * 判断上移标志的响应
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        	firstItemIndex = firstVisibleItem;
            this.controllTopArrowShow(firstVisibleItem);
        }

        /**
         * 控制置顶箭头的显示或隐藏
         * 
         * @param firstVisibleIndex =当前页面可见的第一个indedx
         */
        private void controllTopArrowShow(int firstVisibleIndex) {
            boolean isShowUpArrow = false;

            // The arrow shows once the first visible row index reaches 5; at index 4 or lower it
            // hides.
            int maxPageCount = 5;
            if (firstVisibleIndex >= maxPageCount) {
                isShowUpArrow = true;
            }

            if (isShowUpArrow) {
                // Visibility is changed only when it differs from the wanted state, so repeated
                // scroll callbacks do not reset the view.
                if (scrollTopView.getVisibility() == View.GONE) {
                    scrollTopView.setVisibility(View.VISIBLE);
                    this.isShowScrollStatus = true;
                }
            } else {
                if (scrollTopView.getVisibility() == View.VISIBLE) {
                    scrollTopView.setVisibility(View.GONE);
                    this.isShowScrollStatus = false;
                }
            }
        }
    }
}
