/*
 * Shows the products of one second-level category, split into third-level category tabs, with one
 * two-column paging grid per tab in a ViewPager. onCreate wires the views, then
 * TwoCategoryDetailTask fetches the tab list, builds every grid and opens the tab whose id matches
 * the "subId" extra. ThreeCategoryDetailTask then loads pages for a tab, using the sort choice
 * kept per tab in seqMap and the page number kept in mThList; lastTask drops replies that are no
 * longer the newest. The cart badge is refreshed on each resume. The add-to-cart button posts an
 * edit, plays a fly-to-cart animation, then refreshes the cart again.
 */
package com.quavaTra.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One click handler serves the sort bar, the retry link, back, the cart entry points, the two
 * scroll-to-top views and the per-item cart buttons.
 */
public class MallActivity extends BaseActivity implements View.OnClickListener {
	private KplusApplication mApplication;
	// 标题栏
	TextView mTitleTv;
	private View mBack;
	private View mCart;
	private View mEmptyLv;
	private TextView mLoadAgain;
	private View mLoadErrLayout;
	private View mLoading;
	private TextView mLoadingMsg;
	private TextView mCurPos;
	private TextView mTotalCnt;
	private String mId;
	private String mSubId;
	private View mTopView;
	private View mStatusView;
	PagerSlidingTabStrip mTab;
	private ViewPager mViewPager;
	private List<PagingGridView> mViewList;
	private List<ThirCateSimpleInfo> mThList;
	private List<String> mTabList;
	/**
	 * Keyed by tab position; an entry is put each time setAdapter builds a fresh adapter for a
	 * tab.
	 */
	private Map<Integer, MallAdapter> adapterMap = new HashMap<Integer, MallAdapter>();
	String productId;
	/**
	 * Cart mode passed to CartHelper in addCart: "1" when logged in, "2" otherwise.
	 */
	String type = "1";
	private int mTotal; // 在viewpager切换时 刷新 列表头的 总数
	private int mCnt = 0; // 在滚动 过程中 刷新列表头的 count

	private View cartIconView;
	private TextView cartCountView;
	/**
	 * Position of the tapped item in the current grid; moveToCart uses its parity to pick the
	 * animation offsets.
	 */
	private int mPos;
	/**
	 * Set while a fly-to-cart animation runs, so a second tap cannot start another; it is cleared
	 * only in the animation's end callback.
	 */
	private boolean mAnimStarted = false;

	private ImageView mMoveImg;
	/**
	 * Window coordinates of the tapped item's parent, filled in onClick just before addCart and
	 * adjusted in place by moveToCart.
	 */
	private int[] mLocation = new int[2];

	/**
	 * Page size sent with every product request; a reply with fewer items than this is taken as
	 * the last page.
	 */
	private static final int PAGER_COUNT = 20;

	private View rankLo;

	private TextView rankDefTv, rankSaleTv, rankPriceTv;
	private View rankPriceDnV, rankPriceUpV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
		setContentView(R.layout.mall);
		initView();
		setListener();
		setData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so cart changes made on other screens show up in the badge.
		setCart();
		MobclickAgent.onPageStart("Mall");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Mall");
		MobclickAgent.onPause(this);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		mTopView = findViewById(R.id.mall_scrollTopView);
		mTopView.setOnClickListener(this);
		mStatusView = findViewById(R.id.mall_scrollStatusView);
		mStatusView.setOnClickListener(this);
		mCurPos = (TextView) findViewById(R.id.mall_currentPositionTx);
		mTotalCnt = (TextView) findViewById(R.id.mall_totalCountTx);
		mBack = findViewById(R.id.mall_back);
		mTitleTv = (TextView) findViewById(R.id.mall_tittle);
		mLoadErrLayout = findViewById(R.id.indexErr_loadLayout);
		mLoadAgain = (TextView) findViewById(R.id.indexErr_load);
		mLoading = findViewById(R.id.page_loading);
		mLoadingMsg = (TextView) findViewById(R.id.loading_msg);
		mCart = findViewById(R.id.brandItem_cart);
		mEmptyLv = findViewById(R.id.mallEmpty_layout);
		mViewPager = (ViewPager) findViewById(R.id.mall_viewpager);
		mTab = (PagerSlidingTabStrip) findViewById(R.id.mall_pagertab);
		mViewList = new ArrayList<PagingGridView>();
		mTabList = new ArrayList<String>();
		Intent intent = getIntent();
		// mId is the second-level category id sent with both category requests; mSubId picks which
		// tab opens first.
		mId = intent.getStringExtra("id");
		mSubId = intent.getStringExtra("subId");
		mTitleTv.setText(intent.getStringExtra("name"));
		cartIconView = findViewById(R.id.mall_cartImg);
		cartCountView = (TextView) findViewById(R.id.mall_cartCount);

