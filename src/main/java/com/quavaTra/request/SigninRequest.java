/*
 * Describes the "account/signInTotay" call, which sends the device IMEI and the account ID, both
 * set by setters, and reads replies as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class SigninRequest extends BaseRequest<BaseResponse> {
	private String imei;
	private String accountId;

	@Override
	public String getApiMethodName() {
		return "account/signInTotay";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * Both fields are read when this runs, so one left unset is put as null.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("imei", imei);
		map.put("accountId", accountId);
		return map;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

}
