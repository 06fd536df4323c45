/*
 * Holds order counts per order state as strings: one for all orders, and one each for unpaid,
 * awaiting shipment, shipped, completed, cancelled and refunded orders. No value is parsed or
 * summed here.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiField;

public class OrderCountResponse extends ModelResponse{
	public OrderCountResponse(){};
	/**
	 * On each of the six tagged fields below, the ApiField key is the same text as the field name.
	 */
	@ApiField("allCount")
    String allCount;//" 全部订单",
	@ApiField("notPayCount")
    String notPayCount;//" 待支付",
	@ApiField("notDeliveryCount")
    String notDeliveryCount;//" 待发货",
	@ApiField("yesDelivery")
    String yesDelivery;//" 待收货(已发货)",
	@ApiField("successCount")
    String successCount;//" 已完成",
	@ApiField("cancalCount")
    String cancalCount;//" 订单取消",
	/**
	 * refundCount has no ApiField tag and no setter, unlike the six counts above, so these methods
	 * can only read it.
	 */
	private String refundCount;//" 退款",
	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}
	public void setNotPayCount(String notPayCount) {
		this.notPayCount = notPayCount;
	}
	public void setNotDeliveryCount(String notDeliveryCount) {
		this.notDeliveryCount = notDeliveryCount;
	}
	public void setYesDelivery(String yesDelivery) {
		this.yesDelivery = yesDelivery;
	}
	public void setSuccessCount(String successCount) {
		this.successCount = successCount;
	}
	public void setCancalCount(String cancalCount) {
		this.cancalCount = cancalCount;
	}
	public String getAllCount() {
		return allCount;
	}

	public String getNotPayCount() {
		return notPayCount;
	}

	public String getNotDeliveryCount() {
		return notDeliveryCount;
	}

	public String getYesDelivery() {
		return yesDelivery;
	}

	public String getSuccessCount() {
		return successCount;
	}
	public String getCancalCount() {
		return cancalCount;
	}

	public String getRefundCount() {
		return refundCount;
	}
}
