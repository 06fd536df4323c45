/*
 * Calls "cart/merger" with a cart token and an accountId, both supplied through setters and read
 * by setParams when it runs.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class MergerCartRequest extends BaseRequest<BaseResponse> {
    /**
     * The field and its accessors are spelled cartToekn, but setParams sends the value under the
     * key "cartToken". Callers therefore use setCartToekn, while the server sees cartToken.
     */
    private String cartToekn;
    private String accountId;


    @Override
    public String getApiMethodName() {
        return "cart/merger";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("cartToken", cartToekn);
        map.put("accountId", accountId);
        return map;
    }

    public String getCartToekn() {
        return cartToekn;
    }

    public void setCartToekn(String cartToekn) {
        this.cartToekn = cartToekn;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
