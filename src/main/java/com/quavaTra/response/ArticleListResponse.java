package com.quavaTra.response;

import com.quavaTra.model.ArticleInfo;

import java.util.List;

/**
 * Reply of the club article list: one page of articles and how many there are in all.
 */
public class ArticleListResponse extends ModelResponse {

	private String totalCount;
	private List<ArticleInfo> articleList;

	public String getTotalCount() {
		return totalCount;
	}

	public List<ArticleInfo> getArticleList() {
		return articleList;
	}
}
