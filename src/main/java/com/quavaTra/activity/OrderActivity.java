/*
 * Runs the order-confirmation screen. It reads a confirm-order response passed in the Intent,
 * shows the items, delivery address, a stock countdown and the payment choice, then loads the
 * address list and asks the server for discount data. Discount results arrive through
 * updataActivity and are stored in privilege, score, couponID, couponValue and isOpenFullReduce;
 * AddOrderTask and getPars later read them. Tapping pay runs the checks in addOrder, creates the
 * orders through AddOrderTask, fetches the payment message through PayMsgTask and then hands it to
 * UnionPay, Alipay or WeChat. Payment outcomes from onActivityResult, handleMessage or PayMsgTask
 * all lead to OrderResultActivity. GlobalMapManager keys written here are shared with other
 * screens and removed in onDestroy.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.quavaTra.R;
import com.quavaTra.adapter.ConfirmOrderAdapter;
import com.quavaTra.common.Constants;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.fragment.CartFragment;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.model.ConfirmOrderInfo;
import com.quavaTra.model.CouponInfor;
import com.quavaTra.model.DefaultCoupon;
import com.quavaTra.model.FreightInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.model.OrderResultParameters;
import com.quavaTra.model.UnSupportPost;
import com.quavaTra.netTaskCallback.coupon.ConfirmOrderCallback;
import com.quavaTra.netTaskCallback.order.ChangeAddressCallback;
import com.quavaTra.request.AddOrderRequest;
import com.quavaTra.request.AddressListRequest;
import com.quavaTra.request.BaseRequest;
import com.quavaTra.request.ChangeAddressRequest;
import com.quavaTra.request.ConfirmOrderRequest;
import com.quavaTra.request.OrderCouponRequest;
import com.quavaTra.request.PayRequeset;
import com.quavaTra.response.AddOrderResponse;
import com.quavaTra.response.AddressListResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.response.PayResponse;
import com.quavaTra.util.AddressListHelper;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.IpAddressUtil;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.MathUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeHelper;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.CustomDialog;
import com.quavaTra.view.HintDialog;
import com.quavaTra.view.PayDialog;
import com.quavaTra.view.RLScrollView;
import com.quavaTra.wxapi.WeixinPayInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderActivity extends BaseActivity implements View.OnClickListener,Handler.Callback ,AddressListHelper.AddressListSuccess{
	/**
	 * Request code for the address screens. onActivityResult compares against the literal 1 rather
	 * than this constant, so both must change together.
	 */
	public static final int ORDER_ADDRESS_REQUEST=1;
	/**
	 * Result code the address screens return when an address was picked or edited.
	 * onActivityResult then reads the "addressInfo" extra.
	 */
	public static final int ORDER_ADDRESS_RESULT_OK=2;
	/**
	 * Message code for the Alipay result posted to mHandler. Both handlers feed the same
	 * handleMessage, so it must stay different from 1, the countdown tick code.
	 */
	private static final int SDK_ALIPAY_FLAG = 105;
	
	/**
	 * Drives the stock countdown for money orders. It is cancelled before a new one is made and
	 * when the page closes, so old ticks cannot reach the handler.
	 */
	private TimeHelper timeHelper;
	//界面头参数
	private ImageView back;
	private RLScrollView mscrollView;
	private View addressLayout;
	private TextView addressName;
	private TextView addressMobile;
	private TextView addressPlace;
	private TextView addressCardId;
	private TextView addressMsg;
	private TextView timeView;
	//列表对象
	private ListView orderListView;
	//尾部
	private View orderFooter;
	private View uppayView;
	private RadioButton uppayBtn;
	private View alipayView;
	private RadioButton alipayBtn;
	private View weixinView;
	private RadioButton weixinBtn;
	private TextView payScoreView;
	
	//底部
	private TextView amount2View;
	private TextView payView;
	private TextView paywayView;
	
	//缺省页面
	private View loadErrLayout;
	private TextView loadAgain;
	
	//设置的adapter
	private ConfirmOrderAdapter adapter;
	//传递参数
	private List<ConfirmOrderInfo> list;
	private String provinceId;
	private LinearLayout orderHintLayout;
	//调用支付参数包 
	private String addressId;
	/**
	 * Chosen payment channel: 1 UnionPay, 2 Alipay, 3 WeChat. The default of 2 matches alipayBtn
	 * being checked in initOrderListView. PayMsgTask sends it as a string, and payOrder dispatches
	 * on it.
	 */
	private int payChannel = 2;
	/**
	 * Stays null until AddOrderTask succeeds. Once it is filled, requestAddOrder pays these orders
	 * instead of creating new ones.
	 */
	private List<String> orderIdList;//参数
	private IWXAPI api;
	private AddressInfo addressInfo;
	private String orderType ;//订单类型，参考CartFragment
	private ConfirmOrderResponse result;//返回的数据类型，Parse
	/**
	 * True only when orderType is "3". Points orders hide the countdown, the payment options and
	 * the money total, and send zeroed money fields.
	 */
	private boolean isPointOrder  ;//标记积分类型订单，避免写入过多的true||false
	/**
	 * "1" or "0" string that tells the server whether full reduction is on. It is set from the
	 * intent data and later replaced by updataActivity.
	 */
	private String isOpenFullReduce = "0";//是否开启满减
	private boolean needCardId = false; //是否需要进行身份证的校验
	/**
	 * Sum of every group's price plus freight for the current province, recomputed by getAmount
	 * whenever the list or the address changes.
	 */
	private float totalPrice = 0;//总价格
	protected Handler mHandler;
	private Handler timeHandler;
	/**
	 * Amount due after discounts. -1 means no discount data has arrived yet, and AddOrderTask then
	 * sends totalPrice instead. Exactly 0 on a money order sends addOrder to the PayDialog branch.
	 */
	private float privilege = -1;//默认为-1，这个数据用来改变Activity中的总价--积分、代金券、红包等等
	private String couponID = "0";//优惠券ID
	private float couponValue;
	/**
	 * Points used as payment. getPars and addOrder convert them at 100 points per yuan.
	 */
	private int score;//使用的积分
	
	/**
	 * Built by initReducePriceView or refreshReducePriceView. It must exist before a coupon result
	 * (request code 11) arrives, because onActivityResult calls it without a null check.
	 */
	private ConfirmOrderCallback couponCallback;
	
	/**
	 * When true, onResume reloads the address list. Results that already refresh the page set it
	 * to false, so that reload does not run twice or overwrite a pending address change.
	 */
	private boolean isRequestAddress = true;
	/**
	 * Set when pay is tapped. If it is still true at the next onResume, the user is returning from
	 * a payment flow and the page closes. Every path that keeps the user here clears it.
	 */
	private boolean isAgainRequestOrder = false;
	
	/* (non-Javadoc)
	 * @see com.quavaTra.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getIntentData must run before initView, because initView reads result and isPointOrder.
		// setData must run after initView, because getAmount writes into amount2View.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		getIntentData();
		initView();
		setData();
		setListener();
		// After the process is recreated, the application-level address list can be empty; it is
		// restored from the "addList" entry that onSaveInstanceState wrote.
		if(mApplication.getAddressList()==null&&savedInstanceState!=null&&savedInstanceState.getSerializable("addList")!=null)
		mApplication.setAddressList((List<AddressInfo>)savedInstanceState.getSerializable("addList"));
	}
	/**
	 * Saves the cached address list under "addList" so onCreate can restore it if the application
	 * state is lost.
	 */
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		if(mApplication.getAddressList()!=null)
		outState.putSerializable("addList", (Serializable)mApplication.getAddressList());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	private void getIntentData() {
		// Both extras are required. A missing orderType makes the equals call below throw, and a
		// missing response throws on the first getter.
		Intent intent = getIntent();
		result = (ConfirmOrderResponse) intent.getSerializableExtra("confirmOrderResponse");
		int fullReducePrice = result.getActivitiesReducePrice();
		// Full reduction starts on only when the server offers a reduction amount. For example, 20
		// gives "1" and 0 gives "0".
		isOpenFullReduce = fullReducePrice==0?"0":"1";
		 orderType = intent.getStringExtra("orderType");//获取订单的类型
		 isPointOrder =orderType.equals("3");
		 
		 list = result.getConfirmOrderList();
		 addressId = result.getAddressId();
		 
		 String bonded = result.getIsBonded();
		 // A bonded value of "1" marks a cross-border order, which needs an ID card number on the
		 // delivery address before submission.
		 boolean flag = (!TextUtils.isEmpty(bonded) && (bonded.equals("1")));
		 
		 //获取跨境商品参数
			if (flag)
				needCardId = true;
			else
				needCardId = false;
	}

	private void initView() {
		// Both handlers use this activity's handleMessage. Countdown ticks and Alipay results are
		// told apart only by message code.
		timeHandler = new Handler(this);
		mHandler = new Handler(this);
		//界面初始化
		back=(ImageView)findViewById(R.id.order_back);
		mscrollView=(RLScrollView)findViewById(R.id.order_scrollView);
		//头部控件
		addressLayout=findViewById(R.id.order_addressLayout);
		addressName=(TextView)findViewById(R.id.order_address_name);
		addressMobile=(TextView)findViewById(R.id.order_address_mobile);
		addressPlace=(TextView)findViewById(R.id.order_address_place);
		addressPlace.setTextColor(getResources().getColor(R.color.white));
		addressCardId = (TextView) findViewById(R.id.order_address_cardId);
		addressMsg=(TextView)findViewById(R.id.order_address_msg);
		//底部控件
		payView=(TextView)findViewById(R.id.orderFooter_pay);
		amount2View=(TextView)findViewById(R.id.orderFooter_amount2);
		paywayView=(TextView)findViewById(R.id.orderFooter_paywayText);
		//列表头部
		initOrderListView();
		//缺省页面
		loadErrLayout=findViewById(R.id.indexErr_loadLayout);
		loadAgain=(TextView)findViewById(R.id.indexErr_load);
		//设定焦点
		addressLayout.setFocusable(true);
		// At this point totalPrice is still 0 because setData has not run, so initScoreHintView
		// below hides the score hint until updataActivity supplies an amount.
		mscrollView.smoothScrollTo(0, 20);
		initCountdownView();
		//尾部提示文本
		initHintView();
		initScoreHintView(totalPrice);
		//积分订单的支付方式
		pointPayView();
	}
	
	/**
	 * For points orders, it replaces the money total with the point total and relabels the button.
	 * It is called after every money update so that text is overwritten again.
	 */
	private void pointPayView(){
		if (isPointOrder) {
			paywayView.setVisibility(View.GONE);
			int totalPoint = result.getTotalPoint();
			amount2View.setText("总计: " + totalPoint +"积分"); // 设置总计文本
			payView.setText("兑换");
		}
	}
	
	private void setData(){
		// provinceId is still null on first load, so freight is left out until setDefaultAddress
		// supplies a province.
		totalPrice = getAmount(list,provinceId); // 计算总订单费用并判断是否快递
	}
	private void initCountdownView() {
		// Cancels any running countdown so refreshPage does not leave two helpers ticking into the
		// same handler.
		if (timeHelper!=null) {
			timeHelper.cancel();
		}
		String endSecond = result.getEndSecond(); //获得剩余时间
		if(isPointOrder){
			//隐藏小标题
			findViewById(R.id.order_msg1Layout).setVisibility(View.GONE);
			//动态修改布局属性 addressLayout
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addressLayout.getLayoutParams();
			params.setMargins(0, ScreenUtils.dip2px(this, 10), 0, ScreenUtils.dip2px(this, 10));
			addressLayout.setLayoutParams(params);
		}else{
			//商品库存时间
			Log.i("", "-------商品剩余的时间："+endSecond);
			
			// endSecond is remaining seconds from the server. For example, "900" becomes 900000
			// ms. A null or non-numeric value makes Long.valueOf throw.
			long validTime = Long.valueOf(endSecond)*1000; // 改成剩余时间
			timeView=(TextView)findViewById(R.id.order_time);
			timeView.setText(TimeUtils.getDataTime(validTime)); // 显示时间
			// handleMessage treats message code 1 as a tick carrying the remaining milliseconds as
			// a Long, and closes the page when it reaches 0.
			timeHelper=new TimeHelper(timeHandler, validTime);
			timeHelper.showTime();
		}
	}
	
	private void initOrderListView() {
		orderListView=(ListView)findViewById(R.id.order_ListView);
		// The footer holds the payment radio rows. It is inflated even for points orders, because
		// listeners and initReducePriceView use its views, but it is only attached to the list for
		// money orders.
		orderFooter=getLayoutInflater().inflate(R.layout.order_footer, null);
		uppayView=orderFooter.findViewById(R.id.order_footer_uppayLayout);
		uppayBtn=(RadioButton)orderFooter.findViewById(R.id.order_footer_uppay);
		alipayView=orderFooter.findViewById(R.id.order_footer_alipayLayout);
		alipayBtn=(RadioButton)orderFooter.findViewById(R.id.order_footer_alipay);
		weixinView=orderFooter.findViewById(R.id.order_footer_weixinLayout);
		
		weixinBtn=(RadioButton)orderFooter.findViewById(R.id.order_footer_weixin);
		View weixinLine = orderFooter.findViewById(R.id.order_footer_weixinLine);
		alipayBtn.setChecked(true); // 默认选择支付宝
		
		api=WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID, false); // 微信支付方式
		// The WeChat row is hidden only when both checks fail. An installed client that reports no
		// API support still shows it.
		if(!(api.isWXAppInstalled()) && !(api.isWXAppSupportAPI())){
			weixinView.setVisibility(View.GONE);
			weixinLine.setVisibility(View.GONE);
		}
		if(!isPointOrder){
			orderListView.addFooterView(orderFooter); // 添加尾部
		}
		// When UnionPay is unavailable, its row is hidden and the WeChat divider is given a
		// full-width 0.5dp layout in its place.
		boolean isAbleUnionPay = result.isAbleUnionPay(this);
		if(!isAbleUnionPay){
			uppayView.setVisibility(View.GONE);
			int height = ScreenUtils.dip2px(this, 0.5f);
			RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,height);
			weixinLine.setLayoutParams(param);
		}
		
		List<UnSupportPost> unSupportPostList = result.getUnSupportAreaProductInfos();
		// addOrder reads this list back and refuses to submit while it holds any product that
		// cannot be delivered to the chosen address.
		GlobalMapManager.putData("unSupportPostList", unSupportPostList);
		// The adapter starts without a province; setDefaultAddress passes it one later and
		// refreshes the list.
		adapter=new ConfirmOrderAdapter(list, provinceId, this,addressId);
		orderListView.setAdapter(adapter);
	}
	private void initHintView() {
		orderHintLayout=(LinearLayout)findViewById(R.id.order_msg2Layout);
		// No tips, or an empty tips list, hides the block entirely. Otherwise the rows are rebuilt
		// from scratch, so repeated calls from refreshPage do not duplicate them.
		if(result.getTips()==null||result.getTips().size()<=0){
			orderHintLayout.setVisibility(View.GONE);
			return;
		}
		orderHintLayout.setVisibility(View.VISIBLE);
		orderHintLayout.removeAllViews();
		for (String hintMsg : result.getTips()) {
			View v=getLayoutInflater().inflate(R.layout.order_msg_item, null);
			TextView text=(TextView)v.findViewById(R.id.orderMsgItem_msg);
			text.setText(hintMsg);
			text.setTextSize(12);
			text.setTextColor(getResources().getColor(R.color.grey));
			orderHintLayout.addView(v);
		}
		
		// Points orders have no countdown title above the tips, so the margins are removed and a
		// small padding is used instead.
		if(isPointOrder){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) orderHintLayout.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			orderHintLayout.setLayoutParams(layoutParams);
			
			int widthPading = ScreenUtils.dip2px(this, 10);
			int heightPading = ScreenUtils.dip2px(this, 5);
			orderHintLayout.setPadding(widthPading, heightPading, 0, heightPading);
		}
	}
	
	private void initScoreHintView(float payMoneyCount) {
		payScoreView = (TextView) findViewById(R.id.payScoreView);
		// The local score shadows the field of the same name, so the points actually used are not
		// touched. The amount is rounded half-up to whole yuan and then scaled and truncated. For
		// example, 99.5 becomes 100, and a factor of 0.5 gives 50 points.
		int score = (int) MathUtil.round(payMoneyCount,0,BigDecimal.ROUND_HALF_UP);
		if(score == 0 || isPointOrder){
			payScoreView.setVisibility(View.GONE);
			return;
		}
		float  scoreFactor = result.getShoppingBackPointFactor(); // 购物返还比例
		score = (int) (score*scoreFactor);
		payScoreView.setVisibility(View.VISIBLE); // 显示
		String hint = "付款成功后将获得"+score+"积分，下次购物时可抵减现金。";
		payScoreView.setText(hint);
	}
	
	/**
	 * Replaces the confirm data after a server refresh. The page closes if no items remain.
	 * Otherwise it rebuilds totals, list, countdown and tips, then reloads addresses; the success
	 * callback onSuccess runs setAddress, which requests discounts again.
	 */
	public void refreshPage(ConfirmOrderResponse confirmOrderResponse){
		result = confirmOrderResponse;
		list = result.getConfirmOrderList();
		if(!Verifier.isEffectiveList(list)){
			finish();
			return;
		}
		
		String bonded = result.getIsBonded();
		boolean flag = (!TextUtils.isEmpty(bonded) && (bonded.equals("1")));
		if (flag)
			needCardId = true;
		else
			needCardId = false;
		
		setData();
		List<UnSupportPost> unSupportPostList = result.getUnSupportAreaProductInfos();
		// The old entry is removed first so addOrder only ever sees the undeliverable items from
		// the newest response.
		GlobalMapManager.removeData("unSupportPostList");
		GlobalMapManager.putData("unSupportPostList", unSupportPostList);
		adapter = new ConfirmOrderAdapter(list, provinceId, this,addressId);
		orderListView.setAdapter(adapter);
		initCountdownView();
		initHintView();
		AddressListHelper addressHelper = new AddressListHelper(this);
		addressHelper.getAddress();
	}
	
	/**
	 * 加载默认的地址信息
	 */
	private void setAddress(){
		// Both branches end the same way: pick the address matching addressId, show it (which
		// recomputes freight), then request discount data. With no cached list, AddressTask
		// fetches one first.
		if (mApplication.getAddressList()!=null) {
			addressInfo = getAddressById(addressId);
			setDefaultAddress(addressInfo);
			initReducePriceView();
		} else {
			showloading(true);
			AddressTask addressTask = new AddressTask();
			addressTask.execute();
		}
	}
	
	/**
	 * 初始化优惠的金额
	 */
	private void initReducePriceView() {
		KplusApplication application = KplusApplication.getInstance();
		String accountId = application.getAccountId();
		String type = "1";;
		String confirmId = result.getConfirmId();
		String availablePoint = result.getAvailablePoint();
		
		float fullReduceLimitStr = result.getActivitiesAvailablePrice();
		float couponLimitStr = result.getCouponAvailablePrice();
		int fullReducePrice = result.getActivitiesReducePrice();
		
		// Request type "1" with the full-reduction flag. It is also stored as "requestCoupon" so
		// other screens can reuse the same request; onDestroy removes it.
		BaseRequest<BaseResponse> requestData = new OrderCouponRequest(accountId, type, confirmId,
				null , null ,String.valueOf(isOpenFullReduce)); // 初始化参数
		
		GlobalMapManager.putData("requestCoupon", requestData);
		
		GlobalMapManager.getData("defaultCoupon");
		// The best coupon suggested by the server is published as "defaultCoupon". A coupon picked
		// later under request code 11 replaces it.
		DefaultCoupon defaultCoupon = result.getMaxCouponInfo();
		
		GlobalMapManager.putData("defaultCoupon", defaultCoupon);
		
		// A new callback flips the full-reduction switch, so it is set to the opposite of the state
		// asked for first; a reload keeps the user's choice.
		if (fullReducePrice != 0) {
			((ToggleButton) orderFooter.findViewById(R.id.fullReduceSwitchView)).setChecked(!"1".equals(isOpenFullReduce));
		}
		// The callback is given totalPrice as it is at this moment. setDefaultAddress has already
		// added freight, so the discount is worked from the delivered total.
		couponCallback = new ConfirmOrderCallback(availablePoint, orderFooter,totalPrice,  // 计算优惠减免的费用
				fullReduceLimitStr, couponLimitStr,fullReducePrice,result);
		NetworkTask.executeNetwork(requestData, couponCallback);
	}
	
	/**
	 * 刷新优惠减免的金额
	 * @param isOpenFullReduce 是否开启满减
	 */
	public void refreshReducePriceView(String isOpenFullReduce) {
		KplusApplication application = KplusApplication.getInstance();
		String accountId = application.getAccountId();
		String type = "1";;
		String confirmId = result.getConfirmId();
		String availablePoint = result.getAvailablePoint();
		
		float fullReduceLimitStr = result.getActivitiesAvailablePrice();
		float couponLimitStr = result.getCouponAvailablePrice();
		int fullReducePrice = result.getActivitiesReducePrice();
		
		BaseRequest<BaseResponse> requestData = new OrderCouponRequest(accountId, type, confirmId,
				null , null ,isOpenFullReduce); // 初始化参数
		GlobalMapManager.putData("requestCoupon", requestData);
		
		GlobalMapManager.getData("defaultCoupon");
		DefaultCoupon defaultCoupon = result.getMaxCouponInfo();
		
		GlobalMapManager.putData("defaultCoupon", defaultCoupon);
		
		couponCallback = new ConfirmOrderCallback(availablePoint, orderFooter,totalPrice,  // 计算优惠减免的费用
				fullReduceLimitStr, couponLimitStr,fullReducePrice,result);
		NetworkTask.executeNetwork(requestData, couponCallback);
		showloading(true);
	}
	
	/**
	 * 计算总订单费用
	 */
	private float getAmount(List<ConfirmOrderInfo> infoList, String province){
		// Resets the field and sums with BigDecimal, group by group. For example, groups of 59.9
		// and 30 with 10 freight for the chosen province give 99.9. The float result goes through
		// MathUtil.transformFloat before display.
		totalPrice = 0;
		
		//获取到总订单额
		//获取快递费用
		BigDecimal total = new BigDecimal(totalPrice);
		for(ConfirmOrderInfo coi : infoList){
			
			BigDecimal ciototal = new BigDecimal(coi.getTotalPrice());
			total = total.add(ciototal);
			
			// Freight is added per group only once a province is known. Without an address, the
			// total covers goods only.
			if(!StringUtils.isEmpty(province)){
				List<FreightInfo> freightList = coi.getFreights();
				String postPrice = getFreight(province, freightList).toString();
				BigDecimal freight = new BigDecimal(postPrice);
				total = total.add(freight);
			}
		}
		
		//进位计算 避免小数位数过多
		totalPrice = total.floatValue();
		totalPrice = MathUtil.transformFloat(totalPrice);
		
		amount2View.setText("总计￥"+MathUtil.getFloatStr(totalPrice)); // 设置总计文本
		// Restores the points text for points orders, since the line above has just written a
		// money total.
		pointPayView();
		return totalPrice;
	}
	
	/**
	 * 计算总订单积分费用
	 */
	private float getTotalPoint(List<ConfirmOrderInfo> infoList){
		// Adds up the group totals like getAmount but leaves out freight. It writes the result
		// into the money total text.
		float totalPoint = 0;
		//获取到总订单额
		BigDecimal total = new BigDecimal(totalPoint);
		for(ConfirmOrderInfo coi : infoList){
			BigDecimal ciototal = new BigDecimal(coi.getTotalPrice());
			total = total.add(ciototal);
		}
		totalPoint = total.floatValue();
		totalPoint = MathUtil.transformFloat(totalPoint);
		amount2View.setText("总计￥"+MathUtil.getFloatStr(totalPoint)); // 设置总计文本
		return totalPoint;
	}
	
	/**
	 * 根据ProvinceId获取对应的邮费
	 * @param province	ProvinceId
	 * @param freights	快递数据封装
	 * @return
	 */
	private Float getFreight(String province, List<FreightInfo> freights) {
		// The first FreightInfo whose province list contains the province wins. For example,
		// provinces "11" and "12" with money "8" give 8 for "12". No match gives 0, and
		// non-numeric money makes Float.valueOf throw.
		for (FreightInfo fi : freights) {
			for (String p : fi.getProvinceIds()) {
				if (p.equals(province)){
					return Float.valueOf(fi.getLogisticsMoney());
				}
			}
		}
		return 0f;
	}
	
	/**
	 * 设置收货地址数据
	 * @param addressInfo
	 */
	private void setDefaultAddress(AddressInfo addressInfo){
		View addressIconView = findViewById(R.id.order_address_left);
		//收货地址左右内边距
		int addressLeftPading = ScreenUtils.dip2px(this, 15);
		int addressTopPading = ScreenUtils.dip2px(this, 10);
		// Without an address, the fields are blanked and the add-address prompt is shown.
		// provinceId and totalPrice keep their previous values.
		if(addressInfo==null){
			addressLayout.setPadding(addressLeftPading, 0, addressLeftPading, 0); // 设置默认内边距
			addressMsg.setVisibility(View.VISIBLE);
			addressMobile.setText("");
			addressName.setText("");
			addressPlace.setText("");
			addressCardId.setText("");;
			addressIconView.setVisibility(View.GONE);
		}else{
			addressLayout.setPadding(addressLeftPading, addressTopPading, addressLeftPading, addressTopPading); // 设置默认内边距
			addressIconView.setVisibility(View.VISIBLE);
			addressMsg.setVisibility(View.GONE);
			addressName.setText(addressInfo.getName());
			addressMobile.setText(addressInfo.getMobile());
			// Province, city and district ids are turned into names through the local database
			// cache and joined in front of the street detail.
			String provinceName = mApplication.dbCache.getProvinceById(addressInfo.getProvince());
			String cityName = mApplication.dbCache.getCityById(addressInfo.getCity());
			String districtName = mApplication.dbCache.getDistrictById(addressInfo.getDistrict());
			String place = "收货地址："+provinceName+cityName+districtName+addressInfo.getDetail();
			addressPlace.setText(place);
			
			if (needCardId) {
				addressCardId.setText("身份证号："+addressInfo.getCardID());
			} else {
				addressCardId.setText("");
				addressCardId.setVisibility(View.GONE);
			}
			
			// The province is what decides freight. Changing it recomputes totalPrice and tells
			// the adapter, which uses the province for the item rows.
			provinceId=addressInfo.getProvince();
			totalPrice = getAmount(list,provinceId); // 计算总订单费用并判断是否快递
			if(adapter!=null){
				adapter.setProvinceId(provinceId);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 根据id获取地址
	 * @param id
	 */
	private AddressInfo getAddressById(String id) {
		// Linear search of the cached list. id must be non-null whenever the list exists, because
		// equals is called on it. With no list or no match, the result is null.
		if (mApplication.getAddressList()!=null) {
			for(AddressInfo ai : mApplication.getAddressList()){
				if(id.equals(ai.getAddressId())){
					return ai;
				}
			}
		}
		return null;
	}
	
	private void setListener() {
		// Each payment row and its radio button share this listener, so tapping either one selects
		// that channel.
		back.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		payView.setOnClickListener(this);
		
		uppayView.setOnClickListener(this);
		uppayBtn.setOnClickListener(this);
		alipayView.setOnClickListener(this);
		alipayBtn.setOnClickListener(this);
		weixinView.setOnClickListener(this);
		weixinBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderFooter_pay:
			//友盟统计
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("appVersion", mApplication.getCurrentVer());
			MobclickAgent.onEvent(this, "SubmitOrder_toPay",map);
			isAgainRequestOrder = true;
			// Pay is disabled to prevent duplicate submissions. It is enabled again on every
			// failure path in addOrder and AddOrderTask, after PayMsgTask returns and in onResume.
			payView.setClickable(false);
			addOrder();
			break;
		case R.id.order_back:
			finish();
			break;
		case R.id.order_addressLayout:
			addressManager();
			break;
		case R.id.order_footer_alipayLayout:
		case R.id.order_footer_alipay:
			payChannel=2;
			paywayView.setText("支付宝");
			// The three buttons are kept mutually exclusive by hand, and the footer's channel
			// label follows the choice.
			uppayBtn.setChecked(false);
			alipayBtn.setChecked(true);
			weixinBtn.setChecked(false);
			break;
		case R.id.order_footer_weixinLayout:
		case R.id.order_footer_weixin:
			payChannel=3;
			paywayView.setText("微信");
			uppayBtn.setChecked(false);
			alipayBtn.setChecked(false);
			weixinBtn.setChecked(true);
			break;
		case R.id.order_footer_uppayLayout:
		case R.id.order_footer_uppay:
			payChannel=1;
			paywayView.setText("银联");
			uppayBtn.setChecked(true);
			alipayBtn.setChecked(false);
			weixinBtn.setChecked(false);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 处理收货地址
	 */
	private void addressManager() {
		// Whatever screen returns, onResume reloads the address list. Both screens use
		// ORDER_ADDRESS_REQUEST, so the result is handled in the same place.
		isRequestAddress = true;
		if (addressInfo==null) {
			Intent intent=new Intent(this, AddAddressActivity.class);
			intent.putExtra("needCardId", needCardId); // 跨境付款需要填写身份证信息
			startActivityForResult(intent, ORDER_ADDRESS_REQUEST);
		} else {
			Intent intent=new Intent(this, AddressListActivity.class);
			intent.putExtra("needCardId", needCardId); // 跨境付款需要填写身份证信息
			intent.putExtra("addressId", addressId); // 传递选中的地址Id
			startActivityForResult(intent, ORDER_ADDRESS_REQUEST);
		}
	}
	/**
	 * 执行添加订单请求
	 */
	private void addOrder() {	
		// The checks run in order: undeliverable items, no address id, address missing from the
		// list, missing ID card, zero amount due, points order, and otherwise submit. Each
		// blocking branch re-enables pay and clears isAgainRequestOrder.
		List<UnSupportPost> unSupportPostList = (List<UnSupportPost>)GlobalMapManager.getData("unSupportPostList");
		if(Verifier.isEffectiveList(unSupportPostList)){ // 无法配送的商品
			payView.setClickable(true);
			isAgainRequestOrder = false;
			
			String hint = "部分商品无法配送至您当前的收货地址，您可以将这些商品放回购物车，或者修改收货地址。";
			List<String> contentList = new ArrayList<String>();
			contentList.add(hint);
			
			HintDialog dialog = new HintDialog(this, "", contentList);
			dialog.setBottomText("我知道了");
			dialog.showDialog();
			return;
		}
		
		// Both address cases show the same prompt. The second covers an addressId that no longer
		// matches any loaded address.
		if(StringUtils.isEmpty(addressId)) { // 没有收货地址
			payView.setClickable(true);
			isAgainRequestOrder = false;
			ToastUtil.showToast(this, R.string.inputAddress);
		}else if(addressInfo==null) {// 选中的收货地址已经被删除了
			payView.setClickable(true);
			isAgainRequestOrder = false;
			ToastUtil.showToast(this, R.string.inputAddress);
		}else if(inputIDcard()){// 未填写身份证信息
			payView.setClickable(true);
			isAgainRequestOrder = false;
		}else if(privilege ==0 && !isPointOrder){ 
			
			// Reached only when discounts bring the amount due of a money order to exactly 0 (a points
			// order, always 0 in money, takes the next branch). The user confirms in
			// PayDialog instead of going straight to payment. Points convert at 100 per yuan, so
			// 250 points show as 2.50.
			float scorePrice = (score/100.00f);// 积分折算的金额
			scorePrice = MathUtil.transformFloat(scorePrice);
			
			final PayDialog payDialog = new PayDialog(this, totalPrice, couponValue, scorePrice);
			payDialog.setOkViewListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requestAddOrder();
					payDialog.cancleDialog();
				}
			});
			payDialog.setCancleViewListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					payDialog.cancleDialog();
					isAgainRequestOrder = false;
					payView.setClickable(true);
				}
			});
			payDialog.showDialog();
		} else if(isPointOrder){ // 积分支持兑付
			List<String> contentList = new ArrayList<String>();
			contentList.add("点击确定后将直接完成下单");
			int totalPoint = result.getTotalPoint(); 
			contentList.add("应付积分："+totalPoint +"积分");
			String title = "确认订单";
			CustomDialog dialog = new CustomDialog(this, title, contentList);
			dialog.setRightButton("确定", new PointPayListener(dialog));
			dialog.showDialog();
			payView.setClickable(true);
			isAgainRequestOrder = false;
		} else{
			requestAddOrder();
		}
	}

	/**
	 * 判断收货地址是否正确
	 * @return
	 */
	private boolean inputIDcard() {
		// Returns true, meaning blocked, only when an ID card is required and the address lacks
		// one. It then opens the editor for that address, with removal disabled, under
		// ORDER_ADDRESS_REQUEST.
		boolean flag = true;
		if (needCardId&& StringUtils.isEmpty(addressInfo.getCardID())) {
			isAgainRequestOrder = false;
			showToast("请在收货地址中填入身份证信息");
			Intent intent=new Intent(this, AddAddressActivity.class);
			intent.putExtra("needCardId", needCardId); // 跨境付款需要填写身份证信息
			intent.putExtra("addressInfo", addressInfo);
			intent.putExtra("forbidRemove", true); // 禁止在这里删除收货地址信息
			startActivityForResult(intent, ORDER_ADDRESS_REQUEST);
		}else{
			flag = false;
		}
		
		return flag;
	}
	
	public void requestAddOrder(){
		// Orders created on an earlier attempt are reused, so a retry after a failed payment pays
		// the same orders instead of creating duplicates.
		if(orderIdList != null && orderIdList.size()>0){
			pay();
		}else{
			showloading(true);
			AddOrderTask addOrderTask = new AddOrderTask();
			addOrderTask.execute();
		}
	}
	
	/**
	 * 订单支付
	 */
	public void pay() {
		showloading(true);
		PayMsgTask payMsgTask = new PayMsgTask();
		payMsgTask.execute();
	}
	
	public void payOrder(String payUrl){ 
		// Dispatches on payChannel. A value other than 1, 2 or 3 does nothing, and the loading and
		// pay state stay as PayMsgTask left them.
		if(payChannel==1){ // 银联支付
			upPay(payUrl);
		}else if(payChannel==2){ // 支付宝支付
			alipay(payUrl);
		}else if(payChannel==3){ // 微信支付
			System.out.println("微信支付报文----"+payUrl);
			weixinPay(payUrl);
		}
	}
		
	/**
	 * 银联支付接口
	 * @param payUrl
	 */
	private void upPay(String payUrl){
		// 通过银联工具类启动支付插件
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, payUrl, Constants.UPPAY_SERVERMODE);
	}
	
	/**
	 * 调用微信支付
	 * @param payJson
	 */
	private void weixinPay(String payJson) {
		// payJson is the payment message from PayMsgTask, parsed into the request fields. When
		// WeChat is missing, a toast is shown and no request is sent.
		WeixinPayInfo wpi = new Gson().fromJson(payJson, WeixinPayInfo.class);
		api=WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID, false);
		 if(!(api.isWXAppInstalled())) {
			 showToast("您还没有安装微信");
			 return ;
		 }else{
			PayReq req = new PayReq();
			req.appId = wpi.getAppid();
			req.partnerId = wpi.getPartnerid();
			req.prepayId = wpi.getPrepayid();
			req.nonceStr = wpi.getNoncestr();
			req.timeStamp = wpi.getTimestamp();
			req.packageValue = wpi.getPackageName();
			req.sign = wpi.getSign();
			OrderResultParameters pars  = getPars();
			// extData carries the getPars values as JSON. WeChat returns extData with the payment
			// response, so the result page can be built from it.
			req.extData = new Gson().toJson(pars);
			Log.d("d", "调起支付的package串："+req.packageValue);
			api.registerApp(Constants.WEIXIN_APP_ID);
			api.sendReq(req);	
		 }
	}
	
	/**
	 * 得到有订单结果页需要的值
	 * @return
	 */
	private OrderResultParameters getPars()
	{
		// Collects what OrderResultActivity shows. The activities derate is included only when
		// full reduction is on, and points are converted at 100 per yuan. For example, 250 points
		// give 2.50.
		OrderResultParameters pars = new OrderResultParameters();
		pars.setOrderIdList(orderIdList);
		pars.setTotalPrice(totalPrice);
		pars.setDetail(false);
		pars.setRealPrice(privilege);
		pars.setCouponPrice(couponValue);
		pars.setAbleUnionPay(result.isAbleUnionPay(this));
		int fullReducePrice = result.getActivitiesReducePrice();
		if(isOpenFullReduce.equals("1")){
			pars.setActivitiesDeratePrice(fullReducePrice);
		}
		
		float scorePrice = (score/100.00f);// 积分折算的金额
		scorePrice = MathUtil.transformFloat(scorePrice);
		pars.setScorePrice(scorePrice);
		return pars;
	}
	private void alipay(final String payInfo) {
		// PayTask.pay blocks until the user finishes in Alipay, so it runs on its own thread. The
		// raw result string comes back to the main thread as a SDK_ALIPAY_FLAG message.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_ALIPAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 handles address results and returns early. Code 11 handles coupon choice.
		// Any other result that carries data falls through to the pay_result check below, which is
		// how the UnionPay plugin reports success, fail or cancel.
		if(requestCode == 1) {
			switch (resultCode) {
			case ORDER_ADDRESS_RESULT_OK:
				// data is read without a null check, so an address screen returning result code 2
				// must supply an Intent.
				addressInfo = (AddressInfo) data.getSerializableExtra("addressInfo");
				if(addressInfo!=null){
					Log.i("", "---------切换收货地址：>>>>>>>");
					addressId=addressInfo.getAddressId();
					// The response object is updated first so ChangeAddressCallback works with the
					// new address id. The cart token is sent only when CartFragment's static order
					// type is "2".
					result.setAddressId(addressId);
					
					String accountId = mApplication.getAccountId();
					String confirmId = result.getConfirmId();
					String type = orderType;
					String cartToken = null;
					if("2".equals(CartFragment.orderType)) {
						cartToken = mApplication.getCartToekn();
					}
					
					showloading(true);
					ChangeAddressRequest request = new ChangeAddressRequest(accountId, confirmId, type, cartToken, addressId);
					ChangeAddressCallback callBack = new ChangeAddressCallback(this, result);
					NetworkTask.executeNetwork(request, callBack);
					// Keeps onResume from reloading the address list while the address change
					// request is still pending.
					isRequestAddress = false;
				}else{
					// Clearing the undeliverable list lets addOrder proceed. onResume then reloads
					// addresses because isRequestAddress is true.
					GlobalMapManager.removeData("unSupportPostList");
					isRequestAddress = true;
					if(adapter != null ){
						adapter.notifyDataSetChanged();
					}
					Log.i("", "---------切换收货地址为空：>>>>>>>");
				}
				return;
			default:
				break;
			}
		} else if(requestCode == 11){ // 更改优惠券选中状态
			// data is assumed non-null for code 11. A null coupon is still passed on, so the
			// callback can recompute with no coupon.
			Bundle bundle = data.getExtras();
			CouponInfor couponInfor = (CouponInfor) bundle.getSerializable("coupon");
			if(couponInfor !=null){ // 更新选中的优惠券状态
				String content = couponInfor.getTypeHint();
				DefaultCoupon defaultCoupon = new DefaultCoupon(content,couponInfor);
				GlobalMapManager.putData("defaultCoupon", defaultCoupon);
			}
			couponCallback.reduceCouponPrice(couponInfor); // 重新刷新优惠券使用费用
			isRequestAddress = false;
		}
		
		if (data != null){
		    String payResult = data.getExtras().getString("pay_result");
		    if(!StringUtils.isEmpty(payResult)){
		    	
		    	isRequestAddress = false;
		    	// Only "success" counts as paid. "fail" and "cancel" both open the result page as
		    	// unpaid, and any other value leaves the page as it is.
		    	if(payResult.equalsIgnoreCase("success")){
		    		HashMap<String, String> map = new HashMap<String, String>();
		    		map.put("accountId", mApplication.getAccountId());
					map.put("appVersion", mApplication.getCurrentVer());
					// The event value is the total truncated to an int. For example, 99.9 is
					// recorded as 99.
					MobclickAgent.onEventValue(this,"Order_payedOk", map, (int) totalPrice);
					Intent intent=new Intent(this, OrderResultActivity.class);
					intent.putExtra("isPay", true);
					OrderResultParameters pars  = getPars();
					intent.putExtra("Parameters", pars);
					startActivity(intent);
					finish();
	        	} else if (payResult.equalsIgnoreCase("fail")) {
	        		Intent intent=new Intent(this, OrderResultActivity.class);
	        		intent.putExtra("isPay", false);
	    			OrderResultParameters pars  = getPars();
	    			intent.putExtra("Parameters", pars);
	    			startActivity(intent);
	    			finish();
	        	}else if (payResult.equalsIgnoreCase("cancel")){
	        		Intent intent=new Intent(this, OrderResultActivity.class);
	        		intent.putExtra("isPay", false);
	    			OrderResultParameters pars  = getPars();
	    			intent.putExtra("Parameters", pars);
	    			startActivity(intent);
	    			finish();
	        	}
		    }
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Countdown tick carrying the remaining milliseconds. At 0 or below, the countdown stops
		// and the page closes, since the stock hold has ended.
		case 1:
			long timeCount = (Long) msg.obj;
			if (timeCount>0) {
				timeView.setText(TimeUtils.getDataTime(timeCount));
			} else {
				timeHelper.cancel();
				finish();
			}
			break;
		case SDK_ALIPAY_FLAG:
			com.quavaTra.alipay.Result resultObj = new com.quavaTra.alipay.Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;
			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				successPayResult();
			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付
				if (TextUtils.equals(resultStatus, "8000")) {
					ToastUtil.showToast(this, "支付结果确认中");

				} else {
					// 其他值就可以判断为支付失败
					faileto();
				}
			}
			break;
		}
		return true;
	}
	
	/**
	 * 跳转到支付失败的界面
	 */
	private void faileto(){
		// Opens the result page as unpaid, with the current getPars values, and closes this page.
		Intent intent=new Intent(this, OrderResultActivity.class);
		intent.putExtra("isPay", false);
		OrderResultParameters pars  = getPars();
		intent.putExtra("Parameters", pars);
		startActivity(intent);
		finish();
	}
	
	private void successPayResult(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("accountId", mApplication.getAccountId());
		map.put("appVersion", mApplication.getCurrentVer());
		// Same success handling as a "success" pay_result in onActivityResult. PayMsgTask also
		// uses it when the server says nothing is left to pay.
		MobclickAgent.onEventValue(this,"Order_payedOk", map, (int) totalPrice);
		Intent intent=new Intent(this, OrderResultActivity.class);
		intent.putExtra("isPay", true);
		OrderResultParameters pars  = getPars();
		intent.putExtra("Parameters", pars);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onDestroy() {
		// Stops ticks before the handler's activity is gone. The removed keys are the ones this
		// screen and its coupon screens share through GlobalMapManager.
		if (timeHelper!=null) {
			timeHelper.cancel();
			timeHelper=null;
		}
		
		GlobalMapManager.removeData("selectCoupon");
		GlobalMapManager.removeData("requestCoupon");
		GlobalMapManager.removeData("defaultCoupon");
		GlobalMapManager.removeData("unSupportPostList");
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pay becomes tappable again every time the page returns to the front, whatever state an
		// earlier attempt left it in.
		payView.setClickable(true);
		//更新地址信息
		if(isRequestAddress){
			AddressListHelper addListHepler = new AddressListHelper(this);
			addListHepler.getAddress();
		}
		
		// Coming back after pay was tapped and not reset means a payment flow or result page ran,
		// so this page closes instead of staying open.
		if(isAgainRequestOrder){
			isAgainRequestOrder = false;
			Log.i("", "---------需要关闭orderActivity");
			finish();
		}else {
			MobclickAgent.onEvent(this, "SubmitOrderPage");
			MobclickAgent.onPageStart("Order");
			MobclickAgent.onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Order");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onSuccess() {
		// Called once the address list is ready; it shows the address and requests discounts.
		setAddress();
	}
	
	/**
	 * 处理优惠券和积分抵扣的数据
	 */
	@Override
	public void updataActivity(Object... obj) {
		super.updataActivity(obj);
		// Expected order: amount due (Float), points used (Integer), coupon id (String), coupon
		// value (Float) and full-reduction flag (String). A wrong type or a shorter array throws.
		privilege = (Float) obj[0];// 优惠的钱
		score = (Integer) obj[1]; 
		couponID = (String) obj[2];// 优惠券ID
		couponValue =  (Float) obj[3]; // 优惠券抵扣的金额
		isOpenFullReduce = (String) obj[4];
		Log.i("", "----isOpenFullReduce: "+isOpenFullReduce);
		privilege = MathUtil.transformFloat(privilege);
		
		String priceStr = String.valueOf(privilege);
		amount2View.setText("总计￥"+MathUtil.getFloatStr(priceStr)); // 设置总计文本
		// The score hint is recomputed from the discounted amount, and pointPayView puts the
		// points text back for points orders.
		initScoreHintView(privilege);
		pointPayView();
	}
	
	/**
	 * Takes a View so it fits a click-handler signature; onKeyDown passes null. The countdown is
	 * cancelled before the page closes.
	 */
	public void backEvent(View view){
		if(timeHelper!=null){
			timeHelper.cancel();
			timeHelper = null;
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the countdown is stopped through backEvent rather than the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backEvent(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 获取收货地址
	 * 默认地址不一定在local的list中
	 *
	 */
	class AddressTask extends AsyncTask<Void, Void, BaseResponse>{

		@Override
		protected BaseResponse doInBackground(Void... params) {
			AddressListRequest request = new AddressListRequest();
			request.setAccountId(mApplication.getAccountId());
			
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				Log.e("OrderApp", "获取收货地址异常"+e.toString());
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			// A null response means the request threw. A status other than 1 is a transport-level
			// error, and ResponseUtils.isOk checks the decoded body.
			if(result==null){
				showToast("亲，您的网络不给力哦~");
			}else if(result.getStatus()!=1){
				showToast(getResponMsg(result.getStatus()));
			}else{
				AddressListResponse response = new Gson().fromJson(result.getParams(), AddressListResponse.class);
				if(!ResponseUtils.isOk(response,OrderActivity.this)){
					showToast(ErrMsgUtil.getAddressErr(response.getErrorCode()));
				}else{
					mApplication.setAddressList(response.getAddressList()); // 设置list值
					addressInfo = getAddressById(addressId);
					setDefaultAddress(addressInfo);
					initReducePriceView();
				}
			}
		}
	}
	
	/**
	 * 获取调用支付的报文
	 * 异步线程名 pay
	 *支付接口 
	 */
	class PayMsgTask extends AsyncTask<Void, Void, BaseResponse>{
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			PayRequeset request = new PayRequeset();
			request.setAccountId(mApplication.getAccountId());//id
			request.setChannel(payChannel+""); //支付渠道
			request.setOrderIdList(orderIdList); //订单id集合
			request.setIpAddress(new IpAddressUtil().getLocalIpv4Address()); // ip地址
			String confirmOrder = "1";
			request.setSourceType(confirmOrder);
			
			request.setPayPrice(String.valueOf(privilege));
			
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
			payView.setClickable(true);
		
			// Every failure leads to the unpaid result page, because the orders already exist by
			// this point.
			if(result==null){
				faileto();
			}else if(result.getStatus()!=1){
				faileto();
			}else{
				PayResponse response = new Gson().fromJson(result.getParams(), PayResponse.class);
				System.out.println("支付报文----------"+result.getParams());
				if(!ResponseUtils.isOk(response,OrderActivity.this)){
					faileto();
				}else{
					String payPriceStr = response.getPayPrice();
					// A server pay price of exactly 0 means the discounts covered everything, so
					// no payment app is opened. A null or non-numeric price makes parseFloat
					// throw.
					boolean isPaySuccess = (Float.parseFloat(payPriceStr) == 0);
					if(isPaySuccess){ // 无需调用第三方支付平台
						successPayResult();
					}else{
						payOrder(response.getPayStr());
					}
				}
			}
		}
	}
	
	/**
	 * 在点击确定后回调方法
	 * @param dialog 
	 */
	private class PointPayListener implements View.OnClickListener{
		private CustomDialog dialog ;
		public PointPayListener(CustomDialog dialog){
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			// Closes the confirmation dialog first, then creates the points order.
			dialog.cancleDialog();
			requestAddOrder();
		}
		
	}
	
	/**
	 * 添加订单接口
	 */
	 class AddOrderTask  extends AsyncTask<Void, Void, BaseResponse>{

			@Override
			protected BaseResponse doInBackground(Void... params) {
				AddOrderRequest request = new AddOrderRequest();
				request.setAccountId(mApplication.getAccountId());
				request.setAddressId(addressId);
				request.setType(orderType);
				// The bundle reduction from the confirm data is always sent, and the
				// full-reduction amount is sent only while the switch is on.
				String anySelectReducePrice = result.getOptionalPartReducePrice()+"";
				request.setOptionalPartDeratePrice(anySelectReducePrice);// 组合套装的优惠金额
				request.setActivitiesIsOpen(isOpenFullReduce);// 是否开启满减
				
				String fullReducePriceStr = result.getActivitiesReducePrice()+"";
				
				if(isOpenFullReduce.equals("1")){
					Log.i("", "---fullReducePriceStr: "+fullReducePriceStr);
					request.setActivitiesDeratePrice(fullReducePriceStr);// 满减活动优惠的金额
				}else{
					request.setActivitiesDeratePrice("0");// 满减活动优惠的金额
				}
				
				
				// With no discount data, privilege is still -1 and is replaced by the full total.
				// For example, 128.5 is then sent as the discounted price. This write happens on
				// the background thread.
				boolean isOriginal = (privilege < 0);
				if(isOriginal){ // 没有选择优惠额时，默认选择总金额
					privilege = totalPrice;
				}
				request.setCouponPrice(String.valueOf(privilege));//优惠后金额
				request.setUsedPoint(String.valueOf(score));
				request.setCouponId(couponID);
				String chanel = mApplication.getIntChannel();
				request.setChannel(chanel);
				
				if("2".equals(orderType)){
					request.setCartToken(mApplication.getCartToekn()); // 填充购物车标识Id
				}
				request.setConfirmId(result.getConfirmId());//id
				request.setTotalPrice(totalPrice+""); // 更新实际支付的总金额
				// Points orders overwrite the money fields with zeros, so only the point total is
				// charged.
				if(isPointOrder){
					String totalPoint = result.getTotalPoint()+"";
					request.setTotalPoint(totalPoint);// 多少积分
					request.setTotalPrice("0");// 价格返回0
					request.setCouponPrice("0");// 价格返回0
					request.setUsedPoint("0");// 使用积分返回0
					request.setCouponId("0");//优惠券ID = 0
					
					request.setActivitiesDeratePrice("0");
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
				
				if(result==null){
					payView.setClickable(true);
					isAgainRequestOrder = false;
					showToast("亲，您的网络不给力哦~");
				}else if(result.getStatus()!=1){
					payView.setClickable(true);
					isAgainRequestOrder = false;
					showToast(getResponMsg(result.getStatus()));
				}else{
					AddOrderResponse response = new Gson().fromJson(result.getParams(), AddOrderResponse.class);
					System.out.println("增加订单-------"+result.getParams());
					if(!ResponseUtils.isOk(response,OrderActivity.this)){
						payView.setClickable(true);
						isAgainRequestOrder = false;
						if(StringUtils.isEmpty(response.getErrorMessage())){
							showToast(ErrMsgUtil.getAddOrderErr(response.getErrorCode()));
						}else{
							showToast(response.getErrorMessage());
						}
					}else{
						// A points order opens the detail of the first returned id, which assumes
						// the list has at least one entry.
						orderIdList  = response.getOrderIds();
						if(isPointOrder){
							String orderId = orderIdList.get(0);
							Intent intent=new Intent(OrderActivity.this, OrderDetailActivity.class);
							intent.putExtra("orderId",orderId);
							startActivity(intent);
							finish();
						}else{
							pay();// 调用支付
						}
					}
				}
			}
		}
	 
	 /**
	  * 获取订单数据
	  */
	 class ConfirmTask extends AsyncTask<Void,Void,BaseResponse>{
		 /**
		  * Collects the product ids the cart marks as selected. An empty cart gives an empty list;
		  * a null cart makes the loop throw.
		  */
		 private List<String> getIDlist()
	    	{
	    		List<OrderProductInfo> cartList=mApplication.getCartList();
	    		List<String> idList=new ArrayList<String>();
	    		idList=getSelectIDlist(cartList);
	    		return idList;
	    	}
	    	//获取已选择数据ID
	     private List<String> getSelectIDlist(List<OrderProductInfo> cartList)
	    	{
	    		List<String> idList=new ArrayList<String>();
	    		for (OrderProductInfo product : cartList) {
					if (product.isNormalSelect()) {
						idList.add(product.getProductId());
					}
				}
	    		return idList;
	    	}
	    	
			@Override
			protected BaseResponse doInBackground(Void... params) {
				ConfirmOrderRequest request=new ConfirmOrderRequest();
				List<String> idList=getIDlist();
				request.setProductIds(idList);
				request.setAccountId(mApplication.getAccountId());
				// The request type and cart token decision come from CartFragment's static type
				// and this page's orderType.
				request.setType(CartFragment.type);
				if("2".equals(orderType))
					request.setCartToken(mApplication.getCartToekn()); 
				BaseResponse response=null;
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
				if(result==null){
					showToast("亲，您的网络不给力哦~");
				}else if(result.getStatus()!=1){
					showToast(getResponMsg(result.getStatus()));
				}else {
					ConfirmOrderResponse response=(ConfirmOrderResponse)JsonUtils.fromJson(result.getParams(),ConfirmOrderResponse.class);
					System.out.println("确认订单--------"+result.getParams());
					if(!ResponseUtils.isOk(response,OrderActivity.this)){
						if(StringUtils.isEmpty(response.getErrorMessage())){
							showToast(ErrMsgUtil.getSubmitErr(response.getErrorCode()));
						}else
							showToast(response.getErrorMessage());
					}else{
						// On success, only list, addressId and needCardId are updated. No view or
						// total is redrawn here.
						list=response.getConfirmOrderList();
						addressId=response.getAddressId();
						
						 String bonded = response.getIsBonded();
						 boolean flag = (!TextUtils.isEmpty(bonded) && (bonded.equals("1")));
							
						 if (flag)
							 needCardId = true;
						 else
							 needCardId = false;
					}
				}
			}
		}
}
