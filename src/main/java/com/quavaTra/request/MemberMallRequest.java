/*
 * Requests "member/mall" for the account passed to the constructor. setParams places that id in
 * the inherited map as its single parameter, and the reply is read as a BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class MemberMallRequest extends BaseRequest<BaseResponse> {
    private String accountId;

    public MemberMallRequest(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String getApiMethodName() {
        return "member/mall";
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
