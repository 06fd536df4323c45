/*
 * Shows the shopping cart tab. It loads the cart from the server, lays products out in a swipe
 * list grouped under discount headers, keeps the running total with tier and package discounts,
 * and handles edit, delete, settle and checkout. onResume either merges a guest cart into the
 * account or calls requestCartData. requestCartData first fetches a temporary cart token for a
 * guest who has none, then loads the list, whose response flows through setDetail into setAdapter,
 * setAllDiscount and setAmount. The static type and orderType strings, the isTimeOut and
 * isEditRemove flags and the float totalDiscount are shared by the network tasks, listeners and
 * countdown. Checkout runs submit, then confirm, then opens the order screen.
 */
package com.quavaTra.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CustomActivityActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.OrderActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.adapter.BrandAdapter;
import com.quavaTra.adapter.CartAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.CartCouponInfo;
import com.quavaTra.model.CartDiscountInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.CartRecommendRequest;
import com.quavaTra.request.ConfirmOrderRequest;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.MergerCartRequest;
import com.quavaTra.request.RemoveCartRequest;
import com.quavaTra.request.SubmitCartRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.CartRecommendResponse;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.response.EditCartResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.response.SubmitCartResponse;
import com.quavaTra.response.TempCartResponse;
import com.quavaTra.uiController.TabMianCartUiController;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.CountDownTimerUtil;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.MathUtil;
import com.quavaTra.util.ParserToDoubleProductInfo;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.MyListView;
import com.quavaTra.view.swipemenulistview.SwipeMenu;
import com.quavaTra.view.swipemenulistview.SwipeMenuCreator;
import com.quavaTra.view.swipemenulistview.SwipeMenuItem;
import com.quavaTra.view.swipemenulistview.SwipeMenuListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements CartAdapter.OperateCart, so the adapter can call back into setAmount, setDiscount and
 * editCart when a row's count or selection changes.
 */
