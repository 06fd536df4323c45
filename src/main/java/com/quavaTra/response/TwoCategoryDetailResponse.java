/*
 * Response pairing a string flag, isHasThree, with a list of ThirCateSimpleInfo entries, each with
 * a plain getter and setter. The two values are stored independently, so the flag and the list's
 * contents are not checked against each other.
 */
package com.quavaTra.response;

import com.quavaTra.model.ThirCateSimpleInfo;

import java.util.List;

public class TwoCategoryDetailResponse extends ModelResponse {
	private String isHasThree;
	private List<ThirCateSimpleInfo> threeCategoryList;
	
	public String getIsHasThree() {
		return isHasThree;
	}
	public void setIsHasThree(String isHasThree) {
		this.isHasThree = isHasThree;
	}
	public List<ThirCateSimpleInfo> getThreeCategoryList() {
		return threeCategoryList;
	}
	public void setThreeCategoryList(List<ThirCateSimpleInfo> threeCategoryList) {
		this.threeCategoryList = threeCategoryList;
	}
}
