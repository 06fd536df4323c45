package com.quavaTra.response;

/**
 * Reply of "address/location": region ids of the caller's IP address.
 */
public class LocationResponse extends ModelResponse {

	private String province;
	private String city;
	private String district;

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
