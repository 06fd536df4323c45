/*
 * Read-only holder for one favourite or arrival-reminder entry: type, ids, name, image, remaining
 * seconds, status, price range and description. Every value is a string, so second must be parsed
 * before any countdown; "3600", for example, is one hour.
 */
package com.quavaTra.model;

/**
 * 收藏/到货提醒 type: 1 特卖商品, 2 品牌专场, 3 商城商品; second: 剩余秒数
 */
public class FavItemInfo extends MyBaseModle {

	private String type;
	private String id;
	private String saleId;
	private String name;
	private String image;
	private String second;
	private String status;
	private String highPrice;
	private String lowPrice;
	private String desc;

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getSaleId() {
		return saleId;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getSecond() {
		return second;
	}

	public String getStatus() {
		return status;
	}

	public String getHighPrice() {
		return highPrice;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public String getDesc() {
		return desc;
	}
}
