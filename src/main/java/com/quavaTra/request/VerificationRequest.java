/*
 * Describes the "account/getVerification" call: callers set the mobile number, type and channel
 * type, then setParams puts those three values into the inherited map under the same names and
 * returns it; the reply is read only as the outer BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "account/getVerification", configured through setters.
 */
public class VerificationRequest extends BaseRequest<BaseResponse> {

	private String mobileNumber;
	private String type;
	private String channelType;

	@Override
	public String getApiMethodName() {
		return "account/getVerification";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		// The keys match the field names; a field whose setter was never called is put as null.
		map.put("mobileNumber", mobileNumber);
		map.put("type", type);
		map.put("channelType", channelType);
		return map;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
}
