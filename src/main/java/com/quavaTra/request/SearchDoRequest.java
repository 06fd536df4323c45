/*
 * Builds the parameters for search/do: an account, the search word, paging and sort settings.
 * Every value is a string, so the caller formats numbers such as page "1" and pageCount "20"
 * itself. setParams copies all six into the inherited map under their field names. The reply is
 * parsed as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "search/do", configured through setters.
 */
public class SearchDoRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String word;
	private String page;
	private String pageCount;
	/**
	 * The sort field and its direction are sent as two separate keys, each passed through as the
	 * text the caller set.
	 */
	private String sequenceCondition;
	private String sequenceType;

	@Override
	public String getApiMethodName() {
		return "search/do";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("word", word);
		map.put("page", page);
		map.put("pageCount", pageCount);
		map.put("sequenceCondition", sequenceCondition);
		map.put("sequenceType", sequenceType);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public void setSequenceCondition(String sequenceCondition) {
		this.sequenceCondition = sequenceCondition;
	}

	public void setSequenceType(String sequenceType) {
		this.sequenceType = sequenceType;
	}
}
