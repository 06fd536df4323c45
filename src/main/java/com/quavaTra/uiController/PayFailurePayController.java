/*
 * Drives the pay-again screen after a failed payment. Everything happens in the constructor: it
 * wires the three pay-channel rows, marks the current channel, shows the points the buyer would
 * earn and fills the price breakdown, so updateUI does nothing. Channels are string codes: "1"
 * unipay, "2" alipay, "3" weixin. Choosing a channel clears all three radio buttons, checks one
 * and passes its code to the activity's updataActivity. The WeChat row and its divider are hidden
 * when the WeChat SDK reports the app is not installed.
 */
package com.quavaTra.uiController;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quavaTra.R;
import com.quavaTra.activity.OrderResultActivity;
import com.quavaTra.common.Constants;
import com.quavaTra.model.OrderResultParameters;
import com.quavaTra.response.PayDetailResponse;
import com.quavaTra.util.MathUtil;
import com.quavaTra.util.baseInterface.UIeventInterface;

import java.math.BigDecimal;

public class PayFailurePayController implements UIeventInterface{

	private OrderResultActivity orderResultActivity;
	private OrderResultParameters orderResult;
	/**
	 * The amount to pay, read once from the order result; both the points hint and the paid-price
	 * text are derived from it.
	 */
	private float realPrice;
	private PayDetailResponse payDetailResponse;
	private String payChannel;
	
	public PayFailurePayController(OrderResultActivity orderResultActivity,OrderResultParameters orderResult,
			String payChannel,PayDetailResponse payDetailResponse){
		this.orderResultActivity = orderResultActivity;
		this.orderResult = orderResult;
		this.payDetailResponse = payDetailResponse;
		realPrice = orderResult.getRealPrice();
		this.payChannel = payChannel;
		
		alipayView = orderResultActivity.findViewById(R.id.order_footer_alipayLayout);
		alipayButton = (RadioButton) orderResultActivity.findViewById(R.id.order_footer_alipay);
		//为按钮绑定事件
		AlipayListener alipayListener = new AlipayListener();
		// The row and its radio button share one listener, so a tap on either selects the same
		// channel.
		alipayView.setOnClickListener(alipayListener);
		alipayButton.setOnClickListener(alipayListener);
		
		weixinView = orderResultActivity.findViewById(R.id.order_footer_weixinLayout);
		weixinButton = (RadioButton) orderResultActivity.findViewById(R.id.order_footer_weixin);
		//为按钮绑定事件
		WeixinListener weixinListener = new WeixinListener();
		weixinView.setOnClickListener(weixinListener);
		weixinButton.setOnClickListener(weixinListener);
		// The SDK call only checks whether WeChat is installed; hiding the row and its divider
		// leaves the other two channels.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(orderResultActivity, Constants.WEIXIN_APP_ID, false);
		//检测手机上是否安装了微信
		if( !wxApi.isWXAppInstalled()){
			weixinView.setVisibility(View.GONE);
			View divideLineView = orderResultActivity.findViewById(R.id.order_footer_weixinLine);
			divideLineView.setVisibility(View.GONE);
		}
		
		unipayView = orderResultActivity.findViewById(R.id.order_footer_uppayLayout);
		unipayButton = (RadioButton) orderResultActivity.findViewById(R.id.order_footer_uppay);
		//为按钮绑定事件
		UnipayListener uppayListener = new UnipayListener();
		unipayView.setOnClickListener(uppayListener);
		unipayButton.setOnClickListener(uppayListener);
		
		// These calls must come after the lookups above, because setPayChannelView checks the
		// radio buttons found there.
		setPayChannelView();
		handleScoreView();
		setPayPriceView();
	}

	@Override
	public void updateUI() {
		//初始化时已更新,其他地方不用调用此方法
	}
	
	
	// //////////////支付渠道控制部分
	private View alipayView;
	private RadioButton alipayButton;

	private View weixinView;
	private RadioButton weixinButton;
	
	private View unipayView;
	private RadioButton unipayButton;

	//根据当前支付渠道选中对应按钮
	private void setPayChannelView() {
		// Each branch clears all buttons first, so exactly one ends up checked; an unrecognised
		// code leaves the buttons untouched, and a null payChannel throws.
		if (payChannel.equals("1")) {
			resetAllPayView();
			unipayButton.setChecked(true);
		} else if (payChannel.equals("2")) {
			resetAllPayView();
			alipayButton.setChecked(true);
		} else if (payChannel.equals("3")) {
			resetAllPayView();
			weixinButton.setChecked(true);
		}
	}

