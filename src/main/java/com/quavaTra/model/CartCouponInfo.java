/*
 * Holds one coupon's threshold price and reduced amount for the cart, both kept as strings exactly
 * as set.
 */
package com.quavaTra.model;

/**
 * 优惠劵信息 thresholdPrice: 优惠券满足减免的条件的价格 couponPrice:优惠券减免的价格
 * 
 */
public class CartCouponInfo extends MyBaseModle {

	private String thresholdPrice;
	private String couponPrice;

	public String getThresholdPrice() {
		return thresholdPrice;
	}

	public void setThresholdPrice(String thresholdPrice) {
		this.thresholdPrice = thresholdPrice;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

}
