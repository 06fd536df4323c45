/*
 * Response holding a list of product ID strings, with a plain getter and setter.
 */
package com.quavaTra.response;

import java.util.List;

public class ThemeMenuProductListResponse extends ModelResponse {
	private List<String> mProductId;

	public List<String> getmProductId() {
		return mProductId;
	}

	public void setmProductId(List<String> mProductId) {
		this.mProductId = mProductId;
	}

}
