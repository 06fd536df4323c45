/*
 * Builds the parameters for order/modify: one status applied to a list of order ids for an
 * account. setParams copies the fields into the inherited map, and the reply is a plain
 * BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * Request for "order/modify", configured through setters.
 */
public class OrderModifyRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private List<String> orderIds;
	private String status;

	@Override
	public String getApiMethodName() {
		return "order/modify";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		// The id list is stored as the caller's own List object. Edits made to it after
		// setOrderIds still reach this map.
		map.put("orderIds", orderIds);
		map.put("status", status);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setOrderIds(List<String> orderIds) {
		this.orderIds = orderIds;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
