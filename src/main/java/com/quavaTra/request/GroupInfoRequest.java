/*
 * Describes a call to the "group/info" endpoint. The constructor fixes three string values, and
 * setParams copies them into the inherited map under matching keys for the base class to send; the
 * reply is read as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class GroupInfoRequest extends BaseRequest<BaseResponse> {
    private String accountId;
    private String type;
    private String productId;

    public GroupInfoRequest(String accountId, String type, String productId) {
        this.accountId = accountId;
        this.type = type;
        this.productId = productId;
    }

    @Override
    public String getApiMethodName() {
        return "group/info";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("type", type);
        map.put("productId", productId);
        return map;
    }
}
