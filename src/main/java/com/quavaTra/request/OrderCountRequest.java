/*
 * Builds the parameters for order/count from an account id and a type. setParams copies both into
 * the inherited map under their own names. The reply is read as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "order/count", configured through setters.
 */
public class OrderCountRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String type;

	@Override
	public String getApiMethodName() {
		return "order/count";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("type", type);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
