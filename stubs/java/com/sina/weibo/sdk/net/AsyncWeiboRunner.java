// Stand-in for the Sina Weibo SDK: runs open-API calls against the Weibo stand-in's account; only users/show is served.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {

	private final Context context;

	public AsyncWeiboRunner(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Answers on the main loop. */
	public void requestAsync(String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
		final Object answer = answer(url, params);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (answer instanceof WeiboException) {
					listener.onWeiboException((WeiboException) answer);
				} else {
					listener.onComplete((String) answer);
				}
			}
		});
	}

	private Object answer(String url, WeiboParameters params) {
		if (!url.endsWith("/users/show.json")) {
			return new WeiboException("no Weibo service here for " + url);
		}
		SharedPreferences settings = context.getSharedPreferences(SsoHandler.SETTINGS, Context.MODE_PRIVATE);
		String uid = settings.getString("uid", null);
		String token = settings.getString("access_token", null);
		if (token == null || !token.equals(params.get("access_token"))) {
			return new WeiboException("invalid access_token");
		}
		if (uid == null || !uid.equals(params.get("uid"))) {
			return new WeiboException("User does not exists!");
		}
		String avatar = settings.getString("avatar", "");
		try {
			JSONObject user = new JSONObject();
			user.put("id", Long.parseLong(uid));
			user.put("idstr", uid);
			user.put("screen_name", settings.getString("screen_name", "微博用户" + uid.substring(uid.length() - 4)));
			user.put("avatar_large", avatar);
			user.put("avatar_hd", avatar);
			return user.toString();
		} catch (JSONException e) {
			return new WeiboException(e.getMessage());
		}
	}
}
