/*
 * Fetches partner information from "partner/getPartnerInfo" for the accountId passed to the
 * constructor. setParams places that id in the inherited map as the only parameter, and the reply
 * is a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class PartnerRequest extends BaseRequest<BaseResponse> {
    private String accountId;

    public PartnerRequest(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String getApiMethodName() {
        return "partner/getPartnerInfo";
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
