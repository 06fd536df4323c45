/*
 * Read-only record of a partner: image, mobile, time and a totalFather value.
 */
package com.quavaTra.model;

public class GrowPartner extends MyBaseModle {

	private String image;
	private String mobile;
	private String time;
	private String totalFather;

	public String getImage() {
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

}
