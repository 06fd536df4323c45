/*
 * Submits a points withdrawal to "partner/pointWithdrawals" for an account, naming the card by
 * cardId. Both values come from the constructor, and setParams copies them into the inherited map
 * under the same keys.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class PointWithdrawalsRequest extends BaseRequest<BaseResponse> {
    private String accountId;
    private String cardId;

    public PointWithdrawalsRequest(String accountId, String cardId) {
        this.accountId = accountId;
        this.cardId = cardId;
    }

    @Override
    public String getApiMethodName() {
        return "partner/pointWithdrawals";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("cardId", cardId);
        return map;
    }
}
