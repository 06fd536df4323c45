/*
 * Holds the id of an added address, read under the addressId key and returned as set.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiField;

public class AddAddressResponse extends ModelResponse{
	@ApiField("addressId")
	String addressId;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	

}
