/*
 * Asks "account/getPointDetail" for an account's point records, filtered by a type string. Both
 * values are fixed by the constructor and copied into the inherited map by setParams under
 * "accountId" and "type".
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class PointDetailRequest extends BaseRequest<BaseResponse> {
    private String accountId;
    private String type;

    public PointDetailRequest(String accountId, String type) {
        this.accountId = accountId;
        this.type = type;
    }

    @Override
    public String getApiMethodName() {
        return "account/getPointDetail";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("type", type);
        return map;
    }


}
