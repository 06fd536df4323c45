/*
 * A top category as listed beside its subcategories. color stays text, so callers must convert it
 * before drawing with it.
 */
package com.quavaTra.model;

/**
 * 二级分类页左侧的一级分类 color: 0x 加 RRGGBB
 */
public class TopCateSimpleInfo extends MyBaseModle {

	private String firstCategoryId;
	private String name;
	private String image;
	private String color;

	public String getFirstCategoryId() {
		return firstCategoryId;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getColor() {
		return color;
	}
}
