/*
 * Holds a custom activity's product block: its title and its list of activity products, both
 * read-only.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 原生自定义活动 商品区块 (type 4)
 */
public class CustomActivityPorductInfo extends MyBaseModle {

	private String title;
	private List<ActivitiesProductInfo> detail;

	public String getTitle() {
		return title;
	}

	public List<ActivitiesProductInfo> getDetail() {
		return detail;
	}
}
