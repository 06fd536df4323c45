/*
 * Submits a "group/join" call carrying the account, a code and the device imei. All three are
 * given to the constructor and have no setters, so they cannot change afterwards. setParams copies
 * them into the inherited map under the same names.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class JoinGroupRequest extends BaseRequest<BaseResponse> {
    private String accountId;
    private String code;
    private String imei;

    public JoinGroupRequest(String accountId, String code, String imei) {
        this.accountId = accountId;
        this.code = code;
        this.imei = imei;
    }

    @Override
    public String getApiMethodName() {
        return "group/join";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("accountId", accountId);
        map.put("code", code);
        map.put("imei", imei);
        return map;
    }

}
