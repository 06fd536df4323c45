/*
 * Holds the home mall screen data: a custom activities id string, a list of TopCateInfo
 * first-level categories and a list of ActInfo activities. Each has a plain getter and setter with
 * no checks, so a null list stays null.
 */
package com.quavaTra.response;

import com.quavaTra.model.ActInfo;
import com.quavaTra.model.TopCateInfo;

import java.util.List;

public class HomeMallResponse extends ModelResponse {
	   private String brandAppCustomActivitiesId;


	public String getBrandAppCustomActivitiesId() {
		return brandAppCustomActivitiesId;
	}




	public void setBrandAppCustomActivitiesId(String brandAppCustomActivitiesId) {
		this.brandAppCustomActivitiesId = brandAppCustomActivitiesId;
	}




	private List<TopCateInfo> firstCategoryList;

	private List<ActInfo> activityList;
	

	
	/**
	 * Sets nothing, so every field starts as null.
	 */
	public HomeMallResponse() {
		
	}

	public List<TopCateInfo> getFirstCategoryList() {
		return firstCategoryList;
	}


	public void setFirstCategoryList(List<TopCateInfo> firstCategoryList) {
		this.firstCategoryList = firstCategoryList;
	}


	public List<ActInfo> getActivityList() {
		return activityList;
	}




	public void setActivityList(List<ActInfo> activityList) {
		this.activityList = activityList;
	}








}
