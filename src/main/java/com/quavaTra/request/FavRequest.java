/*
 * Requests collect/list for an account whose id is supplied with setAccountId after the
 * no-argument constructor. setParams puts that id, or null if it was never set, into the inherited
 * map.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class FavRequest extends BaseRequest<BaseResponse>{
	
	private String accountId;

	public FavRequest() {
		super();
	}

	@Override
	public String getApiMethodName() {
		return "collect/list";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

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
