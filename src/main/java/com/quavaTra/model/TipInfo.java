/*
 * A named link, with both values kept as read-only strings.
 */
package com.quavaTra.model;

/**
 * 商品页的提示链接
 */
public class TipInfo extends MyBaseModle {

	private String name;
	private String link;

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}
}
