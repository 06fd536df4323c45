/*
 * Read-only holder for one personal-center activity entry: id, type, per-row count, image, title
 * and colour. All of these are strings that callers must parse.
 */
package com.quavaTra.model;

/**
 * 个人中心活动 count: 每行个数; color: 0x 加 RRGGBB
 */
public class CenterEventInfo extends MyBaseModle {

	private String id;
	private String type;
	private String count;
	private String image;
	private String title;
	private String color;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getCount() {
		return count;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getColor() {
		return color;
	}
}
