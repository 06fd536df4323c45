/*
 * Describes the "account/getInfo" call, whose one parameter is the account ID from setAccountId;
 * replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class UserInfoRequest extends BaseRequest<BaseResponse> {

	private String accountId;

	@Override
	public String getApiMethodName() {
		return "account/getInfo";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * An unset account ID is put as null.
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
