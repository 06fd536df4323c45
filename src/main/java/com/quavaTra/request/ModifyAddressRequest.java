/*
 * Sends an account's address change to "address/modify". setParams puts the AddressInfo object
 * itself into the inherited map under "address", not its separate fields, so how it is written out
 * depends on whatever serializes the map. Both accountId and address come from setters and are
 * read only when setParams runs.
 */
package com.quavaTra.request;

import com.quavaTra.model.AddressInfo;
import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class ModifyAddressRequest extends BaseRequest<BaseResponse> {
    private String accountId;
    private AddressInfo address;
    
    @Override
    public String getApiMethodName() {
        return "address/modify";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("accountId", accountId);
        map.put("address", address);
        return map;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public AddressInfo getAddress() {
        return address;
    }

    public void setAddress(AddressInfo address) {
        this.address = address;
    }
}
