/*
 * Holds one point-mall product as strings with getters only, so callers must parse point and
 * salesPrice themselves. leftOrRight is the one field written from outside, through
 * setLeftOrRight, and it is an int rather than text.
 */
package com.quavaTra.model;

/**
 * 积分商城商品 productStatus: 2/3/4 不可兑换; productType: 1 特卖, 2 商城
 */
public class PointProductInfo extends MyBaseModle {

	private String productId;
	private String title;
	private String point;
	private String salesPrice;
	private String productStatus;
	private String productType;
	private String image;
	private int leftOrRight;

	public String getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	public String getPoint() {
		return point;
	}

	public String getSalesPrice() {
		return salesPrice;
	}

	public String getProductStatus() {
		return productStatus;
	}

	public String getProductType() {
		return productType;
	}

	public String getImage() {
		return image;
	}

	public void setLeftOrRight(int leftOrRight) {
		this.leftOrRight = leftOrRight;
	}
}
