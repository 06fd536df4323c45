/*
 * Describes the "account/signInList" call, which sends only the account ID; that ID is set through
 * setAccountId after construction with no arguments, and replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class SigninListRequest extends BaseRequest<BaseResponse> {
	private String accountId;

	@Override
	public String getApiMethodName() {
		return "account/signInList";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * accountId is read when this runs, so setAccountId must come first, or the field's null
	 * default is put.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

}
