/*
 * Fills in the payment panel of an order-confirmation screen and keeps the price to pay up to date
 * as discounts change. The constructor folds the optional-part discount into the total.
 * netCallback then parses the coupon list and runs initView, which sets up, in order, the
 * full-reduce row, the coupon row and the points row. mTotalPrice holds the price after
 * full-reduce, and mSurplusPrice holds what is left after the coupon and points. Every change
 * reaches the activity through updataActivity. reduceCouponPrice handles a coupon picked later,
 * and it relies on the views and couponResonse set by an earlier initView.
 */
package com.quavaTra.netTaskCallback.coupon;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.OrderActivity;
import com.quavaTra.activity.SelectCouponActivity;
import com.quavaTra.model.CouponInfor;
import com.quavaTra.model.DefaultCoupon;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.response.CouponResponse;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.MathUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetTaskCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderCallback implements NetTaskCallback {
	private View mPayViewGroup;
	private String mAvailablePoint;
	private float mTotalPrice;
	private float mSurplusPrice;
	private BaseActivity mBaseActivity;
	private CouponResponse couponResonse;
	private DefaultCoupon defaultCoupon;
	private CouponInfor couponInfor;
	public static final int SELECT_COUPON_REQUEST = 11;
	public static final int SELECT_COUPON_RESPONSE = 12;
	/**
	 * Points per currency unit. A score is turned into cash as payScore / scoreScale, so 250
	 * points are worth 2.5.
	 */
	private final float scoreScale = 100;
	/**
	 * Set when the default-coupon branch of initCouponView has already applied the points
	 * deduction. The next pass of initView then skips its own deduction once and clears all three
	 * flags.
	 */
	private boolean isScoreComputed = false;
	/**
	 * Set once the coupon row is resolved, either with no usable coupon or through useCouponHint.
	 * Together with isNetCallbak it lets initView apply the points deduction.
	 */
	private boolean isComputedPrice = false;
	/**
	 * Makes the body of initFullReduceView run once per instance, so fullReducePrice comes off
	 * mTotalPrice at most once.
	 */
	private boolean isReduceFull = false;
	/**
	 * True only during the initView call made from a successful netCallback. reduceCouponPrice
	 * clears it because it does its own deduction afterwards.
	 */
	private boolean isNetCallbak = false;
	private TextView scoreCountView;
	private TextView couponLimintView;
	private TextView fullReduceLimintView;
	private ToggleButton switchView;
	private ToggleButton fullReduceSwitchView;
	private ConfirmOrderResponse confirOrderResponse;
	float optionalPartReducePrice;//满减活动的优惠总金额
	private float fullReduceLimitPrice;
	private float couponLimitPrice;
	private int fullReducePrice;//满减金额

	/**
	 * initAnySelectView reads confirOrderResponse and the views, so both fields must be assigned
	 * before it runs. The fields named *Str take floats, not strings.
	 */
	public ConfirmOrderCallback(String availablePoint, View payViewGroup,float totalPrice,float fullReduceLimitStr,float couponLimitStr,int fullReducePrice,ConfirmOrderResponse confirOrderResponse) {
		this.confirOrderResponse = confirOrderResponse;
		this.mAvailablePoint = availablePoint;
		this.mPayViewGroup = payViewGroup;
		mBaseActivity = (BaseActivity) mPayViewGroup.getContext();
		float anySelectPrice = initAnySelectView();
		// Swaps the optional part's full price for its discounted price. For example, with a total
		// of 100, an available price of 60 and a reduction of 10, anySelectPrice is 50 and the
		// total becomes 100 - 60 + 50 = 90. When the reduction is 0 the method returns 0 and the
		// total is left unchanged.
		if(anySelectPrice>0){
			totalPrice = totalPrice - MathUtil.transformFloat(confirOrderResponse.getOptionalPartAvailablePrice())+anySelectPrice;
		}
		this.mSurplusPrice = totalPrice;
		this.mTotalPrice = totalPrice;
		this.fullReduceLimitPrice = fullReduceLimitStr;
		this.couponLimitPrice = couponLimitStr;
		this.fullReducePrice = fullReducePrice;
	}

	@Override
	public void netCallback(BaseResponse responseData) {
		mBaseActivity.showloading(false);
		// A null response is treated as a network failure. Otherwise the params string is parsed
		// as a CouponResponse, and it is kept for the click listeners and for later calls to
		// reduceCouponPrice.
		if (responseData == null) {
			ToastUtil.showToast(mBaseActivity, R.string.noNetwrorkHint);
		} else {
			String couponJson = responseData.getParams();
			couponResonse = (CouponResponse) JsonUtils.fromJson(couponJson,
					CouponResponse.class);
			if (ResponseUtils.isOk(couponResonse, mBaseActivity)) {
				isNetCallbak = true;
				initView(couponResonse);
			} else {
				String hint =mBaseActivity.getResponMsg(responseData.getStatus());;
				ToastUtil.showToast(mBaseActivity, hint);
			}
		}
	}

	/**
	 * Called with the coupon the user picked, or with null for none. Clearing both flags stops
	 * initView from deducting points, so the deduction below happens exactly once.
	 */
	public void reduceCouponPrice(CouponInfor couponInfor) {
		this.couponInfor = couponInfor;
		this.isNetCallbak = false;
		this.isComputedPrice = false;
		if (couponInfor != null) {
			float reducePrice = Float.parseFloat(couponInfor.getReducePrice());
			// Worked out before initView so that getPayScore caps points on the price after the
			// coupon. For example, 70 - 10 gives 60.
			mSurplusPrice = mTotalPrice - reducePrice;
		} else {
			mSurplusPrice = mTotalPrice;
		}
		initView(couponResonse);
		
		// Rounds half up to whole points, so 1234.5 becomes 1235.
		int payScore = (int) MathUtil.round(getPayScore(), 0,BigDecimal.ROUND_HALF_UP);
		Log.i("", "------用户支付的积分：" + payScore);
		boolean isScorePay = switchView.isChecked();
		Log.i("", "开启积分支付的功能:" + isScorePay);
		// The division is done in float because scoreScale is a float: 1235 / 100 gives 12.35.
		float scorePrice = MathUtil.transformFloat(payScore / scoreScale);
		Log.i("", "------onactivityResult中用户支付的积分抵现金：" + scorePrice);
		handleReducePrice(scorePrice, isScorePay);
	}

	/**
	 * The full-reduce row runs first because it lowers mTotalPrice, which the coupon and points
	 * steps both work from.
	 */
	private void initView(CouponResponse couponResonse){
		showReduceView();
		initFullReduceView();
		initCouponView(couponResonse);
		
		if (isScoreComputed) {
			isScoreComputed = false;
			isComputedPrice = false;
			isNetCallbak = false;
		} else {
			initScoreView();

			// Deducts points only when this pass resolved the coupon row and the call came from
			// netCallback. The flags are reset afterwards so that a later pass does not deduct
			// again.
			if (isComputedPrice && isNetCallbak) {
				
				// 用户支付的积分
				int payScore = (int) MathUtil.round(getPayScore(), 0,BigDecimal.ROUND_HALF_UP);
				Log.i("", "------用户支付的积分：" + payScore);
				boolean isScorePay = switchView.isChecked();
				Log.i("", "开启积分支付的功能:" + isScorePay);
				float scorePrice = MathUtil.transformFloat(payScore / scoreScale);
				Log.i("", "------initView用户支付的积分抵现金：" + scorePrice);
				handleReducePrice(scorePrice, isScorePay);

				isComputedPrice = false;
				isNetCallbak = false;
			}
		}
	}
	//显示优惠券视图
	private void showReduceView(){
		View reduceViewGroup = mPayViewGroup.findViewById(R.id.reduceViewGroup);
		reduceViewGroup.setVisibility(View.VISIBLE);
	}

	//显示任选商品的信息，返回任选商品的费用
	private float initAnySelectView() {
		// Runs from the constructor before mTotalPrice is set. It returns available minus
		// reduction (for example 60 - 10 = 50), or 0 with the row hidden when there is no
		// reduction.
		float reducePrice = 0f;
		float optionalPartAvailablePrice = MathUtil.transformFloat(confirOrderResponse.getOptionalPartAvailablePrice());
		optionalPartReducePrice = MathUtil.transformFloat(confirOrderResponse.getOptionalPartReducePrice());
		View fullPriceSelectLayoutView = mPayViewGroup.findViewById(R.id.fullPriceSelectLayoutView);
		if(optionalPartReducePrice==0){
			fullPriceSelectLayoutView.setVisibility(View.GONE);
		}else{
			TextView fullPriceSelectView = (TextView) fullPriceSelectLayoutView.findViewById(R.id.fullPriceSelectView);
			fullPriceSelectView.setText("参加活动商品"+optionalPartAvailablePrice+"元");
			TextView fullPriceSelectCountView = (TextView) fullPriceSelectLayoutView.findViewById(R.id.fullPriceSelectCountView);
			fullPriceSelectCountView.setText("立减"+optionalPartReducePrice+"元");
			couponLimintView  = (TextView)mPayViewGroup.findViewById(R.id.couponLimintView);
			float couponAvailablePrice = confirOrderResponse.getCouponAvailablePrice();
			couponLimintView.setText("适用优惠券商品"+couponAvailablePrice+"元");
			reducePrice = MathUtil.transformFloat(optionalPartAvailablePrice - optionalPartReducePrice);
		}
		return reducePrice;
	}

	//初始化满减活动视图
	private void initFullReduceView() {
		// The views are looked up before the fullReducePrice check, so fullReduceSwitchView is
		// always assigned once initView has run. isOpenFullReduce depends on that.
		if(isReduceFull){return;}
		View fullReduceLayoutView = mPayViewGroup.findViewById(R.id.fullReduceLayoutView);
		fullReduceSwitchView = (ToggleButton) fullReduceLayoutView.findViewById(R.id.fullReduceSwitchView);
		fullReduceLimintView = (TextView) fullReduceLayoutView.findViewById(R.id.fullReduceLimintView);
		if(fullReducePrice==0){
			fullReduceLayoutView.setVisibility(View.GONE);
			
		}else{
			// The switch itself cannot be clicked. Clicks on the whole row go to
			// FullReduceListener.
			fullReduceSwitchView.setClickable(false);
			FullReduceListener listener = new FullReduceListener();
			fullReduceLayoutView.setOnClickListener(listener);
			boolean isCheck = fullReduceSwitchView.isChecked();
			couponLimintView  = (TextView)mPayViewGroup.findViewById(R.id.couponLimintView);
			// Flips the state the switch currently holds. Turning it off moves the full-reduce
			// goods into the coupon-eligible amount, for example 30 + 50 = 80. Turning it on
			// subtracts the reduction, so with a total of 90 and fullReducePrice of 20, both
			// prices become 70.
			if (isCheck) {
				fullReduceSwitchView.setChecked(false);
				fullReduceSwitchView.setBackgroundResource(R.drawable.notice_off);
				fullReduceLimintView.setText("参加活动商品0元");
				float tempCouponLimitPrice = couponLimitPrice+fullReduceLimitPrice;
				couponLimintView.setText("适用优惠券商品"+tempCouponLimitPrice+"元");
			}else{
				fullReduceSwitchView.setChecked(true);
				fullReduceSwitchView.setBackgroundResource(R.drawable.notice_on);
				fullReduceLimintView.setText("参加活动商品"+fullReduceLimitPrice+"元");
				couponLimintView.setText("适用优惠券商品"+couponLimitPrice+"元");
				mTotalPrice -= fullReducePrice;
				mSurplusPrice = mTotalPrice;
			}
			isReduceFull = true;
			
			TextView fullReduceCountView = (TextView) fullReduceLayoutView.findViewById(R.id.fullReduceCountView);
			fullReduceCountView.setText("立减￥"+fullReducePrice);
		}
	}

	//初始化优惠券视图
	private void initCouponView(CouponResponse couponResonse) {
		// The eligible-amount line is hidden when there is neither a full-reduce nor an
		// optional-part discount.
		View couponViewGroup = mPayViewGroup.findViewById(R.id.couponView);
		couponLimintView  = (TextView)couponViewGroup.findViewById(R.id.couponLimintView);
		if(fullReducePrice==0&&optionalPartReducePrice==0){
			couponLimintView.setVisibility(View.GONE);
		}
		// Each pass binds a new listener to the couponResonse passed in, replacing the old one.
		CouponViewListener couponViewListener = new CouponViewListener(couponResonse);
		couponViewGroup.setOnClickListener(couponViewListener);
		TextView couponTextView = (TextView) mPayViewGroup.findViewById(R.id.couponTextView);
		// With no coupon picked, a shared "defaultCoupon" entry is tried instead. A coupon whose
		// id is "-1" counts as unusable.
		if (couponInfor == null) {
			defaultCoupon = (DefaultCoupon) GlobalMapManager.getData("defaultCoupon");
			boolean isUnAvaiableCoupon = true;
			if (defaultCoupon != null) {
				CouponInfor couponInfor = defaultCoupon.getCoupon();
				if (!couponInfor.getId().equals("-1")) {
					isUnAvaiableCoupon = false;
					String couponTypeHint = defaultCoupon.getContent();
					couponTextView.setText(couponTypeHint);
					this.couponInfor = couponInfor;
					if (couponInfor != null) {
						float reducePrice = Float.parseFloat(couponInfor.getReducePrice());
						mSurplusPrice = mTotalPrice - reducePrice;
					} else {
						mSurplusPrice = mTotalPrice;
					}
					showReduceView();
					useCouponHint(couponTypeHint);
					initScoreView();
					
					scoreCountView = (TextView) mPayViewGroup.findViewById(R.id.scoreCountView);
					switchView = (ToggleButton) mPayViewGroup.findViewById(R.id.switchView);

					// The points deduction is applied here, on the price after the coupon.
					// isScoreComputed then tells initView to skip its own deduction.
					int payScore = (int) MathUtil.round(getPayScore(), 0,BigDecimal.ROUND_HALF_UP);
					Log.i("", "------用户支付的积分：" + payScore);
					boolean isScorePay = switchView.isChecked();
					Log.i("", "开启积分支付的功能:" + isScorePay);
					float scorePrice = MathUtil.transformFloat(payScore / scoreScale);
					Log.i("", "------减掉购物券后的用户支付的积分抵现金：" + scorePrice);
					handleReducePrice(scorePrice, isScorePay);

					isScoreComputed = true;
				}

			}
			// Without a usable default coupon, the generic label is shown. Marking the row as
			// computed lets the netCallback pass deduct points with no coupon.
			if (isUnAvaiableCoupon) {
				String couponTypeHint = "使用优惠券";
				couponTextView.setText(couponTypeHint);
				isComputedPrice = true;
			}
		} else {
			useCouponHint(null);
		}
	}

	// 购物券要求的条件
	private void useCouponHint(String hintStr) {
		TextView couponTextView = (TextView) mPayViewGroup.findViewById(R.id.couponTextView);
		String couponTypeHint = couponInfor.getTypeHint();

		boolean isNormalType = couponInfor.getThresholdPrice().equals("0");// 是否是无条件使用
		if (isNormalType) {
			couponTypeHint = "立减￥" + couponInfor.getReducePrice();
		}
		if (TextUtils.isEmpty(hintStr)) {
			couponTextView.setText(couponTypeHint);
		}
		isComputedPrice = true;
	}

	/**
	 * Builds the points row from getPayScore. For example, 1235 points give a scorePrice of 12.35.
	 * The listener captures that scorePrice, which stays fixed until the row is rebuilt.
	 */
	private void initScoreView() {
		View scoreViewGroup = mPayViewGroup.findViewById(R.id.scoreViewGroup);
		scoreCountView = (TextView) mPayViewGroup.findViewById(R.id.scoreCountView);
		switchView = (ToggleButton) mPayViewGroup.findViewById(R.id.switchView);

		// 用户支付的积分
		int payScore = (int) MathUtil.round(getPayScore(),0,BigDecimal.ROUND_HALF_UP);
		Log.i("", "开启积分支付的功能后，支付的积分: " + payScore);
		boolean isScorePay = payScore > 0;
		if (isScorePay) {
			String scoreStr = "使用" + payScore + "积分";
			float scorePrice = MathUtil.transformFloat(payScore / scoreScale);
			String reducePriceStr = MathUtil.getFloatStr(scorePrice);
			reducePriceStr = "抵￥" + reducePriceStr;
			scoreStr += reducePriceStr;
			scoreCountView.setText(scoreStr);
			switchView.setClickable(false);

			ScoreChangeListener scoreChangeListener = new ScoreChangeListener(
					scorePrice);
			scoreViewGroup.setOnClickListener(scoreChangeListener);
			scoreViewGroup.setClickable(true);
		} else {
			// No points can be paid, either because the user has none or because the cap rounds to
			// 0. The switch is forced off and the row cannot be clicked.
			boolean isHaveScore = getUserScore() > 0;
			String hint = "暂无可用积分";
			if (isHaveScore) {
				hint = "使用0积分抵￥0";
			}
			scoreCountView.setText(hint);
			switchView.setClickable(false);
			switchView.setChecked(false);
			switchView.setBackgroundResource(R.drawable.notice_off);
			scoreViewGroup.setClickable(false);
		}
	}

	/**
	 * At most half the remaining price may be paid with points. For example, 70 × 100 / 2 = 3500
	 * points, capped at an available 2000. If mAvailablePoint cannot be parsed, the cap becomes 0.
	 */
	private float getPayScore() {
		float totalScore = mSurplusPrice * scoreScale / 2;
		int avaiableScore = 0;
		try {
			avaiableScore = Integer.parseInt(mAvailablePoint);
		} catch (Exception e) {
		}
		return (totalScore > avaiableScore) ? avaiableScore : totalScore;
	}

	/**
	 * Same parse as getPayScore with 0 as the fallback, but without the cap.
	 */
	private int getUserScore() {
		int avaiableScore = 0;
		try {
			avaiableScore = Integer.parseInt(mAvailablePoint);
		} catch (Exception e) {
		}
		return avaiableScore;
	}

	// 处理积分抵现
	private void handleReducePrice(float scorePrice, boolean isCheck) {
		int score = Math.round(scorePrice * scoreScale);
		String couponID = "0";
		if (couponInfor != null) {
			couponID = couponInfor.getId();
		}
		if (isCheck) {
			openScorePay(scorePrice, score, couponID);
		} else {
			noScorePay(scorePrice, couponID);
		}
	}

	/**
	 * Subtracts from mSurplusPrice as it stands rather than recomputing, so callers set
	 * mSurplusPrice just before. The result is clamped at 0.
	 */
	private void openScorePay(float scorePrice, int score, String couponID) {
		switchView.setChecked(true);
		switchView.setBackgroundResource(R.drawable.notice_on);
		mSurplusPrice -= scorePrice;
		if (mSurplusPrice < 0) {
			mSurplusPrice = 0;
		}
		float couponValue = getCouponValue();
		mBaseActivity.updataActivity(mSurplusPrice,score, couponID, couponValue , isOpenFullReduce());
	}

	/**
	 * Sends "1" when full-reduce is on and "0" otherwise.
	 */
	private String isOpenFullReduce() {
		boolean isCheck = fullReduceSwitchView.isChecked();
		String isOpenFullReduce = "0";
		if(isCheck){
			isOpenFullReduce="1";
		}
		return isOpenFullReduce;
	}

	/**
	 * Recomputes from mTotalPrice minus the coupon, so turning points off brings back the price
	 * before points. It is clamped at 0.
	 */
	private void noScorePay(float scorePrice, String couponID) {
		if (couponInfor != null) {
			float reducePrice = Float.parseFloat(couponInfor.getReducePrice());
			mSurplusPrice = mTotalPrice - reducePrice;

		} else {
			mSurplusPrice = mTotalPrice;
		}
		if (mSurplusPrice < 0) {
			mSurplusPrice = 0;
		}

		switchView.setChecked(false);
		switchView.setBackgroundResource(R.drawable.notice_off);
		int score = 0;
		float couponValue = getCouponValue();
		mBaseActivity.updataActivity(mSurplusPrice, score, couponID,couponValue,isOpenFullReduce());
	}

	/**
	 * A reduce price that cannot be parsed counts as 0.
	 */
	private float getCouponValue() {
		float couponValue = 0;
		try {
			if (couponInfor != null) {
				couponValue = Float.parseFloat(couponInfor
						.getReducePrice());
			}
		} catch (Exception e) {
			couponValue = 0;
			e.printStackTrace();
		}
		return couponValue;
	}

	/**
	 * Passes the opposite of the current switch state, so each click toggles points. Before
	 * coupons have loaded, it shows the input-address toast instead.
	 */
	private class ScoreChangeListener implements OnClickListener {
		private float scorePrice;

		public ScoreChangeListener(float scorePrice) {
			this.scorePrice = scorePrice;
		}
		@Override
		public void onClick(View v) {
			if (couponResonse == null) {
				ToastUtil.showToast(mBaseActivity, R.string.inputAddress);
			} else {
				boolean isCheck = switchView.isChecked();
				handleReducePrice(scorePrice, !isCheck);
			}
		}
	}
	/**
	 * Clears the cached "selectCoupon" list so the picker rebuilds it after the prices change. It
	 * asks OrderActivity to refresh with "0" to turn full-reduce off or "1" to turn it on, and the
	 * cast needs the host to be an OrderActivity.
	 */
	private class FullReduceListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			boolean isCheck = fullReduceSwitchView.isChecked();
			GlobalMapManager.removeData("selectCoupon");
			if (isCheck) {
				((OrderActivity) mBaseActivity).refreshReducePriceView("0");
			}else{
				((OrderActivity) mBaseActivity).refreshReducePriceView("1");
			}
		}
	}

	/**
	 * Builds a flat list for the picker: each non-empty group is preceded by a header string. A
	 * non-empty cached "selectCoupon" list replaces it. The list and the caller's class are
	 * stored, and SelectCouponActivity is started with SELECT_COUPON_REQUEST.
	 */
	private class CouponViewListener implements OnClickListener {
		private CouponResponse couponResonse;

		public CouponViewListener(CouponResponse couponResonse) {
			this.couponResonse = couponResonse;
		}

		@Override
		public void onClick(View v) {
			if (couponResonse == null) {
				ToastUtil.showToast(mBaseActivity, R.string.inputAddress);
			} else {
				// 优惠券
				List<CouponInfor> availableList = couponResonse.getAvailableCouponDetails();
				List<CouponInfor> unAvaiableList = couponResonse.getUnavailableCouponDetails();
				ArrayList<Object> couponList = new ArrayList<Object>();

				if (Verifier.isEffectiveList(availableList)) {
					couponList.add("可用优惠券");
					couponList.addAll(availableList);

				}
				if (Verifier.isEffectiveList(unAvaiableList)) {
					couponList.add("暂时不可用优惠券");
					couponList.addAll(unAvaiableList);

				}
				@SuppressWarnings("unchecked")
				ArrayList<Object> historyList = (ArrayList<Object>) GlobalMapManager.getData("selectCoupon");
				if (Verifier.isEffectiveList(historyList)) {
					couponList = historyList;
				}

				GlobalMapManager.putData("selectCoupon", couponList);
				Activity context = (Activity) mPayViewGroup.getContext();
				GlobalMapManager.putData("couponPayActivity", context.getClass());
				Intent intent = new Intent(context, SelectCouponActivity.class);
				context.startActivityForResult(intent, SELECT_COUPON_REQUEST);
			}

		}
	}
}
