/*
 * Read-only description of one custom-zone entry: image, title, type, category ids and name, plus
 * a settable umname.
 */
package com.quavaTra.model;

/**
 * 个性专区
 * 
 * 
 */
public class CustomCategoryInfo{
	private String id;
	private String image;
	private String title;
	private String type;
	private String thirdCategoryId;
	private String secondCategoryId;
	private String categoryName;
	private String umname;

	
	public String getUmname() {
		return umname;
	}

	public void setUmname(String umname) {
		this.umname = umname;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
	/**
	 * Returns thirdCategoryId even though the getter name differs from the field.
	 */
	public String getThreeCategoryId() {
		return thirdCategoryId;
	}

	public String getSecondCategoryId() {
		return secondCategoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
