/*
 * Read-only holder for one carousel slide: target id, type code, image address and activity name.
 */
package com.quavaTra.model;

/**
 * 轮播图 type: 1 商品, 2 品牌, 3 专场 ...
 */
public class BannerInfo extends MyBaseModle {

	private String id;
	private String type;
	private String image;
	private String commonActivitiesName;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public String getCommonActivitiesName() {
		return commonActivitiesName;
	}
}
