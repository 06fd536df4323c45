/*
 * Read-only holder for one home-page top tab: its type code, display name and target id.
 */
package com.quavaTra.model;

/**
 * 首页顶部标签 type: 1 品牌, 2 专场, 3 自定义活动, 4 自定义品类
 */
public class NavigationBarInfo extends MyBaseModle {

	private String type;
	private String name;
	private String id;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
