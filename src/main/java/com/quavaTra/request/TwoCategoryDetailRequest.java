/*
 * Describes the "mall/twoCategoryDetail" call, which sends the account ID and twoCategoryId; both
 * are fixed at construction and have no setters, and replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class TwoCategoryDetailRequest extends BaseRequest<BaseResponse> {
	private String accountId;
	private String twoCategoryId;

	public TwoCategoryDetailRequest(String accountId, String twoCategoryId) {
		this.accountId = accountId;
		this.twoCategoryId = twoCategoryId;
	}

	@Override
	public String getApiMethodName() {
		return "mall/twoCategoryDetail";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * Adds both entries to the inherited map and returns that map.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("twoCategoryId", twoCategoryId);
		return map;
	}

}
