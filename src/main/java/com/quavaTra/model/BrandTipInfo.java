/*
 * Read-only holder for the product page's brand link: its id, name and type code.
 */
package com.quavaTra.model;

/**
 * 商品页的品牌入口 id "-1": 不显示
 */
public class BrandTipInfo extends MyBaseModle {

	private String id;
	private String name;
	private String type;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
