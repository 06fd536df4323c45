/*
 * Holds a launch ad's target id, type code and image address, each readable and writable through a
 * plain getter and setter.
 */
package com.quavaTra.model;

/**
 * 启动广告 type: 1 商品, 2 品牌, 3 专场, 4 商城商品
 */
public class AdInfo extends MyBaseModle {

	private String id;
	private String type;
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
