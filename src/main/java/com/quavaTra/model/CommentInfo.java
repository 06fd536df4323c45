/*
 * Holds one comment to submit: product id, text, rating level and image strings. It has setters
 * but no getters, so the app only writes these fields.
 */
package com.quavaTra.model;

/**
 * 提交的评论 level: 3 好评, 2 中评, 1 差评; images: Base64 图片
 */
public class CommentInfo extends MyBaseModle {

	private String productId;
	private String content;
	private String level;
	private String[] images;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setImages(String[] images) {
		this.images = images;
	}
}
