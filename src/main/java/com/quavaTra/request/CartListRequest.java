/*
 * Asks for a cart identified by type and id, with no account field. setParams copies the two
 * values into the inherited map, and the reply is read as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "cart/list", configured through setters.
 */
public class CartListRequest extends BaseRequest<BaseResponse> {

	private String type;
	private String id;

	@Override
	public String getApiMethodName() {
		return "cart/list";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("type", type);
		map.put("id", id);
		return map;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}
}
