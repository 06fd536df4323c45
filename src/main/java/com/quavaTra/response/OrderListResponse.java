package com.quavaTra.response;

import com.quavaTra.model.OrderInfo;

import java.util.List;

/**
 * Reply of "order/list" and "order/search": one page of orders and the count of all of them.
 */
public class OrderListResponse extends ModelResponse {

	private String orderCount;
	private List<OrderInfo> orderList;

	public String getOrderCount() {
		return orderCount;
	}

	public List<OrderInfo> getOrderList() {
		return orderList;
	}
}
