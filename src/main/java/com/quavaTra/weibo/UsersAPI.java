/*
 * Sends the Weibo users/show request for a uid asynchronously, with the app key and the stored
 * token, and hands the raw reply to the caller's listener.
 */
package com.quavaTra.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博用户信息接口
 */
public class UsersAPI {

	private static final String SERVER_URL_PRIX = "https://api.weibo.com/2/users";

	private Context mContext;
	private String mAppKey;
	private Oauth2AccessToken mAccessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/**
	 * 根据用户ID获取用户信息，结果（JSON）交给 listener，可用 {@link User#parse(String)} 解析
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("uid", uid);
		// The token given to the constructor must not be null.
		params.put("access_token", mAccessToken.getToken());
		// Replies and errors reach the listener later, not this method's caller.
		new AsyncWeiboRunner(mContext).requestAsync(SERVER_URL_PRIX + "/show.json", params, "GET", listener);
	}
}
