/*
 * Displays a custom event page as a fragment: loadData reads the event id and cart flag from the
 * arguments and sends a CustomActivityRequest, and the CustomActivityCallback later calls
 * updataActivity with banners and a title, while the list rows come from GlobalMapManager under
 * "listData". initView then wires the banner pager, list adapter, pull-to-refresh and the cart and
 * top buttons, or shows a retry view when the rows fail the check. When the fragment is hidden it
 * records the scroll position and drops the adapter, and it restores both when shown again. Cart
 * data is refetched on resume and on every visibility change.
 */
package com.quavaTra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.activity.util.CustomActivityScrollPageUtil;
import com.quavaTra.activity.util.HomeScrollTopUtil;
import com.quavaTra.adapter.CustomEventAdapter;
import com.quavaTra.common.KplusApplication;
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

public class CustomActivityFragment extends IndicatorFragment implements View.OnClickListener {
	private List<BannerInfo> bannerList;
	private ListView customActivityListView;
	private CustomActivityScrollPageUtil scrollPageView;// 轮播图
	private View scrollTopView;

	/**
	 * The first visible position and its top pixel offset, saved when the fragment is hidden and
	 * used to restore the list when it is shown.
	 */
	int firstIndex;
	int topPositon;
	private String titleStr;
	private boolean isShowCart = true;

	private KplusApplication mApplication;
	private BaseActivity baseActivity;
	private View rootView;
	/**
	 * The list that every adapter is given; initView refills this same object instead of replacing
	 * it.
	 */
	List<Object> dataList = new ArrayList<Object>();
	private List<Object> listData;
	private String customActivityID;
	private ViewPager myViewPager;

	public CustomActivityFragment() {
	}

