/*
 * Third-level category entry with a name, an id and two flags, isHot and isRed. The flags are kept
 * as Strings rather than booleans, so callers compare their text values.
 */
package com.quavaTra.model;

public class ThirCateInfo extends MyBaseModle {

	private String name;	
	private String threeCategoryId;	
	/**
	 * The String type allows null, which is a third state alongside whatever values the server
	 * sends.
	 */
	private String isHot;
	private String isRed;	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getThreeCategoryId() {
		return threeCategoryId;
	}
	public void setThreeCategoryId(String threeCategoryId) {
		this.threeCategoryId = threeCategoryId;
	}
	public String getIsHot() {
		return isHot;
	}
	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}
	public String getIsRed() {
		return isRed;
	}
	public void setIsRed(String isRed) {
		this.isRed = isRed;
	}
	
	
	
	
}
