/*
 * Runs the checkout screen for several unpaid orders paid together, using the MergerOrderResponse
 * and order ID list read from the intent extras. onCreate must call getIntentData before initView,
 * because every view setup step reads mergerOrderResponse. The three channel listeners write
 * payChannel, and payEvent reads it when it builds payRequest and creates payUtil. A zero price
 * routes through a PayDialog whose OK listener sends that same request; any other price sends it
 * at once through NetworkTask with a MergerOrderPayCallback. A TimeHelper countdown updates the
 * remaining-time text and closes the screen when time runs out.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quavaTra.R;
import com.quavaTra.common.Constants;
import com.quavaTra.netTaskCallback.order.MergerOrderPayCallback;
import com.quavaTra.request.PayRequeset;
import com.quavaTra.response.MergerOrderResponse;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.IpAddressUtil;
import com.quavaTra.util.MathUtil;
import com.quavaTra.util.MergerOrderPayUitl;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.TimeHelper;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.WakeLockUtil;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.PayDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayMergerOrderActivity extends BaseActivity {
	/**
	 * Deserialized from the "mergerOrderResponse" extra; it stays null if the intent has no
	 * extras, and then initView would fail.
	 */
	private MergerOrderResponse mergerOrderResponse;
	private ArrayList<String> selectUnPayOrderList;
	private float couponValue;


	/** 选择的支付类型 */
	private int payChannel = 2;
	private TimeHelper countDownTask;
	private TextView surplusTimeView;
	private RadioButton alipayRadion;
	private RadioButton weixinRadion;
	private RadioButton unionRadion;
	private PayRequeset payRequest;
	private MergerOrderPayUitl payUtil;
	private IWXAPI api;
	private float privilege;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_merger);
		getIntentData();
		initView();
		// The lock is held for the life of the screen and released in onDestroy.
		wakeLock.acquireWakeLock(PayMergerOrderActivity.this);
		// Publishes this instance through the static getter until onDestroy clears it.
		payMergerActivity = this;
	}



	private void initView() {
		initTitleView();
		surplusTimeView = (TextView) findViewById(R.id.surplusTimeView);
		initPriceView();
		initSelectPayView();
		countDown();
		initScoreHintView();
	}

	private void initScoreHintView(){
		try {
			String realPriceStr = mergerOrderResponse.getRealPrice();
			float payMoneyCount = Float.parseFloat(realPriceStr);
			TextView payScoreView = (TextView) findViewById(R.id.payScoreView);
			// Points are the real price rounded half up to whole units, then scaled by the
			// back-point factor: "12.5" rounds to 13, and a factor of 2 gives 26 points. A price
			// under 0.5 rounds to 0 and hides the hint. A price that does not parse is caught
			// below and leaves the view as the layout defines it.
			int score = (int) MathUtil.round(payMoneyCount, 0, BigDecimal.ROUND_HALF_UP);
			if(score == 0){
				payScoreView.setVisibility(View.GONE);
			}else{
				float scoreFactor = mergerOrderResponse.getShoppingBackPointFactor();
				score = (int) (score * scoreFactor);
				payScoreView.setVisibility(View.VISIBLE);
				String hint = "付款成功后将获得" + score + "积分，下次购物时可抵减现金。";
				payScoreView.setText(hint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTitleView(){
		TextView titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText("结算中心");
	}

	private void initSelectPayView() {
		View selectPayBarView = findViewById(R.id.selectPayBarView);
		selectPayBarView.setBackgroundColor(getResources().getColor(R.color.white));

		//支付宝
		ApliyListener apliyListener = new ApliyListener();
		View alipayLayoutView = findViewById(R.id.order_footer_alipayLayout);
		alipayLayoutView.setOnClickListener(apliyListener);
		alipayRadion = (RadioButton) findViewById(R.id.order_footer_alipay);
		alipayRadion.setOnClickListener(apliyListener);

		//微信
		initWeixin();
		WeixinListener weixinListener = new WeixinListener();
		View weixinLayoutView = findViewById(R.id.order_footer_weixinLayout);
		weixinLayoutView.setOnClickListener(weixinListener);
		View weixinLine = findViewById(R.id.order_footer_weixinLine);
		weixinRadion = (RadioButton) findViewById(R.id.order_footer_weixin);
		weixinRadion.setOnClickListener(weixinListener);
		// Runs after initWeixin, so api is set; without WeChat installed, both its row and its
		// separator are hidden.
		if (!api.isWXAppInstalled()) {
			weixinLayoutView.setVisibility(View.GONE);
			weixinLine.setVisibility(View.GONE);
		}

		//银联
		UnionListener unionListener = new UnionListener();
		View unionLayoutView = findViewById(R.id.order_footer_uppayLayout);
		// Both the row and its radio button get the same listener, so tapping either one selects
		// the channel.
		unionLayoutView.setOnClickListener(unionListener);
		unionRadion = (RadioButton) findViewById(R.id.order_footer_uppay);
		unionRadion.setOnClickListener(unionListener);
	}

	/**
	 * 初始化 价格布局
	 */
	private void initPriceView() {

		View unionPayView = findViewById(R.id.order_footer_uppayLayout);
		// When UnionPay is not allowed, its row is hidden and the WeChat separator gets a
		// full-width 0.5dp height.
		boolean isAbleUnionPay = mergerOrderResponse.isAbleUnionPay(this);
		// 该城市不支持银联支付 隐藏银联界面
		if(!isAbleUnionPay){
			unionPayView.setVisibility(View.GONE);
			View weixinLine = findViewById(R.id.order_footer_weixinLine);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 0.5f));
			weixinLine.setLayoutParams(params);
		}

		// 实际支付价格
		TextView realPriceView = (TextView) findViewById(R.id.realPriceView);
		String realPriceStr = "￥" + mergerOrderResponse.getRealPrice();
		realPriceView.setText(realPriceStr);

		// 总价格
		TextView totalPriceView = (TextView) findViewById(R.id.totalPriceView);
		String totalPriceStr = "￥" + mergerOrderResponse.getTotalPrice();
		totalPriceView.setText(totalPriceStr);

		// 减免可选部分价格
		String anySelectRuducePrice = mergerOrderResponse.getOptionalPartDeratePrice();
		TextView anySelectReduceView = (TextView) findViewById(R.id.anySelectReduceView);
		// An empty string or any value equal to zero, such as "0" or "0.00", hides both the label
		// and the amount. A non-empty value must parse as a number.
		if(TextUtils.isEmpty(anySelectRuducePrice) || Float.valueOf(anySelectRuducePrice) == 0){
			View anySelectReduceTabView = findViewById(R.id.anySelectReduceTabView);
			anySelectReduceTabView.setVisibility(View.GONE);
			anySelectReduceView.setVisibility(View.GONE);
		}else {
			anySelectReduceView.setText("-￥" + anySelectRuducePrice);
		}

		// 活动满减价格
		String fullReducePrice = mergerOrderResponse.getActivitiesDeratePrice();
		TextView fullReducePriceView = (TextView) findViewById(R.id.fullReducePriceView);
		if(TextUtils.isEmpty(fullReducePrice) || Float.valueOf(fullReducePrice) == 0){
			View fullReduceTabView = findViewById(R.id.fullReduceTabView);
			fullReduceTabView.setVisibility(View.GONE);
			fullReducePriceView.setVisibility(View.GONE);
		}else {
			fullReducePriceView.setText("-￥" + fullReducePrice);
		}

		// 优惠券减免价格
		TextView couponPriceView = (TextView) findViewById(R.id.couponPriceView);
		String couponPriceStr =  "-￥" + mergerOrderResponse.getCouponDeratePrice();
		couponPriceView.setText(couponPriceStr);

		// 积分减免价格
		TextView scorePriceView = (TextView) findViewById(R.id.scorePriceView);
		String  scorePriceStr =  "-￥" + mergerOrderResponse.getPointDeratePrice();
		scorePriceView.setText(scorePriceStr);

	}


	private void countDown(){
		// getEndSecond is in seconds and TimeHelper takes milliseconds: "900" becomes 900000.
		long time = Long.valueOf(mergerOrderResponse.getEndSecond()) * 1000;
		countDownTask = new TimeHelper(countDownHandler, time);
		countDownTask.showTime();
	}



	/** 初始化微信API */
	public void initWeixin() {
	    api = WXAPIFactory.createWXAPI(PayMergerOrderActivity.this,Constants.WEIXIN_APP_ID, false);
	}



	private void getIntentData(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			mergerOrderResponse = (MergerOrderResponse) bundle.getSerializable("mergerOrderResponse");
			selectUnPayOrderList = (ArrayList<String>)bundle.getSerializable("orderList");

		}
	}



	/**
	 * Starts payment from a view click, using the price and discounts the server already computed.
	 */
	public void payEvent(View view) {
		String priceStr = mergerOrderResponse.getRealPrice();
		payRequest = getPayRequest(0, "0", priceStr);
		// couponValue is only passed on to the zero-price dialog.
		couponValue = Float.valueOf(mergerOrderResponse.getCouponDeratePrice());

		String payChannelStr = String.valueOf(payChannel);
		payRequest.setChannel(payChannelStr);

		float payPrice = Float.valueOf(payRequest.getPayPrice());
		float score = Float.valueOf(mergerOrderResponse.getPointDeratePrice());

		// The order is fully covered by discounts, so no money channel is needed and only a
		// confirmation is shown.
		boolean noNeedPayMoney = payPrice == 0f;

		final  List<String> orderIdList = selectUnPayOrderList;
		final float totalPrice = Float.valueOf(mergerOrderResponse.getTotalPrice());
		payUtil = new MergerOrderPayUitl(this, orderIdList, totalPrice, payPrice);


		if (noNeedPayMoney) {
			// The point deduction is divided by 100 before display: 250 becomes 2.5, which then
			// passes through MathUtil.transformFloat.
			float scorePrice = score / 100;
			scorePrice = MathUtil.transformFloat(scorePrice);

			PayDialog payDialog = new PayDialog(this, totalPrice, couponValue, scorePrice);
			payDialog.setOkViewListener(new OKpayListener(orderIdList, totalPrice, payDialog));
			payDialog.showDialog();
		} else { // 需要支付
			MergerOrderPayCallback callback = new MergerOrderPayCallback(this, orderIdList, totalPrice, payUtil, payChannel, api);
			NetworkTask.executeNetwork(payRequest, callback);
			// The loading indicator is shown after the task is queued; MergerOrderPayCallback
			// receives payUtil and api to carry on with the chosen channel.
			showloading(true);
		}

	}


	// 银联支付回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent data) {
		// Every result is forwarded to the UnionPay handling, whatever the requestCode.
		handleUnionPay(data);
	}

	private void handleUnionPay(Intent data) {// 支付结果通知 回调函数
		// payUtil exists only after payEvent has run, so a result that arrives earlier is ignored.
		if (payUtil != null) {
			payUtil.uniopnPayCallback(data);
		}
	}

	private PayRequeset getPayRequest(int score, String couponID, String priceStr) {
		PayRequeset payRequest = new PayRequeset();
		String accountID = mApplication.getAccountId();
		payRequest.setAccountId(accountID);
		Log.i("","------------用户的账号ID：" + accountID );

		String payChannelStr = String.valueOf(payChannel);
		payRequest.setChannel(payChannelStr);

		List<String> orderIdList = selectUnPayOrderList;
		payRequest.setOrderIdList(orderIdList);
		payRequest.setIpAddress(new IpAddressUtil().getLocalIpv4Address());
		// Source type "3" marks the request as a merged-order payment.
		String mergerType = "3";
		payRequest.setPayPrice(priceStr);
		payRequest.setSourceType(mergerType);

		return payRequest;
	}


	private Handler countDownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// msg.obj must be a Long holding the remaining milliseconds; any other type is
				// caught and the tick is skipped.
				long time = (Long) msg.obj;
				if (time > 0) {
					String timeStr = TimeUtils.getDataTime(time);
					surplusTimeView.setText(timeStr);
				} else {
					// At zero the timer is stopped before the screen closes, so no further ticks
					// arrive.
					countDownTask.cancel();
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Sends the payRequest and payUtil built by the payEvent call that opened this dialog, then
	 * closes the dialog.
	 */
	private class OKpayListener implements View.OnClickListener{
		private  List<String> orderIdList;
		private float totalPrice;
		private PayDialog payDialog;

		public OKpayListener(List<String> orderIdList, float totalPrice, PayDialog payDialog) {
			this.orderIdList = orderIdList;
			this.totalPrice = totalPrice;
			this.payDialog = payDialog;
		}

		@Override
		public void onClick(View v) {
			MergerOrderPayCallback callback = new MergerOrderPayCallback(PayMergerOrderActivity.this, orderIdList, totalPrice, payUtil, payChannel, api);
			NetworkTask.executeNetwork(payRequest, callback);
			showloading(true);
			payDialog.cancleDialog();
		}
	}







	// 选择微信支付
	private class WeixinListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			payChannel = 3;
			weixinRadion.setChecked(true);
			alipayRadion.setChecked(false);
			unionRadion.setChecked(false);
		}
		
	}
	
	// 选择支付宝支付
	private class ApliyListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			payChannel = 2;
			weixinRadion.setChecked(false);
			alipayRadion.setChecked(true);
			unionRadion.setChecked(false);
		}
		
	}
	
	// 选择银联支付
	private class UnionListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			payChannel = 1;
			weixinRadion.setChecked(false);
			alipayRadion.setChecked(false);
			unionRadion.setChecked(true);
		}
		
	}

	@Override
	protected void onDestroy() {
		payMergerActivity = null;
		wakeLock.releaseWakeLock();
		// wakeLock is set to null after release, so it must not be used once onDestroy has run.
		wakeLock = null;
		// Removes the coupon entries from the global map so a later checkout does not pick them
		// up.
		GlobalMapManager.removeData("selectCoupon");
		GlobalMapManager.removeData("requestCoupon");
		GlobalMapManager.removeData("defaultCoupon");
		if(countDownTask != null){
			countDownTask.cancel();
		}
		super.onDestroy();
	}


	/**
	 * Set in onCreate and cleared in onDestroy, so the getter returns null when no checkout screen
	 * is alive.
	 */
	private static PayMergerOrderActivity payMergerActivity;

	public static PayMergerOrderActivity getPayMergerActivity() {
		return payMergerActivity;
	}


	private WakeLockUtil wakeLock = new WakeLockUtil();

	
}
