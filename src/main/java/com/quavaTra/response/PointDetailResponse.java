/*
 * Wraps a list of PointDetailInfo entries with a getter and setter; the list is stored as given
 * and stays null until set.
 */
package com.quavaTra.response;

import com.quavaTra.model.PointDetailInfo;

import java.util.List;

public class PointDetailResponse  extends ModelResponse {

	private List<PointDetailInfo> pointDetails;
	public PointDetailResponse(){};
	public List<PointDetailInfo> getPointDetails() {
		return pointDetails;
	}
	public void setPointDetails(List<PointDetailInfo> pointDetails) {
		this.pointDetails = pointDetails;
	}
}
