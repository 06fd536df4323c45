/*
 * Holds one activity product as received: id, product type, name, image, selling point, price
 * range and sale-state type, all read-only. Only isCollect and leftOrRight can change after
 * creation. leftOrRight is an int that defaults to 0, so an item that is never marked counts as
 * left.
 */
package com.quavaTra.model;

/**
 * 活动商品 productType: 1 特卖, 2 商城; type: 2 即将售罄, 3 即将开抢, 4 抢光了
 * leftOrRight: 0 左, 1 右 (set by DoubleProductInfo, not sent by the server)
 */
public class ActivitiesProductInfo extends MyBaseModle {

	private String productId;
	private String productType;
	private String name;
	private String image;
	private String sellingPoint;
	private String highPrice;
	private String lowPrice;
	private String type;
	private String isCollect;
	private int leftOrRight;

	public String getProductId() {
		return productId;
	}

	public String getProductType() {
		return productType;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getSellingPoint() {
		return sellingPoint;
	}

	public String getHighPrice() {
		return highPrice;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public String getType() {
		return type;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public int getLeftOrRight() {
		return leftOrRight;
	}

	public void setLeftOrRight(int leftOrRight) {
		this.leftOrRight = leftOrRight;
	}
}
