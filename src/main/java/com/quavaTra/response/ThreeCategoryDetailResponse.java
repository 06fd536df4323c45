package com.quavaTra.response;

import com.quavaTra.model.ActivitiesProductInfo;

import java.util.List;

/**
 * Reply of "mall/threeCategoryDetail": one page of products and the count of all of them.
 */
public class ThreeCategoryDetailResponse extends ModelResponse {

	private String totalCount;
	private List<ActivitiesProductInfo> mProductDetailList;

	public String getTotalCount() {
		return totalCount;
	}

	public List<ActivitiesProductInfo> getmProductDetailList() {
		return mProductDetailList;
	}
}
