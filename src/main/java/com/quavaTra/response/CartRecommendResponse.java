/*
 * Carries recommended ActivitiesProductInfo entries for the cart; the setter stores and the getter
 * returns the same list.
 */
package com.quavaTra.response;

import com.quavaTra.model.ActivitiesProductInfo;

import java.util.List;

public class CartRecommendResponse extends ModelResponse{
  private List<ActivitiesProductInfo> productList;

    public List<ActivitiesProductInfo> getProductList() {
        return productList;
    }

    public void setProductList(List<ActivitiesProductInfo> productList) {
        this.productList = productList;
    }
}
