/*
 * Calls resource/customActivitiesDetail, the same method as CustomDetailRequest, but adds the
 * account id. Both values are fixed by the constructor and written under accountId and
 * customActivitiesId.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class CustomEventRequest extends BaseRequest<BaseResponse> {
	private String accountId;
	private String customActivitiesId;
	
	public CustomEventRequest(String accountId,String customActivitiesId) {
		super();
		this.accountId=accountId;
		this.customActivitiesId=customActivitiesId;
	}
	
	
	
	@Override
	public String getApiMethodName() {
		return "resource/customActivitiesDetail";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("customActivitiesId", customActivitiesId);
		return map;
	}
	

}
