// Stand-in for the Sina Weibo SDK: the access token a sign-in returns (uid, token, expiry).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String uid = "";
	private String token = "";
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		// A null bundle gives an empty token here, whereas the Weibo SDK returns null.
		if (values != null) {
			accessToken.uid = values.getString("uid", "");
			accessToken.token = values.getString("access_token", "");
			String expiresIn = values.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn)) {
				accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			}
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "uid: " + uid + ", access_token: " + token + ", expires: " + expiresTime;
	}
}
