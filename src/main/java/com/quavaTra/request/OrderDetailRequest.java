/*
 * Builds the parameters for order/detail from an account id and an order id. setParams copies both
 * into the inherited map under the same names, so the setters must run first. The reply is parsed
 * as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "order/detail", configured through setters.
 */
public class OrderDetailRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String orderId;

	@Override
	public String getApiMethodName() {
		return "order/detail";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("orderId", orderId);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
