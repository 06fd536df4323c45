/*
 * One order with its id, number, comment status and product list.
 */
package com.quavaTra.model;

import com.quavaTra.util.Verifier;

import java.util.List;

public class OrderDetailInfo extends MyBaseModle {

	private String orderId;
	private String orderNumber;
	private String commentStatus;
	private List<OrderProductInfo> orderProductList;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	/**
	 * When Verifier accepts the list, each call writes this order's id into every product and
	 * turns on the divider of the first product. Otherwise the list is returned untouched.
	 */
	public List<OrderProductInfo> getOrderProductList() {
		if (Verifier.isEffectiveList(orderProductList)) {
			for (OrderProductInfo info : orderProductList) {
				info.setOrderId(orderId);
			}
			orderProductList.get(0).setShowDivider(true);
		}
		return orderProductList;
	}

	public String getCommentStatus() {
		return commentStatus;
	}
}
