/*
 * Updates an account's ZhifubaoInfo at "account/modifyZhifubao". Both values come in through the
 * constructor, and setParams puts the info object itself into the inherited map under
 * "zhifubaoInfo", next to the accountId, for the base request to send.
 */
package com.quavaTra.request;

import com.quavaTra.model.ZhifubaoInfo;
import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class ModifyZhifubaoRequest extends BaseRequest<BaseResponse> {
    private String accountId;
    private ZhifubaoInfo zhifubaoInfo;

    public ModifyZhifubaoRequest(String accountId, ZhifubaoInfo zhifubaoInfo) {
        this.accountId = accountId;
        this.zhifubaoInfo = zhifubaoInfo;
    }

    @Override
    public String getApiMethodName() {
        return "account/modifyZhifubao";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("zhifubaoInfo", zhifubaoInfo);
        return map;
    }
}
