/*
 * Read-only holder for one category-page activity image: its target id, type code and image
 * address.
 */
package com.quavaTra.model;

/**
 * 分类页的活动图片 type: 1/4 商品, 2 品牌, 3 专场
 */
public class ActInfo extends MyBaseModle {

	private String id;
	private String type;
	private String image;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getImage() {
		return image;
	}
}
