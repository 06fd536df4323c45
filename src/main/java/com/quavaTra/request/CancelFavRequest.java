/*
 * Builds the parameters for collect/cancel. The four setters fill fields that setParams copies
 * into the inherited map under matching keys, and the reply is read as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "collect/cancel", configured through setters.
 */
public class CancelFavRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String type;
	private String collectId;
	/**
	 * Passed on as text with no check here, so any value the caller sets goes into the map
	 * unchanged.
	 */
	private String isRelating;

	@Override
	public String getApiMethodName() {
		return "collect/cancel";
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
		map.put("isRelating", isRelating);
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

	public void setIsRelating(String isRelating) {
		this.isRelating = isRelating;
	}
}