public class CartFragment extends Fragment implements View.OnClickListener,
		CartAdapter.OperateCart {
	private View rootView, loading;
	private View carTimeOutView;// 提交结算超时
	private TextView submitTimeView;// 提交结算倒计时
	private View submitHintView;// 提交结算布局
	// 购物车listView
	private SwipeMenuListView cartListView;
	// 订单总金额，实时
	private TextView cartPriceView;
	// 减免
	private TextView cartDiscView;
	// 去结算
	private TextView orderView;
	private TextView editView, strollView, loadAgain;
	private ImageView backView;
	// 空布局，加载失败布局
	private View loadErr2Layout, loadErrLayout, cartFooterLayout, line1;
	/**
	 * Kept as a field so onDestroy can cancel a list load that is still running.
	 */
	CartListTask cartListTask;
	/**
	 * setDetail replaces this with a new timer for the server's remaining seconds and cancels the
	 * old one first, so only one timer updates the label and fires onFinish.
	 */
	private CountDownTimerUtil countDownTask;// 倒计时
	/**
	 * Set when the server reports no time left or the countdown finishes. While true, totals,
	 * discounts and submitted ids cover every product regardless of selection, and the select-all
	 * control is hidden.
	 */
	private boolean isTimeOut = false;// 购物车是否超时
	/**
	 * Set by the swipe delete so that editCart sends a count of 0 without the confirm dialog.
	 * EditCartrTask clears it when its request completes, whatever the outcome.
	 */
	private boolean isLeftDelete = false;// 用于侧拉删除
	/**
	 * Passed to the login screen so it can tell that the login was started from the cart.
	 */
	private boolean isCartLogin = true;
	// 空购物车图标
	private ImageView cartEmptyImg;
	// 购物车listView适配器
	private CartAdapter adapter;
	// 全选
	private CheckBox allSelectCheckView;
	private View allSelectView;
	/**
	 * Running sum of the discounts stored in each group header's discounted value. setDiscount
	 * takes a group's old discount off before adding the new one, so recomputing a group never
	 * counts it twice. setDetail resets it to 0 before recomputing every group.
	 */
	private float totalDiscount = 0.0f;
	// 购物车listView底部View
	private View footerView;
	// 提示信息，库存不足之类
	private LinearLayout cartHintView;
	// 购物车底部为你推荐主页面
	private View cartFootReco;
	// 购物车底部为你推荐list
	private MyListView cartFootGridView;

	/**
	 * Static, so the value survives the fragment being recreated. requestCartData sets it from the
	 * login state each time, and ConfirmTask adds the cart token only when it is "2".
	 */
	public static String orderType = "1";// 订单类型：1已登录 2未登录
	/**
	 * Chooses which id the requests carry: "1" sends the account id, "2" sends the cart token.
	 * Besides requestCartData, MergerCartTask and EditCartrTask2 also rewrite it.
	 */
	public static String type = "1";// 用于配合提交购物车时判断是否会员

	// 当前应用
	public KplusApplication mApplication;
	/** 是否处于编辑删除状态：true 编辑删除状态，false 正常 */
	private static boolean isEditRemove = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because initView, which runs later from onCreateView, inflates the list
		// footer with this context.
		mApplication = KplusApplication.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated and initialised only once and then reused. A reused view may
		// still be attached to the previous container, so it is detached before being returned.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.cart, null);
			initView(rootView);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Every newly returned view starts in normal mode, not edit mode.
		isEditRemove = false;
		return rootView;
	}

	/**
	 * Looks up the views and wires their listeners. The header and footer are added to the list
	 * here, before setAdapter ever assigns an adapter.
	 */
	private void initView(View rootView) {
		loading = rootView.findViewById(R.id.page_loading);
		backView = (ImageView) rootView.findViewById(R.id.back);
		backView.setVisibility(View.INVISIBLE);
		editView = (TextView) rootView.findViewById(R.id.editView);
		editView.setOnClickListener(new EditListener());
		submitHintView = rootView.findViewById(R.id.cart_msg1Layout);
		submitTimeView = (TextView) rootView.findViewById(R.id.cart_time);
		carTimeOutView = rootView.findViewById(R.id.cart_msg2Layout);

		line1 = rootView.findViewById(R.id.cart_line1);
		cartListView = (SwipeMenuListView) rootView
				.findViewById(R.id.cart_ListView);
		// ListView底部View初始化
		footerView = LayoutInflater.from(mApplication).inflate(
				R.layout.cart_footer, null);
		cartHintView = (LinearLayout) footerView
				.findViewById(R.id.cartFooter_msgLayout);
		cartFootReco = footerView.findViewById(R.id.cartFooter_recommendLo);
		cartFootGridView = (MyListView) footerView
				.findViewById(R.id.cartFooter_listView);
		// The extra header row sits at position 0 and shifts list positions by one.
		// onMenuItemClick compensates for this.
		cartListView.addHeaderView(getActivity().getLayoutInflater().inflate(
				R.layout.header_with_line, null));
		// 添加FootView
		cartListView.addFooterView(footerView);

		CartListViewListener cartListViewListener = new CartListViewListener();
		cartListView.setOnItemClickListener(cartListViewListener);
		// Installs the swipe-to-delete menu on the list.
		setListMenu();

		cartFooterLayout = rootView.findViewById(R.id.cart_footerLayout);
		cartPriceView = (TextView) rootView.findViewById(R.id.cart_amout2);
		cartDiscView = (TextView) rootView.findViewById(R.id.cart_amount_discount);
		orderView = (TextView) rootView.findViewById(R.id.cart_order);
		orderView.setOnClickListener(this);

		cartEmptyImg = (ImageView) rootView.findViewById(R.id.cartErr_img);
		loadErrLayout = rootView.findViewById(R.id.cartErr_loadLayout);
		strollView = (TextView) rootView.findViewById(R.id.cartErr_go);
		strollView.setOnClickListener(this);
		loadErr2Layout = rootView.findViewById(R.id.indexErr_loadLayout);
		loadAgain = (TextView) rootView.findViewById(R.id.indexErr_load);
		loadAgain.setOnClickListener(this);

		// 全选View
		allSelectCheckView = (CheckBox) rootView
				.findViewById(R.id.allSelectCheckView);
		allSelectView = (View) rootView.findViewById(R.id.allSelectView);
		// The listener keeps its own reference to the checkbox and toggles it itself, because
		// clicks arrive on the surrounding allSelectView.
		AllSelectListener allSelectListener = new AllSelectListener(
				allSelectCheckView);
		allSelectView.setOnClickListener(allSelectListener);

	}

	/**
	 * The list and footer stay hidden until a response arrives. For a guest with no token,
	 * TempCartTask stores a new token and calls back here. The second pass then has a token and
	 * takes the getCartList branch.
	 */
	private void requestCartData() {
		cartFooterLayout.setVisibility(View.GONE);
		cartListView.setVisibility(View.GONE);
		if (mApplication.isLogin()) {
			type = "1";
			orderType = "1";
		} else {
			type = "2";
			orderType = "2";
		}
		// 未登录且没有购物车token时，先获取临时购物车
		if (!mApplication.isLogin()
				&& StringUtils.isEmpty(mApplication.getCartToekn())) {
			getTempCart();
		} else {
			getCartList();
		}
	}

	/**
	 * The task is stored in cartListTask so onDestroy can cancel it.
	 */
	private void getCartList() {
		showloading(true);
		cartListTask = new CartListTask();
		cartListTask.execute();
	}

	/**
	 * Only rows of view type 0 get a menu: a single red delete button, 90 dp wide.
	 */
	private void setListMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 0:
					// 删除按钮
					SwipeMenuItem deleteItem = new SwipeMenuItem(mApplication);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
							63, 37)));
					deleteItem.setTitle("删除");
					deleteItem.setWidth(dp2px(90));
					deleteItem.setTitleSize(20);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);

					break;
				}
			}
		};
		cartListView.setMenuCreator(creator);

		// set MenuItemClickListener
		cartListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// Adds one to the menu position to account for the header view added in initView.
				final OrderProductInfo item = (OrderProductInfo) cartListView
						.getAdapter().getItem(position + 1);
				switch (index) {
				case 0:// 正常删除
					// With isLeftDelete set, editCart sends count 0 straight to the server instead
					// of asking for confirmation.
					isLeftDelete = true;
					editCart(item, 0, position);
					break;
				}
				return false;
			}

		});

		// set SwipeListener
		cartListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			// Swipe start and end need no handling here.
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

	}

	private void getTempCart() {
		TempCartTask tempCartTask = new TempCartTask();
		tempCartTask.execute();
	}

	/**
	 * The empty-cart image's drawable is cast to AnimationDrawable, so the layout must give it a
	 * frame animation. The animation runs only while the empty layout is visible.
	 */
	private void showEmpty(boolean isShow) {
		AnimationDrawable anim = (AnimationDrawable) cartEmptyImg
				.getDrawable();
		if (isShow) {
			editView.setVisibility(View.INVISIBLE);
			loadErrLayout.setVisibility(View.VISIBLE);
			anim.start();
		} else {
			editView.setVisibility(View.VISIBLE);
			loadErrLayout.setVisibility(View.GONE);
			anim.stop();
		}

	}

	/**
	 * The steps run in this order: the empty check, then tips, then the countdown, then the
	 * adapter rows, then discounts, then totals, then the bottom bar. The recommend request is
	 * started only when the cart has groups.
	 */
	public void setDetail(CartListResponse response) {
		if (response.getActivitiesProductList() == null
				|| response.getActivitiesProductList().size() < 1) {
			// 购物车为空时隐藏编辑按钮
			editView.setVisibility(View.GONE);
			editView.setText("编辑");
			isEditRemove = false;
			showEmpty(true);
		} else {
			editView.setVisibility(View.VISIBLE);
			showEmpty(false);
			CartRecommendTask task = new CartRecommendTask();
			task.execute();
		}
		line1.setVisibility(View.VISIBLE);
		cartFooterLayout.setVisibility(View.VISIBLE);
		cartListView.setVisibility(View.VISIBLE);
		// 购物车提示信息
		if (response.getTips() != null && response.getTips().size() > 0) {
			cartHintView.removeAllViews();
			for (String msg : response.getTips()) {
				View child = getActivity().getLayoutInflater().inflate(
						R.layout.cart_tips, null);
				TextView tv = (TextView) child.findViewById(R.id.cartTips_msg);
				tv.setText(msg);
				cartHintView.addView(child);
			}
		}

		// endSecond is a count of seconds as a string. "90" becomes 90000 ms, which the timer
		// counts down in 100 ms ticks. Long.valueOf throws on null or non-numeric text.
		String endTime = response.getEndSecond();
		long time = Long.valueOf(endTime) * 1000L;
		if (time > 0) {
			isTimeOut = false;
			submitHintView.setVisibility(View.VISIBLE);
			carTimeOutView.setVisibility(View.GONE);
			submitTimeView.setText(TimeUtils.getMescTime(time));
			if (countDownTask != null) {
				countDownTask.cancel();
			}
			countDownTask = new CountDownTask(time, 100);
			countDownTask.start();
			// The tab controller receives the response here only when time remains. CartListTask
			// passes it again through setBottomCartView after every successful load.
			setCartTime(response);
		} else {
			isTimeOut = true;
			submitHintView.setVisibility(View.INVISIBLE);
			carTimeOutView.setVisibility(View.VISIBLE);
		}
		// The adapter is rebuilt from the new groups first, so setAllDiscount and setAmount read
		// the fresh rows.
		setAdapter(response.getActivitiesProductList());

		// The discounts are summed from 0 again because every header in the new list is recomputed
		// by setAllDiscount.
		totalDiscount = 0;
		setAllDiscount();
		setAmount();

		setBottomView();
	}

	/**
	 * Shows a single toast at the first product whose status is "2", then stops scanning. Null
	 * product entries are skipped, and an empty or null group list returns at once.
	 */
	private void hintProductOver(CartListResponse response) {
		List<CartDiscountInfo> productList = response
				.getActivitiesProductList();
		if (productList == null || productList.size() == 0) {
			return;
		} else {
			for (int i = 0; i < productList.size(); i++) {
				for (OrderProductInfo cartProduct : productList.get(i)
						.getProductList()) {
					if (cartProduct == null) {
						continue;
					}
					boolean isOver = false;
					if ("2".equals(cartProduct.getStatus())) {
						isOver = true;
					}
					if (isOver) {
						ToastUtil.showToast(getActivity(), "部分商品已抢完或库存不足，将被移出购物车");
						return;
					}
				}
			}
		}
	}

	// 购物车数量设置
	private void setCartAmount() {
		// Assumes the host activity is TabMainActivity. The badge value is the summed unit count
		// from getCartAmount.
		TabMainActivity tabMain = (TabMainActivity) getActivity();
		int amount = getCartAmount();
		TabMianCartUiController cartUI = (TabMianCartUiController) tabMain
				.getUIcontroller("cartController");
		cartUI.setCartCount(amount);
	}

	private void setCartTime(CartListResponse response) {
		TabMianCartUiController cartUI = (TabMianCartUiController) ((TabMainActivity) getActivity())
				.getUIcontroller("cartController");
		cartUI.setCartDetail(response);
	}

	// 将数据装载进适配器
	public void setAdapter(List<CartDiscountInfo> productList) {
		final List<Object> list = new ArrayList<Object>();
		// 开始循环,把不同类型的item放到不同的type
		int i = 0;
		for (CartDiscountInfo item : productList) {
			// 只有大于0的才有让其显示
			if ((item.getManjianDetail() != null && item.getManjianDetail()
					.size() > 0)
					|| (item.getOptionalPartDetail() != null && !TextUtils
							.isEmpty(item.getOptionalPartDetail().getCount()))) {
				list.add(item);
			}
			list.addAll(item.getProductList());
			list.add("sep");
			i++;
		}
		if (list.size() > 0) {
			list.remove(list.size() - 1);// 把最后一个sep去掉
		}
		cartListView.setVisibility(View.VISIBLE);
		// A new adapter is created on each load with the current isTimeOut value. The edit-mode
		// flag is then applied, and the bottom bar is switched to match.
		adapter = new CartAdapter(list, getActivity(), isTimeOut, this,
				allSelectCheckView);
		adapter.setEditRemove(isEditRemove);// 设置是否编辑删除状态
		cartListView.setAdapter(adapter);
		if (isEditRemove) {

			editStatusBottomView();
		} else {
			normalStatusBottomView();
		}
	}

	/**
	 * 根据编辑/正常状态切换底部显示
	 */
	private void setBottomView() {
		// Shows the footer, picks the bottom layout for the current mode, and syncs the adapter's
		// edit flag when an adapter exists.
		cartFooterLayout.setVisibility(View.VISIBLE);
		mApplication.getCartList();
		if (isEditRemove) {
			editStatusBottomView();
		} else {
			normalStatusBottomView();
		}

		if (adapter != null)
			adapter.setEditRemove(isEditRemove);
	}

	/**
	 * Adds up the counts of the product rows (view type 0); counts "2" and "3" give 5. As a side
	 * effect, the product rows are also stored in the application through setCartList2.
	 * Integer.valueOf throws on a non-numeric count.
	 */
	public int getCartAmount() {
		int countSize = 0;
		List<OrderProductInfo> list = new ArrayList<OrderProductInfo>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) == 0) {
				list.add((OrderProductInfo) adapter.getItem(i));
				int count = Integer.valueOf(((OrderProductInfo) adapter
						.getItem(i)).getCount());
				countSize = countSize + count;
			}
		}
		mApplication.setCartList2(list);
		return countSize;
	}

	@Override
	public void setAmount() {
		// 计算购物车金额
		BigDecimal num = new BigDecimal(0);
		if (isTimeOut) {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItemViewType(i) == 0) {
					num = computeOrderPrice(
							(OrderProductInfo) adapter.getItem(i), num);
				}
			}
		} else {
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItemViewType(i) == 0) {
					OrderProductInfo product = (OrderProductInfo) adapter
							.getItem(i);
					if (product.isNormalSelect()) {
						num = computeOrderPrice(product, num);
					}
				}
			}
		}
		// Float.toString turns the discount into a short decimal string, so the BigDecimal gets
		// "10.0" rather than the float's exact binary value.
		BigDecimal realNum = num.subtract(new BigDecimal(Float
				.toString(totalDiscount)));
		cartPriceView
				.setText("总计：￥" + MathUtil.getFloatStr(realNum.floatValue()));
		if(totalDiscount - 0.0f > 0.01){//大于0才显示
			cartDiscView.setText("总额：￥" + num.toString() + "  立减：￥"+String.valueOf(totalDiscount));
			cartDiscView.setVisibility(View.VISIBLE);
		}else{
			cartDiscView.setVisibility(View.GONE);
		}
		// Refreshes the tab badge after every recalculation.
		setCartAmount();

	}

	/**
	 * 设置所有的满减,套餐
	 */
	public void setAllDiscount() {
		// Each row of view type 2 follows a group, so the row just before it (i - 1) lies inside
		// that group. The last group has no such row after it and is handled through the final
		// index.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) == 2) {
				setDiscount(i - 1);
			}
		}
		// 最后一组单独计算
		if (adapter.getCount() > 0) {
			setDiscount(adapter.getCount() - 1);
		}
	}

	/**
	 * 设置满减/套餐优惠
	 */
	@Override
	public void setDiscount(int pos) {
		// pos can be any row in a group. getHeaderId gives that group's header index, or a
		// negative value when the group has no header, in which case nothing changes. getSepEmpty
		// gives the exclusive end of the group's product rows.
		int topPos = adapter.getHeaderId(pos);
		if (topPos >= 0) {
			int btmPos = adapter.getSepEmpty(pos);
			CartDiscountInfo info = (CartDiscountInfo) adapter.getItem(topPos);
			// Spend-and-save tiers: the counted product total picks the highest tier it reaches.
			if ("2".equals(info.getActivityType())) {
				BigDecimal num = new BigDecimal(0);
				for (int i = topPos + 1; i < btmPos; i++) {
					if (isTimeOut
							|| ((OrderProductInfo) adapter.getItem(i))
									.isNormalSelect()) {
						num = computeOrderPrice(
								(OrderProductInfo) adapter.getItem(i), num);
					}
				}
				List<CartCouponInfo> ilist = info.getManjianDetail();
				int i = ilist.size() - 1;
				// Scans tiers from the last one down and stops at the first whose threshold num
				// reaches. With tiers 100 and 200 and num 200, tier 200 is picked. i ends at -1
				// when no tier is reached.
				for (; i >= 0; i--) {
					if (num.compareTo(new BigDecimal(ilist.get(i)
							.getThresholdPrice())) < 0) {
						continue;
					}
					break;
				}
				// Removes this group's previous discount from the running total before the
				// recalculation, so repeated calls do not pile up.
				if(!TextUtils.isEmpty(info.getDiscounted())){
					//这就要减去原来的金额
					totalDiscount = MathUtil.sub(Float.toString(totalDiscount), info.getDiscounted());
				}
				// No tier was reached, so minusPrice holds how much more is needed to reach the
				// first tier. With a threshold of 100 and num 70, it is "30.0". The tiers are read
				// as if ascending by threshold.
				if (i < 0) {
					info.setMinusPrice(Float.toString(MathUtil.sub(ilist.get(0)
							.getThresholdPrice(), num.toString())));
					info.setDiscounted("");
				} else {
					// A tier was reached, so its coupon price becomes the group discount. With
					// tiers 100/10 and 200/30 and num 250, discounted is "30" and 30 is added to
					// the total.
					info.setMinusPrice("");
					info.setDiscounted(ilist.get(i).getCouponPrice());
					totalDiscount = MathUtil.add(
							Float.toString(totalDiscount), info.getDiscounted());
				}
				// The group's counted total is stored on the header for the header row to show.
				info.setTotalPrice(Float.toString(num.floatValue()));
				// 选项套餐
			} else if ("3".equals(info.getActivityType())) {
				// Optional package: any cnt units from the group cost the package price. As with
				// tiers, the old discount is removed first.
				if(!TextUtils.isEmpty(info.getDiscounted())){
					//这就要减去原来的金额
					totalDiscount = MathUtil.sub(Float.toString(totalDiscount), info.getDiscounted());
				}
				info.setDiscounted("");
				float itemDiscounted = 0;// 商品减免总额
				int cnt = Integer.parseInt(info.getOptionalPartDetail()
						.getCount());
				int prodCnt = 0;
				for (int i = topPos + 1; i < btmPos; i++) {
					if (isTimeOut
							|| ((OrderProductInfo) adapter.getItem(i))
									.isNormalSelect()) {
						prodCnt = prodCnt
								+ Integer.parseInt(((OrderProductInfo) adapter
										.getItem(i)).getCount());
					}
				}

				// The counted unit total is stored on the header even when it falls short of cnt
				// and no discount is given.
				info.setProductCnt(String.valueOf(prodCnt));

				if (prodCnt >= cnt) {// 不少于所选个数
					// Each counted product adds one price entry per unit. The list is then sorted
					// so the cnt most expensive units can be taken from its end.
					List<BigDecimal> numList = new ArrayList<BigDecimal>();
					for (int i = topPos + 1; i < btmPos; i++) {
						if (isTimeOut
								|| ((OrderProductInfo) adapter.getItem(i))
										.isNormalSelect()) {
							OrderProductInfo product = (OrderProductInfo) adapter
									.getItem(i);
							BigDecimal prodPrice = new BigDecimal(
									getPrice(product));
							int prodCount = Integer.parseInt(product.getCount());
							for (int j = 0; j < prodCount; j++) {
								numList.add(prodPrice);
							}
						}
					}
					// 数据从小到大排
					Collections.sort(numList);
					// 按由大到小的过程来减
					for (int k = numList.size() - 1; k >= 0 && cnt > 0; k--, cnt--) {
						itemDiscounted = MathUtil.add(
								Float.toString(itemDiscounted),
								Float.toString(numList.get(k).floatValue()));

					}
					// 用混合套餐价格全部来减
					itemDiscounted = MathUtil.sub(
							Float.toString(itemDiscounted), info
									.getOptionalPartDetail().getPrice());
					Log.i("", "yyyyyyyyyy disc" + itemDiscounted);
					// A discount is recorded only when it exceeds half a cent. A package price
					// above the item sum therefore gives no discount and leaves discounted empty.
					if (itemDiscounted - 0.005 > 0) {
						info.setDiscounted(Float.toString(itemDiscounted));
						totalDiscount = MathUtil.add(
								Float.toString(totalDiscount),
								info.getDiscounted());
						Log.i("", "yyyyyyyyyyy total" + totalDiscount);
					}
				}
			}

			// The header is written back and the rows refreshed, so its minus and discount texts
			// update.
			adapter.setItem(topPos, info);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 
	 * 方法说明 方法的功能是：计算总金额
	 * 
	 */
	private BigDecimal computeOrderPrice(OrderProductInfo product, BigDecimal num) {

		// 单个价格*数目
		BigDecimal price = new BigDecimal(getPrice(product));
		BigDecimal count = new BigDecimal(product.getCount());
		BigDecimal orderTotalPrice = price.multiply(count);
		return num.add(orderTotalPrice);
	}

	private String getPrice(OrderProductInfo info) {
		// When isGroup is "1", the group price is used, otherwise the sales price. getIsGroup must
		// not return null here.
		return info.getIsGroup().equals("1") ? info.getGroupPrice() : info
				.getSalesPrice();
	}

	/**
	 * 网络请求，修改购物车商品数量
	 * 
	 */
	@Override
	public void editCart(final OrderProductInfo item, final int count,
			final int position) {
		// A count below 1 means delete. Outside a swipe delete, the user has to confirm it first.
		if (count < 1 && !isLeftDelete) {// 其实做法很简单，遇到数量小于1，触发AlertDialog。
			showDeleteDialog(item, count, position);
		} else {
			showloading(true);
			EditCartrTask editCartTask = new EditCartrTask(item, count, position);
			editCartTask.execute();
		}
	}

	/**
	 * 
	 * 方法说明 方法的功能是：删除购物车确认框
	 * 
	 */
	private void showDeleteDialog(final OrderProductInfo item,
			final int count, final int position) {
		// Confirming runs the same EditCartrTask that editCart would have started; cancelling only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				(BaseActivity) getActivity());
		builder.setMessage("是否确认删除该商品？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showloading(true);
				EditCartrTask editCartTask = new EditCartrTask(item, count,
						position);
				editCartTask.execute();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 网络请求，提交购物车
	 * 
	 */
	private void submitCart() {
		// SubmitCartTask collects the ids to submit itself, on its background thread.
		showloading(true);
		SubmitCartTask submitCartTask = new SubmitCartTask();
		submitCartTask.execute();
	}

	/**
	 * 确认提交订单
	 * 
	 */
	private void confirm() {
		showloading(true);
		// 设置购物车数量
		setCartAmount();
		ConfirmTask confirmTask = new ConfirmTask();
		confirmTask.execute();
	}

	/**
	 * 网络请求，合并购物车
	 * 
	 */
	private void mergerCart() {
		showloading(true);
		MergerCartTask mergerCartTask = new MergerCartTask();
		mergerCartTask.execute();
	}

	/**
	 * 
	 * 方法说明 方法的功能是：更新购物车底部信息
	 * 
	 */
	private void setBottomCartView(CartListResponse response) {
		// Passes each successfully loaded response to the tab's cart controller.
		TabMianCartUiController cartUI = (TabMianCartUiController) ((TabMainActivity) getActivity())
				.getUIcontroller("cartController");
		cartUI.setCartDetail(response);
	}

	/**
	 * Edit mode takes priority and returns the edit-selected ids. When timed out, it returns every
	 * product id; otherwise only the normally selected ones.
	 */
	private List<String> getIDlist() {
		List<OrderProductInfo> cartList = new ArrayList<OrderProductInfo>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) == 0) {
				cartList.add((OrderProductInfo) adapter.getItem(i));
			}
		}
		List<String> idList = new ArrayList<String>();
		// 拿到商品列表后，拿到id 数据
		if (isEditRemove) {
			idList = getEditSelectIDlist(cartList);
		} else if (isTimeOut) {
			for (OrderProductInfo product : cartList) {
				idList.add(product.getProductId());
			}
		} else {

			idList = getSelectIDlist(cartList);
		}
		return idList;
	}

	/**
	 * 
	 * 方法说明 方法的功能是：编辑状态下获取ID列表
	 */
	private List<String> getEditSelectIDlist(List<OrderProductInfo> cartList) {
		List<String> idList = new ArrayList<String>();
		for (OrderProductInfo product : cartList) {
			if (product.isEditSelect()) {
				idList.add(product.getProductId());
			}
		}
		return idList;
	}

	/**
	 * 
	 * 方法说明 方法的功能是：查询状态下获取ID列表
	 */
	private List<String> getSelectIDlist(List<OrderProductInfo> cartList) {
		List<String> idList = new ArrayList<String>();
		for (OrderProductInfo product : cartList) {
			if (product.isNormalSelect()) {
				idList.add(product.getProductId());
			}
		}
		return idList;
	}

	/**
	 * view点击事件的监听
	 * 
	 */
	@Override
	public void onClick(View v) {
		String hint;
		switch (v.getId()) {
		// The settle button serves three paths. In edit mode, it deletes the chosen ids. In normal
		// mode with time left, it checks the selection, then sends guests to login and submits for
		// members. Once timed out, it submits every product.
		case R.id.cart_order:
			// 如果是编辑删除状态
			if(isEditRemove){
				List<String> productIds =getIDlist();
				if(!Verifier.isEffectiveList(productIds)){
					hint = "请选择要删除的商品！";
					ToastUtil.showToast(getActivity(), hint);
					break;
				}
				// The remove request carries the account id when logged in and the cart token
				// otherwise, together with the matching type.
				String s = mApplication.isLogin()?mApplication.getAccountId():mApplication.getCartToekn();
				RemoveCartRequest removeRequest = new RemoveCartRequest(s, type, productIds);
				NetworkTask.executeNetwork(removeRequest, new RemoveCartCallback());
				showloading(true);
				break;
			}else{
			// 如果没有超时
				if (!isTimeOut) {
					List<String> idList = getIDlist();
					// 如果选中的数据为0，就提示一下用户
					if (!Verifier.isEffectiveList(idList)) {
						hint = "请选择要结算的商品！";
						ToastUtil.showToast(getActivity(), hint);
						break;
					}
					// 如果用户没登陆
					if (!mApplication.isLogin()) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						isCartLogin = true;
						intent.putExtra("isCartLogin", isCartLogin);
						startActivity(intent);
					} else {
						MobclickAgent.onEvent((BaseActivity) getActivity(),
								"Cart_toPay");
						submitCart();
					}
					break;
				}
			// 已超时
			hideCartView();
			submitCart();
			break;
			}
		case R.id.cartErr_go:
			((TabMainActivity) getActivity()).setCurrentTab(0);
			break;
		case R.id.indexErr_load:
			// Retry reruns the whole load chain, including the temporary-cart step for guests.
			requestCartData();
			break;

		}

	}

	private int dp2px(int dp) {
		// Converts density-independent pixels to pixels, so 90 dp at density 2.0 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest value: 181 px at density 2.0 gives 90.5
	 * + 0.5, which is 91 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops onFinish from touching views after destruction. The running
		// list load is cancelled for the same reason.
		if (countDownTask != null) {
			countDownTask.cancel();
			countDownTask = null;
		}
		mApplication.imgLoader.clearMemoryCache();
		if (cartListTask != null) {
			cartListTask.cancel(true);
			cartListTask = null;
		}
		// Dropping rootView makes the next onCreateView inflate and initialise a fresh layout.
		rootView = null;
		cartEmptyImg.setImageBitmap(null);
		cartEmptyImg = null;
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume hides the cart views and reloads. A logged-in user who still holds a guest
		// cart token has that cart merged into the account first.
		line1.setVisibility(View.INVISIBLE);
		hideCartView();
		String cartToken = mApplication.getCartToekn();
		boolean hasCartToken = StringUtils.isEmpty(cartToken) ? false : true;
		if (mApplication.isLogin() && hasCartToken) {
			mergerCart();
		} else {
			requestCartData();
		}
		// The page-start analytics call is paired with onPageEnd in onPause.
		MobclickAgent.onEvent((BaseActivity) getActivity(), "CartPage");
		MobclickAgent.onPageStart("Cart");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Cart");

	}

	private void hideCartView() {
		// Hides the list, footer and both countdown banners while a load or a timed-out submit is
		// running.
		carTimeOutView.setVisibility(View.GONE);
		submitHintView.setVisibility(View.INVISIBLE);
		cartListView.setVisibility(View.GONE);
		cartFooterLayout.setVisibility(View.GONE);
	}

	/**
	 * 弹出提示
	 * 
	 */
	public void showToast(String msg) {
		ToastUtil.showToast(getActivity(), msg);
	}

	public String getResponMsg(int code) {
		// Maps statuses 0, 1 and 2 to messages. Any other status yields an empty string, which is
		// still passed to the toast.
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

	public void showloading(boolean b) {
		if (b) {
			loading.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * The label is refreshed on every 100 ms tick. On finish, the cart switches to timed-out mode:
	 * totals include every product, the select-all control is hidden, the timeout banner shows,
	 * and the adapter is told.
	 */
	private class CountDownTask extends CountDownTimerUtil {

		public CountDownTask(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			submitTimeView.setText(TimeUtils.getMescTime(millisUntilFinished));
		}

		@Override
		public void onFinish() {
			isTimeOut = true;
			// 重新计算购物车金额
			setAmount();
			// 底部信息改为提交订单
			setBottomView();
			carTimeOutView.setVisibility(View.VISIBLE);
			submitHintView.setVisibility(View.INVISIBLE);
			adapter.setTimeout(true);
			adapter.notifyDataSetChanged();
			cancel();
		}
	}

	/***
	 * 动画效果，底部布局下移，切换状态后再上移
	 */
	private void downAnim() {
		// Slides the footer down by its own height over 400 ms. When the slide ends, the bottom
		// layout is switched for the current mode and upAnim slides it back.
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
				"translationY", cartFooterLayout.getHeight());
		ObjectAnimator anim = ObjectAnimator
				.ofPropertyValuesHolder(cartFooterLayout, pvhY)
				.setDuration(400);
		anim.start();

		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (isEditRemove) {

					editStatusBottomView();
				} else {
					normalStatusBottomView();

				}
				upAnim();

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

		});
	}

	/***
	 * 动画效果，底部布局恢复原状动画
	 */
	private void upAnim() {
		// Slides the footer from its height back to 0 over 400 ms. Nothing happens after it ends.
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
				"translationY", cartFooterLayout.getHeight(), 0f);
		ObjectAnimator anim = ObjectAnimator
				.ofPropertyValuesHolder(cartFooterLayout, pvhY)
				.setDuration(400);
		anim.start();

		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

		});
	}

	/**
	 * 
	 * 方法说明 方法的功能是：编辑状态下，移除之类，底部变化
	 */
	private void editStatusBottomView() {
		// In edit mode, the button reads delete, select-all is shown, and the price and its prefix
		// are hidden.
		allSelectView.setVisibility(View.VISIBLE);
		orderView.setText("删除");
		cartPriceView.setVisibility(View.GONE);

		View pricePrefixView = rootView.findViewById(R.id.cart_priceLo);
		pricePrefixView.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 方法说明 方法的功能是：正常状态下，底部变化
	 */
	private void normalStatusBottomView() {
		// In normal mode, select-all is shown only while time remains, since settling a timed-out
		// cart always takes every product.
		if (isTimeOut) {
			allSelectView.setVisibility(View.GONE);
		} else {// 正常状态下，如果没有超时，显示全选和金额
			allSelectView.setVisibility(View.VISIBLE);
		}
		orderView.setText("去结算");
		cartPriceView.setVisibility(View.VISIBLE);

		View pricePrefixView = rootView.findViewById(R.id.cart_priceLo);
		pricePrefixView.setVisibility(View.VISIBLE);
	}

	/**
	 * 是否处于编辑删除状态
	 */
	public static boolean isEditRemove() {
		// Static accessor, so classes without a fragment reference can read the current mode.
		return isEditRemove;
	}

	/**
	 * 点击事件，实现编辑/完成的改变
	 * 
	 */
	private class EditListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			TextView editView = (TextView) view;
			if (editView.getText().toString().equals("编辑")) {
				editView.setText("完成");
				adapter.setEditRemove(true);
				isEditRemove = true;
				downAnim();
			} else {
				editView.setText("编辑");
				adapter.setEditRemove(false);
				isEditRemove = false;
				downAnim();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 内部类，合并购物车
	 * 
	 */
	class MergerCartTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			Log.i("", "开始合并购物车");
			MergerCartRequest request = new MergerCartRequest();
			request.setCartToekn(mApplication.getCartToekn());
			request.setAccountId(mApplication.getAccountId());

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
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() != 1) {
					String errorMsg = getResponMsg(result.getStatus());
					showToast(errorMsg);

				} else {
					ModelResponse response = new Gson().fromJson(
							result.getParams(), ModelResponse.class);
					if (!ResponseUtils.isOk(response, getActivity())) {
						showToast(ErrMsgUtil.getLoginErr(response
								.getErrorCode()));
					} else {
						// The type is recomputed from the login state before the reload.
						System.out.println("合并成功-------");
						if (mApplication.isLogin()) {
							type = "1";
							orderType = "1";
						} else {
							type = "2";
							orderType = "2";
						}
						requestCartData();
					}
				}
				// The token is cleared once any response arrives, even a failed status, so later
				// resumes load the account cart instead of merging again.
				mApplication.setCartToekn(null);

			}
		}
	}

	/**
	 * 内部类，获取临时购物车
	 * 
	 */
	class TempCartTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			TempCartRequest request = new TempCartRequest();
			String deviceId = ApkUtil.getUniqueID((BaseActivity) getActivity());
			request.setImei(deviceId);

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
			showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
				// The retry layout is shown only when there is no response at all; a failed status
				// only gives a toast.
				loadErr2Layout.setVisibility(View.VISIBLE);
			} else {
				loadErr2Layout.setVisibility(View.GONE);
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					TempCartResponse response = new Gson().fromJson(
							result.getParams(), TempCartResponse.class);
					if (!ResponseUtils.isOk(response, getActivity())) {
						showToast(response.getErrorCode() + "");
					} else {
						// The token is stored before requestCartData runs again, so the second
						// pass loads the list instead of requesting another token.
						mApplication.setCartToekn(response.getCartToekn());
						requestCartData();
					}
				}
			}

		}
	}

	/**
	 * 内部类，购物车listview列表数据的设置
	 * 
	 */
	class CartListTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			CartListRequest request = new CartListRequest();
			// 更新购物车
			if ("1".equals(type)) {
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else if ("2".equals(type)) {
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

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
				loadErr2Layout.setVisibility(View.VISIBLE);
			} else {
				loadErr2Layout.setVisibility(View.GONE);
				if (result.getStatus() != 1) {
					String errorMsg = getResponMsg(result.getStatus());
					showToast(errorMsg);
				} else {
					Log.i("", "yyyy>>>>>" + result.getParams());
					CartListResponse response = new Gson().fromJson(
							result.getParams(), CartListResponse.class);
					if (!ResponseUtils.isOk(response, getActivity())) {
						showToast(response.getErrorCode() + "");
					} else {
						// The server's product list is stored in the application before the UI is
						// built. The select-all and recommend code read it from there.
						mApplication.setCartList(response.getProductList());
						setDetail(response);
						setBottomCartView(response);
					}
				}
			}
		}
	}

	/**
	 * 内部类，购物车列表点击：商品进入详情，活动头部跳转到对应活动
	 */
	private class CartListViewListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Positions here include the header row, so the parent's adapter is the one wrapping
			// the header. Product rows open the detail screen unless a swipe menu is open. Header
			// rows route by their discount type.
			if (parent.getAdapter().getItemViewType(position) == 0) {
				OrderProductInfo item = (OrderProductInfo) parent.getAdapter()
						.getItem(position);

				if (item == null || cartListView.isMenuVisible()) {// 侧滑菜单打开时不处理点击
					return;
				}
				Intent intent = new Intent(getActivity(),
						ProductDetailActivity.class);
				intent.putExtra("id", item.getProductId());
				intent.putExtra("type", item.getProductType());
				startActivity(intent);
			} else if (parent.getAdapter().getItemViewType(position) == 1) {
				CartDiscountInfo info = (CartDiscountInfo) parent.getAdapter()
						.getItem(position);
				String discountType = info.getType();
				if (discountType.equals("1")) {// 跳到首页
					((TabMainActivity) getActivity()).setCurrentTab(0);
				} else if (discountType.equals("2")) {// 跳到品牌街
					Intent intent = new Intent(getActivity(),
							BrandActivity.class);
					intent.putExtra("id", info.getId());
					getActivity().startActivity(intent);

				} else if (discountType.equals("3")) {// 跳到单品促销

					Intent intent = new Intent(getActivity(),
							CustomEventActivity.class);
					intent.putExtra("customActivitiesId", info.getId());
					getActivity().startActivity(intent);
				} else if (discountType.equals("4")) {// 跳到专题

					Intent intent = new Intent(getActivity(),
							CustomActivityActivity.class);
					intent.putExtra("customActivityID", info.getId());
					getActivity().startActivity(intent);
				}
			}
		}
	}

	/**
	 * 内部类，全选，只在正常状态下及编辑状态下生效，在超时情况下全选隐藏
	 * 
	 */
	private class AllSelectListener implements View.OnClickListener {

		private CheckBox allSelectCheckView;

		public AllSelectListener(CheckBox allSelectCheckView) {
			this.allSelectCheckView = allSelectCheckView;
		}

		@Override
		public void onClick(View view) {
			// The checkbox is toggled here by hand. Edit mode changes only the delete selection;
			// normal mode also recomputes discounts and then totals, in that order.
			boolean isCheck = allSelectCheckView.isChecked() ? false : true;
			allSelectCheckView.setChecked(isCheck);
			if (isEditRemove) {
				this.setAllRemoveOrderStatus(isCheck);
			} else {
				this.setAllOrderStatus(isCheck);
				setAllDiscount();
				setAmount();
			}

		}

		/**
		 * The flag is set both on the application's cart list and on the adapter rows, in case
		 * these are separate objects.
		 */
		private void setAllRemoveOrderStatus(boolean isCheck) {
			List<OrderProductInfo> cartList = mApplication.getCartList();
			for (OrderProductInfo product : cartList) {
				product.setEditSelect(isCheck);
			}

			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItemViewType(i) == 0) {
					((OrderProductInfo) adapter.getItem(i))
							.setEditSelect(isCheck);
				}
			}
			adapter.notifyDataSetChanged();
		}

		private void setAllOrderStatus(boolean isCheck) {
			List<OrderProductInfo> cartList = mApplication.getCartList();
			for (OrderProductInfo product : cartList) {
				product.setNormalSelect(isCheck);
			}

			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getItemViewType(i) == 0) {
					((OrderProductInfo) adapter.getItem(i))
							.setNormalSelect(isCheck);
				}
			}
			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * Sends one product's new count to the server, where a count below 1 deletes it. On success it
	 * updates the rows locally instead of reloading the whole cart.
	 */
	class EditCartrTask extends AsyncTask<Void, Void, BaseResponse> {

		private int count;
		private int position;
		private OrderProductInfo itemInfo;

		public EditCartrTask(OrderProductInfo itemInfo, int count, int position) {
			this.itemInfo = itemInfo;
			this.count = count;
			this.position = position;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			EditCartRequest request = new EditCartRequest();
			if ("1".equals(type)) {
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else if ("2".equals(type)) {
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			}
			request.setProductId(itemInfo.getProductId() + "");
			request.setCount(count + "");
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
			showloading(false);
			isLeftDelete = false;
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					EditCartResponse response = new Gson().fromJson(
							result.getParams(), EditCartResponse.class);
					Log.i("", "yyyyyy" + result.getParams());
					if (!ResponseUtils.isOk(response, getActivity())) {
						if (StringUtils.isEmpty(response.getErrorMessage())) {
							showToast(ErrMsgUtil.getEditErr(response
									.getErrorCode()));
						} else {
							showToast(response.getErrorMessage());
						}

					} else {
						if (count < 1) {

							showToast("删除成功");
							// The header's discount is read before removeItem. Removing the last
							// product of a group reports the whole group gone (bigItemDeleted),
							// and then the old discount can only be taken off totalDiscount
							// directly, unless the cart is now empty and totalDiscount is 0.
							int headerId = adapter.getHeaderId(position);
							String itemDiscount= "";
							if (headerId>=0) {
								itemDiscount = ((CartDiscountInfo)adapter
										.getItem(headerId)).getDiscounted();
							}
							boolean bigItemDeleted = adapter
									.removeItem(itemInfo);
							adapter.notifyDataSetChanged();
							if (adapter.getCount() < 1) {
								totalDiscount= 0.0f;
								showEmpty(true);
							}
							if (!bigItemDeleted) {
								// The row before the removed one still belongs to the same group
								// once the rows below shift up, so that group's discount is
								// recomputed from it.
								setDiscount(position - 1);
							}else{
								//这就要减去原来的金额
								if(!TextUtils.isEmpty(itemDiscount) && adapter.getCount() > 0){
									totalDiscount = MathUtil.sub(Float.toString(totalDiscount), itemDiscount);
								}
							}
						} else {
							// A count change only needs this product's group to be recomputed. The
							// totals and bottom bar follow for both branches.
							itemInfo.setCount(count + "");
							adapter.setItem(position, itemInfo);
							adapter.notifyDataSetChanged();
							setDiscount(position);
						}
						setAmount();
						setBottomView();
					}
				}
			}
		}
	}

	/**
	 * 内部类，购物车提交
	 * 
	 */
	class SubmitCartTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			SubmitCartRequest request = new SubmitCartRequest();
			// Collects the ids for the current mode on this background thread, just before
			// sending.
			List<String> idList = getIDlist();
			request.setProductIds(idList);

			if ("1".equals(type)) {
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else if ("2".equals(type)) {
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

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					SubmitCartResponse response = new Gson().fromJson(
							result.getParams(), SubmitCartResponse.class);
					System.out.println("购物车提交-----------" + result.getParams());
					if (!ResponseUtils.isOk(response, getActivity())) {
						showToast(ErrMsgUtil.getSubmitErr(response
								.getErrorCode()));
					} else {
						// 检查是否有缺货或未锁定的商品
						boolean isLack;
						// isLack and isUnlock are true when Verifier.isEffectiveList rejects the
						// respective list, so the flow continues only when neither list is
						// accepted.
						if (Verifier.isEffectiveList(response.getLack())) {
							isLack = false;
						} else {
							isLack = true;
						}
						boolean isUnlock;
						if (Verifier.isEffectiveList(response.getUnlock())) {
							isUnlock = false;
						} else {
							isUnlock = true;
						}

						// After a timed-out submit, the cart is reloaded; with time left, the
						// order is confirmed.
						if (isLack && isUnlock) {
							// 超时则刷新购物车，否则确认订单
							if (isTimeOut) {
								requestCartData();
							} else {
								confirm();
							}
						} else {
							showToast("部分商品已抢完或库存不足，将被移出购物车");
							// 提交不成功，刷新
							requestCartData();
						}
					}
				}
			}
		}

	}

	/**
	 * 内部类，确认把购物车信息传递给confirmOrderRequest
	 * 
	 */
	class ConfirmTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			ConfirmOrderRequest request = new ConfirmOrderRequest();
			// The ids are collected again from the current selection. A guest order also carries
			// the cart token.
			List<String> idList = getIDlist();
			request.setProductIds(idList);
			request.setAccountId(mApplication.getAccountId());
			request.setType(type);
			if ("2".equals(orderType)) {
				request.setCartToken(mApplication.getCartToekn());
			}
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
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");

			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					ConfirmOrderResponse response = (ConfirmOrderResponse) JsonUtils
							.fromJson(result.getParams(),
									ConfirmOrderResponse.class);
					System.out.println("确认订单--------" + result.getParams());

					if (!ResponseUtils.isOk(response, getActivity())) {
						if (StringUtils.isEmpty(response.getErrorMessage())) {
							showToast(ErrMsgUtil.getSubmitErr(response
									.getErrorCode()));
						} else {
							showToast(response.getErrorMessage());
						}

					} else {
						// The order screen receives the confirm response and the order type.
						Intent intent = new Intent(getActivity(),
								OrderActivity.class);
						intent.putExtra("confirmOrderResponse", response);
						intent.putExtra("orderType", orderType);
						startActivity(intent);
					}
				}
			}
		}
	}

	class CartRecommendTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			CartRecommendRequest request = new CartRecommendRequest();
			// The local type and id shadow the static fields, so this request does not change
			// them. It also sends the recently viewed product ids.
			String type;
			String id;
			if (mApplication.isLogin()) {
				type = "1";
			} else {
				type = "2";
			}
			if (type.equals("1")) {
				id = mApplication.getAccountId();
			} else {
				id = mApplication.getCartToekn();
			}
			request.setId(id);
			request.setType(type);

			request.setProductIds(mApplication.getRecentProductList());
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
			showloading(false);
			super.onPostExecute(result);
			// With no response at all, the recommend block is left as it was, with no message.
			if (result != null) {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					CartRecommendResponse response = new Gson().fromJson(
							result.getParams(), CartRecommendResponse.class);
					Log.i("", "yyyyyyyyyyy reco result=" + result.getParams());
					if (ResponseUtils.isOk(response, getActivity())) {
						afterRecommend(response);
					}
				}
			}

		}
	}

	/**
	 * 
	 * 方法说明 方法的功能是：显示为你推荐列表
	 * 
	 */
	private void afterRecommend(CartRecommendResponse response) {
		// An empty or missing list hides the recommend block. Otherwise the products are regrouped
		// by ParserToDoubleProductInfo and shown through a BrandAdapter whose add-to-cart clicks
		// go to CartRecommendListener.
		List<ActivitiesProductInfo> list = response.getProductList();
		if (list == null || list.size() == 0) {
			cartFootReco.setVisibility(View.INVISIBLE);
			cartFootGridView.setVisibility(View.GONE);
		} else {
			cartFootReco.setVisibility(View.VISIBLE);
			cartFootGridView.setVisibility(View.VISIBLE);
			List<Object> doubleRecommendList = ParserToDoubleProductInfo
					.parserData(list);
			CartRecommendListener addCartListener = new CartRecommendListener(
					getActivity());
			BrandAdapter recommendAdapter = new BrandAdapter(
					doubleRecommendList, (BaseActivity) getActivity(), null,
					null, "0", addCartListener);
			recommendAdapter.setFromType(1);

			cartFootGridView.setAdapter(recommendAdapter);
		}

	}

	/**
	 * 内部类，购物车中的商品推荐加入购物车实现
	 * 
	 */
	class CartRecommendListener implements View.OnClickListener {
		private Context activity;
		private CartHelper cartHelper;

		public CartRecommendListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The clicked view's tag must hold the ActivitiesProductInfo set by the recommend
			// adapter.
			ActivitiesProductInfo info = (ActivitiesProductInfo) v.getTag();
			String productId = info.getProductId();
			if (KplusApplication.getInstance().isLogin()) {
			}
			String productUrl;
			String productType = info.getProductType();
			// The product link sent with the analytics event depends on whether productType is
			// "1".
			if (productType.equals("1")) {
				productUrl = "http://m.shop.example/item-" + productId
						+ ".htm";
			} else {
				productUrl = "http://m.shop.example/mitem-" + productId
						+ ".htm";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("goodsId", info.getProductId());
			map.put("goodsLink", productUrl);
			map.put("goodsName", info.getName());
			MobclickAgent.onEvent(activity, "CartRecommend_addToCart", map);

			// Adds the product by asking the server to set its count to the current count plus
			// one.
			int count = getCount(info.getProductId());
			EditCartrTask2 addCartTask = new EditCartrTask2(
					info.getProductId(), count);
			addCartTask.execute();
		}

	}

	private class RemoveCartCallback implements NetTaskCallback {
		@Override
		public void netCallback(BaseResponse result) {
			boolean isSuccess = true;
			showloading(false);
			// With no response, the no-network message is shown. Status 1 reloads the cart; any
			// other status shows an error picked by its code.
			if (result == null) {
				ToastUtil.showToast(getActivity(), R.string.noNetwrorkHint);
			} else {
				String jsonData = result.getParams();
				ModelResponse removeResponse = (ModelResponse) JsonUtils.fromJson(jsonData,
						ModelResponse.class);
				if (removeResponse.getStatus() != 1) {
					isSuccess = false;
				}
				if (isSuccess) {
					requestCartData();
				} else {
					Integer errorCode = removeResponse.getErrorCode();
					String errorMessage = getErrorMessage(errorCode);
					ToastUtil.showToast(getActivity(), errorMessage);
				}
			}
		}

		private String getErrorMessage(Integer errorCode) {
			// Codes 0 to 3 have their own text, and any other code keeps the default unknown-error
			// text.
			String errorMessage = "服务器未知错误";
			if (errorCode.equals(0)) {
				errorMessage = "服务器未知错误";
			} else if (errorCode.equals(1)) {
				errorMessage = "accountId不存在";
			} else if (errorCode.equals(2)) {
				errorMessage = "productId不存在";
			} else if (errorCode.equals(3)) {
				errorMessage = "cartToken不存在";
			}
			return errorMessage;
		}
	}

	private int getCount(String id) {
		// Returns 1 for a product not yet in the cart, otherwise its current count plus one, so 2
		// becomes 3. If the product appears more than once, the last match wins.
		int count = 1;// 1个加进来了
		if (mApplication.getCartList() == null
				|| mApplication.getCartList().size() < 1) {
			return count;
		} else {
			for (OrderProductInfo opi : mApplication.getCartList()) {
				if (opi.getProductId().equals(id)) {
					int num = Integer.valueOf(opi.getCount());
					count = num + 1;
				}
			}
			return count;
		}
	}

	/**
	 * Like EditCartrTask, but the static type is rewritten from the login state on the background
	 * thread. On success the whole cart is reloaded rather than patched row by row.
	 */
	class EditCartrTask2 extends AsyncTask<Void, Void, BaseResponse> {

		private int count;
		private String prodId;

		public EditCartrTask2(String prodId, int count) {
			this.count = count;
			this.prodId = prodId;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			EditCartRequest request = new EditCartRequest();
			if (mApplication.isLogin()) {
				type = "1";
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else {
				type = "2";
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			}
			request.setProductId(prodId);
			request.setCount(count + "");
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
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					EditCartResponse response = new Gson().fromJson(
							result.getParams(), EditCartResponse.class);
					if (!ResponseUtils.isOk(response, getActivity())) {
						if (StringUtils.isEmpty(response.getErrorMessage())) {
							showToast(ErrMsgUtil.getEditCartErr(response
									.getErrorCode()));
						} else {
							showToast(response.getErrorMessage());
						}

					} else {
						requestCartData();
					}
				}

			}
		}

	}
}
