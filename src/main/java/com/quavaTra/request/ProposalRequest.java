/*
 * Sends user feedback to "account/proposal". The constructor takes the accountId, a type, the
 * message content and a contact string, none of which has a setter, so they cannot change
 * afterwards. setParams copies all four into the inherited map under the same names.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class ProposalRequest extends BaseRequest<BaseResponse> {
    private String accountId;
    private String type;
    private String content;
    private String contact;

    public ProposalRequest(String accountId, String type, String content, String contact) {
        this.accountId = accountId;
        this.type = type;
        this.content = content;
        this.contact = contact;
    }

    @Override
    public String getApiMethodName() {
        return "account/proposal";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("accountId", accountId);
        map.put("type", type);
        map.put("content", content);
        map.put("contact", contact);
        return map;
    }
}
