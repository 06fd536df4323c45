/*
 * Pairs a text content with the CouponInfor it describes; getCoupon returns that detail.
 */
package com.quavaTra.model;

public class DefaultCoupon extends MyBaseModle {
	
	private String content;
	private CouponInfor detail;
	
	
	public DefaultCoupon() {
		super();
	}
	
	public DefaultCoupon(String content, CouponInfor detail) {
		super();
		this.content = content;
		this.detail = detail;
	}

	public String getContent() {
		return content;
	}
	public CouponInfor getCoupon() {
		return detail;
	}
}
