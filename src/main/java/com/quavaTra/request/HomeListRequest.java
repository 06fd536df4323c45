/*
 * Requests the "resource/homeList" endpoint with a type and a province, both of which setParams
 * puts into the inherited map.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class HomeListRequest extends BaseRequest<BaseResponse> {
    private String type;

	/**
	 * Starts as "0", so setParams sends "0" for province whenever setProvince was not called
	 * before it runs.
	 */
	private String province = "0";

    @Override
    public String getApiMethodName() {
        return "resource/homeList";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("type", type);
		map.put("province", province);
        return map;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

	public void setProvince(String province) {
		this.province = province;
	}
}
