// Stand-in for the QQ connect SDK: reads the signed-in account's profile (nickname, figureurl_qq_1) from the QQ stand-in's setting.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final Context context;
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		QQAuth auth = QQAuth.createInstance(token.getAppId(), context);
		QQToken session = auth.getQQToken();
		Object answer;
		if (token.getAccessToken() == null || !token.getAccessToken().equals(session.getAccessToken())) {
			answer = new UiError(-1, "not signed in to QQ", null);
		} else {
			// Only ret, nickname and figureurl_qq_1 are set, unlike QQ's real profile answer,
			// which also carries gender, figureurl_qq_2 and more.
			JSONObject profile = new JSONObject();
			try {
				profile.put("ret", 0);
				profile.put("nickname", auth.getNickname());
				profile.put("figureurl_qq_1", auth.getFigureUrl());
				answer = profile;
			} catch (JSONException e) {
				answer = new UiError(-1, e.getMessage(), null);
			}
		}
		final Object result = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result instanceof UiError) {
					listener.onError((UiError) result);
				} else {
					listener.onComplete(result);
				}
			}
		});
	}
}
