/*
 * Describes the "cart/getCartToken" call, which sends only the device IMEI and no account ID;
 * replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class TempCartRequest extends BaseRequest<BaseResponse> {

	private String imei;

	@Override
	public String getApiMethodName() {
		return "cart/getCartToken";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * setImei must run first, or the field's null default is put.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("imei", imei);
		return map;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
