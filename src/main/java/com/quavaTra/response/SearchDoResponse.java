package com.quavaTra.response;

import com.quavaTra.model.ActivitiesProductInfo;

import java.util.List;

/**
 * Reply of "search/do": one page of results and the count of all of them.
 */
public class SearchDoResponse extends ModelResponse {

	private String totalCount;
	private List<ActivitiesProductInfo> resultList;

	public String getTotalCount() {
		return totalCount;
	}

	public List<ActivitiesProductInfo> getResultList() {
		return resultList;
	}
}
