/*
 * Carries a top-level category page made of ActInfo banners, TopCateSimpleInfo categories and
 * SecCateInfo items. Each list is stored and returned by reference. A change a caller makes to a
 * returned list therefore shows up in this object and in every later call to the getter.
 */
package com.quavaTra.response;

import com.quavaTra.model.ActInfo;
import com.quavaTra.model.SecCateInfo;
import com.quavaTra.model.TopCateSimpleInfo;

import java.util.List;

public class FirstCategoryDetailResponse extends ModelResponse {
    private List<ActInfo> bannerList;
    private List<TopCateSimpleInfo> firstCategoryList;
    private List<SecCateInfo> itemList;

    public List<ActInfo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<ActInfo> bannerList) {
        this.bannerList = bannerList;
    }

    public List<TopCateSimpleInfo> getFirstCategoryList() {
        return firstCategoryList;
    }

    public void setFirstCategoryList(List<TopCateSimpleInfo> firstCategoryList) {
        this.firstCategoryList = firstCategoryList;
    }

    public List<SecCateInfo> getItemList() {
        return itemList;
    }

    public void setItemList(List<SecCateInfo> itemList) {
        this.itemList = itemList;
    }
}
