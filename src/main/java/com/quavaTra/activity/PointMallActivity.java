/*
 * Runs the points mall screen: a pull-to-refresh ListView with a banner and member header, then
 * the products grouped by tier and shown two per row. Every onResume starts MemberMallTask, which
 * fetches the mall data for the account. On success afterHomeTask updates the header's login
 * state, level and points each time. The banner, rows and adapter are built only once, while
 * dataList is still empty. A scroll listener turns the rows in view into a product count and uses
 * it to switch between the status-bar strip and the back-to-top button.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.R;
import com.quavaTra.activity.util.CustomActivityScrollPageUtil;
import com.quavaTra.adapter.PointMallAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.DoublePointProductInfo;
import com.quavaTra.model.PointProductInfo;
import com.quavaTra.request.MemberMallRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.MemberMallResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:积分商城页
 * 
 */
public class PointMallActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshLayout refreshView;
	private View mTopView;                 //滑动listview时左上角显示View
	private View mStatusView;		       //状态栏部分
	private TextView mCurPos;              //当前显示到第几个
	private TextView mTotalCnt;            //总共列表有几个
	private View loadErrLayout;
	public KplusApplication mApplication;
	private View backImg;
	private View pointMallHeader;
	private ImageView topImg;
	private TextView tvPoint;
	private TextView tvLevel;
	private CustomActivityScrollPageUtil scrollPageView; //banner
	int leftOrRight;
	private ListView pointMallListView;
	/**
	 * Built with placeholders for loading, empty and failed images, RGB_565 bitmaps and disk-only
	 * caching.
	 */
	private DisplayImageOptions options; 
	private TextView loadAgain;
	private TextView titleView;
	/**
	 * Holds String tier markers ("0" to "3") mixed with DoublePointProductInfo rows;
	 * PointMallAdapter gets this same list, and the scroll listener counts the markers.
	 */
	private List<Object> dataList = new ArrayList<>();
	private int mCnt; //当前显示到第几个
	private int mTotal;  //共有多少个
	private String commonActivitiesId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
		// Empties the shared image loader's memory cache before the screen is built.
		mApplication.imgLoader.clearMemoryCache();
		setContentView(R.layout.point_mall);
		initView();
	}

	private void initView() {
		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mTopView = findViewById(R.id.pointMall_scrollTopView);
		mTopView.setOnClickListener(this);
		mStatusView = findViewById(R.id.pointMall_scrollStatusView);
		mStatusView.setOnClickListener(this);
		mCurPos = (TextView) findViewById(R.id.pointMall_currentPositionTx);
		mTotalCnt = (TextView) findViewById(R.id.pointMall_totalCountTx);
		backImg = (ImageView) findViewById(R.id.pointMall_back);
		loadErrLayout = findViewById(R.id.indexErr_loadLayout);
		loadAgain = (TextView) findViewById(R.id.indexErr_load);
		titleView = (TextView) findViewById(R.id.pointMall_title);
		pointMallListView = (ListView)findViewById(R.id.pointMall_listview);
		// Inflated with no parent; initHeadView later passes it to the banner helper together with
		// the ListView.
		pointMallHeader = getLayoutInflater().inflate(R.layout.point_mall_header, null);
		pointMallListView.setOnScrollListener(new MyScrollListener());
		topImg = (ImageView) pointMallHeader.findViewById(R.id.pointMallHeader_img);
		tvPoint = (TextView) pointMallHeader.findViewById(R.id.pointMallHeader_pointNum);
		tvLevel = (TextView) pointMallHeader.findViewById(R.id.pointMallHeader_rankNum);
		// Shows the level and points block when logged in and the login prompt otherwise;
		// afterHomeTask repeats this check so the header follows a login made on another screen.
		if(mApplication.isLogin()){
			pointMallHeader.findViewById(R.id.pointMallHeader_levelLo).setVisibility(View.VISIBLE);
			pointMallHeader.findViewById(R.id.pointMallHeader_loginLo).setVisibility(View.GONE);
			
		}else{
			pointMallHeader.findViewById(R.id.pointMallHeader_loginLo).setVisibility(View.VISIBLE);
			pointMallHeader.findViewById(R.id.pointMallHeader_levelLo).setVisibility(View.GONE);
		}
		pointMallHeader.findViewById(R.id.pointMallHeader_checkinBtn).setOnClickListener(this);
		pointMallHeader.findViewById(R.id.pointMallHeader_loginBtn).setOnClickListener(this);
		backImg.setOnClickListener(this);
		loadAgain.setOnClickListener(this);
		
		options = new DisplayImageOptions.Builder() 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.touxiang2)
		.showImageForEmptyUri(R.drawable.touxiang2)
		.showImageOnFail(R.drawable.touxiang2)
		.cacheInMemory(false) 
		.cacheOnDisk(true) 
		.considerExifParams(true) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}

	private void setData() {
		showloading(true);
		MemberMallTask task = new MemberMallTask();
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indexErr_load:
			setData();
			break;
		case R.id.pointMall_back:
			finish();
			break;
		case R.id.pointMall_scrollTopView:
			//点击右上角引领到顶端
			pointMallListView.setSelection(0);
			mTopView.setVisibility(View.GONE);
			break;
		case R.id.pointMall_scrollStatusView:
			//点击状态栏部分引领到顶端
			pointMallListView.setSelection(0);
			pointMallListView.smoothScrollToPosition(0);
			mTopView.setVisibility(View.GONE);
			break;
		case R.id.pointMallHeader_checkinBtn:
			Intent it = new Intent(PointMallActivity.this,SignInActivity.class);
			// Passes -1 as "backTag" to the sign-in screen.
			it.putExtra("backTag", -1);
			startActivity(it);
			break;
		case R.id.pointMallHeader_loginBtn:
			Intent intent = new Intent(PointMallActivity.this,LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 页面获取数据后的显示设置
	 * 
	 * @param response
	 */
	private void afterHomeTask(MemberMallResponse response) {
		// 0 ends the pull-to-refresh in its success state; the failure paths in MemberMallTask
		// pass FAIL instead.
		refreshView.refreshFinish(0);
		if(mApplication.isLogin()){
			pointMallHeader.findViewById(R.id.pointMallHeader_levelLo).setVisibility(View.VISIBLE);
			pointMallHeader.findViewById(R.id.pointMallHeader_loginLo).setVisibility(View.GONE);
		}else{
			pointMallHeader.findViewById(R.id.pointMallHeader_loginLo).setVisibility(View.VISIBLE);
			pointMallHeader.findViewById(R.id.pointMallHeader_levelLo).setVisibility(View.GONE);
		}
		// Level and points change only when both strings are non-empty, so a response missing
		// either keeps the old text.
		if(!TextUtils.isEmpty(response.getLevel())&&!TextUtils.isEmpty(response.getPoint())){
			tvLevel.setText(response.getLevel());
			tvPoint.setText(response.getPoint());
		}
		// Only the first successful response fills dataList; later refreshes and resumes update
		// just the header, and rows, mTotal and the adapter stay as first built.
		if(dataList.size()<=0){
			setList("0",response.getV0ProductList());
			setList("1",response.getV1ProductList());
			setList("2",response.getV2ProductList());
			setList("3",response.getV3ProductList());
			initHeadView(response);
			mTotalCnt.setText(String.valueOf(mTotal));
			pointMallListView.setAdapter(new PointMallAdapter(dataList, this));
			refreshView.setOnRefreshListener(new RefreshListener());
		}

	}
	/**
	 * Runs before setAdapter, so getAdapter is still null and the banner pager is created and the
	 * header added only on the first build.
	 */
	private void initHeadView(MemberMallResponse response) {
		ListAdapter listViewAdapter = pointMallListView.getAdapter();
		if (listViewAdapter == null) {
			List<BannerInfo> bannerList = response.getBannerList();
			scrollPageView = new CustomActivityScrollPageUtil();
			scrollPageView.initViewPager(this, pointMallListView, bannerList);
			scrollPageView.addView(pointMallHeader);	
        }
	}

	/**
	 * For example, a tier with 5 products adds its marker, adds 5 to mTotal, and adds 3 rows
	 * holding products 0–1, 2–3 and 4 alone; a null or empty tier adds nothing, not even its
	 * marker.
	 */
	private  void setList(String point,List<PointProductInfo> list){
		if(list==null||list.size()==0){
			return;
		}
		dataList.add(point);
		mTotal += list.size();
		for(int i=0;i<list.size();i=i+2){
			DoublePointProductInfo doublePInfo = new DoublePointProductInfo();
			doublePInfo.setLeftProduct(list.get(i));
			if(i+1<list.size()){
				doublePInfo.setRightPorduct(list.get(i+1));
			}
			dataList.add(doublePInfo);
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Because the request runs on every resume, returning from login or sign-in refreshes the
		// header.
		setData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Swaps in an empty layout, then stops the banner's scrolling if the banner was ever
		// created; it stays null when no load succeeded.
		setContentView(R.layout.view_null);
		if (scrollPageView != null) {
			scrollPageView.stopScroll();
		}
		super.onDestroy();
	}
	
	class MemberMallTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse resp = null;
			// Only the account id is sent; the server response decides which tiers come back.
			MemberMallRequest req = new MemberMallRequest(mApplication.getAccountId());
			try {
				resp = mApplication.client.execute(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resp;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
				loadErrLayout.setVisibility(View.VISIBLE);
			} else {
				// A non-null result with a status other than 1, or one that fails
				// ResponseUtils.isOk, gets no toast and no retry layout; it falls through to the
				// failed refresh below.
				if(result.getStatus().intValue() == 1){
					MemberMallResponse data = new Gson()
					.fromJson(result.getParams(), MemberMallResponse.class);
					if(ResponseUtils.isOk(data, PointMallActivity.this)){
						loadErrLayout.setVisibility(View.GONE);
						afterHomeTask(data);
						return;
					}	
				}
			}
			// Reached on every path that does not return from afterHomeTask, including the null
			// result.
			refreshView.refreshFinish(PullToRefreshLayout.FAIL);
		}
	}
	class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Index of the last visible position, capped at dataList.size() so the marker loop
			// below stays inside the list.
			int lastItem = firstVisibleItem + visibleItemCount - 1;
			int headCount = 0;
			if(lastItem >= dataList.size()){
				lastItem = dataList.size();
			}else{
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
			for(int i=0;i<lastItem;i++){
				if(dataList.get(i) instanceof String){
					headCount++;
				}
			}
			// Each non-marker row holds two products. Example: first 0, 6 visible gives lastItem
			// 5; markers at indices 0 and 3 give headCount 2, so the count is (5−2)×2 = 6, then
			// capped at mTotal.
			mCnt = (lastItem-headCount)*2 >= mTotal ? mTotal : (lastItem-headCount)*2;
			mCurPos.setText(String.valueOf(mCnt));
			
			// At a count of 11 or 12 the status strip appears and the top button hides; below 11
			// the strip hides; above 12 both are left as they are.
			if(mCnt == 11 || mCnt == 12){
				mStatusView.setVisibility(View.VISIBLE);
				mTopView.setVisibility(View.GONE);
				
			} else if(mCnt < 11){
				mStatusView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// While the finger drags the list, the top button hides and, past 10 products, the
			// status strip shows.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){//列表滚动时
				mTopView.setVisibility(View.GONE);
				if(mCnt > 10){
					mStatusView.setVisibility(View.VISIBLE);
				}
			}else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				mStatusView.setVisibility(View.GONE);
				if(view.getFirstVisiblePosition() > 0 && mCnt > 10){
					mTopView.setVisibility(View.VISIBLE);	
				}
			}
		}
		
	}
	private class RefreshListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Runs the same request as onResume; with dataList already filled, only the header and
			// the refresh state change.
			setData();
			
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			
		}
		
	}
}
