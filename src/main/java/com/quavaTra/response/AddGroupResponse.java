package com.quavaTra.response;

/**
 * Reply of "group/add": the group code, its share link and who has joined so far.
 */
public class AddGroupResponse extends ModelResponse {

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
