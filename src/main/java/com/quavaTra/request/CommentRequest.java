/*
 * Builds the parameters for order/comment: an account, an order and a list of CommentInfo entries.
 * setParams copies them into the inherited map under their field names, and the reply is read as a
 * plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.model.CommentInfo;
import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * Request for "order/comment", configured through setters.
 */
public class CommentRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String orderId;
	private List<CommentInfo> comments;

	@Override
	public String getApiMethodName() {
		return "order/comment";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("orderId", orderId);
		// The CommentInfo list is stored as the same object the caller passed to setComments, so
		// it is not converted here.
		map.put("comments", comments);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setComments(List<CommentInfo> comments) {
		this.comments = comments;
	}
}
