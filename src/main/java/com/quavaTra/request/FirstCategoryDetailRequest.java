/*
 * Requests mall/firstCategoryDetail for an account and a first-level category id. Both are taken
 * by the constructor and placed by setParams under accountId and firstCategoryId before
 * BaseRequest signs the JSON.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class FirstCategoryDetailRequest extends BaseRequest<BaseResponse>{
	
	private String accountId;
	private String firstCategoryId;

	public FirstCategoryDetailRequest(String accountId,String firstCategoryId) {
		super();
		this.accountId = accountId;
		this.firstCategoryId=firstCategoryId;
	}

	@Override
	public String getApiMethodName() {
		return "mall/firstCategoryDetail";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("firstCategoryId", firstCategoryId);
		return map;
	}

}
