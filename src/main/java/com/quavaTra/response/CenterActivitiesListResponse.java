/*
 * Holds a list of CenterEventInfo entries; getList and setList read and write the activitiesList
 * field directly.
 */
package com.quavaTra.response;

import com.quavaTra.model.CenterEventInfo;

import java.util.List;

public class CenterActivitiesListResponse extends ModelResponse {

	private List<CenterEventInfo> activitiesList;

	public List<CenterEventInfo> getList() {
		return activitiesList;
	}

	public void setList(List<CenterEventInfo> list) {
		this.activitiesList = list;
	}
	
	
	
}
