/*
 * Queries "order/getCoupon" for an account. The constructor takes six values, and all are stored
 * in fields that have no setters. setParams puts four of them into the inherited map: accountId,
 * type, confirmId and activitiesIsOpen, all as strings, and the reply is read as a plain
 * BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

public class OrderCouponRequest extends BaseRequest<BaseResponse> {
    private String accountId;
    private String type;
    private String confirmId;
    private String orderId;
    private List<String> orderIds;
    private String activitiesIsOpen;

    public OrderCouponRequest(String accountId, String type, String confirmId, String orderId, List<String> orderIds, String activitiesIsOpen) {
        this.accountId = accountId;
        this.type = type;
        this.confirmId = confirmId;
        this.orderId = orderId;
        this.orderIds = orderIds;
        this.activitiesIsOpen = activitiesIsOpen;
    }

    @Override
    public String getApiMethodName() {
        return "order/getCoupon";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("accountId", accountId);
        map.put("type", type);
        map.put("confirmId", confirmId);
        map.put("activitiesIsOpen", activitiesIsOpen);
        return map;
    }
}
