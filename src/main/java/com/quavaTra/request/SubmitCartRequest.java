/*
 * Describes the "cart/submit" call: callers set type, id and product ids through the setters, then
 * setParams copies them into the inherited map and returns it as the call's parameters; the reply
 * is read only as the outer BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * Request for "cart/submit", configured through setters.
 */
public class SubmitCartRequest extends BaseRequest<BaseResponse> {

	private String type;
	private String id;
	private List<String> productIds;

	@Override
	public String getApiMethodName() {
		return "cart/submit";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		// A setter that was never called leaves its field null, and that null is what gets put
		// under its key.
		map.put("type", type);
		map.put("id", id);
		map.put("productIds", productIds);
		return map;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProductIds(List<String> productIds) {
		this.productIds = productIds;
	}
}
