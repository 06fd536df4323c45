// Stand-in for the Sina Weibo SDK: Weibo sign-in; no Weibo service here, so it completes with this device's Weibo account, kept in a setting.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

/**
 * The account sits in the SharedPreferences file {@link #SETTINGS}: uid (a number, made once) and the
 * profile keys screen_name and avatar, which a test or a run may write; authorize stores the session's
 * access_token there, where the open API (AsyncWeiboRunner) checks it.
 */
public class SsoHandler {

	public static final String SETTINGS = "weibo_standin";

	/** Lifetime of a session, in seconds. */
	private static final long EXPIRES_IN = 30L * 24 * 3600;

	private final Activity activity;
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	/** Answers on the main loop, as after Weibo's sign-in screen. */
	public void authorize(final WeiboAuthListener listener) {
		SharedPreferences settings = activity.getApplicationContext()
				.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		String uid = settings.getString("uid", null);
		if (uid == null) {
			uid = String.valueOf(1000000000L + (long) (new Random().nextDouble() * 8999999999L));
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		settings.edit().putString("uid", uid).putString("access_token", token).commit();

		final Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", token);
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.d("SsoHandler", "activity result " + requestCode + "/" + resultCode + " for " + authInfo.getAppKey());
	}
}
