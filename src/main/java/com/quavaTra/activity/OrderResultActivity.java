/*
 * Shows the payment outcome for one or more orders and, on the failure view, lets the user pay
 * again. onCreate reads the orders and prices from the launching Intent. PayDetailTask then
 * fetches payment details off the main thread, and setDetail fills in the order number, time and
 * payment method before switching between the success and failure layouts. Paying runs PayMsgTask,
 * whose returned pay string payOrder hands to the UnionPay, Alipay or WeChat SDK chosen by the
 * shared channel field. Results come back through onActivityResult, handleMessage, or refreshPage
 * followed by onResume, and a success sets isPay and reloads the details.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.quavaTra.R;
import com.quavaTra.common.Constants;
import com.quavaTra.dialog.RedPacketDialog;
import com.quavaTra.model.OrderResultParameters;
import com.quavaTra.request.PayDetailRequest;
import com.quavaTra.request.PayRequeset;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.PayDetailResponse;
import com.quavaTra.response.PayResponse;
import com.quavaTra.uiController.PayFailurePayController;
import com.quavaTra.uiController.PaySuccessHintNameController;
import com.quavaTra.util.CountDownTimerUtil;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.IpAddressUtil;
import com.quavaTra.util.MathUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.view.CustomDialog;
import com.quavaTra.wxapi.WeixinPayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付结果页面
 */
@SuppressLint("ResourceAsColor")
public class OrderResultActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{

	/**
	 * Chooses the success or failure layout; it starts from the Intent and turns true after a
	 * payment completes on this page.
	 */
	private boolean isPay;
	
	private TextView toMain;
	
	/**
	 * Shown in the price view; realPrice instead drives the score and the amount sent with a pay
	 * request.
	 */
	private float totalPrice = 0;
	
	private float realPrice;
	
	private View successLayout;
	private View failureLayout;
	
	private TextView orderCodeView;
	private TextView orderTimeView;
	private TextView priceView;
	private TextView payWayView;
	
	private TextView redirectView;
	private TextView payView;
	private TextView timeView;
	
	/**
	 * Both handlers are built with this activity as the callback, so their messages reach
	 * handleMessage; the Alipay thread posts through mHandler.
	 */
	private Handler timeHandler;
	protected Handler mHandler;
	
	private OrderResultParameters orderResult;
	private List<String> orderIdList;
	/**
	 * Last detail response; PayMsgTask sends no pay request while this is still null.
	 */
	PayDetailResponse payDetail;
	
	/**
	 * Overwritten by setDetail from the server and by updataActivity; payOrder and PayMsgTask read
	 * it to pick the payment SDK.
	 */
	private String channel = "2";
	
