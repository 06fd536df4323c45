// Stand-in for the QQ connect SDK: QQ sign-in; no QQ service here, so login completes with this device's QQ account (see QQAuth).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private final QQAuth auth;

	private Tencent(String appId, Context context) {
		auth = QQAuth.createInstance(appId, context);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/**
	 * Answers on the main loop, as after QQ's sign-in screen: {"ret":0, "openid", "access_token"}.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final QQToken token = auth.signIn();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", token.getOpenId());
					response.put("access_token", token.getAccessToken());
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
					return;
				}
				listener.onComplete(response);
			}
		});
		return 0;
	}

	public void logout(Context context) {
		auth.signOut();
	}
}
