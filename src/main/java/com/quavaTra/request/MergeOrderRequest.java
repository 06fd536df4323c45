/*
 * Asks "order/merger" to combine several orders of one account. The constructor keeps the caller's
 * orderIds list by reference, and setParams puts that same list object into the inherited map. Any
 * change the caller makes to the list before setParams runs therefore changes what is sent.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

public class MergeOrderRequest extends BaseRequest<BaseResponse> {
    private String accountId;
    private List<String> orderIds;

    public MergeOrderRequest(String accountId, List<String> orderIds) {
        this.accountId = accountId;
        this.orderIds = orderIds;
    }

    @Override
    public String getApiMethodName() {
        return "order/merger";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("accountId", accountId);
        map.put("orderIds", orderIds);
        return map;
    }
}
