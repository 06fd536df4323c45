/*
 * Builds the parameters for collect/addSubscription: an account, a type, a subscription id and a
 * mobile number. Setters store the four values and setParams copies them into the inherited map
 * under the same names, so all setters must run before it. The reply is parsed as a plain
 * BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "collect/addSubscription", configured through setters.
 */
public class AddSubscriptionRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String type;
	private String subscriptionId;
	private String mobileNumber;

	@Override
	public String getApiMethodName() {
		return "collect/addSubscription";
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
		map.put("mobileNumber", mobileNumber);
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

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
}
