/*
 * Holds a month string, today's sign-in flag and index as raw strings, a list of SigninListItem
 * entries and a list of ActivitiesProductInfo products, all read through getters only with no
 * setters or parsing.
 */
package com.quavaTra.response;

import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.SigninListItem;

import java.util.List;

public class SigninListResponse extends ModelResponse {
	private String month;
	
	private String isTodaySignIn;
	
	private String todaySignInIndex;
	
	private List<SigninListItem> items;
	
	private List<ActivitiesProductInfo> products;

	

	public String getMonth() {
		return month;
	}

	public String getIsTodaySignIn() {
		return isTodaySignIn;
	}

	public String getTodaySignInIndex() {
		return todaySignInIndex;
	}


	public List<SigninListItem> getItems() {
		return items;
	}

	public List<ActivitiesProductInfo> getProducts() {
		return products;
	}
	
	
}
