/*
 * Builds the parameters for resource/productDetail from the same four fields as the product-base
 * request: account, product, type and buyType. setParams copies them into the inherited map under
 * those names, and the reply is parsed as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "resource/productDetail", configured through setters.
 */
public class ProductDetailRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String productId;
	private String type;
	private String buyType;

	@Override
	public String getApiMethodName() {
		return "resource/productDetail";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("productId", productId);
		map.put("type", type);
		map.put("buyType", buyType);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setBuyType(String buyType) {
		this.buyType = buyType;
	}
}
