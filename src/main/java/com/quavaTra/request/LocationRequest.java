/*
 * Sends accountId and ipAddress to "address/location". Both come through setters rather than a
 * constructor. setParams reads the fields only when it runs, so the setters take effect as long as
 * they are called before it, and each later call of setParams picks up any change.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class LocationRequest extends BaseRequest<BaseResponse> {
    private String accountId;

    private String ipAddress;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public String getApiMethodName() {
        return "address/location";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("accountId", accountId);
        map.put("ipAddress", ipAddress);
        return map;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
