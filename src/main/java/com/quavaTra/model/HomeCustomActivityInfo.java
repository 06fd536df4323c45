/*
 * A home-page activity block: a title plus its list of HomeCustomContentInfo items, built on
 * ModelResponse.
 */
package com.quavaTra.model;

import com.quavaTra.response.ModelResponse;

import java.util.List;

/**
 * 主页 约买 甩活动
 * 
 *
 */
public class HomeCustomActivityInfo extends ModelResponse{
	private String title;
	private List<HomeCustomContentInfo> content;
	
	public String getTitle() {
		return title;
	}
	public List<HomeCustomContentInfo> getContent() {
		return content;
	}
	
}
