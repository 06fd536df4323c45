/*
 * Read-only record of an invited partner: image, mobile, time and the totalFather and totalSelf
 * values.
 */
package com.quavaTra.model;

public class InvitedPartner extends MyBaseModle {

	private String image;
	private String mobile;
	private String time;
	private String totalFather;
	private String totalSelf;

	/**
	 * Returns the image field under the name getUrl.
	 */
	public String getUrl() {
		return image;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTime() {
		return time;
	}

	public String getTotalFather() {
		return totalFather;
	}

	public String getTotalSelf() {
		return totalSelf;
	}

}
