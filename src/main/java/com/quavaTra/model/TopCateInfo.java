/*
 * A top-level category with an id, a name, two description lines and an image. All five are
 * read-only strings with no setters.
 */
package com.quavaTra.model;

/**
 * 一级分类
 */
public class TopCateInfo extends MyBaseModle {

	private String firstCategoryId;
	private String name;
	private String desc1;
	private String desc2;
	private String image;

	public String getFirstCategoryId() {
		return firstCategoryId;
	}

	public String getName() {
		return name;
	}

	public String getDesc1() {
		return desc1;
	}

	public String getDesc2() {
		return desc2;
	}

	public String getImage() {
		return image;
	}
}
