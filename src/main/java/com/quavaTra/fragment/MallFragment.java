/*
 * Shows one category's products as a tabbed pager of two-column grids, with one grid per
 * sub-category, and adds tapped products to the cart with a flying-image animation. onCreateView
 * builds the views once and calls setData. setData runs TwoCategoryDetailTask, whose result fills
 * mThList, mTabList and mViewList in the same index order, wires up the pager and tab strip, and
 * loads the first tab to show. ThreeCategoryDetailTask fetches one page of PAGER_COUNT items for a
 * tab, and setAdapter adds that page to the grid and moves that tab's page counter on or ends it.
 * A cart tap records productId and the item's position, and EditCartrTask then sets the new count;
 * on success moveToCart plays the animation and afterwards refreshes the cart through setCart.
 */
package com.quavaTra.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.adapter.MallAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.model.ThirCateSimpleInfo;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.request.ThreeCategoryDetailRequest;
import com.quavaTra.request.TwoCategoryDetailRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.EditCartResponse;
import com.quavaTra.response.TempCartResponse;
import com.quavaTra.response.ThreeCategoryDetailResponse;
import com.quavaTra.response.TwoCategoryDetailResponse;
import com.quavaTra.uiController.TabMianCartUiController;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.animaton.GoCartAnim;
import com.quavaTra.view.PagerSlidingTabStrip;
import com.quavaTra.view.pagegridview.PagingGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick switch serves the back, retry and scroll-to-top views and the per-item cart buttons;
 * the cart case expects the tapped view's tag to be the item position written as a decimal string.
 */
