// Stand-in for the WeChat SDK: plays the WeChat app, which can't be had here (sign-in and pay answers).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

/**
 * Sign-in answers with a fresh authorization code "&lt;this install's WeChat user&gt;-&lt;nonce&gt;" (the user,
 * 32 hex digits, is made once and kept in the setting {@link #SETTINGS}), which WeChat's web API
 * (the replacement server's sns/...) turns into the user's openid and profile; pay answers unpaid (user cancel) unless
 * WXAPIFactory.setPaidForTest(true) ran. Answers start the app's &lt;package&gt;.wxapi.WXEntryActivity or
 * WXPayEntryActivity, which read them back through handleIntent.
 */
class StandInWXAPI implements IWXAPI {

	private static final String TAG = "WXAPI";

	static final String SETTINGS = "weixin_standin";

	static final String EXTRA_TYPE = "_wxapi_command_type";
	static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
	static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";
	static final String EXTRA_PAY_PREPAY_ID = "_wxapi_payresp_prepayid";
	static final String EXTRA_PAY_EXT_DATA = "_wxapi_payresp_extdata";

	private final Context context;
	private final String appId;
	private String registeredAppId;

	StandInWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		registeredAppId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		// Always true in this stub, whatever the device holds; the WeChat SDK reports whether the
		// WeChat app is really installed.
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		// Always true here; the WeChat SDK checks whether the installed WeChat version supports
		// the API.
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		Log.i(TAG, "request type " + req.getType() + " from app " + (registeredAppId != null ? registeredAppId : appId));
		Intent answer;
		if (req instanceof SendAuth.Req) {
			SendAuth.Req auth = (SendAuth.Req) req;
			answer = answerTo("WXEntryActivity", SendAuth.TYPE, BaseResp.ErrCode.ERR_OK, null, req);
			answer.putExtra(EXTRA_AUTH_CODE, user() + "-" + UUID.randomUUID().toString().replace("-", ""));
			answer.putExtra(EXTRA_AUTH_STATE, auth.state);
		} else if (req instanceof PayReq) {
			PayReq pay = (PayReq) req;
			boolean paid = WXAPIFactory.isPaid();
			answer = answerTo("WXPayEntryActivity", PayReq.TYPE,
					paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL,
					paid ? null : "not paid: no WeChat pay service here", req);
			answer.putExtra(EXTRA_PAY_PREPAY_ID, pay.prepayId);
			answer.putExtra(EXTRA_PAY_EXT_DATA, pay.extData);
		} else {
			return false;
		}
		context.startActivity(answer);
		return true;
	}

	private String user() {
		SharedPreferences settings = context.getApplicationContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		String user = settings.getString("user", null);
		if (user == null) {
			user = UUID.randomUUID().toString().replace("-", "");
			settings.edit().putString("user", user).commit();
		}
		return user;
	}

	private Intent answerTo(String entryActivity, int type, int errCode, String errStr, BaseReq req) {
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, pkg + ".wxapi." + entryActivity));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		intent.putExtra(EXTRA_ERR_STR, errStr);
		intent.putExtra(EXTRA_TRANSACTION, req.transaction);
		return intent;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		BaseResp resp;
		int type = intent.getIntExtra(EXTRA_TYPE, 0);
		if (type == SendAuth.TYPE) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
			auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
			resp = auth;
		} else if (type == PayReq.TYPE) {
			PayResp pay = new PayResp();
			pay.prepayId = intent.getStringExtra(EXTRA_PAY_PREPAY_ID);
			pay.extData = intent.getStringExtra(EXTRA_PAY_EXT_DATA);
			resp = pay;
		} else {
			return false;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		// Only answers reach the handler here, through onResp, and onReq is never called; the
		// WeChat SDK also hands requests that come from WeChat to onReq.
		handler.onResp(resp);
		return true;
	}
}
