/*
 * Holds the group code, share url, role, member images as a String array, member count and a
 * success flag, read through getters only; the shape repeats AddGroupResponse, but the two classes
 * share nothing besides ModelResponse.
 */
package com.quavaTra.response;

/**
 * Reply of "group/info": the same fields as the reply of "group/add".
 */
public class GroupInfoResponse extends ModelResponse {

	private String code;
	private String shareUrl;
	private String role;
	private String[] images;
	private String count;
	private String isSucceed;

	public String getCode() {
		return code;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getRole() {
		return role;
	}

	public String[] getImages() {
		return images;
	}

	public String getCount() {
		return count;
	}

	public String getIsSucceed() {
		return isSucceed;
	}
}
