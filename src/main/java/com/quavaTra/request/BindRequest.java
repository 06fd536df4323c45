/*
 * Binds a push id to an account through account/bindPushId. The account, push id and type come
 * from setters, while the device token is read from the application singleton each time the
 * parameters are built.
 */
package com.quavaTra.request;

import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class BindRequest extends BaseRequest<BaseResponse> {



	private String accountId;
	private String pushId;
	private String type;

	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getPushId() {
		return pushId;
	}
	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	@Override
	public String getApiMethodName() {
		return "account/bindPushId";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}
	
	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("pushId", pushId);
		map.put("type", type);
	    // The token is read at call time rather than stored, so the value sent is whatever the
	    // application reports when getTextParams runs.
	    map.put("deviceToken", KplusApplication.getInstance().getDeviceId_2());
		return map;
	}

}
