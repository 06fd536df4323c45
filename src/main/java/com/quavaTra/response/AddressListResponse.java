/*
 * Adds the address list to the status and error fields of ModelResponse, read through a getter
 * only.
 */
package com.quavaTra.response;

import com.quavaTra.model.AddressInfo;

import java.util.List;

/**
 * Reply of "address/list".
 */
public class AddressListResponse extends ModelResponse {

	private List<AddressInfo> addressList;

	public List<AddressInfo> getAddressList() {
		return addressList;
	}
}
