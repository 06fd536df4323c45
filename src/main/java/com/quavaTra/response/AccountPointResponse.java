/*
 * Holds an account's available points and a point-detail flag, both kept as raw strings that this
 * class never parses.
 */
package com.quavaTra.response;

public class AccountPointResponse extends ModelResponse {

	private String availablePoint;
	
	/**
	 * Stays a string as received; no accessor turns it into a boolean, so callers must compare the
	 * text themselves.
	 */
	private String isHasPointDetail;

	public String getAvailablePoint() {
		return availablePoint;
	}

	public void setAvailablePoint(String availablePoint) {
		this.availablePoint = availablePoint;
	}

	public String getIsHasPointDetail() {
		return isHasPointDetail;
	}

	public void setIsHasPointDetail(String isHasPointDetail) {
		this.isHasPointDetail = isHasPointDetail;
	}
}
