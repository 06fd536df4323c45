/*
 * Shows the signed-in account's coupons on three swipeable pages (unused, used, expired) and lets
 * the user redeem a new coupon by code. Each page index, 0 to 2, picks the tab title, the ListView
 * and the request type, and mInit marks which pages already hold loaded data. Swiping to a page
 * calls setData, which either reuses the cached list or starts an AccountCouponTask; the task's
 * result fills that page's adapter and decides whether the shared empty-state layout shows. A
 * successful redemption clears page 0's flag and reloads it, so the new coupon appears without
 * restarting the screen.
 */
package com.quavaTra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.adapter.AccountCouponAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.CouponInfor;
import com.quavaTra.request.AccountCouponRequest;
import com.quavaTra.request.CodeCouponRequest;
import com.quavaTra.response.AccountCouponResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CodeCouponResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {

	private KplusApplication mApplication;
	private ImageView mBack;
	
	/**
	 * pager滑动tab
	 */
	PagerSlidingTabStrip mTab;
	
	/**
	 * pager滑动tab显示的text数据
	 */
	private List<String> mTabList;
	
	/**
	 * viewpager
	 */
	private ViewPager mViewPager;
	/**
	 * viewpager前一个页面index
	 */
	private int mPreIndex = 0;
	
	/**
	 * 个人优惠券列表view
	 */
	private List<ListView> mViewList = new ArrayList<ListView>();
	
	/**
	 * 未使用页面
	 */
	private ListView mUnuseView;
	/**
	 * 已使用页面
	 */
	private ListView mUsedView;
	/**
	 * 已过期页面
	 */
	private ListView mPastView;
	/**
	 * 是否初始化
	 */
	private boolean[] mInit = new boolean[3];
	
	/**
	 * Opens the redeem-by-code dialog; wired in setListener.
	 */
	private TextView mAddView;
	
	/**
	 * One empty-state layout shared by all three pages; showEmpty sets its visibility and message
	 * for whichever page was last loaded or selected.
	 */
	private View mEmptyV;
	/**
	 * 提示信息
	 */
	private TextView mMsgTv;
	/**
	 * 正在加载中
	 */
	private View mLoading;
	//进入网络失败
	private View mLoadErrLayout;
	//重新加载
	private TextView mLoadAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApplication = KplusApplication.getInstance();

		setContentView(R.layout.coupon);

		initView();
		setListener();
		// Page 0 is loaded straight away, because setting the pager to item 0 in initView is not
		// reported as a page selection.
		setData(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Coupon");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Coupon");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Swaps in an empty layout before the base class tears down, so the coupon views are
		// detached from the window first.
		setContentView(R.layout.view_null);
		super.onDestroy();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mBack = (ImageView) findViewById(R.id.coupon_back);
		mAddView = (TextView) findViewById(R.id.coupon_add);
		mLoadErrLayout = findViewById(R.id.indexErr_loadLayout);
		mLoading = findViewById(R.id.page_loading);
		mLoadAgain = (TextView) findViewById(R.id.indexErr_load);
		mTab = (PagerSlidingTabStrip) findViewById(R.id.coupon_pagertab);
		mTabList = new ArrayList<String>();
		mTabList.add("未使用");
		mTabList.add("已使用");
		mTabList.add("已过期");

		// pager页面
		mViewPager = (ViewPager) findViewById(R.id.coupon_viewpager);
		mUnuseView = new ListView(this);
		mUsedView = new ListView(this);
		mPastView = new ListView(this);
		mUnuseView.setDivider(null);
		mUsedView.setDivider(null);
		mPastView.setDivider(null);
		// Each list gets one header row, which is why showEmpty treats an item count of 1 as "no
		// coupons".
		mUnuseView.addHeaderView(getLayoutInflater().inflate(R.layout.header_without_line, null));
		mUsedView.addHeaderView(getLayoutInflater().inflate(R.layout.header_without_line, null));
		mPastView.addHeaderView(getLayoutInflater().inflate(R.layout.header_without_line, null));
		
		mEmptyV = findViewById(R.id.couponErr_loadLayout);
		mMsgTv = (TextView) findViewById(R.id.couponErr_msg);
		
		// Add order must match the tab titles and the request type, since one index is used for
		// all three.
		mViewList.add(mUnuseView);
		mViewList.add(mUsedView);
		mViewList.add(mPastView);
		mViewPager.setAdapter(new MyViewPagerAdapter());

		mTab.setOnPageChangeListener(new MyOnPageChangeListener());
		// 设置Tab标题文字的大小
		mTab.setTextSize(sp2px(16));

		// 设置Tab文字的颜色
		mTab.setTextColor(0xFF505050);
		// tab设置viewpager
		mTab.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		mLoadAgain.setOnClickListener(this);
		mAddView.setOnClickListener(this);
	}

	/**
	 * 根据手机分辨率从sp转为px
	 * @param sp 字号
	 * @return 字号
	 */
	private int sp2px(int sp) { 
		// Scales by the screen's scaled density and truncates; with a scaled density of 2.0, 16sp
		// becomes 32px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}
	
	/**
	 * 没有优惠券时显示提示界面
	 */
	private void showEmpty(int type) {
		// With a header added, the list reports header plus rows, so a count of at most 1 means
		// the server sent no coupons; a null adapter means this page never got a coupon list.
		if(null == mViewList.get(type).getAdapter() || mViewList.get(type).getAdapter().getCount() <= 1) {
			mEmptyV.setVisibility(View.VISIBLE);
			if(type == 0)
				mMsgTv.setText("您还没有未使用的优惠券哦~");
			else if(type == 1)
				mMsgTv.setText("您还没有已使用的优惠券哦~");
			else
				mMsgTv.setText("您还没有已过期的优惠券哦~");
		} else
			mEmptyV.setVisibility(View.GONE);
	}
	
	/**
	 * 加载对应页面的优惠券数据
	 */
	private void setData(int type) {
		// A page already filled is not fetched again; only the retry button and a successful
		// redemption clear its flag.
		if(mInit[type]) {
			showEmpty(type);
			return;
		}
		showloading(true);
		AccountCouponTask couponTask = new AccountCouponTask(type);
		couponTask.execute();
	}
	
	/**
	 * 加载动画
	 */
	@Override
	public void showloading(boolean show){
		if(show){
			mLoading.setVisibility(View.VISIBLE);
		}else{
			mLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_back:
			finish();
			break;
		case R.id.coupon_add:
			showAddDialog();
			break;
		case R.id.indexErr_load://点击重试
			int index = mViewPager.getCurrentItem();
			// Clearing the flag forces setData past its cache check, so the failed page is
			// requested again.
			mInit[index] = false;
			setData(index);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击添加，弹出对话框
	 */
	private void showAddDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.add_coupon, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The custom layout is set on the window after show(), so it replaces the content the
		// dialog installs when shown.
		dialog.getWindow().setContentView(layout);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Clearing this flag lets the code field take the soft keyboard, which the next line then
		// keeps visible.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		final EditText editV = (EditText) layout.findViewById(R.id.coupon_edit);
		Button okBtn = (Button) layout.findViewById(R.id.coupon_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty code leaves the dialog open with a hint toast; a non-empty code starts
				// the exchange and closes the dialog.
				if(!TextUtils.isEmpty(editV.getText().toString())) {
					changeCodeCoupon(editV.getText().toString());
					dialog.dismiss();
				} else
					ToastUtil.showToast(CouponActivity.this, "请输入优惠券码...");
				
			}
		});
		Button cancelBtn = (Button) layout.findViewById(R.id.coupon_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 兑换优惠券
	 * @param code
	 */
	void changeCodeCoupon(String code) {
		// Logs an analytics event for each redemption attempt before the request starts.
		MobclickAgent.onEvent(this, "Coupon_toExchange");
		showloading(true);
		CodeCouponTask codeTask = new CodeCouponTask();
		codeTask.execute(code);
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter(AccountCouponResponse response, int type) {
		// The page is marked loaded even when the coupon list is null, so it is not fetched again
		// until a retry or redemption.
		mInit[type] = true;
		List<CouponInfor> infoList = response.getCouponDetails();
		// A null list leaves any earlier adapter in place, and showEmpty then judges the page by
		// that adapter.
		if(null != infoList) {
			mViewList.get(type).setAdapter(new AccountCouponAdapter(type, infoList, this));
		}
		showEmpty(type);
	}

	/**
	 * 个人优惠券
	 */
	public class AccountCouponTask extends AsyncTask<Integer, Void, BaseResponse> {

		private int type;
		
		public AccountCouponTask(int type) {
			this.type = type;
		}
		
		@Override
		protected BaseResponse doInBackground(Integer... params) {
			String accountId = mApplication.getAccountId();
			// The server's coupon type is one-based: page 0 sends "1", page 1 sends "2", page 2
			// sends "3".
			String typeStr = String.valueOf(type + 1);
			AccountCouponRequest request = new AccountCouponRequest(accountId, typeStr);
			BaseResponse response = null;
			try {
				// Any exception is printed and turned into a null result, which onPostExecute
				// treats as a network failure.
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			// A null result shows the retry layout; the retry button reloads whichever page is
			// current.
			if(null == result) {
				mLoadErrLayout.setVisibility(View.VISIBLE);
				return;
			}
			mLoadErrLayout.setVisibility(View.GONE);
			// 优惠券接口异常
			if (result.getStatus().intValue() != 1) {
				// A status other than 1 only shows a toast and leaves mInit false, so the next
				// visit to this page requests again.
				ToastUtil.showToast(CouponActivity.this, getResponMsg(result.getStatus().intValue()));
				return;
			}

			String couponJson = result.getParams();
			AccountCouponResponse response = (AccountCouponResponse) JsonUtils.fromJson(couponJson, AccountCouponResponse.class);
			// The adapter is set only when the decoded response passes ResponseUtils.isOk;
			// otherwise the page stays unloaded.
			if (ResponseUtils.isOk(response, CouponActivity.this))
				setAdapter(response, type);

		}
	}

	/**
	 * 兑换优惠券接口
	 */
	public class CodeCouponTask extends AsyncTask<String, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(String... params) {
			CodeCouponRequest request = new CodeCouponRequest(mApplication.getAccountId(), params[0]);
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			// Unlike the coupon list task, a null result here only hides the spinner and shows no
			// retry layout.
			if (null == result) {
				showloading(false);
				return;
			}

			// 优惠券接口异常
			if (result.getStatus().intValue() != 1) {
				showloading(false);
				ToastUtil.showToast(CouponActivity.this, getResponMsg(result.getStatus().intValue()));				
				return;
			}

			String couponJson = result.getParams();
			CodeCouponResponse response = (CodeCouponResponse) JsonUtils.fromJson(couponJson, CodeCouponResponse.class);
			if (ResponseUtils.isOk(response, CouponActivity.this)) {
				ToastUtil.showToast(CouponActivity.this, R.string.conversion_coupon_success);
				// 刷新优惠券列表
				mInit[0] = false;
				// Switching to page 0 may also fire onPageSelected; with mInit[0] already false,
				// that call starts its own request as well.
				mViewPager.setCurrentItem(0);
				setData(0);
			} else {
				showloading(false);
				ToastUtil.showToast(CouponActivity.this, response.getErrorMessage());
				return;
			}
		}
	}

	// ****************************************** MyOnPageChangeListener ****************************************************
	/**
	 * viewpager滑动事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each selection either redraws the empty state from the cached list or starts that
			// page's first request.
			setData(position);
		}
	}

	// ************************************* MyViewPagerAdapter ***************************************************
	public class MyViewPagerAdapter extends PagerAdapter {

		// 后面两个参数 == mViewList.get(i)
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the ListView; mViewList keeps the instance, so its adapter and data
			// survive being paged out.
			container.removeView(mViewList.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabList.get(position);
		}

		@Override
		public int getCount() { // 页数
			return mViewList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page object returned is the ListView itself, which isViewFromObject matches by
			// identity.
			container.addView(mViewList.get(position), 0);
			return mViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
}
