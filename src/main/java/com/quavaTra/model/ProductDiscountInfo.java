/*
 * One promotion line on a product page. All three values are read-only strings.
 */
package com.quavaTra.model;

/**
 * 商品页的活动提示 type: 1..5
 */
public class ProductDiscountInfo extends MyBaseModle {

	private String desc;
	private String type;
	private String id;

	public String getDesc() {
		return desc;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}
}
