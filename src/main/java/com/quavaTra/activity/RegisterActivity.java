/*
 * Registration screen that collects a phone number, password, SMS code and optional invitation
 * code, then registers and immediately logs in with the same credentials. Verification and
 * registration each run as an AsyncTask that reads the phone, password and code fields the click
 * handlers filled in on the UI thread. A confirmed SMS request starts a once-per-second Timer
 * whose ticks are posted through mHandler to handleMessage, which drives the resend countdown and
 * reveals the voice-code option. Successful registration shows a dialog whose button starts
 * LoginTask, which stores the account in dbCache and closes the screen. QQ, WeChat and Weibo login
 * start here too; the WeChat result is picked up in onResume from static fields on
 * WXEntryActivity.
 */
package com.quavaTra.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.common.Constants;
import com.quavaTra.login.data.LoginData;
import com.quavaTra.login.network.NormalLoginTask;
import com.quavaTra.login.network.QqLoginTask;
import com.quavaTra.login.network.WeiboLoginTask;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.request.RegisterRequest;
import com.quavaTra.request.VerificationRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.PhoneUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.wxapi.WXEntryActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	private Handler mHandler;
	private EditText mobileView;
	private EditText verificationCodeView;
	private EditText passwordView;
	private TextView verificationView;
	private TextView showPwdView;
	private Button registerBtn;
	/**
	 * Sent as the request type in both SMS and voice verification requests; nothing in this class
	 * changes it from 1.
	 */
	private int type = 1;
	/**
	 * Seconds left on the resend countdown: reset to 60 by showTime and decremented by MyTask on
	 * the Timer thread.
	 */
	private int count = 60;
	private TimerTask mytask;
	private Timer mTimer;
	private String mobile;
	private String password;
	private String verificationCode;
	private ImageView back;
	private String recommendedCode;
	private String avatar;
	private String nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// initVeiw must run before setListener because it assigns the views that setListener
		// attaches listeners to, and it creates mHandler.
		initVeiw();
		setData();
		setListener();
	}

	private void initVeiw() {
		back = (ImageView) findViewById(R.id.back);
		mobileView = (EditText) findViewById(R.id.register_name);
		verificationCodeView = (EditText) findViewById(R.id.register_verificationCode);
		passwordView = (EditText) findViewById(R.id.register_password);
		verificationView = (TextView) findViewById(R.id.register_getVerification);
		showPwdView = (TextView) findViewById(R.id.register_showPwd);
		registerBtn = (Button) findViewById(R.id.register_register);

		TextView recommandHintView = (TextView) this
				.findViewById(R.id.recommandHintView);

		RecommandHintListener recommandHintListener = new RecommandHintListener();
		recommandHintView.setOnClickListener(recommandHintListener);

		// Created on the UI thread in onCreate, so messages from the Timer thread are handled on
		// the main thread, where views may be touched.
		mHandler = new Handler(this);
	}

	private void setData() {

	}

	private void setListener() {
		back.setOnClickListener(this);
		verificationView.setOnClickListener(this);
		showPwdView.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.register_getVerification:
			MobclickAgent.onEvent(this, "Register_getVerificationCode");
			getVerification();
			break;
		case R.id.register_showPwd:
			showPwd();
			break;
		case R.id.register_register:
			MobclickAgent.onEvent(this, "Register_doRegister");
			register();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "RegisterPage");

		// A WeChat login returns to this screen through WXEntryActivity, so each resume checks
		// whether an openid is waiting to be exchanged for a login.
		afterWXAuth();

		MobclickAgent.onPageStart("Register"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Register");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no further tick messages are posted after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void afterWXAuth() {
		// An empty openid means no WeChat result is pending; the else branch only hides the
		// loading overlay shown by wxLoginEvent.
		if (!TextUtils.isEmpty(WXEntryActivity.openid)) {
			LoginData data = new LoginData();
			data.setType("3");
			data.setName(WXEntryActivity.openid);
			data.setNickname(WXEntryActivity.nickname);
			data.setAvatar(WXEntryActivity.headimgurl);
			String name = data.getName();
			String nickName = data.getNickname();
			String type = data.getType();
			String password = data.getPassword();

			LoginRequest request = new LoginRequest();
			request.setName(name);
			request.setNickname(nickName);
			request.setType(type + "");
			request.setHeadImage(data.getAvatar());
			request.setUnionId(WXEntryActivity.unionId);

			// Same signing scheme as phone registration: the password is concatenated with the
			// login name and hashed with MD5Util.Md516.
			String signPassword = password
					+ name;
			password = MD5Util.Md516(signPassword);
			request.setPassword(password);

			UserShare.setUnionLogin(RegisterActivity.this, true);

			// Clearing the static openid before the request starts keeps a later onResume from
			// sending the same WeChat login again.
			WXEntryActivity.openid = "";
			NormalLoginTask task = new NormalLoginTask(RegisterActivity.this,
					data);
			NetworkTask.executeNetwork(request, task);
		} else {
			showloading(false);
		}
	}

	private void showPwd() {
		// 129 is 0x81, text input with the password variation (hidden); it switches to 0x90, the
		// visible-password variation. Any other current value, including 0x90, falls to the else
		// branch and becomes hidden.
		if (passwordView.getInputType() == 129) {
			passwordView.setInputType(0x0090);
			showPwdView.setText("隐藏密码");
		} else {
			passwordView.setInputType(0x0081);
			showPwdView.setText("显示密码");
		}
	}

	/**
	 * Checks run in order and only the first failure is reported; the invitation code is read but
	 * never validated, so it may be empty.
	 */
	private void register() {
		mobile = mobileView.getText().toString();
		password = passwordView.getText().toString();
		verificationCode = verificationCodeView.getText().toString();

		EditText invitationCodeView = (EditText) this
				.findViewById(R.id.invitationCodeView);
		recommendedCode = invitationCodeView.getText().toString();
		if (!StringUtils.isMobile(mobile)) {
			showToast("请输入正确格式的手机号码");
		} else if (!StringUtils.isPassword(password)) {
			showToast("密码必须为6-16位数字和字母");
		} else if (StringUtils.isEmpty(verificationCode)) {
			showToast("请输入验证码");
		} else {
			showloading(true);
			// RegisterTask reads mobile, password, verificationCode and recommendedCode from the
			// fields assigned just above, so they must be set before execute.
			final RegisterTask registerTask = new RegisterTask();
			registerTask.execute();
		}
	}

	private void getVerification() {
		mobile = mobileView.getText().toString();
		if (!StringUtils.isMobile(mobile)) {
			showToast("请输入正确格式的手机号码");
		} else {
			showloading(true);
			VerificationTask verificationTask = new VerificationTask();
			verificationTask.execute();
		}
	}

	/**
	 * Requests the code by voice call (channel "2") instead of SMS (channel "1"), using the mobile
	 * value last read by getVerification or register. The callback is null, so the reply is
	 * ignored; the view is made unclickable, so it fires once per screen instance.
	 */
	public void soundVerifyEvent(View view) {
		VerificationRequest request = new VerificationRequest();
		request.setMobileNumber(mobile);
		request.setType("" + type);

		// 发送语音验证码
		String soundVerifyType = "2";
		request.setChannelType(soundVerifyType);

		NetworkTask.executeNetwork(request, null);

		View callHintView = this.findViewById(R.id.callHintView);
		callHintView.setVisibility(View.VISIBLE);

		view.setClickable(false);
	}

	class RegisterTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse response = null;
			RegisterRequest request = new RegisterRequest();
			request.setMobileNumber(mobile);
			// Only the hash goes to the server: password "abc123" with mobile M is sent as
			// Md516("abc123" + M).
			request.setPassword(MD5Util.Md516(password + mobile));
			request.setVerificationCode(verificationCode);
			request.setRecommendedCode(recommendedCode);

			try {
				// Any exception is swallowed and leaves response null, which onPostExecute reports
				// as a network problem.
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(final BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				System.out.println("注册-----" + result.getBody());
				// Status 1 means the call itself succeeded; the business result is in params as
				// JSON, and ResponseUtils.isOk decides whether it is a success.
				if (result.getStatus() == 1) {
					ModelResponse response;
					Gson gson = new Gson();
					response = gson.fromJson(result.getParams(),
							ModelResponse.class);
					if (ResponseUtils.isOk(response, RegisterActivity.this)) {
						String hint = response.getSucceedMessage();

						// Login is deferred until the user presses the dialog button, which then
						// shows the overlay and starts LoginTask.
						showDialog(RegisterActivity.this, "提示", hint,
								0,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

										showloading(true);
										
										// Login type 1 marks a phone/password account; the other
										// entry points in this class store 2 (QQ), 3 (WeChat) and
										// 4 (Weibo).
										UserShare.setLoginType(RegisterActivity.this, 1);
										UserShare.setUnionLogin(RegisterActivity.this, false);
										
										LoginTask task = new LoginTask();
										task.execute();
									}
								});
					} else {
						// An empty server message falls back to a text looked up from the error
						// code.
						if (StringUtils.isEmpty(response.getErrorMessage())) {
							showToast(ErrMsgUtil.getRegisterErr(response
									.getErrorCode()));
						} else {
							showToast(response.getErrorMessage());
						}
					}
				} else {
					showToast(getResponMsg(result.getStatus()));
				}
			}
		}

	}

	class VerificationTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse response = null;
			VerificationRequest request = new VerificationRequest();
			request.setMobileNumber(mobile);
			request.setType("" + type);

			// 发送短信验证码
			String smsVerifyType = "1";
			request.setChannelType(smsVerifyType);

			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() == 1) {
					ModelResponse response;
					Gson gson = new Gson();
					response = gson.fromJson(result.getParams(),
							ModelResponse.class);
					if (ResponseUtils.isOk(response, RegisterActivity.this)) {
						showToast("验证码已发送，请注意查收");
						// The countdown starts only after the server confirms the code was sent,
						// so a failed request leaves the button usable.
						showTime();
					} else {
						if (StringUtils.isEmpty(response.getErrorMessage())) {
							showToast(ErrMsgUtil.getVerificationErr(response
									.getErrorCode()));
						} else {
							showToast(response.getErrorMessage());
						}
					}
				} else {
					showToast(getResponMsg(result.getStatus()));
				}
			}
		}
	}

	@Override
	public void showloading(boolean isShow) {

		// Overlay used by every request path; each task's onPostExecute hides it before handling
		// the result.
		View loadView = findViewById(R.id.page_loading);
		if (isShow) {
			loadView.setVisibility(View.VISIBLE);
		} else {
			loadView.setVisibility(View.GONE);
		}
	}

	/**
	 * 客服热线
	 */
	public void callServiceEvent(View view) {
		String phone = "0000-00000000";
		PhoneUtil.callPhone(this, phone);
	}

	/**
	 * QQ登录
	 *
	 * @param view
	 */
	public void qqLoginEvent(View view) {
		showloading(true);

		MobclickAgent.onEvent(this, "Register_loginWithQQ");

		UserShare.setLoginType(RegisterActivity.this, 2);

		QqLoginTask qqLogin = new QqLoginTask(RegisterActivity.this);
		qqLogin.login();
	}

	/**
	 * 微信登录
	 *
	 * @param view
	 */
	public void wxLoginEvent(View view) {
		MobclickAgent.onEvent(this, "Register_loginWithWechat");

		IWXAPI mWxApi = WXAPIFactory.createWXAPI(RegisterActivity.this,
				Constants.WEIXIN_APP_ID, true);

		// Without the WeChat app installed, no request is sent and no overlay is shown.
		if (!mWxApi.isWXAppInstalled()) {
			showToast("您还没有安装微信");
		} else {
			UserShare.setLoginType(RegisterActivity.this, 3);

			UserShare.setUnionLogin(RegisterActivity.this, true);

			mWxApi.registerApp(Constants.WEIXIN_APP_ID);

			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "isWXLogin";

			// The result arrives through WXEntryActivity rather than here; the overlay stays up
			// until afterWXAuth runs on resume.
			mWxApi.sendReq(req);

			showloading(true);
		}
	}

	/**
	 * Kept so onActivityResult can forward the Weibo SDK result to the task that started the
	 * login.
	 */
	private WeiboLoginTask weiboLogin;

	/**
	 * 新浪微博登录
	 *
	 * @param view
	 */
	public void weiboLoginEvent(View view) {
		showloading(true);

		MobclickAgent.onEvent(this, "Register_loginWithWeibo");

		UserShare.setLoginType(RegisterActivity.this, 4);

		weiboLogin = new WeiboLoginTask(RegisterActivity.this);
		weiboLogin.login();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 只有发起过微博登录时才有回调对象
		if (weiboLogin != null) {
			weiboLogin.onSinaCallback(requestCode, resultCode, data);
		}
	}

	public static final int TIME_MSG = 1;

	/**
	 * Cancels any running timer first so repeated requests never run two countdowns against the
	 * shared count. The first run is scheduled for now, so the value 60 is shown at once, then one
	 * tick follows every 1000 ms.
	 */
	public void showTime() {
		count = 60;
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mytask = new MyTask();
		mTimer.schedule(mytask, new Date(), 1000);
	}

	/**
	 * Runs on the Timer thread, so it only posts the current count and decrements it; ticks carry
	 * 60, 59, …, 0, and the 0 tick makes handleMessage stop the timer.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = TIME_MSG;
			message.obj = count;
			mHandler.sendMessage(message);
			count--;
		}
	}

	// 登录
	class LoginTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse response = null;
			LoginRequest request = new LoginRequest();
			request.setName(mobile);
			request.setNickname(nickname);

			// This local shadows the type field and always sends 1, the phone/password login type.
			int type = 1;
			request.setType(type + "");

			// Rebuilt with the registration hash scheme so the login sends the same credential the
			// account was just created with.
			String newPassword = MD5Util.Md516(password + mobile);
			request.setPassword(newPassword);
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() == 1) {
					LoginResponse response;
					Gson gson = new Gson();
					response = gson.fromJson(result.getParams(),
							LoginResponse.class);
					if (ResponseUtils.isOk(response, RegisterActivity.this)) {
						showToast("登录成功");
						mApplication.setLogin(true);
						// Marks the application as logged in and records the returned account id
						// before caching credentials and closing the screen.
						mApplication.setAccountId(response.getAccountId());
						saveData();
						
						mApplication.dbCache.putValue("username", mobile);
						
						RegisterActivity.this.finish();
					} else {
						if (StringUtils.isEmpty(response.getErrorMessage())) {
							showToast(ErrMsgUtil.getLoginErr(response
									.getErrorCode()));
						} else {
							showToast(response.getErrorMessage());
						}
					}
				} else {
					showToast(getResponMsg(result.getStatus()));
				}
			}
		}
	}

	/**
	 * Writes the cached login profile: phone, raw password, avatar, nickname, login type 1 and the
	 * auto-login flag.
	 */
	private void saveData() {
		mApplication.dbCache.putValue("username", mobile);
		mApplication.dbCache.putValue("password", password);

		mApplication.dbCache.putValue("avatar", avatar);
		mApplication.dbCache.putValue("nickname", nickname);

		int type = 1;
		mApplication.dbCache.putValue("logintype", type + "");

		// 是否点击了自动登录
		mApplication.dbCache.putValue("isAuto", "true");
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case TIME_MSG:
			int timeCount = (Integer) msg.obj;
			// Ticks above zero keep the button disabled and show the seconds left; a tick of 0
			// re-enables it with the resend text.
			if (timeCount > 0) {
				verificationView.setText(timeCount + "s后重发");
				verificationView.setClickable(false);

				// 45 is reached on the 16th tick, about 15 seconds after sending, when the
				// voice-code hint is revealed; it stays visible afterwards.
				boolean result = timeCount <= 45;
				if (result) {
					View soundHintView = this.findViewById(R.id.soundHintView);
					soundHintView.setVisibility(View.VISIBLE);
				}
			} else {
				verificationView.setText("再次发送");
				verificationView.setClickable(true);
				// Cancels the task and the timer and clears mTimer, so onDestroy and the next
				// showTime find nothing left to cancel.
				mytask.cancel();
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
			}
			break;
		}
		// Every message is reported as handled, including any with an unknown what.
		return true;
	}

	/**
	 * Reveals the hidden invitation-code section; register reads the code field whether or not it
	 * was revealed.
	 */
	private class RecommandHintListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			findViewById(R.id.invitaionView).setVisibility(View.VISIBLE);
		}

	}

}
