/*
 * Requests "mall/home" for the account passed to the constructor. setParams adds that id as the
 * only key in the inherited map, and the reply is handled as a generic BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class HomeMallRequest extends BaseRequest<BaseResponse> {
    private String accountId;


    public HomeMallRequest(String accountId) {
        this.accountId = accountId;
    }


    @Override
    public String getApiMethodName() {
        return "mall/home";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("accountId", accountId);
        return map;
    }
}
