/*
 * Requests resource/appCustomActivitiesDetail with an account id and an activity id fixed at
 * construction.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class CustomActivityRequest extends BaseRequest<BaseResponse> {
	private String accountID;
	private String customActivitiesID;
	
	public CustomActivityRequest(String accountID,String customActivitiesID) {
		super();
		this.accountID=accountID;
		this.customActivitiesID=customActivitiesID;
	}
	
	
	
	@Override
	public String getApiMethodName() {
		return "resource/appCustomActivitiesDetail";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountID);
		// The field names differ from the keys sent: customActivitiesID is sent as
		// appCustomActivitiesId and accountID as accountId.
		map.put("appCustomActivitiesId", customActivitiesID);
		return map;
	}
	

}
