/*
 * Read-only holder for one product comment: author name, time, text, avatar image, reply and the
 * list of attached image addresses.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 商品的一条评论
 */
public class CommentsInfo extends MyBaseModle {

	private String name;
	private String time;
	private String content;
	private String headImage;
	private String reply;
	private List<String> contentImage;

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getReply() {
		return reply;
	}

	public List<String> getContentImage() {
		return contentImage;
	}
}
