/*
 * Read-only holder for a club article's id, title and image address.
 */
package com.quavaTra.model;

/**
 * 俱乐部文章
 */
public class ArticleInfo extends MyBaseModle {

	private String id;
	private String title;
	private String image;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}
}
