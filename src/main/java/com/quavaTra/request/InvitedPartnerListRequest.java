/*
 * Calls "partner/selfRecommendedInfo" with a single accountId fixed by the constructor. setParams
 * writes it into the inherited map, and the result is parsed as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class InvitedPartnerListRequest extends BaseRequest<BaseResponse> {
    private String accountId;

    public InvitedPartnerListRequest(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String getApiMethodName() {
        return "partner/selfRecommendedInfo";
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
