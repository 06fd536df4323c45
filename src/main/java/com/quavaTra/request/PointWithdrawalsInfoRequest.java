/*
 * Fetches "partner/pointWithdrawalsInfo" for the accountId given to the constructor. setParams
 * writes it into the inherited map as the only parameter, and the reply is read as a generic
 * BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class PointWithdrawalsInfoRequest extends BaseRequest<BaseResponse> {
    private String accountId;

    public PointWithdrawalsInfoRequest(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String getApiMethodName() {
        return "partner/pointWithdrawalsInfo";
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
