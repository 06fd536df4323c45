// Stand-in for the QQ connect SDK: the QQ account of this device and its session; no QQ service here, so the account lives in a setting.
package com.tencent.connect.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The account sits in the SharedPreferences file {@link #SETTINGS}: openid (made once, 32 hex digits),
 * and the profile keys nickname and figureurl, which a test or a run may write. Tencent.login opens a
 * session (an access token); logout closes it.
 */
public class QQAuth {

	public static final String SETTINGS = "tencent_standin";

	private final String appId;
	private final SharedPreferences settings;

	private QQAuth(String appId, Context context) {
		this.appId = appId;
		this.settings = context.getApplicationContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId, context);
	}

	/** The current session; openid and token are null while signed out. */
	public QQToken getQQToken() {
		String token = settings.getString("access_token_" + appId, null);
		return new QQToken(appId, token != null ? openId() : null, token);
	}

	/** Opens a session and returns its token. */
	public QQToken signIn() {
		String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		settings.edit().putString("access_token_" + appId, token).commit();
		return new QQToken(appId, openId(), token);
	}

	public void signOut() {
		settings.edit().remove("access_token_" + appId).commit();
	}

	/** The profile of the signed-in account. */
	public String getNickname() {
		String openId = openId();
		return settings.getString("nickname", "QQ用户" + openId.substring(openId.length() - 4));
	}

	public String getFigureUrl() {
		return settings.getString("figureurl", "");
	}

	private String openId() {
		String openId = settings.getString("openid_" + appId, null);
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			settings.edit().putString("openid_" + appId, openId).commit();
		}
		return openId;
	}
}
