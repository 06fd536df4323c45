package com.quavaTra.response;

/**
 * Reply of "collect/getSubscription": the phone number the reminder goes to.
 */
public class GetSubscriptionResponse extends ModelResponse {

	private String mobileNumber;

	public String getMobileNumber() {
		return mobileNumber;
	}
}
