/*
 * Requests one page of a product's comments and needs no account id. page and pageCount are
 * strings, so the caller formats them, for example "1" and "20". displayType and type pass through
 * unchecked, and setParams copies all five into the inherited map. The reply is a plain
 * BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "resource/productComment", configured through setters.
 */
public class ProductCommentRequest extends BaseRequest<BaseResponse> {

	private String productId;
	private String type;
	private String page;
	private String pageCount;
	private String displayType;

	@Override
	public String getApiMethodName() {
		return "resource/productComment";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("productId", productId);
		map.put("type", type);
		map.put("page", page);
		map.put("pageCount", pageCount);
		map.put("displayType", displayType);
		return map;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
}
