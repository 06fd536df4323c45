/*
 * Holds product details read under the productDetailList list key as ActivitiesProductInfo
 * entries; the getter returns the list as set, null until something sets it.
 */
package com.quavaTra.response;

import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.parse.ApiListField;

import java.util.List;

public class CommonDetailResponse extends ModelResponse {
    @ApiListField("productDetailList")
    private List<ActivitiesProductInfo> productDetailList;

    public List<ActivitiesProductInfo> getProductDetailList() {
        return productDetailList;
    }

    public void setProductDetailList(List<ActivitiesProductInfo> productDetailList) {
        this.productDetailList = productDetailList;
    }
}
