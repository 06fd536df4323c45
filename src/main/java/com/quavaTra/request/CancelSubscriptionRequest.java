/*
 * Builds the parameters for collect/cancelSubscription from an account id, a type and a
 * subscription id. setParams copies the three fields into the inherited map under their own names,
 * so the setters must run first. The reply is read as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "collect/cancelSubscription", configured through setters.
 */
public class CancelSubscriptionRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String type;
	private String subscriptionId;

	@Override
	public String getApiMethodName() {
		return "collect/cancelSubscription";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("type", type);
		map.put("subscriptionId", subscriptionId);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}
}
