/*
 * Adds the account id to ModelResponse; it is read only through its getter.
 */
package com.quavaTra.response;

/**
 * Reply of "account/login".
 */
public class LoginResponse extends ModelResponse {

	private String accountId;

	public String getAccountId() {
		return accountId;
	}
}
