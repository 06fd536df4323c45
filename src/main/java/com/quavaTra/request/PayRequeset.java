/*
 * Builds the parameters for order/pay: the account, a channel, the orders to pay, the client IP, a
 * source type and the price. setParams copies all six into the inherited map under their field
 * names, and the reply is read as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * Request for "order/pay", configured through setters.
 */
public class PayRequeset extends BaseRequest<BaseResponse> {

	private String accountId;
	private String channel;
	private List<String> orderIdList;
	private String ipAddress;
	private String sourceType;
	private String payPrice;

	@Override
	public String getApiMethodName() {
		return "order/pay";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("channel", channel);
		// The list of order ids is put as the object itself, so one request can carry several
		// orders.
		map.put("orderIdList", orderIdList);
		map.put("ipAddress", ipAddress);
		map.put("sourceType", sourceType);
		map.put("payPrice", payPrice);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setOrderIdList(List<String> orderIdList) {
		this.orderIdList = orderIdList;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * payPrice is the only field here with a getter as well as a setter, so callers can read back
	 * the price they set. It stays a string, for example "12.50", with no parsing here.
	 */
	public String getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}
}
