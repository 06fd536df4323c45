/*
 * Builds the parameters for collect/add. The three setters fill fields that setParams copies into
 * the inherited map under the keys accountId, type and collectId. The reply is read as a plain
 * BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "collect/add", configured through setters.
 */
public class AddFavRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String type;
	private String collectId;

	@Override
	public String getApiMethodName() {
		return "collect/add";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("type", type);
		map.put("collectId", collectId);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}
}
