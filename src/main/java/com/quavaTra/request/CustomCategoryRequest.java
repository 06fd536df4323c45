/*
 * Requests resource/appCustomActivitiesDetail2 for one custom activity id, reading the account id
 * from the application singleton.
 */
package com.quavaTra.request;

import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class CustomCategoryRequest extends BaseRequest<BaseResponse> {
	private String appCustomActivitiesId;
	private String accountId;
	
	public CustomCategoryRequest(String appCustomActivitiesId) {
		super();
		this.appCustomActivitiesId=appCustomActivitiesId;
		// The account id is captured once here, so a request built before the application's
		// account changes keeps sending the earlier id.
		KplusApplication myApp = KplusApplication.getInstance();
		this.accountId = myApp.getAccountId();
	}
	
	
	
	@Override
	public String getApiMethodName() {
		return "resource/appCustomActivitiesDetail2";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("appCustomActivitiesId", appCustomActivitiesId);
		return map;
	}
	

}
