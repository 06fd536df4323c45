/*
 * Builds the parameters for address/delete from an account id and an address id. setParams copies
 * both into the inherited map under those names. The reply is read as a plain BaseResponse, so the
 * caller only learns the outcome it carries.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "address/delete", configured through setters.
 */
public class DeleteAddressRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String addressId;

	@Override
	public String getApiMethodName() {
		return "address/delete";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("addressId", addressId);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
}
