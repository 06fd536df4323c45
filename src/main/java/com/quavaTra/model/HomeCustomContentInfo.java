/*
 * One configurable home-page content item. It carries server values (type, display type, image,
 * id, size, umname) and layout choices made on the device. Those are the custom type and the
 * up-space, down-space and padding flags.
 */
package com.quavaTra.model;

/**
 * 主页 定制内容
 * 
 *
 */
public class HomeCustomContentInfo extends MyBaseModle{
	/**
	 * Values that customType may take; customType is compared against these strings.
	 */
	public final static String welfare = "b";// 惠+活动
	public final static String normalCustomActivity = "5";//普通 个性定制活动
	public final static String brandRecommend = "c";// 品牌推荐
	public final static String recommedToday = "9";// 今日推荐
	
	private String type;
	private String displayType;// 显示类别
	private String image;
	private String id;
	private String width;
	private String height;
	private String umname;
	
	/**
	 * Every item starts as a normal custom activity until setCustomType changes it.
	 */
	private String customType = normalCustomActivity;// 定制类别 --终端配置
	/**
	 * The spacing and padding flags all default to false and are set only through their setters.
	 */
	private boolean isHasUpSpace = false;
	private boolean isHasDownSpace = false;
	private boolean hasPading = false;
	
	public String getUmname() {
		return umname;
	}
	public void setUmname(String umname) {
		this.umname = umname;
	}
	public String getType() {
		return type;
	}
	public String getDisplayType() {
		return displayType;
	}
	public String getImage() {
		return image;
	}
	public String getId() {
		return id;
	}
	public String getWidth() {
		return width;
	}
	public String getHeight() {
		return height;
	}
	public boolean isHasUpSpace() {
		return isHasUpSpace;
	}
	public void setHasUpSpace(boolean isHasUpSpace) {
		this.isHasUpSpace = isHasUpSpace;
	}
	public boolean isHasDownSpace() {
		return isHasDownSpace;
	}
	public void setHasDownSpace(boolean isHasDownSpace) {
		this.isHasDownSpace = isHasDownSpace;
	}
	public boolean isHasPading() {
		return hasPading;
	}
	public void setHasPading(boolean hasPading) {
		this.hasPading = hasPading;
	}
	public String getCustomType() {
		return customType;
	}
	public void setCustomType(String customType) {
		this.customType = customType;
	}
	
	
}
