/*
 * Carries the data of one confirm-order page: seller, delivery address, total price and points,
 * and the per-location product and freight lists. The ApiField and ApiListField annotations name
 * the response keys these fields are filled from.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;
import com.quavaTra.util.MathUtil;

import java.util.List;

/**
 * 确认订单页面产品model
 */
public class ConfirmOrderInfo extends MyBaseModle {
	@ApiField(value = "sellerName")
	private String sellerName;
	@ApiField(value = "sendAddress")
	private String sendAddress; // 描述：送货地点
	@ApiField(value = "totalPrice")
	private String totalPrice; // 描述：商品总价格
	/**
	 * totalPoint and orderType have no annotation and no setter, so nothing in this class assigns
	 * them.
	 */
	private String totalPoint; // 描述：商品总积分
	private String orderType;
	// 描述：不同地的产品list列表
	@ApiListField("orderDetailList")
	private List<OrderProductInfo> orderDetailList;
	@ApiListField("freights")
	private List<FreightInfo> freights;

	public List<OrderProductInfo> getOrderDetailList() {
		return orderDetailList;
	}

	public void setOrderDetailList(List<OrderProductInfo> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getSendAddress() {
		return sendAddress;
	}

	public void setSendAddress(String sendAddress) {
		this.sendAddress = sendAddress;
	}

	public List<FreightInfo> getFreights() {
		return freights;
	}

	public void setFreights(List<FreightInfo> freights) {
		this.freights = freights;
	}

	/**
	 * Each call parses totalPrice as a float, passes it through MathUtil.transformFloat and stores
	 * the result back into the field before returning it. If parsing fails, for example on "abc"
	 * or null, the stack trace is printed and the stored text is returned unchanged.
	 */
	public String getTotalPrice() {
		try {
			float price = Float.valueOf(totalPrice);
			totalPrice = String.valueOf(MathUtil.transformFloat(price));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getTotalPoint() {
		return totalPoint;
	}

	public String getOrderType() {
		return orderType;
	}

}
