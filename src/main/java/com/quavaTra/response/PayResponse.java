/*
 * Exposes a payment price and a payStr string, the latter tagged with ApiField under the same key;
 * both have getters only.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiField;

public class PayResponse extends ModelResponse {

	private String payPrice;

	public String getPayPrice() {
		return payPrice;
	}

	@ApiField("payStr")
	private String payStr;

	public PayResponse() {

	}

	public String getPayStr() {
		return payStr;
	}

}
