/*
 * Read-only holder for one hot-sale item: id, type, title, image and price, with the price kept as
 * a string.
 */
package com.quavaTra.model;

/**
 * 今日热卖
 */
public class HotSaleInfo extends MyBaseModle {

	private String id;
	private String type;
	private String title;
	private String image;
	private String price;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}
}
