/*
 * Updates an account's bank details at "account/modifyBank". The constructor takes the accountId
 * and a BankInfo, and setParams puts the BankInfo object whole into the inherited map under
 * "bankInfo" beside the id.
 */
package com.quavaTra.request;

import com.quavaTra.model.BankInfo;
import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class ModifyBankRequest extends BaseRequest<BaseResponse> {
    private String accountId;
    private BankInfo bankInfo;

    public ModifyBankRequest(String accountId, BankInfo bankInfo) {
        this.accountId = accountId;
        this.bankInfo = bankInfo;
    }

    @Override
    public String getApiMethodName() {
        return "account/modifyBank";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("bankInfo", bankInfo);
        return map;
    }
}