	/**
	 * Values set here are overwritten by getIntentData during loadData whenever an arguments
	 * Bundle exists, with isShowCart defaulting to true if its key is absent.
	 */
	public CustomActivityFragment(String customActivityId, boolean isShowCart) {
		this.customActivityID = customActivityId;
		this.isShowCart = isShowCart;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.baseActivity = (BaseActivity) getActivity();
		this.mApplication = baseActivity.mApplication;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 采用缓存View的办法来提高速度
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.custom_activity_activity, null);
			rootView.findViewById(R.id.about_topLayout).setVisibility(View.GONE);
		}
		// 第二次加载的时候rootView的parent还没有释放
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		initCartView();// 进入商城的购物车call
	}

	@Override
	public void onClick(View v) {
	}

	private void getIntentData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			customActivityID = bundle.getString("customActivityID");
			isShowCart = bundle.getBoolean("isShowCart", true);// if not exist show cart view,return 'true' 
		}
	}

	private void initView() {
		// When this check fails, only the failure view is shown and none of the list wiring below
		// happens.
		if (Verifier.isEffectiveList(listData)) {
			hideFaiureView();

			// The field must be set before the scroll listener is attached, because onScroll
			// toggles its visibility.
			scrollTopView = rootView.findViewById(R.id.scrollTopView);

			TextView titleView = (TextView) rootView.findViewById(R.id.titleView);
			titleView.setText(titleStr);

			customActivityListView = (CustomTouchListView) rootView.findViewById(R.id.customActivityListView);

			customActivityListView.setOnScrollListener(new ScrollListener());

			// 初始化轮播图的View
			if (scrollPageView == null) {
				// The banner helper is created once and reused across refreshes; onDestroy stops
				// its scrolling.
				scrollPageView = new CustomActivityScrollPageUtil(true);
			}

			scrollPageView.initViewPager(baseActivity, customActivityListView, bannerList);
			// Clearing and refilling keeps the same list object that setUserVisibleHint later
			// hands to new adapters.
			dataList.clear();
			dataList.addAll(listData);
			CustomEventAdapter adapter = new CustomEventAdapter(dataList, baseActivity,
					(ImageView) rootView.findViewById(R.id.translateImg),
					(View) rootView.findViewById(R.id.custom_cartImg));
			adapter.setFragment(true);
			adapter.setRootView(rootView);
			customActivityListView.setAdapter(adapter);

			ListViewItemListener listItemListener = new ListViewItemListener();
			customActivityListView.setOnItemClickListener(listItemListener);// 给listView的Item设置点击事件

			// 初始化刷新动画
			PullToRefreshLayout refreshView = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
			refreshView.setOnRefreshListener(new RefreshListener());

			View cartView = rootView.findViewById(R.id.custom_cartLo);
			// The cart button appears only when allowed and at least one row is a
			// DoubleProductInfo; a list with no such row hides it even when isShowCart is true.
			if (isShowCart && isContainSpecialProduct(dataList)) {
				cartView.setVisibility(View.VISIBLE);
			} else {
				cartView.setVisibility(View.GONE);
			}

			cartView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					goCartEvent(view);
				}
			});
			// This local lookup finds the same view as the scrollTopView field, so both refer to
			// one button.
			View scrollTopView = rootView.findViewById(R.id.scrollTopView);
			scrollTopView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					goTopEvent(view);
				}
			});
		} else {
			showFailureView();
		}
	}

	private boolean isContainSpecialProduct(List<Object> dataList) {
		for (Object obj : dataList) {
			if (obj instanceof DoubleProductInfo) {
				return true;
			}
		}
		return false;
	}

	private void initCartView() {

		// Each call builds a new helper bound to rootView and asks it to fetch cart data.
		RecommendProductUtil recommendProductUtil = new RecommendProductUtil(baseActivity, null, null, rootView);
		recommendProductUtil.setFragment(true);
		recommendProductUtil.setRootView(rootView);
		recommendProductUtil.getCartData();

	}

	/*
	 * 轮播图点击监听
	 */
	public void redirect(String type, String id, String name) {
		// Type "1" opens product detail, "2" opens a brand page with its name, and "3" opens
		// another custom event; any other value does nothing. Type must not be null, since equals
		// is called on it.
		if (type.equals("1")) {
			Intent intent = new Intent(baseActivity, ProductDetailActivity.class);
			intent.putExtra("id", id);
			this.startActivity(intent);
		} else if (type.equals("2")) {
			Intent intent = new Intent(baseActivity, BrandActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			this.startActivity(intent);
		} else if (type.equals("3")) {
			Intent intent = new Intent(baseActivity, CustomEventActivity.class);
			intent.putExtra("customActivitiesId", id);
			this.startActivity(intent);
		}

	}

	@Override
	public void onDestroy() {
		if (scrollPageView != null) {
			scrollPageView.stopScroll();
		}
		super.onDestroy();
	}

	/**
	 * @description 进入购物车事件
	 **/
	public void goCartEvent(View view) {

		Intent intent = new Intent(baseActivity, TabMainActivity.class);
		intent.putExtra("tab", 3);
		startActivity(intent);
	}

	/**
	 * @description 置顶事件
	 **/
	public void goTopEvent(View view) {
		// Scrolls from firstItemIndex, the latest position recorded by ScrollListener.onScroll.
		HomeScrollTopUtil.startScrollTop(customActivityListView, firstItemIndex, false);
	}

	public void updataActivity(Object... objects) {
		// The objects array must hold a banner list at index 0 and a title string at index 1, or
		// these casts throw.
		this.bannerList = (List<BannerInfo>) objects[0];
		this.titleStr = (String) objects[1];
		// 接收列表数据
		this.listData = (List<Object>) GlobalMapManager.getData("listData");
		GlobalMapManager.removeData("listData");

		// The callback's loading flag is reset before the views are built.
		CustomActivityCallback.setLoading(false);

		initView();
	}

	public void showFailureView() {
		View base_loadLayout = rootView.findViewById(R.id.indexErr_loadLayout);

		base_loadLayout.setVisibility(View.VISIBLE);

		View againLoadView = rootView.findViewById(R.id.indexErr_load);
		// Retry calls loadData, which requests the data again and shows the loading indicator.
		againLoadView.setOnClickListener(new AgainLoadViewListener());

	}

	private class AgainLoadViewListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			loadData();
		}

	}

	public void hideFaiureView() {
		View base_loadLayout = rootView.findViewById(R.id.indexErr_loadLayout);
		base_loadLayout.setVisibility(View.GONE);
	}

	/*
	 * 加载数据
	 */
	@Override
	public void loadData() {
		Log.i("", "-----原生自定义加载数据");
		getIntentData();

		String accountID = mApplication.getAccountId();
		CustomActivityRequest request = new CustomActivityRequest(accountID, customActivityID);
		NetworkTask.executeNetwork(request, new CustomActivityCallback(baseActivity, false, this));

		// Unlike refreshData, this path shows the activity's loading indicator; pull-to-refresh
		// skips it.
		baseActivity.showloading(true);
	}

	private void refreshData() {
		getIntentData();
		String accountID = mApplication.getAccountId();
		CustomActivityRequest request = new CustomActivityRequest(accountID, customActivityID);
		NetworkTask.executeNetwork(request, new CustomActivityCallback(baseActivity, false, this));
	}

	private class ListViewItemListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows carry their own click listener as a tag under R.string.homeItemView, and
			// tapping a row invokes it; a tag of another type throws ClassCastException, which is
			// caught and printed.
			Object obj = view.getTag(R.string.homeItemView);
			if (obj != null) {
				try {
					View.OnClickListener clickEvent = (View.OnClickListener) obj;
					clickEvent.onClick(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public View getRootView() {
		return rootView;
	}

	private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			refreshData();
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

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Keeps the first visible position for goTopEvent.
			firstItemIndex = firstVisibleItem;
			controllTopArrowShow(firstVisibleItem);
		}

		/*
		 * 控制是否显示Top按钮
		 */
		private void controllTopArrowShow(int firstVisibleIndex) {
			// The top button appears once the first visible row index reaches 5: index 4 hides it
			// and 5 shows it. The visibility checks avoid repeated setVisibility calls.
			int maxPageCount = 5;
			boolean isShowUpArrow = firstVisibleIndex >= maxPageCount ? true : false;
			if (isShowUpArrow) {
				if (scrollTopView.getVisibility() == View.GONE) {
					scrollTopView.setVisibility(View.VISIBLE);
					isShowScrollStatus = true;
				}
			} else {
				if (scrollTopView.getVisibility() == View.VISIBLE) {
					scrollTopView.setVisibility(View.GONE);
					isShowScrollStatus = false;
				}
			}
		}
	}

	private int firstItemIndex;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// customActivityListView stays null until initView runs, so a visibility change before
		// then throws, and the catch below handles it.
		try {
			if (rootView != null) {
				if (isVisibleToUser) {
					// When shown again, a fresh adapter over dataList is set and the list scrolls
					// back to the saved position and pixel offset.
					CustomEventAdapter adapter = new CustomEventAdapter(dataList, baseActivity,
							(ImageView) rootView.findViewById(R.id.translateImg),
							(View) rootView.findViewById(R.id.custom_cartImg));
					adapter.setFragment(true);
					adapter.setRootView(rootView);
					customActivityListView.setAdapter(adapter);
					customActivityListView.setSelectionFromTop(firstIndex, topPositon);
				} else {
					// When hidden, the first child's top is saved (0 if the list has no children)
					// and the adapter is removed.
					View firstItemView = customActivityListView.getChildAt(0);
					firstIndex = customActivityListView.getFirstVisiblePosition();
					topPositon = firstItemView == null ? 0 : firstItemView.getTop();
					customActivityListView.setAdapter(null);
				}
				// Cart data is refetched on both show and hide.
				initCartView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
