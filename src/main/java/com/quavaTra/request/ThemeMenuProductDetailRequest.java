/*
 * Describes the "resource/themeMenuProductDetail" call, whose one parameter is a list of product
 * IDs; replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

public class ThemeMenuProductDetailRequest extends BaseRequest<BaseResponse> {

	private List<String> mProductId;

	@Override
	public String getApiMethodName() {
		return "resource/themeMenuProductDetail";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * The list object is stored as a single value, not as one entry per ID.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("mProductId", mProductId);
		return map;
	}

	public List<String> getmProductId() {
		return mProductId;
	}

	public void setmProductId(List<String> mProductId) {
		this.mProductId = mProductId;
	}
}
