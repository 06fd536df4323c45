// Stand-in for the Mechat customer-service SDK: the user's details handed to the service.
package com.mechat.mechatlibrary;

import android.content.Context;

import java.util.Map;

public class MCUserConfig {

	private Map<String, String> userInfo;
	private Map<String, String> userInfoExtra;

	public void setUserInfo(Context context, Map<String, String> userInfo, Map<String, String> userInfoExtra,
			Object callback) {
		this.userInfo = userInfo;
		this.userInfoExtra = userInfoExtra;
	}
}
