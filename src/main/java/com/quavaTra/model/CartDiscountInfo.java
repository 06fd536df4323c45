/*
 * Groups cart products under one activity: its ids, type and description, the full-reduction
 * details, the pick-any package details and the products in the group. Those six fields are
 * read-only. The four money and count strings have setters for values computed after loading.
 * totalPrice has a setter but no getter, so it cannot be read back through this class.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 购物车活动分组 activityType: 2 满减, 3 任选套餐
 * discounted, minusPrice, totalPrice and productCnt are worked out by CartFragment.
 */
public class CartDiscountInfo extends MyBaseModle {

	private String type;
	private String id;
	private String activityType;
	private String desc;
	private List<CartCouponInfo> manjianDetail;
	private OptionalPartInfo optionalPartDetail;
	private List<OrderProductInfo> productList;
	private String discounted; // 已减金额
	private String minusPrice; // 再购金额
	private String totalPrice;
	private String productCnt; // 已选件数

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getActivityType() {
		return activityType;
	}

	public String getDesc() {
		return desc;
	}

	public List<CartCouponInfo> getManjianDetail() {
		return manjianDetail;
	}

	public OptionalPartInfo getOptionalPartDetail() {
		return optionalPartDetail;
	}

	public List<OrderProductInfo> getProductList() {
		return productList;
	}

	public String getDiscounted() {
		return discounted;
	}

	public void setDiscounted(String discounted) {
		this.discounted = discounted;
	}

	public String getMinusPrice() {
		return minusPrice;
	}

	public void setMinusPrice(String minusPrice) {
		this.minusPrice = minusPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getProductCnt() {
		return productCnt;
	}

	public void setProductCnt(String productCnt) {
		this.productCnt = productCnt;
	}
}
