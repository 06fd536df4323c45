/*
 * Requests "customer/problemList" for the current account, with no arguments from the caller.
 */
package com.quavaTra.request;

import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class ProblemListRequest extends BaseRequest<BaseResponse> {
    public ProblemListRequest() {
        // The accountId is captured from the KplusApplication singleton at construction, so a
        // later account change does not reach an existing request. The field is declared below the
        // constructor, which Java allows.
        KplusApplication application = KplusApplication.getInstance();
        this.accountId = application.getAccountId();
    }
    private String accountId;

    @Override
    public String getApiMethodName() {
        return "customer/problemList";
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
