/*
 * Requests "member/home" with no data supplied by the caller; the only parameter is the current
 * account.
 */
package com.quavaTra.request;

import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class PointMemberRequest extends BaseRequest<BaseResponse> {

    @Override
    public String getApiMethodName() {
        return "member/home";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        // The accountId is read from the KplusApplication singleton each time setParams runs, not
        // at construction, so it reflects the account that is current at that moment.
        KplusApplication application = KplusApplication.getInstance();
        String accountId = application.getAccountId();
        map.put("accountId", accountId);
        return map;
    }
}
