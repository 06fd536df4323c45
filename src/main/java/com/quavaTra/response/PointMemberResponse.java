/*
 * Holds the member's pet name, nickname, level, total spend and a gegeWeixin string, all as text.
 */
package com.quavaTra.response;

/**
 * Reply of "member/home": the member's name, level and total spend.
 */
public class PointMemberResponse extends ModelResponse {

	private String petname;
	private String nickname;
	private String level;
	private String totalPrice;
	private String gegeWeixin;

	public String getPetname() {
		return petname;
	}

	/**
	 * This is the only setter declared here, so callers can change the held pet name locally
	 * without a new request.
	 */
	public void setPetname(String petname) {
		this.petname = petname;
	}

	public String getNickname() {
		return nickname;
	}

	public String getLevel() {
		return level;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getGegeWeixin() {
		return gegeWeixin;
	}
}
