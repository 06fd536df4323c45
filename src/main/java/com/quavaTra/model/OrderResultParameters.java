/*
 * Carries the values the order-result page shows: payment merge flag, the price breakdown, order
 * ids, whether details are shown, and whether UnionPay is allowed. The fields are set and read
 * only through plain getters and setters.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 展示订单结果页面的各类数据
 */
public class OrderResultParameters extends MyBaseModle {
	private boolean isMerge; // 描述：支付方式是否合一
	/**
	 * Prices are floats, except the activity reduction below, which is an int.
	 */
	private float totalPrice; // 描述：总实付价格
	/**
	 * Whole-unit amount; any fraction is lost before it is stored here.
	 */
	private int activitiesDeratePrice; // 活动满减价格
	private float couponPrice; // 描述：优惠券减免的价格
	private float scorePrice; // 描述：积分需要支付的价格
	private float realPrice; // 描述：实付
	private List<String> orderIdList; // 描述：订单编号list
	private boolean isDetail; // 描述：是否显示订单的详情
	/**
	 * UnionPay stays allowed unless setAbleUnionPay(false) is called.
	 */
	private boolean isAbleUnionPay = true; // 描述：是否可以使用银联支付

	public int getActivitiesDeratePrice() {
		return activitiesDeratePrice;
	}

	public void setActivitiesDeratePrice(int activitiesDeratePrice) {
		this.activitiesDeratePrice = activitiesDeratePrice;
	}

	public List<String> getOrderIdList() {
		return orderIdList;
	}

	public void setOrderIdList(List<String> orderIdList) {
		this.orderIdList = orderIdList;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public boolean isDetail() {
		return isDetail;
	}

	public void setDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}
	public float getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(float realPrice) {
		this.realPrice = realPrice;
	}

	public boolean isMerge() {
		return isMerge;
	}

	public void setMerge(boolean isMerge) {
		this.isMerge = isMerge;
	}

	public float getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(float couponPrice) {
		this.couponPrice = couponPrice;
	}

	public float getScorePrice() {
		return scorePrice;
	}

	public void setScorePrice(float scorePrice) {
		this.scorePrice = scorePrice;
	}
	
	public boolean isAbleUnionPay() {
		return isAbleUnionPay;
	}

	public void setAbleUnionPay(boolean isAbleUnionPay) {
		this.isAbleUnionPay = isAbleUnionPay;
	}
}
