/*
 * Requests "order/payDetail" for a list of orderIds belonging to an account, both set through
 * setters. setParams puts the caller's list object itself into the inherited map, so it carries
 * the list's contents as they are when setParams runs.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

public class PayDetailRequest extends BaseRequest<BaseResponse> {
	private List<String> orderIds;
	private String accountId;

	@Override
	public String getApiMethodName() {
		return "order/payDetail";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("orderIds", orderIds);
		map.put("accountId", accountId);
		return map;
	}

	public List<String> getOrderIds() {
		return orderIds;
	}

	public void setOrderIds(List<String> orderIds) {
		this.orderIds = orderIds;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
