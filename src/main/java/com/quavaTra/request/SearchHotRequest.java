/*
 * Describes the "search/hot" call: its one parameter is the account ID fixed at construction, and
 * replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class SearchHotRequest extends BaseRequest<BaseResponse> {
	private String accountId;

	public SearchHotRequest(String accountId) {
		this.accountId = accountId;
	}

	@Override
	public String getApiMethodName() {
		return "search/hot";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * Adds to the inherited map and returns that same map, not a copy.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		return map;
	}

}
