/*
 * Shows or hides the order-detail deduction block based on order status. The constructor finds the
 * block and its three price text views, and updateUI then either fills them from the order
 * response or hides the block. Statuses "2", "3" and "4" count as paid, and any other status hides
 * the whole block. Amounts are shown as the strings received, with a "￥" prefix and no
 * reformatting.
 */
package com.quavaTra.uiController;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.OrderDetailActivity;
import com.quavaTra.response.OrderDetailResponse;
import com.quavaTra.util.baseInterface.UIeventInterface;

public class OrderDetailReduceController implements UIeventInterface{

	private View orderDetailReduceView;
	private TextView couponPriceView;
	private TextView scorePriceView;
	private TextView realPayPriceView;
	
	private OrderDetailActivity orderDetailActivity;
	private OrderDetailResponse orderDetailData;
	
	public OrderDetailReduceController(OrderDetailResponse orderDetailData, OrderDetailActivity orderDetailActivity){
		this.orderDetailActivity = orderDetailActivity;
		this.orderDetailData = orderDetailData;
		initView();		
	}
	
	private void initView(){		
		orderDetailReduceView = orderDetailActivity.findViewById(R.id.orderDetailReduceView);
		
		couponPriceView = (TextView) orderDetailReduceView.findViewById(R.id.couponPriceView);
		scorePriceView = (TextView) orderDetailReduceView.findViewById(R.id.scorePriceView);
		realPayPriceView = (TextView) orderDetailReduceView.findViewById(R.id.realPayPriceView);
		orderDetailData.isCanUseCoupon();
	}
	
	/**
	 * Relies on the views found in initView, so it can only run after construction; a null order
	 * status throws here because equals is called on it.
	 */
	public void updateUI(){
		String orderStatus = orderDetailData.getOrderStatus();
		boolean isPaySuccess ;
		if (orderStatus.equals("2")|| orderStatus.equals("3")||orderStatus.equals("4")){
			isPaySuccess = true;
		}else {
			isPaySuccess = false;
		}
		if(isPaySuccess){			
			handlePaySuccess();
		}else {
			handleNoPay();
		}
	}
	
	private void handlePaySuccess(){
		orderDetailReduceView.setVisibility(View.VISIBLE);
		String couponPrice = orderDetailData.getCouponDeratePrice();
		boolean isHasCoupon = false;
		// A coupon amount is shown only when it is non-empty and parses to more than zero; for
		// "0.00" the view keeps its layout text. A non-numeric string makes parseFloat throw
		// NumberFormatException.
		if(!TextUtils.isEmpty(couponPrice)){
			float couponPriceFloat = Float.parseFloat(couponPrice);
			if(couponPriceFloat>0){
				isHasCoupon = true;
			}
		}
		if(isHasCoupon){
			couponPriceView.setText("￥"+couponPrice);
		}
		
		String scorePrice = orderDetailData.getPointDeratePrice();
		boolean isHasScore = false;
		if(!TextUtils.isEmpty(scorePrice)){
			float scorePriceFloat = Float.parseFloat(scorePrice);
			if(scorePriceFloat>0){
				isHasScore = true;
			}
		}
		if(isHasScore){
			scorePriceView.setText("￥"+scorePrice);
		}else {
			// Unlike the coupon row, a missing or zero point deduction hides the whole scoreView
			// row, which is looked up in the activity rather than in the block.
			orderDetailActivity.findViewById(R.id.scoreView).setVisibility(View.GONE);
		}
		
		String realPrice = orderDetailData.getRealPrice();
		realPayPriceView.setText("￥"+realPrice);
	}
	
	private void handleNoPay(){
		orderDetailReduceView.setVisibility(View.GONE);
	}
}
