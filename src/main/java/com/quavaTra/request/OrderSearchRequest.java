/*
 * Runs a paged search at "order/search" for an account and keyword. setParams sends the page
 * number given to the constructor together with a fixed page size.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class OrderSearchRequest extends BaseRequest<BaseResponse> {
    private String accountId;
    private String word;
    /**
     * Only pageCount has an initializer here. page starts null until the constructor fills it,
     * while pageCount stays "10" because nothing changes it, so every search asks for pages of
     * ten.
     */
    private String page, pageCount = "10";
    public OrderSearchRequest(String accountId, String word, String page) {
        this.accountId = accountId;
        this.word = word;
        this.page = page;
    }

    @Override
    public String getApiMethodName() {
        return "order/search";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("word", word);
        map.put("page", page);
        map.put("pageCount", pageCount);
        return map;
    }
}
