/*
 * Requests resource/commonActivitiesDetail for an account and a list of product ids, both supplied
 * through setters.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

public class CommonDetailRequest extends BaseRequest<BaseResponse>{
	
	private String accountId;
	private List<String> productIdList;

	@Override
	public String getApiMethodName() {
		return "resource/commonActivitiesDetail";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		// The list goes in as an object, so Gson writes it as a JSON array inside params. A list
		// that was never set is stored as null.
		map.put("productIdList", productIdList);
		map.put("accountId", accountId);
		return map;
	}

	public List<String> getProductIdList() {
		return productIdList;
	}

	public void setProductIdList(List<String> productIdList) {
		this.productIdList = productIdList;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

}
