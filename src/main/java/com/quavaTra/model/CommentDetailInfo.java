/*
 * Read-only holder for a product's list of comments and its positive-rating rate, which is kept as
 * a string.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 商品评论
 */
public class CommentDetailInfo extends MyBaseModle {

	private List<CommentsInfo> comments;
	private String highPpraiseRate;

	public List<CommentsInfo> getComments() {
		return comments;
	}

	public String getHighPpraiseRate() {
		return highPpraiseRate;
	}
}
