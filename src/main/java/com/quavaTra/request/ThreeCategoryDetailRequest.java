/*
 * Describes the "mall/threeCategoryDetail" call, which sends accountId, twoCategoryId,
 * threeCategoryId, page, pageCount, sequenceCondition and sequenceType, all strings set through
 * setters; replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class ThreeCategoryDetailRequest extends BaseRequest<BaseResponse> {
	private String accountId;
	private String twoCategoryId;
	private String threeCategoryId;
	/**
	 * page and pageCount are held as strings, not numbers, and are put into the map as they are,
	 * without parsing.
	 */
	private String page;
	private String pageCount;
	/**
	 * Only sequenceCondition and sequenceType have getters; the other fields can be written from
	 * outside but not read.
	 */
	private String sequenceCondition;
	private String sequenceType;

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setTwoCategoryId(String twoCategoryId) {
		this.twoCategoryId = twoCategoryId;
	}

	public void setThreeCategoryId(String threeCategoryId) {
		this.threeCategoryId = threeCategoryId;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public String getSequenceCondition() {
		return sequenceCondition;
	}

	public void setSequenceCondition(String sequenceCondition) {
		this.sequenceCondition = sequenceCondition;
	}

	public String getSequenceType() {
		return sequenceType;
	}

	public void setSequenceType(String sequenceType) {
		this.sequenceType = sequenceType;
	}

	@Override
	public String getApiMethodName() {
		return "mall/threeCategoryDetail";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * All seven fields are put on each call, including any that were never set, which go in as
	 * null.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("twoCategoryId", twoCategoryId);
		map.put("threeCategoryId", threeCategoryId);
		map.put("page", page);
		map.put("pageCount", pageCount);
		map.put("sequenceCondition", sequenceCondition);
		map.put("sequenceType", sequenceType);
		return map;
	}

}
