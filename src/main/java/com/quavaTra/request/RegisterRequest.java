/*
 * Builds the parameters for account/register: a mobile number, a password, a verification code and
 * a recommendedCode. setParams copies all four into the inherited map as set, so a recommendedCode
 * the caller never sets is still passed to put, as null. The reply is read as a plain
 * BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "account/register", configured through setters.
 */
public class RegisterRequest extends BaseRequest<BaseResponse> {

	private String mobileNumber;
	private String password;
	private String verificationCode;
	private String recommendedCode;

	@Override
	public String getApiMethodName() {
		return "account/register";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("mobileNumber", mobileNumber);
		map.put("password", password);
		map.put("verificationCode", verificationCode);
		map.put("recommendedCode", recommendedCode);
		return map;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	public void setRecommendedCode(String recommendedCode) {
		this.recommendedCode = recommendedCode;
	}
}
