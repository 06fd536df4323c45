/*
 * Fetches data from "account/getHuanXinInfo" for an id qualified by a type. Both values are fixed
 * at construction, and setParams copies them into the inherited map as "type" and "id".
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class HuanXinInfoRequest extends BaseRequest<BaseResponse> {
    private String type;
    private  String id;

    public HuanXinInfoRequest(String type, String id) {

        this.type = type;
        this.id = id;
    }

    @Override
    public String getApiMethodName() {
        return "account/getHuanXinInfo";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("type", type);
        map.put("id", id);
        return map;
    }


}
