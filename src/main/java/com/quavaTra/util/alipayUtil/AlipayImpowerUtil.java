package com.quavaTra.util.alipayUtil;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.alipay.Result;
import com.quavaTra.login.data.LoginData;
import com.quavaTra.login.network.ApayLoginTask;
import com.quavaTra.util.baseInterface.NetTaskCallback;

/**
 * 支付宝授权登录：授权得到支付宝用户ID后，以登录类型 5 发起登录，结果交给 callback
 */
public class AlipayImpowerUtil {

	private static final int SDK_AUTH_FLAG = 2;

	private BaseActivity activity;

	private NetTaskCallback callback;

	public AlipayImpowerUtil(BaseActivity activity, NetTaskCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * 发起授权（授权接口会阻塞，放在子线程中调用）
	 */
	public void requestAuth() {
		final String authInfo = "apiname=com.alipay.account.auth&auth_type=AUTHACCOUNT&scope=kuaijie&target_id="
				+ System.currentTimeMillis();
		activity.showloading(true);
		Runnable authRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造AuthTask 对象
				AuthTask authTask = new AuthTask(activity);
				// 调用授权接口，获取授权结果
				String result = authTask.auth(authInfo, true);

				Message msg = new Message();
				msg.what = SDK_AUTH_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread authThread = new Thread(authRunnable);
		authThread.start();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != SDK_AUTH_FLAG) {
				return;
			}
			Result authResult = new Result((String) msg.obj);
			String userId = getParam(authResult.result, "user_id");
			// 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
			if (TextUtils.equals(authResult.resultStatus, "9000")
					&& TextUtils.equals(getParam(authResult.result, "result_code"), "200")
					&& !TextUtils.isEmpty(userId)) {
				LoginData loginData = new LoginData();
				loginData.setType("5");
				loginData.setName(userId);// 将支付宝用户ID作为用户名
				loginData.setNickname(userId);
				ApayLoginTask task = new ApayLoginTask(loginData, activity.mApplication.client, callback);
				task.execute();
			} else {
				activity.showloading(false);
				if (TextUtils.equals(authResult.resultStatus, "6001")) {
					activity.showToast("支付宝授权取消");
				} else {
					activity.showToast("支付宝授权失败");
				}
			}
		}
	};

	/**
	 * 取 result 中 key=value&key=value 形式的参数值
	 */
	private String getParam(String result, String key) {
		if (result == null) {
			return null;
		}
		for (String pair : result.split("&")) {
			if (pair.startsWith(key + "=")) {
				String value = pair.substring(key.length() + 1);
				if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}
}
