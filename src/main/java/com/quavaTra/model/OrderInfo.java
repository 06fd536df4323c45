/*
 * Holds one order: status code, seconds left, total and reduced price, order type, total points,
 * operate time and its list of details. status and endSecond have setters, so both can change
 * after loading. select is a boolean that starts false, so a newly created order is unchecked.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 订单 status: 1 待付款, 2 待发货, 3 待收货, 4 已完成, 5/6 已取消; orderType: 1 现金, 2 积分
 * select is the app's check box state.
 */
public class OrderInfo extends MyBaseModle {

	private String status;
	private String endSecond;
	private String totalPrice;
	private String reducePrice;
	private String orderType;
	private String totalPoint;
	private String operateTime;
	private List<OrderDetailInfo> orderDetailList;
	private boolean select;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEndSecond() {
		return endSecond;
	}

	public void setEndSecond(String endSecond) {
		this.endSecond = endSecond;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getReducePrice() {
		return reducePrice;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getTotalPoint() {
		return totalPoint;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public List<OrderDetailInfo> getOrderDetailList() {
		return orderDetailList;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
