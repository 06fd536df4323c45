/*
 * Asks resource/centerActivitiesList for one account. The constructor fixes the id, and setParams
 * adds it to the inherited map, which BaseRequest turns into the params JSON and signs.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class CenterActivitiesListRequest extends BaseRequest<BaseResponse>{
	
	private String accountId;

	public CenterActivitiesListRequest(String accountId) {
		super();
		this.accountId = accountId;
	}

	@Override
	public String getApiMethodName() {
		return "resource/centerActivitiesList";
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

}
