/*
 * Asks the "partner/subPartnerInfo" endpoint about one account: the id given to the constructor is
 * the only parameter setParams puts into the inherited map, and the reply is read as a plain
 * BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class GrowPartnerRequest extends BaseRequest<BaseResponse> {
    private String accountId;

    public GrowPartnerRequest(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String getApiMethodName() {
        return "partner/subPartnerInfo";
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
