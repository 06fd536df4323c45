/*
 * One block of a detail page, picked by contentType. width and height stay strings, so callers
 * must parse them before sizing.
 */
package com.quavaTra.model;

/**
 * 图文详情 contentType: 1 图片 (width x height), 2 文字
 */
public class ProductDetailInfo extends MyBaseModle {

	private String contentType;
	private String content;
	private String width;
	private String height;

	public String getContentType() {
		return contentType;
	}

	public String getContent() {
		return content;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}
}
