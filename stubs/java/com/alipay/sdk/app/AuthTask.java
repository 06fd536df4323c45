// Stand-in for the Alipay SDK's sign-in: no Alipay service here; auth() completes with this device's Alipay account, kept in a setting.
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Random;
import java.util.UUID;

/**
 * The account's user_id (made once) sits in the SharedPreferences file {@link #SETTINGS}.
 */
public class AuthTask {

	public static final String SETTINGS = "alipay_standin";

	private final Activity activity;

	public AuthTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Blocks like the SDK; answers resultStatus={9000};memo={};result={success=true&result_code=200&auth_code=..&user_id=..}.
	 */
	public String auth(String authInfo, boolean isShowLoading) {
		SharedPreferences settings = activity.getApplicationContext()
				.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		String userId = settings.getString("user_id", null);
		if (userId == null) {
			userId = String.valueOf(1000000000000000L + (long) (new Random().nextDouble() * 8999999999999999L));
			settings.edit().putString("user_id", userId).commit();
		}
		String authCode = UUID.randomUUID().toString().replace("-", "");
		Log.i("AuthTask", "auth " + authInfo + ": user " + userId);
		return "resultStatus={9000};memo={};result={success=true&result_code=200&auth_code=" + authCode
				+ "&user_id=" + userId + "}";
	}
}
