/*
 * Response carrying a single cart token string, annotated with ApiField under the same spelling as
 * the field.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiField;

public class TempCartResponse extends ModelResponse {

	@ApiField("cartToekn")
	private String cartToekn;

	public String getCartToekn() {
		return cartToekn;
	}

	public void setCartToekn(String cartToekn) {
		this.cartToekn = cartToekn;
	}

}