	private class UnipayListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// After checking this button, code "1" is handed to the activity, which updates the
			// screen for the new channel.
			resetAllPayView();
			unipayButton.setChecked(true);
			String unipayChannel = "1";
			orderResultActivity.updataActivity(unipayChannel);
		}
	}
	
	private class AlipayListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			resetAllPayView();
			alipayButton.setChecked(true);
			String alipayChannel = "2";
			orderResultActivity.updataActivity(alipayChannel);
		}
	}

	private class WeixinListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			resetAllPayView();
			weixinButton.setChecked(true);
			String weixinChannel = "3";
			orderResultActivity.updataActivity(weixinChannel);
		}
	}

	//重置选择支付渠道控件
	private void resetAllPayView() {
		alipayButton.setChecked(false);
		weixinButton.setChecked(false);
		unipayButton.setChecked(false);
	}

	/**
	 * 按付款金额计算可获得的积分,不为0时进行显示
	 */
	private void handleScoreView() {
		TextView payScoreView = (TextView) orderResultActivity.findViewById(R.id.payScoreView);
		// Points equal the pay amount rounded half-up to a whole number: 12.5 gives 13, and 0.4
		// gives 0, which hides the hint.
		int score = (int) MathUtil.round(realPrice, 0, BigDecimal.ROUND_HALF_UP);
		if (score == 0) {
			payScoreView.setVisibility(View.GONE);
		} else {
			payScoreView.setVisibility(View.VISIBLE);
			String scoreTip = "付款成功后将获得" + score
					+ "积分，下次购物时可抵减现金。";
			payScoreView.setText(scoreTip);
		}
	}

	//显示各项金额
	private void setPayPriceView(){
		TextView realPriceView = (TextView) orderResultActivity.findViewById(R.id.realPriceView);
		realPriceView.setText("￥" + MathUtil.getFloatStr(realPrice));
		
		//总计
		float totalPrice = orderResult.getTotalPrice();
		TextView totalPriceView = (TextView) orderResultActivity.findViewById(R.id.totalPriceView);
		totalPriceView.setText("￥" + MathUtil.getFloatStr(totalPrice));
		
		// 选减
		String anySelectReducePrice = payDetailResponse.getOptionalPartDeratePrice();
		TextView anySelectReduceTabView = (TextView) orderResultActivity.findViewById(R.id.anySelectReduceTabView);
		TextView anySelectReduceView = (TextView) orderResultActivity.findViewById(R.id.anySelectReduceView);
		// The optional-part deduction is shown as "-￥" plus the raw string only when it is
		// non-empty and not zero; otherwise both its label and value are hidden. Float.valueOf
		// throws on a non-numeric string.
		if(!TextUtils.isEmpty(anySelectReducePrice) && Float.valueOf(anySelectReducePrice)!=0){
			anySelectReduceView.setText("-￥"+anySelectReducePrice);
		}else{
			anySelectReduceTabView.setVisibility(View.GONE);
			anySelectReduceView.setVisibility(View.GONE);
		}
		// 满减
		String fullReducePrice = orderResult.getActivitiesDeratePrice()+"";
		TextView fullReducePriceView = (TextView) orderResultActivity.findViewById(R.id.fullReducePriceView);
		if(!TextUtils.isEmpty(fullReducePrice) && Float.valueOf(fullReducePrice)!=0){
			fullReducePriceView.setText("-￥"+fullReducePrice);
		}else{
			orderResultActivity.findViewById(R.id.fullReduceTabView).setVisibility(View.GONE);;
			fullReducePriceView.setVisibility(View.GONE);
		}
		// 优惠券减
		float couponPrice = orderResult.getCouponPrice();
		TextView couponPriceView = (TextView) orderResultActivity.findViewById(R.id.couponPriceView);
		couponPriceView.setText("-￥" + MathUtil.getFloatStr(couponPrice));
		// 积分抵减
		float scorePrice = orderResult.getScorePrice();
		TextView scorePriceView = (TextView) orderResultActivity.findViewById(R.id.scorePriceView);
		scorePriceView.setText("-￥" + MathUtil.getFloatStr(scorePrice));
	}
}
