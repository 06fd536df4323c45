/*
 * Holds a custom activity's hot-sale block: its title and its list of hot-sale items, both
 * read-only.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 原生自定义活动 热卖商品组 (type 3)
 */
public class CustomActivityHotSaleInfo extends MyBaseModle {

	private String title;
	private List<HotSaleInfo> detail;

	public String getTitle() {
		return title;
	}

	public List<HotSaleInfo> getDetail() {
		return detail;
	}
}
