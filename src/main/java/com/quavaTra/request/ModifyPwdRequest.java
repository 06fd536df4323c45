/*
 * Builds the parameters for account/modifyPwd: a mobile number with the old and the new password.
 * setParams copies the three values into the inherited map under those names exactly as set, so
 * all setters must run before it. The reply is read as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "account/modifyPwd", configured through setters.
 */
public class ModifyPwdRequest extends BaseRequest<BaseResponse> {

	private String mobileNumber;
	private String oldPassword;
	private String newPassword;

	@Override
	public String getApiMethodName() {
		return "account/modifyPwd";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("mobileNumber", mobileNumber);
		map.put("oldPassword", oldPassword);
		map.put("newPassword", newPassword);
		return map;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
