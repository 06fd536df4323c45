/*
 * Holds the order ids from an order-adding answer, read under the orderIds list key and returned
 * as the same list.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiListField;

import java.util.List;

public class AddOrderResponse extends ModelResponse {
    @ApiListField("orderIds")
    private List<String> orderIds;

    public List<String> getOrderIds() {
        return orderIds;
    }

    public void setOrderId(List<String> orderIds) {
        this.orderIds = orderIds;
    }

}
