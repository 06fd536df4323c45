/*
 * Deletes products from a cart through "cart/delete". The constructor takes an id, a type and the
 * productIds list. setParams puts all three into the inherited map, the list being the same object
 * the caller passed, so edits to it made before setParams runs are included.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

public class RemoveCartRequest extends BaseRequest<BaseResponse> {
    private String id;
    private String type;
    private List<String> productIds;

    public RemoveCartRequest(String id, String type, List<String> productIds) {
        this.id = id;
        this.type = type;
        this.productIds = productIds;
    }

    @Override
    public String getApiMethodName() {
        return "cart/delete";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("id", id);
        map.put("type", type);
        map.put("productIds", productIds);
        return map;
    }
}
