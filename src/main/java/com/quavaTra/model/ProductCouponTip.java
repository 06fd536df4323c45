/*
 * Read-only coupon hint for the product page: content text, coupon price and pay price.
 */
package com.quavaTra.model;

/**
 * 产品页面的优惠券信息显示
 *
 */
public class ProductCouponTip extends MyBaseModle {
	
	private String content;
	private String couponPrice;
	private String payPrice;

	public String getContent() {
		return content;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public String getPayPrice() {
		return payPrice;
	}


}
