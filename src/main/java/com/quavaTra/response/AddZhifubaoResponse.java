package com.quavaTra.response;

/**
 * Reply of "account/addZhifubao": the id the server gave the new Alipay account.
 */
public class AddZhifubaoResponse extends ModelResponse {

	private String cardId;

	public String getCardId() {
		return cardId;
	}
}
