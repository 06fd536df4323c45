/*
 * Builds the parameters for cart/edit: which cart by type and id, which product, and the new
 * count. setParams copies all four into the inherited map, and the reply is a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "cart/edit", configured through setters.
 */
public class EditCartRequest extends BaseRequest<BaseResponse> {

	private String type;
	private String id;
	private String productId;
	/**
	 * The count is text, so a caller sets it as, for example, setCount("3"). Nothing here checks
	 * that it is numeric or positive.
	 */
	private String count;

	@Override
	public String getApiMethodName() {
		return "cart/edit";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("type", type);
		map.put("id", id);
		map.put("productId", productId);
		map.put("count", count);
		return map;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