public class MallFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private KplusApplication mApplication;
	/**
	 * Sent as the page size of each product request; a response holding at least this many items
	 * is taken to mean another page may follow.
	 */
	private static final int PAGER_COUNT=20;
	/**
	 * mViewList, mTabList and mThList share indexes, so entry i of each is the grid, title and
	 * category of tab i; each category's pager is the page number for its next request.
	 */
	private List<PagingGridView> mViewList;
	private List<String> mTabList;
	private List<ThirCateSimpleInfo> mThList;// 替换页数为-1
	
	/**
	 * Position of the tapped item inside the current grid; its parity picks the left-column or
	 * right-column start point in moveToCart.
	 */
	private int mPos;

	/**
	 * Fetched lazily from TabMainActivity and reused for every animation; onClick loads the tapped
	 * product's image into it before the request is sent.
	 */
	private ImageView mMoveImg;
	
	// 返回按钮
	private View mBack;
	
	String type="1";//1 代表已登录用户 2代表未登录用户
	
	// 标题
	TextView mTitleTv;
	/**
	 * Category id from the arguments; it is sent with both the category-list request and every
	 * product-page request.
	 */
	private String mId;
	/**
	 * Sub-category to open first; it is matched against each threeCategoryId when the tabs are
	 * built.
	 */
	private String mSubId;
	

	
	// 是否动画中
	private boolean mAnimStarted=false;
	
	// List中item顶部的位置
	private int[] mLocation=new int[2];
	
	/**
	 * Shown while the user drags a grid that is past item 10; tapping it jumps and smooth-scrolls
	 * back to the top.
	 */
	private View mStatusView;


	/**
	 * Shows mCnt, the number of the last visible item, clamped to the total.
	 */
	private TextView mCurPos;

	/**
	 * Shows the current tab's total product count as text from the server.
	 */
	private TextView mTotalCnt;

	/**
	 * Numeric copy of the current tab's total, used in onScroll to clamp mCnt.
	 */
	private int mTotal;


	PagerSlidingTabStrip mTab;
	
	private ViewPager mViewPager;

	/**
	 * Scroll progress of the current grid; the thresholds 10, 11 and 12 in the scroll listener
	 * decide which scroll-to-top view is visible.
	 */
	private int mCnt=0;


	/**
	 * Shown when scrolling stops away from the top and past item 10; tapping it jumps to item 0.
	 */
	private View mTopView;
	
	// 加载失败时，可重新加载的view
	private View mLoadErrLayout;
	
	private TextView mLoadAgain;
	
	// 缓冲动画view
	private View mLoading;
	
	private TextView mLoadingMsg;
	
	// 购物车
	private View mCart;
	
	// 空
	private View mEmptyLv;
	
	/**
	 * Set by the cart click; getCount reads it, and EditCartrTask copies it when it is
	 * constructed.
	 */
	String productId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication=KplusApplication.getInstance();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The inflated view is kept, so when the fragment's view is recreated the same tree is
	    // returned without refetching data; onDestroy clears it so a later build starts over.
	    if (rootView == null) {
			rootView = inflater.inflate(R.layout.mall, null);
			initView(rootView);
			setListener();
			setData();
		}
		return rootView;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so Umeng analytics times this screen under the name
		// "Mall".
		MobclickAgent.onPageStart("Mall"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Mall"); 
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		rootView=null;
	}
	
	// 初始化view
	private void initView(View rootView) {
		mTopView=rootView.findViewById(R.id.mall_scrollTopView);
		mTopView.setOnClickListener(this);
		mStatusView=rootView.findViewById(R.id.mall_scrollStatusView);
		mStatusView.setOnClickListener(this);
		mCurPos=(TextView) rootView.findViewById(R.id.mall_currentPositionTx);
		mTotalCnt=(TextView) rootView.findViewById(R.id.mall_totalCountTx);
		
		mBack=rootView.findViewById(R.id.mall_back);
		mTitleTv=(TextView) rootView.findViewById(R.id.mall_tittle);
		
		mLoadErrLayout=rootView.findViewById(R.id.indexErr_loadLayout);
		mLoadAgain=(TextView) rootView.findViewById(R.id.indexErr_load);
		
		mLoading=rootView.findViewById(R.id.page_loading);
		mLoadingMsg=(TextView) rootView.findViewById(R.id.loading_msg);
		
		mCart=rootView.findViewById(R.id.brandItem_cart);
		mEmptyLv=rootView.findViewById(R.id.mallEmpty_layout);
		mViewPager=(ViewPager) rootView.findViewById(R.id.mall_viewpager);
		mTab=(PagerSlidingTabStrip) rootView.findViewById(R.id.mall_pagertab);
		
		mViewList=new ArrayList<PagingGridView>();
		mTabList=new ArrayList<String>();
		
		// 读取传入的类目信息
		Bundle bundle=getArguments();
		// getArguments must return a Bundle with id, subId and name; subId must be non-null,
		// because TwoCategoryDetailTask calls equals on it.
		mId=bundle.getString("id");
		mSubId=bundle.getString("subId");
		mTitleTv.setText(bundle.getString("name"));
	}
	
	// 设置监听方法
	void setListener() {
		mBack.setOnClickListener(this);
		mLoadAgain.setOnClickListener(this);
	}
	

	/**
	 * Fallback for the back button: opens TabMainActivity with tab 11 and anim 2 extras.
	 */
	private void gotoSecCate() {
		Intent intent = new Intent(getActivity(), TabMainActivity.class);
		intent.putExtra("tab", 11);
		intent.putExtra("anim", 2);
		startActivity(intent);
	}
	/**
	 * The empty overlay is shown when the grid at pos has no adapter yet or an adapter with zero
	 * items.
	 */
	private void showEmpty(Integer pos) {
		if(mViewList.get(pos).getAdapter()==null||mViewList.get(pos).getAdapter().getCount()<=0){
			mEmptyLv.setVisibility(View.VISIBLE);
		}else{
			mEmptyLv.setVisibility(View.GONE);
		}
	}
	// 发送服务取产品类目信息
	private void setData() {
		// Also called by the retry button when no tabs were ever built, so the category list is
		// fetched again.
		showloading(true);
		TwoCategoryDetailTask menuTask=new TwoCategoryDetailTask();
		
		menuTask.execute();
	}
	
	// 获取产品类目下的具体产品
	private void getProductDetail(Integer pos){
		// Only a tab's first load shows the full-page spinner; later pages of a grid that already
		// has an adapter load without it.
		if(mViewList.get(pos).getAdapter()==null){
			showloading(true);
		}
		// The page requested is whatever mThList.get(pos).getPager() holds when the task's
		// background work runs.
		ThreeCategoryDetailTask task=new ThreeCategoryDetailTask();
		task.execute(pos);
	}
	
	// dp转为pixel
	private int dp2px(float dp){
		// Converts dp to pixels and truncates; at density 2.0, 5 dp gives 10 px. Calls with an int
		// argument resolve to the int overload further down, which does the same conversion.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	// sp转为pixel
	private int sp2px(int sp){
		// Scales by density and the user's font scale; used for the tab strip's text size.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	/**
	 * 根据手机的分辨率从 px 转成 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Rounds to the nearest dp: at density 2.0, 15 px gives 7.5 + 0.5, which truncates to 8.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据状态码返回提示信息
	 */
	public String getResponMsg(int command) {
		// Any status other than 0, 1 or 2 yields an empty string, and callers still show it as a
		// toast.
		String msg = "";
		switch (command) {
		case 0:
			msg = "处理失败";
			break;
		case 1:
			msg = "处理成功";
			break;
		case 2:
			msg = "无效密钥";
			break;
		}
		return msg;
	}
	
	// gridview滚动监听
	class MyScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: first visible 6, visible 8 and total 12 give 14, which is at least 12, so
			// mCnt is 12.
			mCnt=(firstVisibleItem + visibleItemCount>=mTotal?mTotal:firstVisibleItem + visibleItemCount);
			if(mCnt>0){
				mCurPos.setText(String.valueOf(mCnt));
			
				// At 11 or 12 the drag indicator replaces the top button, and below 11 it is
				// hidden; above 12, visibility stays as onScrollStateChanged left it.
				if(mCnt==11||mCnt==12){
					mStatusView.setVisibility(View.VISIBLE);
					mTopView.setVisibility(View.GONE);
				}else if(mCnt<11){
					mStatusView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Dragging hides the top button and shows the indicator past item 10; when scrolling
			// stops, the indicator hides and the top button appears only if the grid is off its
			// first row and past item 10.
			if(scrollState==SCROLL_STATE_TOUCH_SCROLL){
				mTopView.setVisibility(View.GONE);
				if(mCnt>10){
        			mStatusView.setVisibility(View.VISIBLE);
        		}
			}else if(scrollState==SCROLL_STATE_IDLE){
				mStatusView.setVisibility(View.GONE);
				if(view.getFirstVisiblePosition()>0){
					if(mCnt>10){
						mTopView.setVisibility(View.VISIBLE);
					}
        		}
			}
		}
		
	}
	
	// viewpager适配器
	class MyViewPagerAdapter extends PagerAdapter{

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removed grids stay in mViewList, so instantiateItem later re-adds the same instance
			// with its adapter, tag and scroll position intact.
			container.removeView(mViewList.get(position));
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// The PagerAdapter default is POSITION_UNCHANGED, so existing pages are never
			// recreated on a data change.
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the grid view itself, as returned by instantiateItem.
			return arg0==arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Gives the pager 5 dp side padding; it is reapplied on every instantiate.
			container.setPadding(dp2px(5), 0, dp2px(5), 0);
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}
		
	}
	
	// viewpager页面变化监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		    
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		    
		}

		@Override
		public void onPageSelected(int position) {
			// A tab without an adapter has never loaded a non-empty page, so it is fetched now.
			// Otherwise the total is restored from the tag that setAdapter stored together with
			// the adapter, so the tag is set whenever an adapter is.
			if(mViewList.get(position).getAdapter()==null){
				getProductDetail(position);
			}else{
				mEmptyLv.setVisibility(View.GONE);
				mTotalCnt.setText((String) mViewList.get(position).getTag());
				mTotal=Integer.parseInt((String) mViewList.get(position).getTag());
			}
			mStatusView.setVisibility(View.GONE);
			// The drag indicator is reset, and the top button reflects how far this grid was
			// already scrolled.
			if(mViewList.get(position).getFirstVisiblePosition()>0){
				mTopView.setVisibility(View.VISIBLE);
			}else{
				mTopView.setVisibility(View.GONE);
			}
			
		}
	 }
	
	//适配器，添加数据
	private void setAdapter(ThreeCategoryDetailResponse cdr,Integer pos){
		// A full page means more may follow. Example: 20 items while the pager is 1 sets the pager
		// to 2; 7 items sets it to -1, which onLoadMoreItems treats as the end.
		int cnt=cdr.getmProductDetailList().size();
		boolean hasMore=(PAGER_COUNT<=cnt?true:false);
		int pager=(PAGER_COUNT<=cnt?mThList.get(pos).getPager()+1:-1);
		// The adapter and total are set only on the first non-empty page. An empty first page
		// leaves no adapter and the pager unchanged, so showEmpty displays the empty view.
		if(mViewList.get(pos).getAdapter()==null&&cnt>0){
			mViewList.get(pos).setAdapter(new MallAdapter(MallFragment.this));
			mTotalCnt.setText(cdr.getTotalCount());
			mTotal=Integer.parseInt(cdr.getTotalCount());
			mViewList.get(pos).setTag(cdr.getTotalCount());
		}
		if(mViewList.get(pos).getAdapter()!=null){
			mThList.get(pos).setPager(pager);
		}
		// Hands the page's items and the hasMore flag to the grid, which also ends its loading
		// state.
		mViewList.get(pos).onFinishLoading(hasMore, cdr.getmProductDetailList());
		showEmpty(pos);
	}
	// 添加到购物车
	public void addCart() {
		// With a cached cart list, the edit is sent with the count from getCount. Otherwise
		// CartHelper fetches the cart data first, and this tap sends no edit.
		if(mApplication.getCartList()!=null){
			EditCartrTask addCartTask = new EditCartrTask(getCount());
			addCartTask.execute();
		}else{
			 if(mApplication.isLogin()){
				 type="1";
			 }else{
				 type="2";
			 }
			 CartHelper cartHelper=new CartHelper((BaseActivity)getActivity(),type);
			 cartHelper.getCartData();
		}
	}
	
	// 获取购物车数据
	private void setCart() {
		// A guest without a cart token first gets a temporary cart token; anyone else reloads the
		// cart list.
		if (!mApplication.isLogin() && StringUtils.isEmpty(mApplication.getCartToekn())) {
			// 未登录并且购物车token不存在，则获取临时购物车token
			getTempCart();
		} else {
			// 已登录或者购物车token存在，则获取购物车列表
			getCartList();
		}
	}
	/**
	 * Returns 1 for a product not in the cached cart, otherwise its count plus one; a count of "3"
	 * gives 4. If the product appears twice, the last match wins.
	 */
	private int getCount() {
		int count = 1;
		
		if (mApplication.getCartList() == null || mApplication.getCartList().size() < 1) {
			
		} else {
			for (OrderProductInfo opi : mApplication.getCartList()) {
				if (opi.getProductId().equals(productId)) {
					int num = Integer.valueOf(opi.getCount());
					count = num + 1;
				}
			}
		}
		
		return count;
	}
	// 获取临时购物车token
	private void getTempCart(){
		TempCartTask tempCartTask = new TempCartTask();
		tempCartTask.execute();
	}
	
	// 获取购物车所有产品
	private void getCartList() {
		CartListTask cartListTask = new CartListTask();
		cartListTask.execute();
	}
	
	/**
	 * 计算购物车商品总份数
	 */
	public int getCartAmount(List<OrderProductInfo> vfList) {
		// Sums the item counts, so counts "2" and "3" give 5; a count that isn't numeric throws
		// NumberFormatException.
		int countSize = 0;
		
		for (OrderProductInfo osi : vfList) {
			int count = Integer.valueOf(osi.getCount());
			countSize += count;
		}
		return countSize;
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indexErr_load:
			// An empty mViewList means the category list never loaded, so it is refetched;
			// otherwise the current tab's next page is retried.
			if(mViewList.size()==0){
				setData();
			}else{
				getProductDetail(mViewPager.getCurrentItem());
			}
			break;
		case R.id.mall_back:
			// Returning to a custom event screen flagged in GlobalMapManager takes priority over
			// the default back target.
			boolean isGotoCustomActivity = gotoCustomActivity();
			if (!isGotoCustomActivity) {
				gotoSecCate();
			}
			break;
		//加入购物车
		case R.id.brandItem_cart:
			// 动画调用
			mPos=Integer.parseInt((String) v.getTag());
			ActivitiesProductInfo amsi=(ActivitiesProductInfo) mViewList.get(mViewPager.getCurrentItem()).getAdapter().getItem(mPos);
			//获取productId
			productId=amsi.getProductId();
			if(mMoveImg==null){
				mMoveImg=((TabMainActivity)getActivity()).getMoveImg();
			}
			mApplication.imgLoader.displayImage(amsi.getImage(), mMoveImg, BitmapUtil.getBitmapConfig());
			((View) v.getParent()).getLocationInWindow(mLocation);
			
			addCart();
			break;
		case R.id.mall_scrollTopView:
			// Jumps instantly to the first item; the status-view case below also smooth-scrolls
			// there.
			mViewList.get(mViewPager.getCurrentItem()).setSelection(0);
			mTopView.setVisibility(View.GONE);
			break;
		case R.id.mall_scrollStatusView:
			mViewList.get(mViewPager.getCurrentItem()).setSelection(0);
			mViewList.get(mViewPager.getCurrentItem()).smoothScrollToPosition(0);
			mTopView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private boolean gotoCustomActivity() {
		try {
			// A missing flag is null, and unboxing it throws; the catch turns that into false, so
			// gotoSecCate runs.
			Boolean isBackCustomActivity = (Boolean)GlobalMapManager.getData("mainPageBackCustom");
			if (isBackCustomActivity) {
				// Both keys are removed before leaving, so the redirect happens only once per
				// flag.
				GlobalMapManager.removeData("mainPageBackCustom");
				CustomEventActivity.reduceCustomCount();
				String customActivitiesId = (String)GlobalMapManager.getData("customActivitiesId");
				GlobalMapManager.removeData("customActivitiesId");
				Intent intent = new Intent(getActivity(), CustomEventActivity.class);
				intent.putExtra("customActivitiesId", customActivitiesId);
				startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// dp转为pixel
	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	// 产品加入购物车动画
	@SuppressWarnings("deprecation")
	private void moveToCart(View iv){
		// While an animation runs, further successful edits skip the animation and its cart
		// refresh; the end callback clears the flag.
		if(!mAnimStarted){
			mAnimStarted=true;
			float mWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
			
			Rect frame=new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight=frame.top;
			
			// Converts the saved item position to coordinates below the status bar. The array is
			// changed in place and refilled by getLocationInWindow on the next tap.
			mLocation[1]-=frame.top;
			
			int[] cartLocation=new int[2];
			
			TabMainActivity inA=(TabMainActivity) getActivity();
			inA.getCartImg().getLocationInWindow(cartLocation);
			
			cartLocation[1]-=frame.top;
			
			PointF startPoint;
			PointF topPoint;
			// Even positions are taken as the left column and measured from the cell; odd
			// positions are taken as the right column and measured from the screen width. At width
			// 1080 and density 3, the start x is 1080 - 30 - 144 = 906 and the top x is 816.
			if(mPos%2==0){
				startPoint=new PointF(mLocation[0]+dp2px(10),mLocation[1]+dp2px(63));
				topPoint=new PointF(mLocation[0]+dp2px(55),mLocation[1]+dp2px(15));
			}else{
				startPoint=new PointF(mWidth-dp2px(10)-dp2px(48),mLocation[1]+dp2px(63));
				topPoint=new PointF(mWidth-dp2px(10)-dp2px(48)-dp2px(30),mLocation[1]+dp2px(15));
			}
			// The path ends 3 dp left of and 15 dp above the cart icon.
			PointF endPoint=new PointF(cartLocation[0]-dp2px(3),cartLocation[1]-dp2px(15));

			PointF[] aPoints={startPoint,topPoint,endPoint};
			// The three points are passed in order: start, top, end.
			GoCartAnim gca=new GoCartAnim(this.getActivity(), iv, aPoints);
			gca.startAnim(new GoCartAnim.AnimEndCallback() {
				
				@Override
				public void animEnd() {
					// 发送请求
					setCart();
					// 动画结束
					mAnimStarted=false;
				}
			});
		}
	}
	
	/**
	 * 获取产品所属类目
	 */
	class TwoCategoryDetailTask extends AsyncTask<Void, Void, BaseResponse>{

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse cdr=null;
			TwoCategoryDetailRequest tcdr=new TwoCategoryDetailRequest(mApplication.getAccountId(),mId);
			
			try {
				cdr = mApplication.client.execute(tcdr);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cdr;
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			
			// A null result means the request threw, so the retry layout replaces the spinner.
			if(result==null){
				// 数据为空，且没有进行请求，则显示重加载界面
            	mEmptyLv.setVisibility(View.GONE);
            	mLoadErrLayout.setVisibility(View.VISIBLE);
            	showloading(false);
			}else{
				mLoadErrLayout.setVisibility(View.GONE);
				if (result.getStatus() != 1) {
				    String msg = getResponMsg(result.getStatus());
					ToastUtil.showToast(MallFragment.this.getActivity(),msg);
				    showloading(false);
				} else {
					Log.i("", "xxxxxxxxxxxx "+result.getParams());
					
					TwoCategoryDetailResponse resp = new Gson().fromJson(result.getParams(),TwoCategoryDetailResponse.class);
					
					if(ResponseUtils.isOk(resp, MallFragment.this.getActivity())){
	            		mThList=resp.getThreeCategoryList();

	            		mTab.setVisibility(View.VISIBLE);
	            		
	            		mViewPager.setVisibility(View.VISIBLE);
						
	            		int i=0;
	            		int tab=0;
	            		
	        			if(mThList!=null&&!mThList.isEmpty()){
	        				for (ThirCateSimpleInfo temp : mThList) {
	        					// The tab whose id matches mSubId opens first; with no match, tab
	        					// 0 opens.
	        					if(mSubId.equals(temp.getThreeCategoryId())){
	        						tab=mThList.indexOf(temp);
	        					}
	        					mTabList.add(temp.getName());
	        					PagingGridView gv=new PagingGridView(MallFragment.this.getActivity());
	        					gv.setScrollListener(new MyScrollListener());
	        					// The index lets onLoadMoreItems report which tab needs its next
	        					// page.
	        					gv.setIndex(i++);
	        					gv.setHasMoreItems(true);
	        					gv.setNumColumns(2);
	        					gv.setVerticalSpacing(dp2px(4));
	        					gv.setHorizontalSpacing(dp2px(4));
	        					gv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	        					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        						@Override
	        						
	        						public void onItemClick(AdapterView<?> parent, View view,
	        								int position, long id) {
	        							ActivitiesProductInfo pi=(ActivitiesProductInfo) ((Adapter) parent.getAdapter()).getItem(position);
	        							if(pi instanceof ActivitiesProductInfo){
	        								Intent intent=new Intent();
	        								intent.setClass(MallFragment.this.getActivity(), ProductDetailActivity.class);
	        								int pos=mViewPager.getCurrentItem();
	        								intent.putExtra("id",((ActivitiesProductInfo) ((Adapter) parent.getAdapter()).getItem(position)).getProductId());
	        								intent.putExtra("type", "2");
	        
	        								
	        								startActivity(intent);
	        							}
	        							
	        						}
	        					});
	        					mViewList.add(gv);    					
	        					gv.setPagingableListener(new PagingGridView.Pagingable() {
	        						
	        						@Override
	        						public void onLoadMoreItems(int pos) {
	        							// A pager of -1 means the last page was short, so the grid
	        							// is told that nothing more will come.
	        							if(mThList.get(pos).getPager()==-1){
	        								mViewList.get(pos).onFinishLoading(false, null);
	        								
	        							}else{
	        								getProductDetail(pos);
	        							}
	        							
	        						}
	        					});
								
							}
	        				
	        				// The adapter is set only after every grid is in mViewList, because
	        				// getCount reads its size.
	        				mViewPager.setAdapter(new MyViewPagerAdapter());
	        		        mTab.setOnPageChangeListener(new MyOnPageChangeListener());
	        		        mTab.setTextSize(sp2px(13));
	        		        mTab.setTextColor(0xFF505050);
	        				mTab.setViewPager(mViewPager);
	        				// When the server reports no sub-categories, the tab strip is hidden
	        				// but the pager still shows the grids.
	        				if(resp.getIsHasThree().equals("0")){
	        					mTab.setVisibility(View.GONE);
	        				}
	        				// Selecting the item the pager is already on fires no page-selected
	        				// event through the listener registered on mTab, so tab 0 is loaded
	        				// directly below.
	        				mViewPager.setCurrentItem(tab);
	        				if(tab==0){
	        					getProductDetail(new Integer(tab));
	        				}
						}else{
							// No sub-categories means no grids, so the empty view is shown.
							mEmptyLv.setVisibility(View.VISIBLE);
							showloading(false);
						}
	            	}else{
	            		showloading(false);
	            	}
				}
			}
		}
		
		
	}
	
	
	/**
	 * 获取三级类目详情
	 */
	class ThreeCategoryDetailTask extends AsyncTask<Integer, Void, BaseResponse>{

		private Integer pos;
		@Override
		protected BaseResponse doInBackground(Integer... params) {
			// Saved in a field because onPostExecute needs the tab index.
			pos=params[0];
			BaseResponse cdr=null;
			ThreeCategoryDetailRequest tcdr=new ThreeCategoryDetailRequest();
			tcdr.setAccountId(mApplication.getAccountId());
			tcdr.setTwoCategoryId(mId);
			tcdr.setThreeCategoryId(mThList.get(pos).getThreeCategoryId());
			tcdr.setPageCount(String.valueOf(PAGER_COUNT));
			// The page number comes from the category's pager, which setAdapter moves forward
			// after each full page.
			tcdr.setPage(String.valueOf(mThList.get(pos).getPager()));
			
			try {
				cdr = mApplication.client.execute(tcdr);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cdr;
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			// The spinner is hidden whatever the result, including for later pages.
			showloading(false);
			super.onPostExecute(result);
			
			if(result==null){
				// 数据为空，且没有进行请求，则显示重加载界面
            	mEmptyLv.setVisibility(View.GONE);
            	mLoadErrLayout.setVisibility(View.VISIBLE);
            	// Ends the grid's loading with no more items; the retry button loads the page
            	// again.
            	mViewList.get(pos).onFinishLoading(false, null);
			}else{
				mLoadErrLayout.setVisibility(View.GONE);
				if (result.getStatus() != 1) {
				    String msg = getResponMsg(result.getStatus());
					ToastUtil.showToast(MallFragment.this.getActivity(),msg);
					mViewList.get(pos).onFinishLoading(false, null);
				} else {
					ThreeCategoryDetailResponse resp = new Gson().fromJson(result.getParams(), ThreeCategoryDetailResponse.class);
					Log.i("", "xxxxxxxxxxx "+result.getParams());
					if(ResponseUtils.isOk(resp, MallFragment.this.getActivity())){
						setAdapter(resp, pos);
					}else{
						mViewList.get(pos).onFinishLoading(false, null);
	    				showEmpty(pos);
					}
				}
			}
		}
	}
	
	/**
	 * 获取购物车商品列表
	 */
	class CartListTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse responseVfp=null;
		    CartListRequest cartListReq = new CartListRequest();
		    // Logged-in users are identified by account id with type 1, guests by cart token with
		    // type 2.
		    if (mApplication.isLogin()) {
			    //1、已登录用户:id accountId 
				String type = "1";
				cartListReq.setType(type);
				cartListReq.setId(mApplication.getAccountId ());
			} else {
		    //2、未登录用户:cartToken 购物车token
				String type = "2";			
				cartListReq.setType(type);
				cartListReq.setId(mApplication.getCartToekn());
			}
		    try {
		    	responseVfp = mApplication.client.execute(cartListReq);
		    } catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    return responseVfp;
		}

		//获取购物车
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
				showloading(false);
			    if (result == null) {
			    	ToastUtil.showToast(MallFragment.this.getActivity(),"亲，您的网络不给力哦~");
			    	return;
			    }
	
			    if (result.getStatus() != 1) {
			        String msg = getResponMsg(result.getStatus());
			    	ToastUtil.showToast(MallFragment.this.getActivity(),msg);
			    	return;
			    } 
	

			    CartListResponse resp = new Gson().fromJson(result.getParams(), CartListResponse.class);

			    
			    System.out.println("购物车列表 =--" + result.getParams());
			    if (!ResponseUtils.isOk(resp, MallFragment.this.getActivity())) {
			    	ToastUtil.showToast(MallFragment.this.getActivity(),(resp.getErrorCode()) + "");
			    } else {
			    	List<OrderProductInfo> cartProductList =resp.getProductList();
			    	// The cached list is what getCount and addCart read, and the tab activity's
			    	// cart controller shows the new details.
			    	mApplication.setCartList(cartProductList);
			    	getCartAmount(cartProductList);
			    	TabMianCartUiController cartUI=(TabMianCartUiController) ((TabMainActivity)getActivity()).getUIcontroller("cartController");
			    	cartUI.setCartDetail(resp);	    				    	
			    }				
			}
		}
	
	// 编辑购物车
	class EditCartrTask extends AsyncTask<Void, Void, BaseResponse> {

		// 要设置的数量
		private int count;
		/**
		 * Copies productId when the task is created, so a later tap that changes the field does
		 * not change this request.
		 */
		private final String mProductId = productId;
		public EditCartrTask(int count) {
			this.count = count;	
			
		}
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse responseVfp= null;
		    EditCartRequest edCatrReq = new EditCartRequest();
		    if (mApplication.isLogin()) {
		    	//1、已登录用户:id accountId 
		    	String type="1";
		    	edCatrReq.setType(type);
		        edCatrReq.setId(mApplication.getAccountId ());			
		    } else {
		    //2、未登录用户:cartToken 购物车token
		    	String type="2";
		    	edCatrReq.setType(type);
		        edCatrReq.setId(mApplication.getCartToekn ());
		    }
		    edCatrReq.setProductId(mProductId);
		    // The count sent is the absolute new quantity from getCount, not an increment.
		    edCatrReq.setCount(count + "");
		    try {
		    	responseVfp = mApplication.client.execute(edCatrReq);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		    return responseVfp;
		}


		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			((BaseActivity)getActivity()).showLoadingDialog(false, null);
			if (result == null) {
		    	ToastUtil.showToast(MallFragment.this.getActivity(),"亲，您的网络不给力哦~");
		        return;
		    }
			       

			if (result.getStatus() != 1) {
			   String msg = getResponMsg(result.getStatus());
			   ToastUtil.showToast(MallFragment.this.getActivity(),msg);
			   return;
			} 
				   
			EditCartResponse resp = new Gson().fromJson(result.getParams(), EditCartResponse.class);
			    if (!ResponseUtils.isOk(resp,MallFragment.this.getActivity())) {
			    	if (StringUtils.isEmpty(resp.getErrorMessage())) {
						String errStr = ErrMsgUtil.getEditCartErr(resp.getErrorCode());
			    		ToastUtil.showToast(MallFragment.this.getActivity(), errStr);
			    	} else {
			    		ToastUtil.showToast(MallFragment.this.getActivity(), resp.getErrorMessage());
			    	}
			    } else {
			    	// 编辑购物车成功后，需要改变购物车按钮中的商品总数量
			    	moveToCart(mMoveImg);
			    }
			
				
		}
	
	}

	// 临时购物车
	class TempCartTask extends AsyncTask<Void, Void, BaseResponse> {
	
	
		@Override
		protected BaseResponse doInBackground(Void... params) {
	       	BaseResponse responseVfp=null;
	        TempCartRequest tcr = new TempCartRequest();
	        // The device's unique id is sent as the IMEI field of the temporary cart request.
	        String deviceId=ApkUtil.getUniqueID((BaseActivity)getActivity());
	        tcr.setImei(deviceId);
	        try {
	            responseVfp = mApplication.client.execute(tcr);
	          } catch (Exception e) {
	            e.printStackTrace();
	          }
	        return responseVfp;
	   }
	
		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
	        super.onPostExecute(result);
	        if (result == null) {
	            ToastUtil.showToast(MallFragment.this.getActivity(), "亲，您的网络不给力哦~");
	            return;
	        }
	        if (result.getStatus() != 1) {
	            String msg = getResponMsg(result.getStatus());
	            ToastUtil.showToast(MallFragment.this.getActivity(), msg);
	            return;
	        } 
	        TempCartResponse resp = new Gson().fromJson(result.getParams(),TempCartResponse.class);
	
	        //检查临时购物车是否成功
	        ResponseUtils.isOk(resp,MallFragment.this.getActivity());
	    }
	}

	// 显示加载动画
	public void showloading(boolean b) {
		if (b) {
			mLoading.setVisibility(View.VISIBLE);
		} else {
			mLoading.setVisibility(View.GONE);
		}
	}
	/**
	 * The text is set only when showing; hiding leaves the last message in place.
	 */
	public void showloadingWithText(boolean b,String str) {
		if (b) {
			mLoading.setVisibility(View.VISIBLE);
			mLoadingMsg.setText(str);
		} else {
			mLoading.setVisibility(View.GONE);
		}
	}
}
