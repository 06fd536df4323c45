/*
 * Requests resource/customActivitiesDetail with only a custom activity id, set through its setter.
 * No account id is sent, unlike CustomEventRequest, which calls the same method name with both.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class CustomDetailRequest extends BaseRequest<BaseResponse> {
	private String customActivitiesId;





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
		map.put("customActivitiesId", customActivitiesId);
		return map;
	}



	public String getCustomActivitiesId() {
		return customActivitiesId;
	}



	public void setCustomActivitiesId(String customActivitiesId) {
		this.customActivitiesId = customActivitiesId;
	}

}
