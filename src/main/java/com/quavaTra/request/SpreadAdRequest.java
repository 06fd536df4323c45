/*
 * Describes the "resource/spreadAd" call, which sends the account ID held in a field with a getter
 * and setter; replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class SpreadAdRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	@Override
	public String getApiMethodName() {
		return "resource/spreadAd";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * The field is read when this runs, so setAccountId must be called before it.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		return map;
	}
	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

}
