/*
 * Shows one order's details and takes payment for it. onCreate reads the order id from the intent
 * extras, binds the views and starts OrderDetailTask, which loads the order in the background,
 * parses the JSON params with Gson and hands the result to setDetail to fill the screen according
 * to the order status. pay() starts PayMsgTask, which asks the server for a payment string. When
 * the returned pay price is zero the order counts as paid; otherwise payOrder passes the string to
 * the UnionPay plugin or to Alipay on a worker thread. setDetail writes totalPrice and
 * couponValue, which pay() and PayMsgTask later read, so payment assumes the detail has already
 * loaded.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.quavaTra.R;
import com.quavaTra.adapter.LogisticsAdapter;
import com.quavaTra.adapter.OrderListItemAdapter;
import com.quavaTra.alipay.Result;
import com.quavaTra.common.Constants;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.model.OrderResultParameters;
import com.quavaTra.request.OrderDetailRequest;
import com.quavaTra.request.PayRequeset;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.OrderDetailResponse;
import com.quavaTra.response.PayResponse;
import com.quavaTra.uiController.ConfirmReceiverOrderDetailController;
import com.quavaTra.uiController.ShareUiController;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.IpAddressUtil;
import com.quavaTra.util.MathUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeHelper;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.WakeLockUtil;
import com.quavaTra.util.shareUtil.ShareBean;
import com.quavaTra.util.shareUtil.ShareFriend;
import com.quavaTra.util.shareUtil.ShareWechat;
import com.quavaTra.view.PayDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseActivity implements Handler.Callback,View.OnClickListener {

	/**
	 * Acquired in onCreate and released in onDestroy, so the lock is held for as long as this
	 * screen exists.
	 */
	private WakeLockUtil wakeLock=new WakeLockUtil();
	
	private ImageView back;
	private TextView titleView;
	private View scrollView;
	
	private View msgLayout;	//待支付时显示的提示view
	private TextView timeView;
	
	private View msg2Layout;	//交易关闭时显示的提示view
	
	private ImageView statusImg;
	private TextView statusView;
	private TextView orderNum;
	private TextView operateTime;
	private TextView createTimeTabView;
	
	private View logisticsLayout;
	private TextView logisticsChannel;
	private TextView logisticsNumber;
	private ListView logisticsListView;
	
	private TextView nameView;
	private TextView mobileView;
	private TextView placeView;
	private TextView cardIdView;
	
	private TextView sendAddress;
	
	private TextView amountView;
	private ListView mListView;
	
	/**
	 * Comes from the intent extras. When the extra is missing it stays null, and setData then
	 * skips the request.
	 */
	private String orderId;
	
	/**
	 * Created in initView with this activity as its callback. The Alipay worker thread uses it to
	 * send its result back to handleMessage on the main thread.
	 */
	protected Handler mHandler;

	/**
	 * Message code for Alipay results in handleMessage. It is kept apart from 1, which
	 * handleMessage uses for the payment countdown ticks.
	 */
	private static final int SDK_ALIPAY_FLAG = 105;
	
	//支付渠道：1银联 2支付宝 3微信
	private int channel=2;
	
	private TextView logisticsMore;
	private TextView logisticsMoney;
	
	//订单号集合
	private List<String> orderIdList=new ArrayList<String>();
	/**
	 * Set in setDetail from the response's total price after MathUtil rounding. PayMsgTask uses it
	 * as the default pay amount, and pay() passes it to PayDialog.
	 */
	private float totalPrice=0;
	
	//优惠券
	private String couponID="0";
	
	/**
	 * Holds the last parsed detail response. It is assigned before the ResponseUtils check, so it
	 * can hold a response that failed that check.
	 */
	private OrderDetailResponse  currentOrder;
	/**
	 * Delivers the pending-payment countdown ticks to this activity's handleMessage under code 1.
	 */
	private Handler timeHandler;
	private TextView logisticsNull;
	
	/**
	 * handleMessage compares requestCode with this in onActivityResult; a result of 1 for this
	 * request is passed back to the caller.
	 */
	private static int REQUEST_COMM_CODE = 1;
	private boolean isLogistics;
	/**
	 * A static flag, so it is shared by every instance. refreshPage sets it and onResume consumes
	 * it.
	 */
	private static boolean isRefreshPage=false;


	/**
	 * Parsed in setDetail from the same string the coupon row displays, then passed to PayDialog.
	 */
	private float couponValue;
	private int score;
	
	/**
	 * A value of -1 means not set yet. PayMsgTask replaces any negative value with totalPrice and
	 * sends the result as the pay price. pay() treats exactly 0 as nothing left to pay.
	 */
	private float privilege=-1;
	private String logisticsUrl;
	
	private TextView productExpireView;
	/**
	 * One field serves both countdowns, pending payment and receipt confirmation. setDetail
	 * cancels the old timer before starting a new one, and only the most recently started timer is
	 * kept.
	 */
	private TimeHelper timeHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getIntentData must run before initView, because initView adds orderId to orderIdList.
		// setData must come after initView, because the task's result writes into the views.
		// finish() in getIntentData only schedules closing, so these steps still run with a null
		// id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		wakeLock.acquireWakeLock(this);
		getIntentData();
		initView();
		setData();
		setListener();
	}
	
	/**
	 * 取列表传递过的数据
	 */
	@SuppressLint("NewApi") 
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle==null){
			finish();
			return;
		}
		// The two-argument getString supplies null when the key is absent.
		orderId = bundle.getString("orderId", null);
		isLogistics = bundle.getBoolean("isLogistics", false);
	}

	private void initView(){
		// Created before any payment can start, so the Alipay thread always has a handler to post
		// to.
		mHandler = new Handler(this);
		back = (ImageView) findViewById(R.id.orderDetail_back);
		titleView = (TextView) findViewById(R.id.orderDetail_tittle);
		
		scrollView = findViewById(R.id.orderDetail_scrollView);
		
		msgLayout = findViewById(R.id.orderDetail_msgLayout);
		timeView = (TextView) findViewById(R.id.orderDetail_time);
		
		msg2Layout = findViewById(R.id.orderDetail_msg2Layout);
		
		statusImg = (ImageView) findViewById(R.id.orderDetail_statusImg);
		statusView = (TextView) findViewById(R.id.orderDetail_status);
		orderNum = (TextView) findViewById(R.id.orderDetail_orderNum);
		operateTime = (TextView) findViewById(R.id.orderDetail_operateTime);
		createTimeTabView = (TextView) findViewById(R.id.createTimeTabView);
		
		logisticsLayout = findViewById(R.id.orderDetail_LogisticsLayout);
		logisticsChannel = (TextView) findViewById(R.id.orderDetail_logisticsChannel);
		logisticsNumber = (TextView) findViewById(R.id.orderDetail_logisticsNumber);
		logisticsListView = (ListView) findViewById(R.id.orderDetail_logisticsListView);
		logisticsNull = (TextView) findViewById(R.id.orderDetail_logisticsNull);
		logisticsMore = (TextView) findViewById(R.id.orderDetail_logisticsMore);
		
		nameView = (TextView) findViewById(R.id.orderDetail_address_name);
		mobileView = (TextView) findViewById(R.id.orderDetail_address_mobile);
		placeView = (TextView) findViewById(R.id.orderDetail_address_place);
		cardIdView = (TextView) findViewById(R.id.orderDetail_address_cardId);
		
		sendAddress = (TextView) findViewById(R.id.orderDetail_sendAddress);
		
		logisticsMoney = (TextView) findViewById(R.id.orderDetail_logisticsMoney);
		
		amountView = (TextView) findViewById(R.id.orderDetail_amount);
		mListView = (ListView) findViewById(R.id.orderDetail_ListView);
		
		// orderIdList holds exactly this one id. It is passed to the receiver-confirmation
		// controller in setDetail.
		orderIdList.add(orderId);
	}
	
	private void setData(){
		// Each call starts a new request. It runs on create, after a successful payment and on a
		// flagged resume. A null or empty id does nothing.
		if(!TextUtils.isEmpty(orderId)){
			OrderDetailTask orderDetailTask=new OrderDetailTask();
			orderDetailTask.execute();
		}
	}
	
	private void setListener(){
		findViewById(R.id.orderDetail_redPacket).setOnClickListener(this);
		back.setOnClickListener(this);
		logisticsMore.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the product page for the tapped row, passing the product's id and type
				// from the adapter item.
				OrderProductInfo item = (OrderProductInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(OrderDetailActivity.this, ProductDetailActivity.class);
				intent.putExtra("id", item.getProductId());
				intent.putExtra("type", item.getProductType());
				startActivity(intent);
			}
		});
	}
	
	public void setDetail(OrderDetailResponse mresponse) {
		// Cancelling here stops a reload from leaving an old countdown running next to the new
		// one.
		if(timeHelper!=null){
			timeHelper.cancel();
		}
		//设置收货人提示
		String name=mresponse.getReceiveName();
		ConfirmReceiverOrderDetailController confirmReceiverListener=new ConfirmReceiverOrderDetailController(this, mresponse, orderIdList, name);
		confirmReceiverListener.updateUI();
		
		// A non-numeric total price throws here, before any view is filled.
		totalPrice=Float.valueOf(mresponse.getTotalPrice());
		totalPrice=MathUtil.transformFloat(totalPrice);
		
		//订单状态判断，已发货、交易完成的需要显示 物流信息
		setStatus(mresponse.getOrderStatus());
		
		boolean hasConfirmProductHint=false;
		// Status codes: 1 awaiting payment, 2 awaiting shipment, 3 awaiting receipt, 4 completed,
		// 5 and 6 cancelled. Logistics appear only for 3 and 4.
		if(mresponse.getOrderStatus().equals("3")||mresponse.getOrderStatus().equals("4")){
			logisticsLayout.setVisibility(View.VISIBLE);
			logisticsChannel.setText(mresponse.getLogisticsChannel());
			logisticsNumber.setText(mresponse.getLogisticsNumber());
			// With tracking entries, the list is shown and the URL for the "more" link is stored.
			// Without them, the response's tip text replaces the list and logisticsUrl keeps its
			// earlier value.
			if(mresponse.getLogisticsDetail()!=null&&mresponse.getLogisticsDetail().size()>0){
				LogisticsAdapter adapter=new LogisticsAdapter(mresponse.getLogisticsDetail(), this);
				logisticsListView.setAdapter(adapter);
				logisticsUrl = mresponse.getLogisticsUrl();
				logisticsMore.setVisibility(View.VISIBLE);
				logisticsNull.setVisibility(View.GONE);
			}else{
				logisticsMore.setVisibility(View.GONE);
				logisticsNull.setVisibility(View.VISIBLE);
				logisticsNull.setText(mresponse.getLogisticsTip());
			}
			
			if(mresponse.getOrderStatus().equals("3")&&!StringUtils.isEmpty(mresponse.getEndSecond())){
				// endSecond is in seconds and TimeHelper takes milliseconds. For example, "3600"
				// gives 3,600,000 ms. Ticks go to sendProductHandle, not to handleMessage.
				long product=Long.valueOf(mresponse.getEndSecond())*1000;
				hasConfirmProductHint=true;
				View confirmProductHintView=findViewById(R.id.confirmProductHintView);
				confirmProductHintView.setVisibility(View.VISIBLE);
				productExpireView = (TextView) findViewById(R.id.productExpireView);
				productExpireView.setText(TimeUtils.getDataTime(product));
				timeHelper=new TimeHelper(sendProductHandle, product);
				timeHelper.showTime();
			}
			
		}else{
			logisticsLayout.setVisibility(View.GONE);
		}
		
		String place="";
		nameView.setText(mresponse.getReceiveName());
		mobileView.setText(mresponse.getReceivePhone());
		// Names are looked up by id in the local cache and joined with no separator, for example
		// province + city + district + street address.
		String provinceName = mApplication.dbCache.getProvinceById(mresponse.getProvince());
		String cityName = mApplication.dbCache.getCityById(mresponse.getCity());
		String districtName;
		districtName = mApplication.dbCache.getDistrictById(mresponse.getDistrict());
		place=provinceName+cityName+districtName+mresponse.getReceiveAddress();
		placeView.setText(place);
		
		String cardId=mresponse.getIdCard();
		if(!StringUtils.isEmpty(cardId)){
			cardIdView.setVisibility(View.VISIBLE);
			cardIdView.setText("身份证号"+cardId);
		}else{
			cardIdView.setVisibility(View.GONE);
		}
		
		boolean hasTimeOutHint=false;
		// A pending-payment order shows a countdown routed to handleMessage case 1, which closes
		// the screen when the count reaches zero. With no endSecond, the hint shows but no timer
		// runs.
		if(mresponse.getOrderStatus().equals("1")){
			hasTimeOutHint=true;
			msgLayout.setVisibility(View.VISIBLE);
			if(!StringUtils.isEmpty(mresponse.getEndSecond())){
				long endSecond=Long.valueOf(mresponse.getEndSecond())*1000;
				timeView.setText(TimeUtils.getDataTime(endSecond));
				timeHandler=new Handler(this);
				timeHelper=new TimeHelper(timeHandler, endSecond);
				timeHelper.showTime();
			}
		}else{
			msgLayout.setVisibility(View.GONE);
		}
		if(mresponse.getOrderStatus().equals("6")){
			msg2Layout.setVisibility(View.VISIBLE);
		}else{
			msg2Layout.setVisibility(View.GONE);
		}
		
		orderNum.setText(mresponse.getOrderNumber());
		operateTime.setText(mresponse.getOperateTime());
		
		//订单温馨提示
		List<String> logisticsList=mresponse.getTips();
		// Only the first tip is shown. Both divider views are hidden, and when a countdown hint is
		// also visible the layout gets a 10dp side and bottom padding.
		if(Verifier.isEffectiveList(logisticsList)){
			findViewById(R.id.timeOutDividerView).setVisibility(View.GONE);
			View confirmProductDividerView=findViewById(R.id.confirmProductDividerView);
			confirmProductDividerView.setVisibility(View.GONE);
			
			int gap=ScreenUtils.dip2px(this, 10);
			View logiisticLayoutView=findViewById(R.id.logiisticLayoutView);
			if(hasConfirmProductHint||hasTimeOutHint){
				logiisticLayoutView.setPadding(gap, 0, gap, gap);
			}
			
			View logisticsHintLayoutView=findViewById(R.id.logisticsHintLayoutView);
			logisticsHintLayoutView.setVisibility(View.VISIBLE);
			
			String logisticsHintStr=logisticsList.get(0);
			TextView logisticsHintView=(TextView) findViewById(R.id.logisticsHintView);
			logisticsHintView.setText(logisticsHintStr);
		}
		
		// A freight price above zero shows the amount. Zero or less shows the free-shipping
		// wording in both the price and the sender lines.
		float logistic=Float.valueOf(mresponse.getFreightPrice());
		if(logistic>0){
			logisticsMoney.setText("快递："+MathUtil.getFloatStr(logistic)+"元");
			sendAddress.setText(mresponse.getSellerName()+mresponse.getSendAddress()+"发货");
		}else{
			logisticsMoney.setText("快递：0元（包邮）");
			sendAddress.setText(mresponse.getSellerName()+mresponse.getSendAddress()+"发货（包邮）");
		}
		
		// Points orders show the point total and hide the whole discount section. Other orders
		// show the price string with a yuan sign.
		if(mresponse.isPointOrder()){
			amountView.setText(mresponse.getTotalPoint()+"积分");
			
			View orderDetailReduceView=findViewById(R.id.orderDetailReduceView);
			orderDetailReduceView.setVisibility(View.GONE);
		}else{
			amountView.setText("￥"+mresponse.getTotalPrice());			
		}
		
		View anySelectLayoutView=findViewById(R.id.AnySelectLayoutView);
		float anySelectReducePrice=mresponse.getOptionalPartDeratePrice();
		// An exact float comparison, so only a value of exactly 0 hides the row.
		if(anySelectReducePrice==0){
			anySelectLayoutView.setVisibility(View.GONE);
		}else{
			TextView anySelectReduceView=(TextView) findViewById(R.id.anySelectReduceView);
			anySelectReduceView.setText("￥"+anySelectReducePrice);
		}
		
		String fullReducePrice=mresponse.getActivitiesDeratePrice();
		TextView fullReducePriceView=(TextView) findViewById(R.id.fullReducePriceView);
		// An empty or zero value hides both the label and the amount. A non-numeric value throws.
		if(TextUtils.isEmpty(fullReducePrice)||Float.valueOf(fullReducePrice)==0){
			View fullReduceView=findViewById(R.id.fullReduceView);
			fullReduceView.setVisibility(View.GONE);
			fullReducePriceView.setVisibility(View.GONE);
		}else{
			fullReducePriceView.setText("￥"+fullReducePrice);
		}
		
		TextView couponPriceView=(TextView) findViewById(R.id.couponPriceView);
		String couponValueStr="￥"+mresponse.getCouponDeratePrice();
		couponPriceView.setText(couponValueStr);
		couponValue = Float.valueOf(mresponse.getCouponDeratePrice());
		
		TextView scorePriceView=(TextView) findViewById(R.id.scorePriceView);
		String scoreValueStr="￥"+mresponse.getPointDeratePrice();
		scorePriceView.setText(scoreValueStr);
		
		TextView realPayPriceView=(TextView) findViewById(R.id.realPayPriceView);
		String realPreceStr="￥"+mresponse.getRealPrice();
		realPayPriceView.setText(realPreceStr);
		
		OrderListItemAdapter mAdapter = new OrderListItemAdapter(mresponse.getOrderProductList(), this, orderId);
		// The content area becomes visible only after every field is filled. If an earlier step
		// throws, it stays as the layout left it.
		mListView.setAdapter(mAdapter);
		
		scrollView.setVisibility(View.VISIBLE);
		
		setRedPacket(mresponse);
	}
	
	private void setRedPacket(OrderDetailResponse mresponse) {
		// Only red-packet status "2" shows the button. Two identical ShareBean objects are handed
		// to the static setters of ShareFriend and ShareWechat. Any other status leaves the button
		// in its layout state.
		if("2".equals(mresponse.getRedPacketStatus())){
			findViewById(R.id.orderDetail_redPacket).setVisibility(View.VISIBLE);
			String shareUrl=mresponse.getShareLink();
			List<String> shareImageList=mresponse.getShareImages();
			String titleHint=mresponse.getShareTitle();
			String content=mresponse.getShareDesc();
			ShareBean friendBean=new ShareBean(titleHint, shareUrl, content, shareImageList);
			ShareFriend.setShareBean(friendBean);
			ShareBean wechatBean=new ShareBean(titleHint, shareUrl, content, shareImageList);
			ShareWechat.setShareBean(wechatBean);
		}
	}

	private void setStatus(String status) {
		// "X".endsWith(status) is true when status equals X, and also when status is empty, which
		// then takes this first branch. Codes 5 and 6 give the same label and icon. Unknown codes
		// leave the views unchanged.
		if("1".endsWith(status)){
			createTimeTabView.setText("下单时间：");
			statusView.setText("待付款");
			statusImg.setImageDrawable(getResources().getDrawable(R.drawable.order_wait_pay));
			
			TextView realPriceTabView=(TextView) findViewById(R.id.realPriceTabView);
			realPriceTabView.setText("待付金额");
		}else if("2".endsWith(status)){
			createTimeTabView.setText("付款时间：");
			statusView.setText("待发货");
			statusImg.setImageDrawable(getResources().getDrawable(R.drawable.order_wait_send));
		}else if("3".endsWith(status)){
			createTimeTabView.setText("付款时间：");
			statusView.setText("待收货");
			statusImg.setImageDrawable(getResources().getDrawable(R.drawable.order_already_send));
		}else if("4".endsWith(status)){
			createTimeTabView.setText("付款时间：");
			statusView.setText("交易成功");
			statusImg.setImageDrawable(getResources().getDrawable(R.drawable.order_success));
		}else if("5".endsWith(status)){
			createTimeTabView.setText("下单时间：");
			statusView.setText("已取消");
			statusImg.setImageDrawable(getResources().getDrawable(R.drawable.order_cancle));
		}else if("6".endsWith(status)){
			createTimeTabView.setText("下单时间：");
			statusView.setText("已取消");
			statusImg.setImageDrawable(getResources().getDrawable(R.drawable.order_cancle));
		}
	}

	private void cancelOrder(){
	}
	
	public void pay(){
		// The dialog path runs only when privilege is exactly 0. The initial -1 goes straight to
		// PayMsgTask. Points are converted at 100 per yuan, so 250 points show as 2.5. The loading
		// indicator is shown only on the dialog path, but onPostExecute hides it on both paths.
		boolean noNeedPayMoney = privilege == 0;
		if(noNeedPayMoney){
			float scorePrice = score/100f;
			scorePrice=MathUtil.transformFloat(scorePrice);
			final PayDialog payDialog=new PayDialog(this, totalPrice, couponValue, scorePrice);
			payDialog.setOkViewListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showloading(true);
					PayMsgTask payMsgTask=new PayMsgTask();
					payMsgTask.execute();
					payDialog.cancleDialog();
				}
			});
			payDialog.showDialog();
		}else{
			PayMsgTask payMsgTask=new PayMsgTask();
			payMsgTask.execute();
		}
	}
	
	/**
	 * 银联支付
	 * @param payStr
	 */
	private void unionPay(String payStr) {
		/*************************************************
		 * 步骤2：通过银联工具类启动支付插件
		 *************************************************/
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
				payStr, Constants.UPPAY_SERVERMODE);
	}
	
	/**
	 * 支付宝支付
	 * @param payInfo
	 */
	private void alipay(final String payInfo){
		// PayTask.pay blocks until the payment finishes, so it runs on a new thread. The raw
		// result string is posted through mHandler so the UI work happens in handleMessage on the
		// main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(OrderDetailActivity.this);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_ALIPAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public void payOrder(String payStr){
		// channel defaults to 2 and changes only when a payment-method view is clicked in onClick.
		if(channel==1){
			unionPay(payStr);
		}else if(channel==2){
			alipay(payStr);
		}else if(channel==3){
			System.out.println("微信支付报文----"+payStr);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/*****************************************************
		 * 步骤3：处理银联手机支付控件返回的支付结果
		 ******************************************************/
		if (requestCode == REQUEST_COMM_CODE && resultCode == 1) {
			// Reports result 1 to the caller and stops without reading any pay result.
			setResult(1);
			return;
		}
		if (data == null) {
			return;
		}
		// The UnionPay plugin returns "pay_result". "success" reloads the order; "fail" and
		// "cancel" only show a toast; any other value is ignored.
		String str = data.getExtras().getString("pay_result");
		if (StringUtils.isEmpty(str)) {
			return;
		}
		if (str.equalsIgnoreCase("success")) {
			paySuccess();
		} else if (str.equalsIgnoreCase("fail")) {
			showToast(" 支付失败！ ");
		} else if (str.equalsIgnoreCase("cancel")) {
			showToast(" 你已取消了本次订单的支付！ ");
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// obj carries the remaining time in milliseconds. When it reaches zero or less, the
			// timer stops and the screen closes.
			long currentTime=(Long)msg.obj;
			if(currentTime>0){
				timeView.setText(TimeUtils.getDataTime(currentTime));
			}else{
				timeHelper.cancel();
				finish();
			}
			break;
		case SDK_ALIPAY_FLAG: {
			// "9000" counts as paid. "8000" shows that the result is still being confirmed. Any
			// other status is reported as a failure.
			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;

			if (TextUtils.equals(resultStatus, "9000")) {
				paySuccess();
			} else {
				if (TextUtils.equals(resultStatus, "8000")) {
					ToastUtil.showToast(OrderDetailActivity.this, "支付结果确认中");

				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					ToastUtil.showToast(OrderDetailActivity.this, "支付失败");
				}
			}
			break;
		}
		default:
			break;
		}
		// Returns true for every code, so the handler never falls back to its own default
		// handling.
		return true;
	}
	
	private void paySuccess(){
		// Reloads this order and asks the list screen to refresh through its static method.
		ToastUtil.showToast(OrderDetailActivity.this, "支付成功");
		//刷新详情页面
		setData();
		
		//刷新列表页
		OrderListActivity.refreshListView("2",false);
	}
	
	/**
	 * Shows the loading indicator first and loads the order off the main thread. Exceptions are
	 * caught and become a null result. A null result shows the network toast, a status other than
	 * 1 shows the server message, and otherwise the params JSON is parsed and passed to setDetail
	 * if ResponseUtils accepts it.
	 */
	class OrderDetailTask extends AsyncTask<Void, Void, BaseResponse>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloading(true);
		}
		@Override
		protected BaseResponse doInBackground(Void... params) {
			OrderDetailRequest mOrderListRequest = new OrderDetailRequest();
			mOrderListRequest.setAccountId(mApplication.getAccountId());
			mOrderListRequest.setOrderId(orderId);
			BaseResponse mResponse = null;
			try {
				// The request carries the account id and this screen's order id.
				mResponse = mApplication.client.execute(mOrderListRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResponse;
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if(result==null){
				showToast("亲，您的网络不给力哦~");
				return;
			}
			if(result.getStatus()!=1){
				showToast(getResponMsg(result.getStatus()));
				return;
			}
			
			Gson gson = new Gson();
			OrderDetailResponse mListResponse=null;
			mListResponse = gson.fromJson(result.getParams(), OrderDetailResponse.class);
			currentOrder=mListResponse;
			
			System.out.println("订单详情----"+result.getParams());
			boolean isReqSuccess = ResponseUtils.isOk(mListResponse, OrderDetailActivity.this);
			if(isReqSuccess){
				setDetail(mListResponse);
			}
		}
	}
	
	class PayMsgTask extends AsyncTask<Void, Void, BaseResponse>{
		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Builds its own one-element list of the current order id rather than using the
			// orderIdList field.
			List<String> orderIdList=new ArrayList<>();
			orderIdList.add(orderId);
			
			PayRequeset mRequeset = new PayRequeset();
			mRequeset.setAccountId(mApplication.getAccountId());
			mRequeset.setChannel(String.valueOf(channel));	//1银联	2支付宝	3微信
			mRequeset.setOrderIdList(orderIdList);
			String sourceType="2";
			mRequeset.setSourceType(sourceType);
			
			// This runs on the worker thread and updates the field, so later pay() calls see the
			// filled-in value. For example, with privilege at -1 and totalPrice 12.5, "12.5" is
			// sent.
			if(privilege<0){
				privilege=totalPrice;
			}
			
			String totalPriceStr=String.valueOf(privilege);
			
			mRequeset.setPayPrice(totalPriceStr);
			
			String ip=new IpAddressUtil().getLocalIpv4Address();
			mRequeset.setIpAddress(ip);
			BaseResponse result=null;
			try {
				result =  mApplication.client.execute(mRequeset);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if(result==null){
				showToast("亲，您的网络不给力哦~");
				return;
			}
			if(result.getStatus()!=1){
				showToast(getResponMsg(result.getStatus()));
				return;
			}
			
			Gson gson = new Gson();
			PayResponse mListResponse=null;
			mListResponse = gson.fromJson(result.getParams(), PayResponse.class);
			
			System.out.println("支付报文----------"+result.getParams());
			boolean isReqSuccess = ResponseUtils.isOk(mListResponse, OrderDetailActivity.this);
			if(!isReqSuccess){
				// When ResponseUtils rejects the response, the error code is mapped to a message
				// and no payment starts.
				showToast(ErrMsgUtil.getPayMsgErr(mListResponse.getErrorCode()));
				return;
			}
			
			String payPriceStr=mListResponse.getPayPrice();
			// Any string that parses to zero, such as "0" or "0.00", is treated as paid without
			// opening a payment SDK. A non-numeric string throws.
			boolean isPaySuccess = Float.parseFloat(payPriceStr)==0;
			//1、没有待付款金额，paySuccess
			if(isPaySuccess){
				paySuccess();
				return;
			}
			
			//2、有待付款金额
			payOrder(mListResponse.getPayStr());
		}
	}

	private OrderResultParameters getPars() {
		OrderResultParameters pars = new OrderResultParameters();
		pars.setDetail(true);
		pars.setOrderIdList(orderIdList);
		pars.setTotalPrice(totalPrice);
		pars.setRealPrice(privilege);
		return pars;
	}

	@Override
	public void onClick(View v) {
		// One listener handles every clickable view. The payment-method clicks only record the
		// channel, which takes effect on the next pay().
		switch (v.getId()) {
		case R.id.orderFooter_pay:
			pay();
			break;
		case R.id.orderDetail_back:
			finish();
			break;
		case R.id.orderDetail_logisticsMore:
			Intent intent=new Intent(OrderDetailActivity.this, LogisticsMoreActivity.class);
			// Passes the URL stored by setDetail. It can be null when the order had no tracking
			// entries.
			intent.putExtra("url", logisticsUrl);
			startActivity(intent);
			break;
		case R.id.orderDetail_redPacket:
			// Opens the share panel inside the root view. The share content was set earlier
			// through setRedPacket.
			ShareUiController shareUI=new ShareUiController(this, findViewById(R.id.orderDetail_view));
			shareUI.shareWeixin();
			shareUI.updateUI();
			break;
		case R.id.order_footer_alipayLayout:
		case R.id.order_footer_alipay:
			channel=2;
			break;
		case R.id.order_footer_weixinLayout:
		case R.id.order_footer_weixin:
			channel=3;
			break;
		case R.id.order_footer_uppayLayout:
		case R.id.order_footer_uppay:
			channel=1;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Ticks for the receipt-confirmation countdown. productExpireView is set only in the status-3
	 * branch of setDetail, hence the null check. At zero this timer stops but, unlike case 1 in
	 * handleMessage, the screen stays open.
	 */
	private Handler sendProductHandle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(productExpireView!=null){
				long currentTime=(Long)msg.obj;
				if(currentTime>0){
					productExpireView.setText(TimeUtils.getDataTime(currentTime));
				}else{
					timeHelper.cancel();
				}
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads when the application reports a finished WeChat payment or when the static flag
		// is set. The flag is cleared before reloading, so each setting of it triggers one reload.
		if(mApplication.isWeiXinPayOk()||isRefreshPage){
			isRefreshPage=false;
			setData();					
		}
	}
	
	/**
	 * Static, so the flag affects whichever instance resumes next.
	 */
	public static void refreshPage(){
		isRefreshPage=true;
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer here stops ticks from reaching views after destroy. The content is
		// swapped to an empty layout before super.onDestroy runs.
		wakeLock.releaseWakeLock();
		if(timeHelper!=null){
			timeHelper.cancel();
			timeHelper=null;
		}
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
	
}
