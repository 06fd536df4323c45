/*
 * Describes the "resource/top" call, which sends the account ID fixed at construction as its only
 * parameter; replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class TopSaleRequest extends BaseRequest<BaseResponse> {
	private String accountId;

	public TopSaleRequest(String accountId) {
		this.accountId = accountId;
	}

	@Override
	public String getApiMethodName() {
		return "resource/top";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * Returns the inherited map after adding the key.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		return map;
	}

}
