/*
 * Holds profile text fields plus the coupon count, sign-in and partner flags and a type, all as
 * Strings returned unchanged; callers compare or parse them.
 */
package com.quavaTra.response;

/**
 * Reply of "account/getInfo": the user's profile, level and centre flags.
 */
public class UserInfoResponse extends ModelResponse {

	private String petname;
	private String nickname;
	private String headImage;
	private String level;
	private String availableCouponCount;
	/**
	 * The flags stay raw text; no getter here turns them into booleans.
	 */
	private String isTodaySignIn;
	private String isPartner;
	private String birthday;
	private String type;

	public String getPetname() {
		return petname;
	}

	/**
	 * Of the fields declared here, only petname and birthday have setters, which lets callers
	 * update those two values on the held object.
	 */
	public void setPetname(String petname) {
		this.petname = petname;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getLevel() {
		return level;
	}

	public String getAvailableCouponCount() {
		return availableCouponCount;
	}

	public String getIsTodaySignIn() {
		return isTodaySignIn;
	}

	public String getIsPartner() {
		return isPartner;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getType() {
		return type;
	}
}
