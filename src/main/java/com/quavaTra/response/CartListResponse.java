/*
 * Holds a cart answer: discount groups read under the productList key, an endSecond value and tip
 * lines. getProductList flattens the groups into one product list on its first call and caches the
 * result.
 */
package com.quavaTra.response;

import com.quavaTra.model.CartDiscountInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.ArrayList;
import java.util.List;

public class CartListResponse extends ModelResponse {
	@ApiListField("productList")
	private List<CartDiscountInfo>  activitiesProductList;
	@ApiField("endSecond")
	String endSecond;
    @ApiField("tips")
    private List<String> tips;

	/**
	 * Filled lazily by getProductList rather than by parsing; once built it is reused, so a later
	 * setActivitiesProductList call does not change what getProductList returns.
	 */
	List<OrderProductInfo> productList;

	/** An answer without groups reads as an empty cart. */
	public List<CartDiscountInfo> getActivitiesProductList() {
		return activitiesProductList != null ? activitiesProductList : new ArrayList<CartDiscountInfo>();
	}

	public void setActivitiesProductList(List<CartDiscountInfo> activitiesProductList) {
		this.activitiesProductList = activitiesProductList;
	}

	public String getEndSecond() {
		return endSecond;
	}
	public void setEndSecond(String endSecond) {
		this.endSecond = endSecond;
	}

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    /**
     * Builds the flat list once, in group order: groups holding 2 and 3 products give a 5-item
     * list with the first group's products first.
     */
    public List<OrderProductInfo> getProductList() {
		if(productList == null){
			productList = new ArrayList<>();
            for(CartDiscountInfo cartDiscountInfo : getActivitiesProductList()){
                productList.addAll(cartDiscountInfo.getProductList());
            }
		}
		return productList;
	}
}
