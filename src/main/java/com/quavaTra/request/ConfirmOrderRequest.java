/*
 * Prepares order/confirm from an account, a type, a cart token and a list of product ids, all
 * supplied through setters. BaseRequest then serializes them into params and signs the JSON.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

public class ConfirmOrderRequest extends BaseRequest<BaseResponse>{
	
	private String accountId;
	private String type;
	private String cartToken;
	private List<String> productIds;

	@Override
	public String getApiMethodName() {
		return "order/confirm";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("type", type);
		map.put("cartToken", cartToken);
		// Stored as a list object, so the ids reach the server as a JSON array. productIds has a
		// setter but no getter.
		map.put("productIds", productIds);
		return map;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCartToken() {
		return cartToken;
	}

	public void setCartToken(String cartToken) {
		this.cartToken = cartToken;
	}

	public void setProductIds(List<String> productIds) {
		this.productIds = productIds;
	}

}
