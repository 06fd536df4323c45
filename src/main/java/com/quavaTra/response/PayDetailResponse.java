/*
 * Describes a payment's details: order number, time, channel, success flag, countdown, discounts,
 * coupon, used points, red packet and receiver fields. All are stored as strings except the
 * RedPacketInfo. Two getters convert their text into a float or a boolean with defaults instead of
 * returning it raw.
 */
package com.quavaTra.response;

import android.text.TextUtils;

import com.quavaTra.model.RedPacketInfo;

public class PayDetailResponse extends ModelResponse {

	private RedPacketInfo redPacketInfo;

	public RedPacketInfo getRedPacketInfo() {
		return redPacketInfo;
	}


	public void setRedPacketInfo(RedPacketInfo redPacketInfo) {
		this.redPacketInfo = redPacketInfo;
	}

	private String activitiesDeratePrice;

	public String getActivitiesDeratePrice() {
		return activitiesDeratePrice;
	}



	/**
	 * These five fields have package access and both getters and setters, unlike most fields
	 * below, which have getters only.
	 */
	String orderNumber;
	String operateTime;
	String payChannel;
	String isSuccees;
	String endSecond;

	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getOperateTime() {
		return operateTime;
	}
	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}
	public String getPayChannel() {
		return payChannel;
	}
	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}
	public String getIsSuccees() {
		return isSuccees;
	}
	public void setIsSuccees(String isSuccees) {
		this.isSuccees = isSuccees;
	}
	public String getEndSecond() {
		return endSecond;
	}
	public void setEndSecond(String endSecond) {
		this.endSecond = endSecond;
	}
	private String shoppingBackPointFactor;
	/**
	 * Falls back to 1.0 when the factor is null, empty or not a number: "2" yields 2.0, while "x"
	 * prints the stack trace and yields 1.0.
	 */
	public float getShoppingBackPointFactor() {
		float f = 1.0f;
		if(TextUtils.isEmpty(shoppingBackPointFactor)){

			return f;
		}
		try {
			f = Float.valueOf(shoppingBackPointFactor);
		} catch (Exception e) {
			f = 1.0f;
			e.printStackTrace();
		}
		return f;
	}
	private String usedPoint;

	public String getUsedPoint() {
		return usedPoint;
	}
	private String couponId;
	private String couponPrice;
	public String getCouponId() {
		return couponId;
	}

	public String getCouponPrice() {
		return couponPrice;
	}
	private String isNeedConfirmReceiveName;
	/**
	 * Only the exact string "1" gives true; null, empty, "0" or "true" give false. The emptiness
	 * check runs first, so equals is never called on null.
	 */
	public boolean getIsNeedConfirmReceiveName() {
		return !TextUtils.isEmpty(isNeedConfirmReceiveName) && isNeedConfirmReceiveName.equals("1") ;
	}
	private String receiveName;
	 
	 /** 收货人身份证号 */
	private String receiveIdCard;
	 
	public String getReceiveName() {
		return receiveName;
	}



	public String getReceiveIdCard() {
		return receiveIdCard;
	}
	private String optionalPartDeratePrice;
	public String getOptionalPartDeratePrice() {
		return optionalPartDeratePrice;
	}
}
