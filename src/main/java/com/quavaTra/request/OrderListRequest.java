/*
 * Requests one page of an account's orders of a given type. page is a string, so the caller
 * formats it, for example setPage("1"). setParams copies the three fields into the inherited map
 * without checks.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "order/list", configured through setters.
 */
public class OrderListRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String page;
	private String type;

	@Override
	public String getApiMethodName() {
		return "order/list";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("page", page);
		map.put("type", type);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setType(String type) {
		this.type = type;
	}
}
