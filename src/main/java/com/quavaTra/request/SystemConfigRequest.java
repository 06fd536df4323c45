/*
 * Describes the "resource/systemConfig" call, whose one parameter is the account ID set through
 * setAccountId; replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class SystemConfigRequest extends BaseRequest<BaseResponse> {
	private String accountId;

	@Override
	public String getApiMethodName() {
		return "resource/systemConfig";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * An account ID that was never set is put as null, since the field starts null.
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
