/*
 * Requests resource/commonActivitiesList for one common activity and account, with both ids filled
 * in through setters after the default constructor. An id left unset goes into the map as null,
 * and BaseRequest then serializes and signs the map.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class CommonListRequest extends BaseRequest<BaseResponse>{
	
	private String commonActivitiesId;
	private String accountId;

	@Override
	public String getApiMethodName() {
		return "resource/commonActivitiesList";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("commonActivitiesId", commonActivitiesId);
		map.put("accountId", accountId);
		return map;
	}

	public String getCommonActivitiesId() {
		return commonActivitiesId;
	}

	public void setCommonActivitiesId(String commonActivitiesId) {
		this.commonActivitiesId = commonActivitiesId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

}
