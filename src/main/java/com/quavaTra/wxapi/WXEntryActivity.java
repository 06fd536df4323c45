/*
 * Receives the WeChat SDK's callbacks; a successful authorization response starts a background
 * task that trades the code for an access token and openid and then fetches the user's profile. On
 * success the profile goes into the static fields, a failure shows a toast, and either way the
 * activity finishes. Requests the SDK doesn't recognise or that aren't successful authorization
 * responses close it at once.
 */
package com.quavaTra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quavaTra.common.Constants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 微信登录的回调页：用授权码向微信换取 access_token 和 openid，再取用户信息，
 * 填入下面的静态字段后关闭；LoginActivity、RegisterActivity 在 onResume 中读取。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "微信登录结果返回";

	/** 微信开放接口地址：系统属性 quavaTra.weixinApi，默认为本机的替代服务器 */
	private static String weixinApi() {
		return System.getProperty("quavaTra.weixinApi", Constants.SERVER_HOST);
	}

	/**
	 * Written only on the main thread in onPostExecute; a failed login leaves the earlier values
	 * in place.
	 */
	public static String openid;
	public static String nickname;
	public static String headimgurl;
	public static String unionId;

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID, false);
		// False means the intent didn't come from the SDK, so there is nothing to wait for.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so a later getIntent returns this intent rather than the first.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "type = " + resp.getType() + ", errCode = " + resp.errCode);
		// Cancelled or denied logins and other response types close without a request.
		if (resp.getType() == SendAuth.TYPE && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			new UserInfoTask(((SendAuth.Resp) resp).code).execute();
		} else {
			finish();
		}
	}

	/**
	 * 授权码 → access_token、openid → 用户信息
	 */
	class UserInfoTask extends AsyncTask<Void, Void, JSONObject> {

		private String code;

		UserInfoTask(String code) {
			this.code = code;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				// weixinApi() is joined directly to "sns/...", so it must end with "/"; the code
				// is URL-encoded.
				JSONObject token = getJson(weixinApi() + "sns/oauth2/access_token?appid="
						+ Constants.WEIXIN_APP_ID + "&secret=" + Constants.WEIXIN_APP_SECRET
						+ "&code=" + URLEncoder.encode(code, "UTF-8") + "&grant_type=authorization_code");
				String openId = token.optString("openid");
				// Missing openid marks an error reply; it is logged and the login fails.
				if (openId.length() == 0) {
					Log.i(TAG, "access_token: " + token);
					return null;
				}
				JSONObject info = getJson(weixinApi() + "sns/userinfo?access_token="
						+ URLEncoder.encode(token.optString("access_token"), "UTF-8")
						+ "&openid=" + URLEncoder.encode(openId, "UTF-8"));
				if (info.optString("openid").length() == 0) {
					Log.i(TAG, "userinfo: " + info);
					return null;
				}
				if (!info.has("unionid")) {
					// Takes unionid from the token reply when the profile lacks it; if that has
					// none either, put with null leaves the key absent, and unionId becomes null.
					info.put("unionid", token.optString("unionid", null));
				}
				return info;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject info) {
			if (info != null) {
				nickname = info.optString("nickname");
				headimgurl = info.optString("headimgurl");
				unionId = info.optString("unionid", null);
				openid = info.optString("openid");
			} else {
				Toast.makeText(WXEntryActivity.this, "微信登录失败", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}

	private static JSONObject getJson(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			// Error statuses (400 and up) read the error body so WeChat's JSON error is still
			// parsed; no body means "" and a JSONException, which doInBackground turns into null.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while (in != null && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new JSONObject(new String(out.toByteArray(), "UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