		rankLo = findViewById(R.id.rank_lo);

		rankDefTv = (TextView) findViewById(R.id.rank_default);
		rankSaleTv = (TextView) findViewById(R.id.rank_sale);
		rankPriceTv = (TextView) findViewById(R.id.rank_price);
		rankPriceDnV = findViewById(R.id.rank_priceDown);
		rankPriceUpV = findViewById(R.id.rank_priceUp);
		rankDefTv.setOnClickListener(this);
		rankSaleTv.setOnClickListener(this);
		findViewById(R.id.rank_priceLo).setOnClickListener(this);
	}

	void setListener() {
		mBack.setOnClickListener(this);
		mLoadAgain.setOnClickListener(this);
		cartIconView.setOnClickListener(this);
		findViewById(R.id.mall_cartLo).setOnClickListener(this);
	}

	private void gotoSecCate() {
		Intent intent = new Intent(MallActivity.this, TabMainActivity.class);
		intent.putExtra("tab", 11);
		intent.putExtra("anim", 2);
		startActivity(intent);
	}

	/**
	 * The empty layout is shown when pos is outside mViewList, when the grid has no adapter, or
	 * when the adapter has no items. For example, with no categories mViewList is empty, so
	 * showEmpty(0) shows it.
	 */
	private void showEmpty(Integer pos) {
		int type = pos;
		if (type < mViewList.size() && mViewList.get(type).getAdapter() != null && mViewList.get(type) //
				.getAdapter().getCount() > 0) {
			mEmptyLv.setVisibility(View.GONE);
		} else {
			mEmptyLv.setVisibility(View.VISIBLE);
		}
	}

	private void setData() {
		showloading(true);
		TwoCategoryDetailTask menuTask = new TwoCategoryDetailTask();
		menuTask.execute();
	}

	private void showAnim() {
		// isShow tracks whether the sort bar rankLo sits at translation 0; the guard keeps
		// repeated scroll events from restarting the 200 ms slide.
		if (!isShow) {
			isShow = true;
			PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0);
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(rankLo, pvhY).setDuration(200);
			anim.start();
			anim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
		}
	}

	private void hideAnim() {
		if (isShow) {
			isShow = false;
			// The bar slides up by its own height, e.g. a 120 px bar ends at translationY -120,
			// fully above its resting place.
			PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0 - rankLo.getHeight());
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(rankLo, pvhY).setDuration(200);
			anim.start();
			anim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
		}
	}

	/**
	 * 根据排序条件刷新排序栏各项的选中状态
	 */
	private void refreshSeqBar(SeqInfo value) {
		// Condition "1" lights the default item, "2" lights sales, and anything else lights price.
		// With price, seqType "1" selects the rank_priceDown view and any other value selects
		// rank_priceUp.
		if (value.seqCond.equals("1")) {
			rankDefTv.setSelected(true);
			rankSaleTv.setSelected(false);
			rankPriceTv.setSelected(false);
			rankPriceDnV.setSelected(false);
			rankPriceUpV.setSelected(false);
		} else if (value.seqCond.equals("2")) {
			rankDefTv.setSelected(false);
			rankSaleTv.setSelected(true);
			rankPriceTv.setSelected(false);
			rankPriceDnV.setSelected(false);
			rankPriceUpV.setSelected(false);
		} else {
			rankDefTv.setSelected(false);
			rankSaleTv.setSelected(false);
			rankPriceTv.setSelected(true);
			if (value.seqType.equals("1")) {
				rankPriceDnV.setSelected(true);
				rankPriceUpV.setSelected(false);
			} else {
				rankPriceDnV.setSelected(false);
				rankPriceUpV.setSelected(true);
			}
		}
	}

	/**
	 * Sort state for one tab: seqCond picks the sort item, and seqType is the price direction,
	 * which is sent only when seqCond is "3".
	 */
	private class SeqInfo {
		String seqCond;
		String seqType;

		public SeqInfo() {

		}

		public SeqInfo(String seqCond, String seqType) {
			this.seqCond = seqCond;
			this.seqType = seqType;
		}

	}

	/**
	 * Both maps are keyed by tab position, so each tab keeps its own sort choice and its own most
	 * recent product request.
	 */
	private Map<Integer, SeqInfo> seqMap = new HashMap<Integer, SeqInfo>();
	private Map<Integer, ThreeCategoryDetailTask> lastTask = new HashMap<Integer, ThreeCategoryDetailTask>();

	/**
	 * 点击排序条项时所调用的方法
	 */
	private void resetDataBySeq(int id) {
		// The new value starts as default with the tab's previous seqType carried over. Sales sets
		// condition "2". Price sets "3" and, when price was already chosen, flips the type between
		// "1" and "2"; otherwise it starts at "2". For example, old ("3","2") then tapping price
		// gives ("3","1").
		Integer pos = mViewPager.getCurrentItem();
		SeqInfo oldValue = seqMap.get(pos);
		SeqInfo value = new SeqInfo("1", "1");
		if (oldValue != null) {// 保存边上一次的type值
			value.seqType = oldValue.seqType;
		}
		String type = "默认";
		switch (id) {
		case R.id.rank_default:

			break;
		case R.id.rank_sale:
			type = "销量";
			value.seqCond = "2";

			break;
		default:
			type = "价格";
			value.seqCond = "3";
			if ("3".equals(oldValue.seqCond)) {// 当排序条件为价格时
				if (value.seqType.equals("2"))
					value.seqType = "1";
				else
					value.seqType = "2";
			} else
				value.seqType = "2";
			break;
		}

		// Reloads when the tab has no saved sort, when the choice is price (every tap flips
		// direction), or when the condition changed. Tapping default or sales while already
		// selected does nothing.
		if ((oldValue == null || value.seqCond.equals("3")) || !value.seqCond.equals(oldValue.seqCond)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sortByOrder", type);
			MobclickAgent.onEvent(this, "Category_sortBy", map);
			seqMap.put(pos, value);
			refreshSeqBar(value);
			showloading(true);
			// The page is reset to 1 before the request because ThreeCategoryDetailTask reads the
			// page from mThList, and setAdapter only builds a fresh adapter on page 1.
			mThList.get(pos).setPager(1);
			getProductDetail(pos);
		}
	}

	private void getProductDetail(Integer pos) {
		// A grid without an adapter has never loaded, so its sort is reset to default, the bar is
		// updated and the spinner shown before the first page is fetched.
		if (mViewList.get(pos).getAdapter() == null) {
			SeqInfo value = new SeqInfo("1", "1");
			seqMap.put(pos, value);
			refreshSeqBar(value);
			showloading(true);
		}
		ThreeCategoryDetailTask task = new ThreeCategoryDetailTask();
		// The task is registered before it starts, so any earlier request for the same tab sees it
		// is no longer the latest and ignores its reply.
		lastTask.put(pos, task);
		task.execute(pos);
	}

	/**
	 * Calls with int arguments, such as dp2px(5), bind to the int overload further down; both
	 * compute the same value.
	 */
	private int dp2px(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private int sp2px(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest dip: 31 px at density 2 gives 15.5 + 0.5 = 16.
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public String getResponMsg(int code) {
		String msg = "";
		if (code == 0) {
			msg = "处理失败";
		} else if (code == 1) {
			msg = "处理成功";
		} else if (code == 2) {
			msg = "无效密钥";
		}
		return msg;
	}

	@Override
	public void showloading(boolean b) {
		if (b) {
			mLoading.setVisibility(View.VISIBLE);
		} else {
			mLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * Hiding leaves the previous message text in place.
	 */
	public void showloadingWithText(boolean b, String str) {
		if (b) {
			mLoading.setVisibility(View.VISIBLE);
			mLoadingMsg.setText(str);
		} else {
			mLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * Works out the next page from the reply size. With page 1 and 20 items, pager becomes 2 and
	 * hasMore stays true. A later reply of 7 items sets hasMore false and pager back to 1. A fresh
	 * adapter is made only for page 1 or an adapter-less grid, and only if items came back.
	 */
	private void setAdapter(ThreeCategoryDetailResponse response, Integer pos) {
		int cnt = response.getmProductDetailList().size();
		boolean hasMore = true;
		int pager = mThList.get(pos).getPager() + 1;
		if (PAGER_COUNT > cnt) {
			hasMore = false;
			pager = 1;
		}
		if (mThList.get(pos).getPager() == 1 || mViewList.get(pos).getAdapter() == null) {
			if (cnt > 0) {
				MallAdapter adapter = new MallAdapter(MallActivity.this);
				mViewList.get(pos).setHasMoreItems(true);
				mViewList.get(pos).setAdapter(adapter);
				adapterMap.put(pos, adapter);
				// The total is shown, kept in mTotal for the scroll header, and stored as the
				// grid's tag so onPageSelected can restore it when the user switches back to this
				// tab.
				mTotalCnt.setText(response.getTotalCount());
				mTotal = Integer.parseInt(response.getTotalCount());
				mViewList.get(pos).setTag(response.getTotalCount());
			}
		}
		mThList.get(pos).setPager(pager);
		mThList.get(pos).setHasMore(hasMore);
		// The grid receives the new items and whether more pages exist; showEmpty then checks the
		// resulting adapter.
		mViewList.get(pos).onFinishLoading(hasMore, response.getmProductDetailList());
		showEmpty(pos);
	}

	public void addCart() {
		// A cached cart list means the count can be computed locally, so the edit is posted at
		// once. Otherwise CartHelper fetches cart data in mode "1" (logged in) or "2" (guest).
		if (mApplication.getCartList() != null) {
			EditCartrTask addCartTask = new EditCartrTask(getCount());
			addCartTask.execute();
		} else {
			type = "2"; // 用于区分购物车添加操作时的状态
			if (mApplication.isLogin()) {
				type = "1"; // 用于区分购物车添加操作时的状态
			} else {
				type = "2"; // 用于区分购物车添加操作时的状态
			}
			CartHelper cartHelper = new CartHelper(this, type);
			cartHelper.getCartData();

		}
	}

	private void setCart() {
		// A logged-in user or a guest with a cart token can list the cart directly. Otherwise a
		// temporary cart token is requested first, and TempCartTask then lists the cart.
		if (mApplication.isLogin() || !StringUtils.isEmpty(mApplication.getCartToekn())) {
			getCartList();
		} else {
			getTempCart();
		}
	}

	private int getCount() {
		// The new quantity is one more than what the cached cart holds for productId, or 1 if the
		// product is absent or no cart is cached. For example, a cached count of "3" gives 4.
		int count = 1;
		// 必须保证缓存里有数据，才能做进一步操作
		if (mApplication.getCartList() != null) {
			if (mApplication.getCartList().size() >= 1) {
				for (OrderProductInfo opi : mApplication.getCartList()) {
					if (opi.getProductId().equals(productId)) {
						int num = Integer.valueOf(opi.getCount());
						count = num + 1;
					}
				}
			}
		}
		return count;
	}

	private void getTempCart() {
		TempCartTask tempCartTask = new TempCartTask();
		tempCartTask.execute();
	}

	private void getCartList() {
		CartListTask cartListTask = new CartListTask();
		cartListTask.execute();
	}

	/**
	 * Requests a guest cart token tied to the device id; on success it stores the token and chains
	 * into CartListTask.
	 */
	class TempCartTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			TempCartRequest request = new TempCartRequest();
			String deviceId = ApkUtil.getUniqueID(MallActivity.this);
			request.setImei(deviceId);
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			// A null reply means the request threw in doInBackground, whose exception is only
			// printed.
			if (result == null) {
				ToastUtil.showToast(MallActivity.this, "亲，您的网络不给力哦~");
			} else if (result.getStatus() != 1) {
				ToastUtil.showToast(MallActivity.this, getResponMsg(result.getStatus()));
			} else {
				TempCartResponse response = new Gson().fromJson(result.getParams(), TempCartResponse.class);
				if (ResponseUtils.isOk(response, MallActivity.this)) {
					mApplication.setCartToekn(response.getCartToekn());
					getCartList();
				}
			}
		}
	};

	class EditCartrTask extends AsyncTask<Void, Void, BaseResponse> {

		private int count;
		/**
		 * Copied when the task is built, so taps that change productId while the request runs do
		 * not change which product this task edits.
		 */
		private final String mProductId = productId;

		public EditCartrTask(int count) {
			this.count = count;
		}

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			EditCartRequest request = new EditCartRequest();
			// Guests are identified by type "2" and the stored cart token; logged-in users by type
			// "1" and the account id.
			if (!mApplication.isLogin()) {
				String type = "2";
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			} else {
				String type = "1";
				request.setType(type);
				request.setId(mApplication.getAccountId());
			}
			request.setProductId(mProductId);
			request.setCount(count + "");
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showLoadingDialog(false, null);
			if (result == null) {
				ToastUtil.showToast(MallActivity.this, "亲，您的网络不给力哦~");
			} else if (result.getStatus() != 1) {
				ToastUtil.showToast(MallActivity.this, getResponMsg(result.getStatus()));
			} else {
				EditCartResponse response = new Gson().fromJson(result.getParams(), EditCartResponse.class);
				if (ResponseUtils.isOk(response, MallActivity.this)) {
					// Only a successful edit starts the fly animation; the badge is refreshed when
					// that animation ends.
					moveToCart(mMoveImg);
				} else {
					// A server error message is preferred; when it is empty, a message is looked
					// up from the error code.
					if (StringUtils.isEmpty(response.getErrorMessage())) {
						ToastUtil.showToast(MallActivity.this, ErrMsgUtil.getEditCartErr(response.getErrorCode()));
					} else {
						ToastUtil.showToast(MallActivity.this, response.getErrorMessage());
					}
				}
			}
		}
	};

	/**
	 * Lists the cart with the same type and id scheme as the edit request. On success it caches
	 * the list in the application, where addCart and getCount read it, and sets the badge to the
	 * total quantity.
	 */
	class CartListTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			CartListRequest request = new CartListRequest();
			if (mApplication.isLogin()) {
				String type = "1";
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else {
				String type = "2";
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			}
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				ToastUtil.showToast(MallActivity.this, "亲，您的网络不给力哦~");
			} else if (result.getStatus() != 1) {
				ToastUtil.showToast(MallActivity.this, getResponMsg(result.getStatus()));
			} else {
				CartListResponse response = new Gson().fromJson(result.getParams(), CartListResponse.class);
				System.out.println("购物车列表 =--" + result.getParams());
				if (!ResponseUtils.isOk(response, MallActivity.this)) {
					ToastUtil.showToast(MallActivity.this, response.getErrorCode() + "");
				} else {
					List<OrderProductInfo> cartProductList = response.getProductList(); // 购物车列表
					mApplication.setCartList(cartProductList);
					int amount = getCartAmount(cartProductList);
					// A total of 0 hides the badge instead of showing "0".
					if (amount > 0) {
						cartCountView.setText(amount + "");
						cartCountView.setVisibility(View.VISIBLE);
					} else {
						cartCountView.setVisibility(View.GONE);
					}

				}

			}
		}
	};

	/**
	 * Sums the quantity strings of all lines, e.g. "2" and "3" give 5; an empty list gives 0.
	 */
	public int getCartAmount(List<OrderProductInfo> list) {
		int countSize = 0;
		for (OrderProductInfo osi : list) {
			int count = Integer.valueOf(osi.getCount());
			countSize += count;
		}
		return countSize;
	}

	/**
	 * Tab whose grid currently holds the MyScrollListener.
	 */
	private int currentIndex = 0;

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The listener is moved from the old grid to the new one, so only the visible grid
			// updates the position header and the sort bar.
			mViewList.get(currentIndex).setScrollListener(null);
			currentIndex = arg0;
			// First visit to a tab loads its first page. A revisit restores its sort bar and takes
			// its total from the grid's tag instead of refetching.
			if (mViewList.get(arg0).getAdapter() == null) {
				getProductDetail(arg0);
			} else {
				refreshSeqBar(seqMap.get(arg0));
				mEmptyLv.setVisibility(View.GONE);
				mTotalCnt.setText((String) mViewList.get(arg0).getTag());
				mTotal = Integer.parseInt((String) mViewList.get(arg0).getTag());
			}
			mViewList.get(currentIndex).setScrollListener(new MyScrollListener());
			mStatusView.setVisibility(View.GONE);
			// The scroll-to-top button returns only if the new tab is scrolled past item 4 and has
			// more than 10 products.
			if (mViewList.get(arg0).getFirstVisiblePosition() > 4 && mTotal > 10) {
				mTopView.setVisibility(View.VISIBLE);
			} else {
				mTopView.setVisibility(View.GONE);
			}
			// The sort bar is brought back on every page change, even if the previous grid had
			// hidden it.
			showAnim();

			// Tab 0 keeps the title passed in the intent; other tabs show their category name.
			if (arg0 == 0) {
				mTitleTv.setText(getIntent().getStringExtra("name"));
			} else {
				mTitleTv.setText(mThList.get(arg0).getName());
			}
		}
	}

	@Override
	public void onClick(View V) {
		switch (V.getId()) {
		case R.id.rank_default:
		case R.id.rank_sale:
		case R.id.rank_priceLo:
			resetDataBySeq(V.getId());
			break;
		case R.id.brandItem_cart:
			// The button's tag holds the item's position as a string, which selects the product in
			// the current tab's adapter.
			mPos = Integer.parseInt((String) V.getTag());
			ActivitiesProductInfo info = (ActivitiesProductInfo) mViewList.get(mViewPager.getCurrentItem()).getAdapter()
					.getItem(mPos);
			productId = info.getProductId();
			if (mMoveImg == null) {
				mMoveImg = (ImageView) findViewById(R.id.mall_translateImg);
			}
			mApplication.imgLoader.displayImage(info.getImage(), mMoveImg, BitmapUtil.getBitmapConfig());
			((View) V.getParent()).getLocationInWindow(mLocation);
			addCart();
			break;
		case R.id.indexErr_load:
			// If no grids were ever built, the category list itself failed, so the whole load is
			// retried; otherwise only the current tab's page is reloaded.
			if (mViewList.size() == 0) {
				setData();
			} else {
				getProductDetail(mViewPager.getCurrentItem());
			}
			break;
		case R.id.mall_back:
			// Back either just finishes, returns to a custom event page, or opens TabMainActivity
			// with tab 11, in that order of checks.
			boolean isgotoMain = gotoMainActivity();
			if (isgotoMain) {
				finish();
			} else {
				boolean isGotoCustomActivity = gotoCustomActivity();
				if (!isGotoCustomActivity) {
					gotoSecCate();
				}
			}
			break;
		case R.id.mall_cartLo:
		case R.id.mall_cartImg:
			// Opens TabMainActivity with tab 3 and closes this screen.
			Intent intent = new Intent(this, TabMainActivity.class);
			intent.putExtra("tab", 3);
			startActivity(intent);
			finish();
			break;
		case R.id.mall_scrollTopView:
			mViewList.get(mViewPager.getCurrentItem()).setSelection(0);
			mTopView.setVisibility(View.GONE);
			break;
		case R.id.mall_scrollStatusView:
			mViewList.get(mViewPager.getCurrentItem()).setSelection(0);
			mViewList.get(mViewPager.getCurrentItem()).smoothScrollToPosition(0);
			mTopView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 返回时判断是否跳回自定义活动页
	 */
	private boolean gotoCustomActivity() {
		// If the flag is absent, unboxing the null Boolean throws; the exception is caught and the
		// method returns false. When the flag is set, both flag keys are removed before the custom
		// page opens.
		try {
			Boolean isBackCustomActivity = (Boolean) GlobalMapManager.getData("mainPageBackCustom");
			if (isBackCustomActivity) {
				GlobalMapManager.removeData("mainPageBackCustom");
				CustomEventActivity.reduceCustomCount();
				String customActivitiesId = (String) GlobalMapManager.getData("customActivitiesId");
				GlobalMapManager.removeData("customActivitiesId");
				Intent intent = new Intent(this, CustomEventActivity.class);
				intent.putExtra("customActivitiesId", customActivitiesId);
				startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 点击返回键时判断是否直接关闭当前页
	private boolean gotoMainActivity() {
		try {
			// The flag is removed once read, so it triggers a direct finish only once.
			Boolean isBackCustomActivity = (Boolean) GlobalMapManager.getData("backMainActivity");
			if (isBackCustomActivity) {
				GlobalMapManager.removeData("backMainActivity");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * dp转px
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Builds a three-point path from the tapped item to the cart icon, with both y values measured
	 * below the status bar. For example, with mLocation (100,500), frame.top 50, density 2 and an
	 * even mPos, the start is (120,576) and the top point (210,480).
	 */
	private void moveToCart(View v) {
		if (!mAnimStarted) {
			mAnimStarted = true;
			// 起点坐标
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int top = frame.top;
			// mLocation is changed in place; this stays correct only because onClick refills it
			// before each addCart.
			mLocation[1] -= frame.top; // 去掉状态栏高度

			// 终点坐标
			int[] end = new int[2];
			cartIconView.getLocationInWindow(end);
			end[1] -= frame.top; // 去掉状态栏高度

			PointF startPoint;
			PointF topPoint;
			// In the two-column grid, even positions get larger offsets than odd ones for the
			// start and top points.
			if (mPos % 2 == 0) {
				startPoint = new PointF(mLocation[0] + dp2px(10), mLocation[1] + dp2px(63));
				topPoint = new PointF(mLocation[0] + dp2px(55), mLocation[1] + dp2px(15));
			} else {
				startPoint = new PointF(mLocation[0], mLocation[1] + dp2px(63));
				topPoint = new PointF(mLocation[0] + dp2px(15), mLocation[1] + dp2px(15));
			}

			PointF endPoint = new PointF(end[0] - dp2px(5), end[1] - dp2px(2));

			PointF[] points = new PointF[] { startPoint, topPoint, endPoint };
			// When the animation ends, the cart is refetched and the guard is cleared, allowing
			// the next add.
			new GoCartAnim(this, v, points).startAnim(new GoCartAnim.AnimEndCallback() {
				@Override
				public void animEnd() {
					setCart();
					mAnimStarted = false;
				}
			});
		}
	}

	/**
	 * Pages are the prebuilt grids in mViewList; a page object is the grid itself, hence the
	 * identity check in isViewFromObject.
	 */
	class MyViewPagerAdapter extends PagerAdapter {

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		public Object instantiateItem(ViewGroup container, int position) {

			container.setPadding(dp2px(5), 0, dp2px(5), 0);
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}
	}

	/**
	 * 按排序条件分页获取三级品类下的商品列表
	 */
	class ThreeCategoryDetailTask extends AsyncTask<Integer, Void, BaseResponse> {
		/**
		 * Set in doInBackground and read in onPostExecute, which runs after it.
		 */
		private Integer pos;

		@Override
		protected BaseResponse doInBackground(Integer... params) {
			pos = params[0];
			// The page and sort are read when the task runs, so the caller must update seqMap and
			// the pager before execute. The sequence type is sent only for price sorting and is
			// "1" otherwise.
			SeqInfo value = seqMap.get(pos);
			ThreeCategoryDetailRequest request = new ThreeCategoryDetailRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setTwoCategoryId(mId);
			request.setThreeCategoryId(mThList.get(pos).getThreeCategoryId());

			request.setPageCount(PAGER_COUNT + "");
			request.setSequenceCondition(value.seqCond);
			String type = "1";
			if (value.seqCond.equals("3")) {
				type = value.seqType;

			}
			request.setSequenceType(type);
			request.setPage(mThList.get(pos).getPager() + "");

			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(BaseResponse result) {
			// A newer request for this tab replaced this one, so its reply is dropped without
			// touching the spinner or the grid.
			if (lastTask.get(pos) != this) {
				return;
			}
			showloading(false);
			super.onPostExecute(result);
			// A failed request shows the retry layout and tells the grid no more items are coming,
			// which ends its loading state.
			if (result == null) {
				mEmptyLv.setVisibility(View.GONE);
				mLoadErrLayout.setVisibility(View.VISIBLE);
				mViewList.get(pos).onFinishLoading(false, null);
			} else {
				mLoadErrLayout.setVisibility(View.GONE);
				if (result.getStatus() != 1) {
					ToastUtil.showToast(MallActivity.this, getResponMsg(result.getStatus()));
					mViewList.get(pos).onFinishLoading(false, null);
				} else {
					ThreeCategoryDetailResponse response = new Gson().fromJson(result.getParams(),
							ThreeCategoryDetailResponse.class);
					Log.i("", "xxxxxxxxxxx " + result.getParams());
					if (!ResponseUtils.isOk(response, MallActivity.this)) {
						mViewList.get(pos).onFinishLoading(false, null);
						showEmpty(pos);
					} else {
						setAdapter(response, pos);
					}
				}
			}
		}
	};

	/**
	 * 根据二级品类id获取其下的三级品类列表信息
	 */
	class TwoCategoryDetailTask extends AsyncTask<Void, Void, BaseResponse> {

		/**
		 * Fetches the third-level categories under mId; its reply decides the tabs, the grids and
		 * the starting tab.
		 */
		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			TwoCategoryDetailRequest request = new TwoCategoryDetailRequest(mApplication.getAccountId(),
					mId);
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(BaseResponse result) {

			super.onPostExecute(result);
			if (result == null) {
				mEmptyLv.setVisibility(View.GONE);
				mLoadErrLayout.setVisibility(View.VISIBLE);
				showloading(false);
			} else {
				mLoadErrLayout.setVisibility(View.GONE);
				if (result.getStatus() != 1) {
					ToastUtil.showToast(MallActivity.this, getResponMsg(result.getStatus()));
					showloading(false);
				} else {
					Log.i("", "xxxxxxxxxxxx " + result.getParams());
					TwoCategoryDetailResponse response = new Gson().fromJson(result.getParams(),
							TwoCategoryDetailResponse.class);
					if (!ResponseUtils.isOk(response, MallActivity.this)) {
						showloading(false);
					} else {
						int tab = 0;
						int i = 0;
						mThList = response.getThreeCategoryList();
						mTab.setVisibility(View.VISIBLE);
						mViewPager.setVisibility(View.VISIBLE);
						// With no categories, the tab strip and pager stay visible but empty, and
						// showEmpty(0) shows the empty layout.
						if (mThList == null || mThList.isEmpty()) {
							showEmpty(tab);
							showloading(false);
						} else {
							for (ThirCateSimpleInfo info : mThList) {
								// When several categories match, the last one wins; when none
								// match, tab stays 0.
								if (mSubId.equals(info.getThreeCategoryId())) {
									tab = mThList.indexOf(info);
								}
								mTabList.add(info.getName());
								PagingGridView lv = new PagingGridView(MallActivity.this);
								// Indexes run from 0 in list order, matching each grid's position
								// in mViewList, mThList and the tab titles.
								lv.setIndex(i++);
								lv.setHasMoreItems(true);
								lv.setNumColumns(2);
								lv.setVerticalSpacing(dp2px(4));
								lv.setHorizontalSpacing(dp2px(4));
								lv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
								lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// A tapped item opens ProductDetailActivity with its
										// product id and product type.
										if (((ActivitiesProductInfo) parent.getAdapter().getItem(position)) instanceof ActivitiesProductInfo) {
											Intent intent = new Intent(MallActivity.this, ProductDetailActivity.class);
											int currentTabIndex = mViewPager.getCurrentItem();
											intent.putExtra("id",
													((ActivitiesProductInfo) ((Adapter) parent.getAdapter()).getItem(position))
															.getProductId());
											intent.putExtra("type",
													((ActivitiesProductInfo) ((Adapter) parent.getAdapter()).getItem(position))
															.getProductType());
											startActivity(intent);
										}
									}
								});
								mViewList.add(lv);
								lv.setPagingableListener(new PagingGridView.Pagingable() {
									@Override
									public void onLoadMoreItems(int pos) {
										// setAdapter has already advanced the page number, so
										// getProductDetail fetches the next page; once hasMore is
										// false, the grid is told to stop loading.
										if (!mThList.get(pos).isHasMore()) {
											mViewList.get(pos).onFinishLoading(false, null);
										} else {
											getProductDetail(pos);
										}
									}
								});
							}
							mViewPager.setAdapter(new MyViewPagerAdapter());
							mTab.setOnPageChangeListener(new MyOnPageChangeListener());
							mTab.setTextSize(sp2px(13));
							mTab.setTextColor(0xFF505050);
							mTab.setViewPager(mViewPager);
							// A value of "0" collapses the blank spacer to 1 px and hides the tab
							// strip.
							if (response.getIsHasThree().equals("0")) {
								View blank = findViewById(R.id.mall_blank);
								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) blank.getLayoutParams();
								lp.height = 1;
								blank.setLayoutParams(lp);
								mTab.setVisibility(View.GONE);
							}
							// currentIndex must match the grid given the scroll listener, so that
							// onPageSelected later detaches it from the right grid.
							currentIndex = tab;
							mViewList.get(tab).setScrollListener(new MyScrollListener());
							mViewPager.setCurrentItem(tab);
							// Tab 0's first page is requested here. Other starting tabs are left
							// to onPageSelected, which loads any grid without an adapter.
							if (tab == 0) {
								getProductDetail(new Integer(tab));
							}
							rankLo.setVisibility(View.VISIBLE);

						}
					}
				}
			}
		}
	}

	class MyScrollListener implements AbsListView.OnScrollListener {

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The visible position is first+visible, capped at mTotal + 2 and then reduced by 2.
			// With mTotal 30, first 10 and visible 6, this gives 16 - 2 = 14. At the end of the
			// list the cap gives 30.
			mCnt = firstVisibleItem + visibleItemCount >= mTotal + 2 ? mTotal + 2 : firstVisibleItem + visibleItemCount;
			if (mCnt >= 2) {
				mCnt -= 2;
			}

			if (mCnt > 0) {
				mCurPos.setText(String.valueOf(mCnt));
				// Around positions 11 and 12 the status view replaces the top button; below 11 it
				// is hidden.
				if (mCnt == 11 || mCnt == 12) {
					mStatusView.setVisibility(View.VISIBLE);
					mTopView.setVisibility(View.GONE);
				} else if (mCnt < 11) {
					mStatusView.setVisibility(View.GONE);
				}
			}
			// Scrolling down past item 1 hides the sort bar; any upward scroll shows it again.
			if (previousFirstItem < firstVisibleItem) {
				if (firstVisibleItem > 1) {
					hideAnim();
				}
			} else if (previousFirstItem > firstVisibleItem) {
				showAnim();
			}
			previousFirstItem = firstVisibleItem;
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// While a finger drags the list, the position status shows instead of the top button
			// once past 10 items. When the list comes to rest away from the top, the top button
			// returns.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				mTopView.setVisibility(View.GONE);
				if (mCnt > 10) {
					mStatusView.setVisibility(View.VISIBLE);
				}
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mStatusView.setVisibility(View.GONE);
				if (view.getFirstVisiblePosition() > 0 && mCnt > 10) {
					mTopView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * One value shared by all grids; it is not reset when tabs change, so the first scroll event
	 * after a switch compares against the old grid.
	 */
	private int previousFirstItem = 0;
	/**
	 * Starts true because the sort bar first appears at its resting translation.
	 */
	private boolean isShow = true;
}
