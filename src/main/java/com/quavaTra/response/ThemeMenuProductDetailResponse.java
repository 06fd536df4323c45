/*
 * Response holding the ActivitiesProductInfo list for a theme menu, with a plain getter and
 * setter; the list stays null until it is set.
 */
package com.quavaTra.response;

import com.quavaTra.model.ActivitiesProductInfo;

import java.util.List;

public class ThemeMenuProductDetailResponse extends ModelResponse {
	List<ActivitiesProductInfo> mProductDetailList;

	public List<ActivitiesProductInfo> getmProductDetailList() {
		return mProductDetailList;
	}

	public void setmProductDetailList(
			List<ActivitiesProductInfo> mProductDetailList) {
		this.mProductDetailList = mProductDetailList;
	}

}
