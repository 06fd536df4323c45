/*
 * Signs a user in through Weibo single sign-on, then loads that Weibo user's profile and passes it
 * to the app's own login request. login() starts authorization, and the hosting activity must
 * forward its activity results to onSinaCallback so the SsoHandler can finish the flow. On a valid
 * token, WeiboListener asks UsersAPI for the profile by uid. mListener then turns the parsed User
 * into a LoginData and a LoginRequest, which NormalLoginTask runs. The cancel, invalid-token,
 * empty-response, unparsable-response and exception paths each show a toast and turn the
 * activity's loading indicator off.
 */
package com.quavaTra.login.network;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.login.data.LoginData;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.weibo.User;
import com.quavaTra.weibo.UsersAPI;

public class WeiboLoginTask {

	private AuthInfo mAuthInfo;

	private SsoHandler mSsoHandler;

	/**
	 * Filled in WeiboListener.onComplete; its uid chooses which profile mUsersAPI loads.
	 */
	private Oauth2AccessToken mAccessToken;
	
	/** 用户信息接口 */
	private UsersAPI mUsersAPI;
	
	/**
	 * Supplies the context for the SDK objects and shows every toast and loading state of the
	 * flow.
	 */
	private BaseActivity baseActivity;
	
	/**
	 * The Weibo user id, copied from the parsed User and sent as the login name.
	 */
	private String name;
	
	private String nickname;
	
	private String avatar;

	/**
	 * AuthInfo and SsoHandler are built once here and bound to this activity, so each activity
	 * that logs in needs its own task.
	 */
	public WeiboLoginTask(BaseActivity act) {
		baseActivity = act;
		mAuthInfo = new AuthInfo(baseActivity, "YOUR_WEIBO_APP_KEY",
				"http://www.shop.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(baseActivity, mAuthInfo);
	}

	public void login() {
		// Each call registers a new WeiboListener; no result arrives until onSinaCallback hands
		// the activity result to the handler.
		mSsoHandler.authorize(new WeiboListener());
	}

	class WeiboListener implements WeiboAuthListener {
		@Override
		public void onCancel() {
			baseActivity.showToast("微博登录取消");
			baseActivity.showloading(false);
		}

		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid session goes on to the profile lookup; otherwise the user sees a
			// failure toast and loading stops.
			if (mAccessToken.isSessionValid()) {
				/** 获取用户信息 */
				mUsersAPI = new UsersAPI(baseActivity, "YOUR_WEIBO_APP_KEY", mAccessToken);
				// The uid string is turned into a Long for the lookup, and the JSON answer goes to
				// mListener.
				mUsersAPI.show(Long.valueOf(mAccessToken.getUid()), mListener);
				
			} else {
				String code = values.getString("code");
				String message = "授权失败";
				Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show();
				baseActivity.showloading(false);
			}
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			baseActivity.showToast("授权失败");
			baseActivity.showloading(false);
		}
	}

	/**
	 * Call this from the activity's onActivityResult with the same arguments; without it the SSO
	 * authorization never completes.
	 */
	public void onSinaCallback(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Receives the profile JSON from UsersAPI.show and, on success, starts the app login; on any
	 * failure it stops loading.
	 */
	private RequestListener mListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			// An empty or null response is treated as a Weibo login error, not parsed.
			if (!TextUtils.isEmpty(response)) {
				/** 调用 User#parse 将JSON串解析成User对象 */
				User user = User.parse(response);
				if (user != null) {
					name = user.id;
					nickname = user.screen_name;
					avatar = user.avatar_hd;
					
					LoginData data = new LoginData();
					// The fixed login type "4" is stored in LoginData and copied into the request
					// below.
					String type = "4";
					data.setType(type);
					data.setName(name);
					data.setNickname(nickname);
					data.setAvatar(avatar);
					
					String name = data.getName();
					String nickname = data.getNickname();
					String type2 = data.getType();
					String password = data.getPassword();
					LoginRequest request = new LoginRequest();
					request.setName(name);
					request.setNickname(nickname);
					request.setType(type2+"");
					request.setHeadImage(data.getAvatar());
					// The request carries MD5Util.Md516 of the LoginData password joined with the
					// Weibo id, not the raw value.
					password = MD5Util.Md516(password+name);
					request.setPassword(password);
					// Loading is shown before the request runs, and the union-login flag is saved
					// so later code can tell this login came through a third party.
					baseActivity.showloading(true);
					UserShare.setUnionLogin(baseActivity, true);
					NormalLoginTask task = new NormalLoginTask(baseActivity, data);
					NetworkTask.executeNetwork(request, task);
					
				} else {
					// When User.parse returns null, the raw response text is shown in the toast.
					Toast.makeText(baseActivity, response, Toast.LENGTH_LONG)
							.show();
					baseActivity.showloading(false);
				}
			}else {
				baseActivity.showToast("微博登陆异常");
				baseActivity.showloading(false);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			baseActivity.showloading(false);
			baseActivity.showToast("微博登陆异常");
		}
	};
}
