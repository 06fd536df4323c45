package com.quavaTra.response;

/**
 * Reply of "account/addBank": the id the server gave the new card.
 */
public class AddBankResponse extends ModelResponse {

	private String cardId;

	public String getCardId() {
		return cardId;
	}
}
