/*
 * Describes the "partner/subRecommendedInfo" call; the account ID passed to the constructor is its
 * one parameter, and replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class SonPartnerRequest extends BaseRequest<BaseResponse> {
	private String accountId;

	public SonPartnerRequest(String accountId) {
		this.accountId = accountId;
	}

	@Override
	public String getApiMethodName() {
		return "partner/subRecommendedInfo";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * Puts into the inherited map and returns that same map.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		return map;
	}

}
