/*
 * Requests one page of the article list for an account. page and pageCount are strings, so the
 * caller formats the numbers, for example setPage("2") with setPageCount("10"). setParams places
 * them in the inherited map as given, with no range check.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "resource/articleList", configured through setters.
 */
public class ArticleListRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String page;
	private String pageCount;

	@Override
	public String getApiMethodName() {
		return "resource/articleList";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("page", page);
		map.put("pageCount", pageCount);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
}
