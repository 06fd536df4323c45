package com.quavaTra.model;

/**
 * 购物车任选套餐: count 件 price 元
 */
public class OptionalPartInfo extends MyBaseModle {

	private String count;
	private String price;

	public String getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}
}