	/**
	 * Set before handing off to WeChat or by refreshPage, so the next onResume reloads the payment
	 * details.
	 */
	private boolean isRefreshPage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_result);
		// getIntentData must run first because initView prints totalPrice and initScoreView reads
		// isPay and realPrice; setListener needs the views that initView looks up.
		getIntentData();
		initView();
		setData();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the pay button when the user comes back from a payment app without a result.
		payView.setClickable(true);
		if(isRefreshPage){
			// The flag is cleared before reloading, so each refresh request causes one reload.
			isRefreshPage = false;
			setData();
		}
		// The analytics event carries the first order id and the app version, and the event name
		// depends on isPay.
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("orderNumber", orderIdList.get(0));
		map.put("appVersion", mApplication.getCurrentVer());
		if(isPay){
			MobclickAgent.onEvent(this,"PaySuccessPage",map);
		}else{
			MobclickAgent.onEvent(this,"PayFailedPage",map);
		}
		
		MobclickAgent.onPageStart("OrderResult");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderResult");
		MobclickAgent.onPause(this);
	}

	private void getIntentData() {
		
		isPay = getIntent().getBooleanExtra("isPay", false);
		orderResult = (OrderResultParameters) getIntent().getSerializableExtra("Parameters");
		orderIdList = orderResult.getOrderIdList();
		// An invalid order list finishes the activity and leaves the prices at their defaults;
		// onCreate still runs the remaining steps.
		if (!Verifier.isEffectiveList(orderIdList)) {
			finish();
		}else {
			totalPrice = orderResult.getTotalPrice();
			realPrice = orderResult.getRealPrice();
		}
	}

	private void initView() {
		mHandler = new Handler(this);
		successLayout = findViewById(R.id.orderResult_successLayout);
		failureLayout = findViewById(R.id.orderResult_failureLayout);
		timeView = (TextView) findViewById(R.id.orderResult_time);
		payView = (TextView) findViewById(R.id.orderFooter_pay);
		orderCodeView = (TextView) findViewById(R.id.orderResult_orderCode);
		orderTimeView = (TextView) findViewById(R.id.orderResult_orderTime);
		priceView = (TextView) findViewById(R.id.orderResult_totalPrice);
		payWayView = (TextView) findViewById(R.id.orderResult_payWay);
		redirectView = (TextView) findViewById(R.id.orderResult_redirect);
		toMain = (TextView) findViewById(R.id.orderResult_toMain);
		timeHandler = new Handler(this);
		priceView.setText("￥" + this.totalPrice);
		initScoreView();
	}
	
	private void initScoreView() {
		View scoreView = (View)findViewById(R.id.scoreView);
		if (!isPay) {
			scoreView.setVisibility(View.GONE);
		}else {
			
			TextView scoreCountView = (TextView)findViewById(R.id.scoreCountView);
			// The score count is realPrice rounded to the nearest whole number, e.g. 12.6 shows
			// 13.
			String score = String.valueOf(Math.round(realPrice));
			scoreCountView.setText(score);
		}
	}
	
	private void initScoreHintView(float scoreFactor) {
		
		TextView scoreHintView = (TextView)findViewById(R.id.scoreHintView);
		// A zero real price means nothing was paid, so no points hint is shown.
		boolean hasNotPay = realPrice == 0 ? true : false ;
		if (hasNotPay) {
			hideScoreView();
		}else {
			// The rounded value is cast to int; if that gives 0, the hint is hidden as well.
			int score = (int)MathUtil.round(realPrice, 0, 4);
			if (score == 0) {
				hideScoreView();
			}else {
				// The product is truncated, e.g. a score of 10 with factor 1.5 gives 15, and with
				// factor 0.25 gives 2.
				score = (int) (score * scoreFactor);
				String scoreHint = new StringBuilder().append(score).append("购物积分已发送至您的账户中").toString();
				scoreHintView.setText(scoreHint);
			}
		}
	}
	
	private void hideScoreView() {
		
		TextView scoreHintView = (TextView)findViewById(R.id.scoreHintView);
		scoreHintView.setVisibility(View.GONE);
	}
	
	private void setData() {
		// An AsyncTask instance can execute only once, so each reload builds a new task.
		PayDetailTask payDetailTask = new PayDetailTask();
		payDetailTask.execute();
	}

	private void setListener() {
		payView.setOnClickListener(this);
		redirectView.setOnClickListener(this);
		toMain.setOnClickListener(this);
	}
	
	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		
		// Pay starts a payment; redirect opens the order list with type 2 for paid or 1 for unpaid
		// and closes this page; toMain opens the main tabs without finishing.
		switch (v.getId()) {
		case R.id.orderFooter_pay:

			pay();
			break;
		case R.id.orderResult_redirect:
			mApplication.setFromMain(false);
			Intent intent = new Intent(this, OrderListActivity.class);
			intent.putExtra("isOrderResult", true);
			if (isPay) {
				intent.putExtra("type", 2);
			}else {
				intent.putExtra("type", 1);		
			}
			startActivity(intent);
			finish();
			break;
		case R.id.orderResult_toMain:
			Intent intent1 = new Intent(this, TabMainActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * 支付详情
	 * @param response
	 */
	public void setDetail(PayDetailResponse response) {
		
		showRedpacket(response);
		payDetail = response;
		// For several orders the first order number is followed by the count, e.g. three orders
		// show the number, "等", "3" and "个订单".
		if (orderIdList.size() > 1) {
			orderCodeView.setText(new StringBuilder().append(response.getOrderNumber()).append("等").append(orderIdList.size()).append("个订单").toString());
		} else { 
			orderCodeView.setText(response.getOrderNumber());
		}
		orderTimeView.setText(response.getOperateTime());
		String payway = "";
		// The server's channel replaces the current one and is later used by payOrder; an unknown
		// value leaves the method label empty.
		channel = response.getPayChannel();
		if (channel.equals("1")) {
			payway = "银联支付";
			
		} else if (channel.equals("2")) {
			payway = "支付宝支付";
			
		} else if (channel.equals("3")) {
			payway = "微信支付";
			
		}
		payWayView.setText(payway);
		if (isPay) {
			showSuccessView(response);
		} else {
			showFailureView(response);
		}
	}

	private void showRedpacket(PayDetailResponse response) {
		
		// The red packet dialog opens only when isSuccees is "1" and validDay is a positive number
		// other than "-1"; a non-numeric validDay makes parseInt throw.
		if( "1".equals(response.getIsSuccees()) && !"-1".equals(response.getRedPacketInfo().getValidDay()) && Integer.parseInt(response.getRedPacketInfo().getValidDay())>0){
			Dialog dialog = new RedPacketDialog(this, response.getRedPacketInfo());
			dialog.show();
		}
	}

	private void showFailureView(PayDetailResponse response) {
		
		((ImageView)findViewById(R.id.backHomeView)).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.orderHostoryView)).setVisibility(View.VISIBLE);
		View selectPayBarView = findViewById(R.id.selectPayBarView);
		selectPayBarView.setBackgroundColor(getResources().getColor(R.color.white));
		successLayout.setVisibility(View.GONE);
		failureLayout.setVisibility(View.VISIBLE);
		payView.setVisibility(View.VISIBLE);
		View unionPayView = findViewById(R.id.order_footer_uppayLayout);
		boolean isAbleUnionPay = orderResult.isAbleUnionPay();
		// When UnionPay is not allowed, its option is hidden and the WeChat divider gets full
		// width and a 0.5 dp height.
		if(!isAbleUnionPay){
			unionPayView.setVisibility(View.GONE);
			View weixinLine = findViewById(R.id.order_footer_weixinLine);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,ScreenUtils.dip2px(this, 0.5f));
			weixinLine.setLayoutParams(params);
		}
		String endTime = response.getEndSecond();
		if (!TextUtils.isEmpty(endTime)) {
			// endSecond is in seconds, so "1800" becomes 1,800,000 ms. Any running countdown is
			// cancelled first so only one timer updates timeView, ticking every 100 ms.
			long time = (Long.valueOf(endTime) * 1000);
			timeView.setText(TimeUtils.getDataTime(time));
			
			if (countDownTask != null) {
				countDownTask.cancel();
			}
			countDownTask = new CountDownTask(time, 100);
			countDownTask.start();
		}

		// The controller gets the current channel so the payment choice on the failure view
		// matches it.
		PayFailurePayController selectPayController = new PayFailurePayController(this,orderResult,channel,response);
		selectPayController.updateUI();
	}
	/**
	 * Kept so the timer can be cancelled when the failure view is rebuilt and in onDestroy.
	 */
	private CountDownTask countDownTask;
	
	private void showSuccessView(PayDetailResponse response) {
	
		ImageView backHomeView = (ImageView)findViewById(R.id.backHomeView);
		backHomeView.setVisibility(View.GONE);
		ImageView orderHostoryView = (ImageView)findViewById(R.id.orderHostoryView);
		orderHostoryView.setVisibility(View.GONE);
		successLayout.setVisibility(View.VISIBLE);
		failureLayout.setVisibility(View.GONE);
		payView.setVisibility(View.GONE);
		float scoreFactor = response.getShoppingBackPointFactor();
		initScoreHintView(scoreFactor);
		String receiverName = response.getReceiveName();
		PaySuccessHintNameController hintNameController = new PaySuccessHintNameController(this, response, orderIdList, receiverName);
		hintNameController.updateUI();
	}
	
	
	
	/**
	 * Asks for confirmation before leaving the failure page; confirming goes through
	 * CanclePayListener.
	 */
	public void lookOrderEvent(View view) {
		List<String> contentList = new ArrayList<String>();
		contentList.add("您确定要放弃支付吗？未完成的付款订单会为您保留30分钟，可在我的待付款订单中再次支付");
		String title = "温馨提示";
		CustomDialog dialog = new CustomDialog(this,title,contentList);
		dialog.setRightButton("确定", new CanclePayListener(dialog));
		dialog.showDialog();
	}
	
	/**
	 * 返回首页
	 * @param view
	 */
	public void backHomeView(View view){
		
		Intent intent = new Intent(this,TabMainActivity.class);
		intent.putExtra("tab", 0);
		startActivity(intent);
	}
	
	/**
	 * Holds the dialog so it can close it, then opens the unpaid order list (type 1) and finishes
	 * this page.
	 */
	private class CanclePayListener implements View.OnClickListener{
		private CustomDialog dialog;
		public CanclePayListener(CustomDialog dialog){
			this.dialog = dialog;
		}
		public void onClick(View v) {
			dialog.cancleDialog();
			
			Intent intent = new Intent(OrderResultActivity.this,OrderListActivity.class);
			intent.putExtra("isOrderResult", true);
			intent.putExtra("type", Integer.valueOf("1"));
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public void showloading(boolean isShow) {
		
		if (isShow) {
			
			getLayoutInflater().inflate(R.layout.loading, null).setVisibility(View.VISIBLE);
			
		}else {
			
			getLayoutInflater().inflate(R.layout.loading, null).setVisibility(View.GONE);
		}
		
	}
	/**
	 * 支付
	 */
	public void pay() {
		
		payView.setClickable(false); //支付中 避免重复支付请求

		showloading(true);
		PayMsgTask payMsgTask = new PayMsgTask();
		payMsgTask.execute();
	}
	
	class PayMsgTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse response = null;
			// Without payment details no request is sent; the null result makes onPostExecute show
			// the network toast.
			if (payDetail == null) {
				payView.setClickable(true);
				return response;
			}
			
			PayRequeset request = new PayRequeset();
			request.setAccountId(mApplication.getAccountId());
			// The request carries the account, channel, all order ids, the device's IPv4 address,
			// source type "3" and the real price as text, e.g. 12.5f becomes "12.5".
			Log.i("", "----------支付的渠道：" + channel);
			request.setChannel(channel + "");
			request.setOrderIdList(orderIdList);
			IpAddressUtil ipAddr = new IpAddressUtil();
			String ip = ipAddr.getLocalIpv4Address();
			Log.i("", "-------------ip地址：" + ip);
			request.setIpAddress(ip);
			String confirmOrder = "3";
			request.setSourceType(confirmOrder);
			String couponPrice = new StringBuilder().append(orderResult.getRealPrice()).toString();
			request.setPayPrice(couponPrice);

			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				payView.setClickable(true); //捕获异常 放开按钮限制
				e.printStackTrace();
			} 
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				payView.setClickable(true); //放开按钮限制
				showToast("亲，您的网络不给力哦~");
				return;
			}

			// Any status other than 1 re-enables the button and shows the message from
			// getResponMsg.
			if (result.getStatus() != 1) {
				payView.setClickable(true); //放开按钮限制
				showToast(getResponMsg(result.getStatus()));
				return;
			}

			// The response parameters are JSON; their payStr is forwarded to payOrder, which reads
			// it according to the channel.
			PayResponse response = new Gson().fromJson(result.getParams(),
					PayResponse.class);
			System.out.println("支付报文----------" + result.getParams());
			if (!ResponseUtils.isOk(response, OrderResultActivity.this)) {
				
				payView.setClickable(true); //放开按钮限制
				showToast(ErrMsgUtil.getPayMsgErr(response.getErrorCode()));
				return;
			}
			payOrder(response.getPayStr());
		}
	}
	
	/**
	 * 按支付渠道调起支付：1.银联支付；2.支付宝支付；3.微信支付
	 * @param payUrl
	 */
	public void payOrder(String payUrl){
		
		System.out.println("进入支付");
		
		// Channel "1" passes the string to UnionPay, "2" to Alipay as order info, and "3" to
		// WeChat as JSON.
		if(channel.equals("1")){
			upPay(payUrl);
		}else if(channel.equals("2")){
			alipay(payUrl);
		}else if(channel.equals("3")){
			System.out.println("微信支付报文----"+payUrl);
			weixinPay(payUrl);
		}
	}
	
	/**
	 * 调银联
	 * @param payUrl
	 */
	private void upPay(String payUrl) {
		
		// UnionPay reports back through onActivityResult under the pay_result extra.
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, payUrl, Constants.UPPAY_SERVERMODE);
	}
	
	/**
	 * Marks messages carrying an Alipay result so handleMessage can recognise them.
	 */
	private static final int SDK_ALIPAY_FLAG = 105;
	/**
	 * 调起支付宝
	 * @param payInfo
	 */
	private void alipay(final String payInfo) {
		// PayTask.pay blocks until the user finishes, so it runs on a new thread and posts its
		// result string to the main thread through mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderResultActivity.this);
				// 调用支付接口
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_ALIPAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 启动支付线程
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	

	private IWXAPI api;
	
	/**
	 * 微信支付
	 */
	private void weixinPay(String payJson){

		// The WeChat pay string is JSON whose fields are copied into the PayReq below.
		WeixinPayInfo wpi = new Gson().fromJson(payJson,WeixinPayInfo.class);
		api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID,false); 
		if(!api.isWXAppInstalled()){
			showToast("您还没有安装微信");
			
		}else{
			// Set only when WeChat is installed, so returning to this page reloads the details.
			isRefreshPage = true;
			PayReq req = new PayReq();
			req.appId = wpi.getAppid();
			req.partnerId = wpi.getPartnerid();
			req.prepayId = wpi.getPrepayid();
			req.nonceStr = wpi.getNoncestr();
			req.timeStamp = wpi.getTimestamp();
			req.packageValue = wpi.getPackageName();
			req.sign = wpi.getSign();
			// extData carries the order ids, prices and detail flag as JSON. The activity is
			// registered as "payActivity" in GlobalMapManager so other code can reach it, and
			// onDestroy removes it.
			OrderResultParameters pars = new OrderResultParameters();
			pars.setOrderIdList(orderIdList);
			pars.setTotalPrice(totalPrice);
			pars.setDetail(true);
			GlobalMapManager.putData("payActivity", this);
			
			pars.setRealPrice(realPrice);
			req.extData = new Gson().toJson(pars);

			Log.d("d","调起支付的package串：" +req.packageValue);
			// The app id is registered with WeChat before the request is sent.
			api.registerApp(Constants.WEIXIN_APP_ID);
			api.sendReq(req);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*************************************************
         * 当支付成功或取消后返回值为：
         * success：支付成功
         * fail : 支付失败
         * cancel : 取消支付		
         *************************************************/
        if (data == null) {
        	// data is null when the activity returns without a result.
        	return;
        }
         
         // Only "success" sets isPay and reloads; "fail" and "cancel" just show a toast and keep
         // the failure view.
         String str = data.getExtras().getString("pay_result");
         if (!StringUtils.isEmpty(str)) {
         	payView.setClickable(true); //放开按钮限制
         	if(str.equalsIgnoreCase("success")){
         		showToast(" 支付成功！ ");
         		isPay = true;
         		setData();
         	}else if(str.equalsIgnoreCase("fail")){
         		showToast(" 支付失败！ ");
         	}else if(str.equalsIgnoreCase("cancel")){
         		showToast(" 你已取消了本次订单的支付！ ");
         	}
         	
		} 
         
	}
	
	/**
	 * onTick shows the remaining milliseconds as formatted time; onFinish makes the redirect link
	 * unclickable.
	 */
	private class CountDownTask extends CountDownTimerUtil {

		public CountDownTask(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			
			String surpriseTime = TimeUtils.getMescTime(millisUntilFinished);
			timeView.setText(surpriseTime);
		}

		@Override
		public void onFinish() {
			
			redirectView.setClickable(false);
		}
	}
	
	class PayDetailTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Details are requested for the account and every order id, so one call covers a
			// multi-order payment.
			PayDetailRequest request = new PayDetailRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setOrderIds(orderIdList);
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
			// Errors stop here with a toast and leave the layouts as they were.
			showloading(false);
			if (result == null) {

				showToast("亲，您的网络不给力哦~");
				return;
			}
			if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				return;
			}

			System.out.println("支付详情----" + result.getParams());
			PayDetailResponse response = new Gson().fromJson(result.getParams(),
					PayDetailResponse.class);

			// A failed check shows the raw error code as the toast text.
			if (!ResponseUtils.isOk(response, OrderResultActivity.this)) {

				showToast("" + response.getErrorCode());
				return;
			}

			setDetail(response);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Only Alipay messages are handled, and returning true marks every message as handled.
		switch (msg.what) {
		case SDK_ALIPAY_FLAG: {
			payView.setClickable(true);
			// The raw Alipay result string is parsed to get its resultStatus.
			com.quavaTra.alipay.Result resultObj = new com.quavaTra.alipay.Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;

			// resultStatus 为“9000”代表支付成功，“8000”代表支付结果确认中
			if (TextUtils.equals(resultStatus, "9000")) {
				ToastUtil.showToast(OrderResultActivity.this, "支付成功");
				// Success flips isPay and reloads the details so setDetail shows the success
				// layout.
				isPay = true;
				setData();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				ToastUtil.showToast(OrderResultActivity.this, "支付结果确认中");
			} else {
				ToastUtil.showToast(OrderResultActivity.this, "支付失败");
			}
			break;
		}
		default:
			break;
		}
		return true;
	}
	
	@Override
	public void updataActivity(Object... obj) {
		try{
			// obj[0] must be the channel String; an empty array or a non-String throws and is
			// caught before the channel changes.
			channel = (String)obj[0];
			if (channel.equals("1")) {
				
			} else if (channel.equals("2")) {
				
			} else if (channel.equals("3")) {
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the image memory cache, stops the countdown, and drops the global registration
		// made for WeChat.
		mApplication.imgLoader.clearMemoryCache();
		if (countDownTask != null) {
			countDownTask.cancel();
		}
		GlobalMapManager.removeData("payActivity");
		super.onDestroy();
	}
	
	/**
	 * 页面刷新
	 */
	public void refreshPage(boolean isPay){
		// Hides both layouts until the next onResume reloads the details with the new isPay.
		isRefreshPage = true;
		this.isPay = isPay;
		successLayout.setVisibility(View.GONE);
		failureLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 测试点击事件
	 * @param view
	 */
	public void buttonTestClick(View view){
		// Only writes a log line.
		Log.i("","---------------buttonTestClick>>>>>>>>>>>>>>>>>");
	}
}
