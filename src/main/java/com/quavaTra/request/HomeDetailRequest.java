/*
 * Builds the "resource/homeDetail" call, whose type string decides which of four id lists travel
 * with it. Callers fill the fields through the setters. setParams then always puts type and
 * accountId into the inherited map, and puts each list only when type contains that list's digit.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

public class HomeDetailRequest extends BaseRequest<BaseResponse> {
    private String type;
    private List<String> bannerList;
    private List<String> nowList;
    private List<String> laterList;
    private String accountId;

    @Override
    public String getApiMethodName() {
        return "resource/homeDetail";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String , Object> setParams() {
        map.put("type", type);

        // Each check is a substring test, not equality, so one type can select several lists: for
        // type "13" the map gets bannerList and laterList but not nowList, and "10" still matches
        // "1". type must be set first, since a null type throws NullPointerException at the first
        // contains call.
        if(type.contains("1"))
            map.put("bannerList", bannerList);
        if(type.contains("2"))
            map.put("nowList", nowList);
        if(type.contains("3"))
            map.put("laterList", laterList);

        if(type.contains("8"))
            map.put("lastList", lastList);

        map.put("accountId", accountId);
        return map;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<String> bannerList) {
        this.bannerList = bannerList;
    }

    public List<String> getNowList() {
        return nowList;
    }

    public void setNowList(List<String> nowList) {
        this.nowList = nowList;
    }

    public List<String> getLaterList() {
        return laterList;
    }

    public void setLaterList(List<String> laterList) {
        this.laterList = laterList;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    private List<String> lastList;

    public void setLastList(List<String> lastLIst) {
        this.lastList = lastLIst;
    }
}
