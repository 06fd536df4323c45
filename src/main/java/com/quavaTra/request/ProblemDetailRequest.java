/*
 * Fetches one entry from "customer/problemDetail" by problemId, for the current account.
 */
package com.quavaTra.request;

import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class ProblemDetailRequest extends BaseRequest<BaseResponse> {
    private String accountId,problemId;

    public ProblemDetailRequest(String problemId) {
        this.problemId = problemId;
        // Unlike problemId, the accountId is taken from the KplusApplication singleton here in the
        // constructor. The request therefore keeps the account that was current when it was built,
        // even if the application's account changes before setParams runs.
        KplusApplication application = KplusApplication.getInstance();
        this.accountId = application.getAccountId();
    }

    @Override
    public String getApiMethodName() {
        return "customer/problemDetail";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("accountId", accountId);
        map.put("problemId",problemId);
        return map;
    }
}
