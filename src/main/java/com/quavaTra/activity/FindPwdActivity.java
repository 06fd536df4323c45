/*
 * Lets a user reset a password by phone number: one control requests an SMS code through
 * VerificationTask, and the submit button validates the number, new password and code before
 * sending them through FindPwdTask. Both tasks run the request on a background thread via
 * mApplication.client, then handle the reply on the UI thread by parsing its params JSON into a
 * ModelResponse. Once a code is sent, showTime starts a Timer whose MyTask posts the remaining
 * seconds to mHandler every second. handleMessage updates the resend label, shows a voice-code
 * hint at 45 seconds or less, and stops the timer at zero.
 */
package com.quavaTra.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavaTra.R;
import com.quavaTra.request.FindPwdRequest;
import com.quavaTra.request.VerificationRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.PhoneUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{
	
	public static final int TIME_MSG = 1;
	private String mobile;
	private String verificationCode;
	private String password;
	/**
	 * Sent as the request type string "2" with both the SMS and the voice code requests.
	 */
	private int type = 2;
	private TimerTask mytask;
	private Timer time;
	/**
	 * Seconds left in the resend countdown. showTime resets it to 60, and the timer thread
	 * decrements it after each tick is posted.
	 */
	private int count = 60;
	
	private ImageView back;
	private EditText nameView;
	private EditText verificationCodeView;
	private TextView verificationView;
	private EditText passwordView;
	private TextView showPwdView;
	private Button findPwdBtn;
	
	/**
	 * Built in initView with this activity as its callback, so timer ticks from the Timer thread
	 * reach handleMessage on the main thread, where the views are changed.
	 */
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd);
		
		initView();
		setData();
		setListener();
	}
	
	private void initView() {
		mHandler = new Handler(this);
		
		back = (ImageView) findViewById(R.id.back);
		
		nameView = (EditText) findViewById(R.id.findPwd_name);
		verificationCodeView = (EditText) findViewById(R.id.findPwd_verificationCode);
		verificationView = (TextView) findViewById(R.id.findPwd_verification);
		passwordView = (EditText) findViewById(R.id.findPwd_password);
		showPwdView = (TextView) findViewById(R.id.findPwd_showPwd);
		findPwdBtn = (Button) findViewById(R.id.findPwd_findPwd);
	}
	
	private void setData() {
		
	}
	
	private void setListener() {
		back.setOnClickListener(this);
		verificationView.setOnClickListener(this);
		showPwdView.setOnClickListener(this);
		findPwdBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.findPwd_verification:
			getVerification();
			break;
		case R.id.findPwd_showPwd:
			showPwd();
			break;
		case R.id.findPwd_findPwd:
			findPwd();
			break;
		}
	}
	
	/**
	 * 显示隐藏密码
	 */
	private void showPwd() {
		// Only input type 129 counts as hidden. Any other value, including whatever the layout
		// starts with, is switched to 129 on the first tap, and the label text is set to match in
		// both branches.
		if (passwordView.getInputType() == (129)) {
			passwordView.setInputType(144);
			showPwdView.setText("隐藏密码");
		} else {
			passwordView.setInputType(129);
			showPwdView.setText("显示密码");
		}
	}
	
	/**
	 * 找回密码
	 */
	private void findPwd() {
		// The values are copied into fields here on the main thread; FindPwdTask reads these
		// fields later from doInBackground.
		mobile = nameView.getText().toString();
		password = passwordView.getText().toString();
		verificationCode = verificationCodeView.getText().toString();
		
		// Checks run in this order and stop at the first failure, so only one toast appears. An
		// empty code is reported only after the phone number and password pass.
		if (!StringUtils.isMobile(mobile)) {
			showToast("请输入正确格式的手机号码");
			return;
		}
		
		if (!StringUtils.isPassword(password)) {
			showToast("密码必须为6-16位数字和字母");
			return;
		}
		
		if (StringUtils.isEmpty(verificationCode)) {
			showToast("请输入验证码");
			return;
		}
		
		// The loading indicator stays up until onPostExecute hides it, on success and failure
		// alike.
		showloading(true);
		FindPwdTask findPwdTask = new FindPwdTask();
		findPwdTask.execute();
	}
	
	/**
	 * 获取验证码
	 */
	private void getVerification() {
		mobile = nameView.getText().toString();
		if (!StringUtils.isMobile(mobile)) {
			showToast("请输入正确格式的手机号码");
			return;
		}
		
		showloading(true);
		VerificationTask verificationTask = new VerificationTask();
		verificationTask.execute();
	}
	
	class FindPwdTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			FindPwdRequest request = new FindPwdRequest();
			request.setMobileNumber(mobile);
			// The mobile number is appended to the password before hashing, so the same password
			// gives a different value for each number. For example, password "abc123" with mobile
			// "13800000000" hashes the string "abc12313800000000".
			request.setPassword(MD5Util.Md516(password + mobile));
			request.setVerificationCode(verificationCode);
			
			BaseResponse response = null;
			// Any exception is swallowed and leaves response null, which onPostExecute reports as
			// a network problem.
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
				return;
			}
			
			// Status 1 means the call itself succeeded. Only then is params parsed and checked for
			// a business error by ResponseUtils.isOk; any other status is turned into a message by
			// getResponMsg.
			if (result.getStatus().intValue() == 1) {
				ModelResponse response = new Gson().fromJson(result.getParams(), ModelResponse.class);

				if (!ResponseUtils.isOk(response, FindPwdActivity.this)) {
					showToast(response.getErrorMessage());
				} else {
					// On success, the dialog's button dismisses the dialog and then closes the
					// activity.
					showDialog(FindPwdActivity.this, "提示", "找回密码成功", 0, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
				}
			} else {
				showToast(getResponMsg(result.getStatus()));
			}
		}
	}
	
	class VerificationTask extends AsyncTask<Void, Void, BaseResponse>{

		@Override
		protected BaseResponse doInBackground(Void... params) {
			
			VerificationRequest request = new VerificationRequest();
			request.setMobileNumber(mobile);
			request.setType(type + "");
			
			BaseResponse response = null;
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
				return;
			}
			
			if (result.getStatus().intValue() == 1) {
				ModelResponse response = new Gson().fromJson(result.getParams(), ModelResponse.class);

				if (!ResponseUtils.isOk(response, FindPwdActivity.this)) {
					// Unlike the reset path, an empty server error message falls back to a text
					// looked up from the error code.
					if (StringUtils.isEmpty(response.getErrorMessage())) {
						showToast(ErrMsgUtil.getVerificationErr(response.getErrorCode()));
					} else {
						showToast(response.getErrorMessage());
					}
				} else {
					showToast("验证码已发送，请注意查收");
					// The countdown starts only after the server confirms the code was sent, so a
					// failed request leaves the resend label clickable.
					showTime();
				}
			} else {
				showToast(getResponMsg(result.getStatus()));
			}
		}
	}
	
	/**
	 * 语音验证
	 */
	public void soundVerifyEvent(View view) {
		// Requests a voice code for the number last stored in mobile, with channel type "2" and a
		// null callback. The hint is shown and the tapped view disabled straight away, without
		// waiting for a reply.
		VerificationRequest request = new VerificationRequest();
		request.setMobileNumber(mobile);
		request.setType(type + "");
		request.setChannelType("2");
		NetworkTask.executeNetwork(request, null);
		
		View callHintView = findViewById(R.id.callHintView);
		callHintView.setVisibility(View.VISIBLE);
		
		view.setClickable(false);
	}
	
	/**
	 * 客服热线
	 */
	public void callServiceEvent(View view) {
		String phone = "000-00000000";
		PhoneUtil.callPhone(FindPwdActivity.this, phone);
	}
	
	public void showTime() {
		count = 60;
		time = new Timer();
		mytask = new MyTask();
		// Scheduling from new Date() with a 1000 ms period fires the first tick at once. The label
		// therefore reads 60 immediately, then 59, 58 and so on each second.
		time.schedule(mytask, new Date(), 1000);
	}
	
	class MyTask extends TimerTask {
		@Override
		public void run() {
			// The value is posted before count is decremented, so ticks carry 60 down to 0, and
			// the tick carrying 0 is the one that ends the countdown.
			Message message = new Message();
			message.what = TIME_MSG;
			message.obj = count;
			mHandler.sendMessage(message);
			count--;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case TIME_MSG:
			// msg.obj holds the boxed count set in MyTask.run.
			int countDown = (Integer) msg.obj;
			if(countDown > 0){
				verificationView.setText(countDown + "s后重发");
				verificationView.setClickable(false);
				// For example, ticks 60 to 46 only change the label. From 45 on, the voice hint is
				// made visible, and nothing here hides it again.
				if (countDown <= 45) {
					View soundHintView = findViewById(R.id.soundHintView);
					soundHintView.setVisibility(View.VISIBLE);
				}
			} else {
				verificationView.setText("再次发送");
				verificationView.setClickable(true);
				// Both the task and the Timer are cancelled so the timer thread stops; a later
				// showTime creates fresh ones.
				mytask.cancel();
				time.cancel();
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// time stays null until a code has been sent once. Removing queued TIME_MSG messages keeps
		// a late tick from reaching handleMessage after the activity is destroyed.
		if (time != null) {
			time.cancel();
		}
		mHandler.removeMessages(TIME_MSG);
		super.onDestroy();
	}
}
