/*
 * Drives sign-in for the shop app. It handles phone-and-password login and third-party logins
 * through QQ, WeChat, Weibo and Alipay, then chains the follow-up cart requests. Each path fills
 * the shared fields name, nickname, avatar and unionId, sets type, and ends in login(), which runs
 * LoginTask. Alipay instead calls LoginHandle directly. LoginHandle marks the app as logged in,
 * saves credentials and binds push. It then either merges the anonymous cart (MergerCartTask) or
 * runs SubmitCartTask → ConfirmTask → OrderActivity when the screen was opened from the cart. The
 * page_loading view is shown before each request and hidden in every callback.
 */
package com.quavaTra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.common.Constants;
import com.quavaTra.fragment.UserFragment;
import com.quavaTra.login.data.LoginData;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.BindRequest;
import com.quavaTra.request.ConfirmOrderRequest;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.request.MergerCartRequest;
import com.quavaTra.request.SubmitCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.response.SubmitCartResponse;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.alipayUtil.AlipayImpowerUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.easeUtil.EaseManager;
import com.quavaTra.weibo.User;
import com.quavaTra.weibo.UsersAPI;
import com.quavaTra.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView back;
	private TextView registerView;
	private TextView findPwdView;// 忘记密码？
	private EditText nameView;
	private EditText passwordView;
	private Button loginBtn;
	private View qqLoginView;// QQ登录
	private View weixinLoginView;// 微信登录
	private View weiboLoginView;// 微博登录
	private IWXAPI api;

	/**
	 * Shared between the login paths and LoginTask: name is the phone number for password login,
	 * or the QQ openid, Weibo uid or WeChat openid for third-party logins. avatar starts as "" so
	 * the request gets an empty head image when a path sets none.
	 */
	private String name, nickname, avatar = "", unionId;

	/**
	 * Filled only from the password box in login() when type is 1; third-party paths never assign
	 * it.
	 */
	private String password;

	/**
	 * 1：用户名登录 2：QQ登录 3：微信登录 4：微博登录 5：支付宝登录
	 */
	private int type = 1;// 登录类型

	/**
	 * Chooses the step after a successful login: false merges the cart and closes, true submits
	 * the selected cart items and goes on to order confirmation.
	 */
	private boolean isCartLogin = false;// 是否从购物车进入登录

	private Oauth2AccessToken mAccessToken;
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private UsersAPI mUsersAPI;

	/**
	 * Static, so one instance is created on the first QQ login and reused by later instances of
	 * this activity.
	 */
	public static QQAuth mQQAuth;
	private Tencent mTencent;
	private UserInfo mInfo;

	/**
	 * Key under which LoginHandle looks for a LoginData entry in GlobalMapManager; the entry is
	 * removed on every callback, so it is used at most once.
	 */
	public static final String loginResquestKey = "loginRequest";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		setData();
		setListener();
		System.out.println("login----------oncreat");
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		registerView = (TextView) findViewById(R.id.login_register);// 注册
		findPwdView = (TextView) findViewById(R.id.login_findPwd);// 忘记密码？

		nameView = (EditText) findViewById(R.id.login_name);
		passwordView = (EditText) findViewById(R.id.login_password);
		loginBtn = (Button) findViewById(R.id.login_login);// 登录按钮
		qqLoginView = findViewById(R.id.login_qqLogin);// QQ登录
		weixinLoginView = findViewById(R.id.login_weixinLogin);// 微信登录
		weiboLoginView = findViewById(R.id.login_weiboLogin);// 微博登录

		// Set by the caller; defaults to false when the extra is absent.
		isCartLogin = getIntent().getBooleanExtra("isCartLogin", false);

		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://www.shop.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Weibo SSO authorisation returns through onActivityResult, which forwards the result to
		// this handler.
		mSsoHandler = new SsoHandler(this, mAuthInfo);

		initAlipayView();
	}

	private void initAlipayView() {
		// This runs inside onCreate, so type is 5 until a login button changes it. The
		// find-password branch stores whatever value type holds at that moment.
		type = 5;

		View aliplayView = findViewById(R.id.login_apliyLogin);
		AlipayViewListener alipayListener = new AlipayViewListener();
		aliplayView.setOnClickListener(alipayListener);
		
	}

	/**
	 * 支付宝登录
	 * 
	 */
	private class AlipayViewListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The Alipay result is delivered to the same LoginHandle that LoginTask uses, so
			// success runs the same save, push and cart steps without going through login().
			LoginHandle loginHandle=new LoginHandle();
			AlipayImpowerUtil alipayUtil=new AlipayImpowerUtil(LoginActivity.this, loginHandle);
			alipayUtil.requestAuth();
		}

	}

	private void setData() {
		// Only when the app has no cart token yet is cart data fetched, with the argument "2"
		// passed as given, so that a token can exist for the later merge or submit.
		if (StringUtils.isEmpty(mApplication.getCartToekn())) {
			CartHelper cartHleper = new CartHelper(this,
					"2");
			cartHleper.getCartData();
		}
	}

	private void setListener() {
		back.setOnClickListener(this);
		registerView.setOnClickListener(this);
		findPwdView.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		qqLoginView.setOnClickListener(this);
		weixinLoginView.setOnClickListener(this);
		weiboLoginView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回
			finish();
			break;
		case R.id.login_register: // 注册
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.login_login: // 用户名密码登录
			MobclickAgent.onEvent(this, "Login_toLogin");
			type = 1;
			// Password login clears the union-login flag; the QQ, WeChat and Weibo paths set it to
			// true just before calling login().
			UserShare.setUnionLogin(this, false);
			UserShare.setLoginType(this, type);
			login();
			break;
		case R.id.login_findPwd: // 忘记密码
			MobclickAgent.onEvent(this, "Login_forgetPassword");
			intent = new Intent(LoginActivity.this, FindPwdActivity.class);
			UserShare.setLoginType(this, type);
			startActivity(intent);
			break;
		case R.id.login_qqLogin: // QQ登录
			MobclickAgent.onEvent(this, "Login_loginWithQQ");
			type = 2;
			UserShare.setLoginType(this, type);
			qqLogin();
			break;
		case R.id.login_weixinLogin: // 微信登录
			MobclickAgent.onEvent(this, "Login_loginWithWechat");
			type = 3;
			UserShare.setLoginType(this, type);
			weixinLogin();
			break;
		case R.id.login_weiboLogin: // 微博登录
			MobclickAgent.onEvent(this, "Login_loginWithWeibo");
			type = 4;
			UserShare.setLoginType(this, type);
			weiboLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 微博登录
	 */
	private void weiboLogin() {
		// 打开授权窗口
		showloading(true);
		// The spinner stays visible until WeiboListener reports success, failure or cancel.
		mSsoHandler.authorize(new WeiboListener());
	}

	/**
	 * 微信登录
	 */
	private void weixinLogin() {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID, true);
		}
		// Returns before the spinner is shown and before the union flag is set, so nothing changes
		// when WeChat is missing.
		if (!api.isWXAppInstalled()) {
			showToast("您还没有安装微信");
			return;
		}
		UserShare.setUnionLogin(this, true);
		api.registerApp(Constants.WEIXIN_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The authorisation result does not come back to this method. It reaches this activity
		// either through onNewIntent with the isWeixin extra, or through the static fields of
		// WXEntryActivity, which afterWXAuth reads in onResume.
		req.state = "isWXLogin";
		api.sendReq(req);
		// When the user comes back without authorising, onResume → afterWXAuth finds no openid and
		// hides this spinner.
		showloading(true);
	}

	/**
	 * qq登录
	 */
	private void qqLogin() {
		if (mQQAuth == null) {
			mQQAuth = QQAuth
					.createInstance(Constants.QQ_APP_ID, getApplicationContext());
		}
		if (mTencent == null) {
			mTencent = Tencent.createInstance(Constants.QQ_APP_ID,
					getApplicationContext());
		}
		// Two steps: this listener receives the openid, then QqInfoListener receives the profile
		// and finally calls login().
		IUiListener listener = new IUiListener() {
			@Override
			public void onComplete(Object data) {
				try {
					// A result without "openid" throws JSONException, which hides the spinner and
					// shows the error toast instead of fetching the profile.
					name = ((JSONObject) data).getString("openid");
					mInfo = new UserInfo(getApplicationContext(),
							mQQAuth.getQQToken());
					mInfo.getUserInfo(new QqInfoListener());
					Log.i("", "qq登录: " + name + ",infor: " + mInfo);
				} catch (JSONException e) {
					showloading(false);
					e.printStackTrace();
					showToast("QQ登录错误");
				}
			}

			@Override
			public void onCancel() {
				showloading(false);
				showToast("QQ登录取消");
				Log.i("", "qq登录: 被取消");
			}

			@Override
			public void onError(UiError error) {
				showToast("QQ登录错误");
				showloading(false);
				Log.i("", "qq登录: 出现错误");
			}
		};
		System.out.println("进入登录");
		showloading(true);
		// Requests the "all" scope; the result goes to the listener above.
		mTencent.login(this, "all", listener);
	}

	/**
	 * 登录
	 */
	private void login() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			// Hides the keyboard first, because login() is also reached from callbacks while a
			// field may still have focus.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Format checks apply only to password login; third-party paths send whatever id the
		// provider returned. For example, a name that fails StringUtils.isMobile stops here with a
		// toast and no request.
		if (type == 1) {
			name = nameView.getText().toString();
			password = passwordView.getText().toString();
			if (!StringUtils.isMobile(name)) {
				showToast("请输入正确格式的手机号码");
				return;
			}
			if (!StringUtils.isPassword(password)) {
				showToast("密码不正确");
				return;
			}
		}
		showloading(true);
		// An AsyncTask instance can run only once, so a new task is created for every attempt.
		LoginTask loginTask = new LoginTask();
		loginTask.execute();
	}

	/**
	 * 合并购物车
	 */
	public void mergerCart() {
		showloading(true);
		MergerCartTask mergerCartTask = new MergerCartTask();
		mergerCartTask.execute();
	}

	/**
	 * 购物车提交
	 */
	private void submitCart() {
		showloading(true);
		SubmitCartTask submitCartTask = new SubmitCartTask();
		submitCartTask.execute();
	}

	/**
	 * 确认订单
	 */
	private void confirm() {
		showloading(true);
		ConfirmTask confirmTask = new ConfirmTask();
		confirmTask.execute();
	}

	/**
	 * @param loginData
	 *            保存数据
	 */
	private void saveData(LoginData loginData) {
		// Without a LoginData entry the current fields are stored. For a password login that is
		// the typed phone number, the plain typed password and logintype "1"; otherwise every
		// value comes from loginData.
		if (loginData == null) {
			mApplication.dbCache.putValue("username", name);
			mApplication.dbCache.putValue("password", password);
			mApplication.dbCache.putValue(
					"logintype", type + "");
			mApplication.dbCache.putValue(
					"nickname", nickname);
			mApplication.dbCache.putValue("avatar",
					 avatar);
		} else {
			mApplication.dbCache.putValue("username",
					 loginData.getName() );
			mApplication.dbCache.putValue("password",
					 loginData.getPassword() );
			mApplication.dbCache.putValue("logintype",
					 loginData.getType() );
			mApplication.dbCache.putValue("nickname",
					 loginData.getNickname() );
			mApplication.dbCache.putValue("avatar",
					 loginData.getAvatar());
		}
		// Written on every successful login, whichever source supplied the data.
		mApplication.dbCache.putValue("isAuto", "true");// 用户登录后设置为true 实现自动登录

	}

	/**
	 * 推送绑定
	 */
	private void bindPush() {
		showloading(true);
		BindTask bindTask = new BindTask();
		bindTask.execute();
	}

	/**
	 * Sends the login request on a background thread and passes the raw response, or null on any
	 * exception, to a new LoginHandle on the UI thread.
	 */
	class LoginTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			LoginRequest request = new LoginRequest();
			request.setName(name);
			request.setNickname(nickname);
			Log.i("", "----微博用户的头像地址: " + avatar);
			request.setHeadImage(avatar);// 设置头像
			request.setType(type + "");
			request.setUnionId(unionId);
			// The hash covers the password followed by the name, so the same password gives a
			// different value for another account.
			request.setPassword(MD5Util.Md516(password + name));

			BaseResponse responseData = null;
			try {
				// Any exception leaves the result null, which LoginHandle reports as a network
				// failure toast.
				responseData = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			LoginHandle loginHandle=new LoginHandle();
			loginHandle.netCallback(result);
		}

	}

	/**
	 * Asks the server to attach the anonymous cart, identified by the cart token, to the account
	 * id set in LoginHandle. Every failure branch closes the screen.
	 */
	class MergerCartTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			MergerCartRequest request = new MergerCartRequest();
			request.setCartToekn(mApplication.getCartToekn());
			request.setAccountId(mApplication.getAccountId());
			BaseResponse responseData = null;
			try {
				responseData = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
				finish();
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				finish();
			} else {
				ModelResponse response = new Gson().fromJson(result.getParams(),
						ModelResponse.class);
				if (!ResponseUtils.isOk(response)) {
					showToast(ErrMsgUtil.getLoginErr(response.getErrorCode()));
					finish();
				} else {
					// 购物车取回后再关闭登录页
					CartHelper cartHelper = new CartHelper(
							LoginActivity.this, "1");
					// On success the screen is not finished here; the CartHelper created with "1"
					// fetches the cart and then closes the activity.
					cartHelper.closeAsOver();
					cartHelper.getCartData();
				}
				// Runs for every response with status 1, whether the merge succeeded or not, so
				// the anonymous token is dropped once the server has answered.
				mApplication.setCartToekn(null);
			}
		}

	}

	class SubmitCartTask extends AsyncTask<Void, Void, BaseResponse> {

		/**
		 * Fixed at "2", so only the cart-token branch below runs and the account id is never sent
		 * by this task.
		 */
		String submitType = "2";

		@Override
		protected BaseResponse doInBackground(Void... params) {
			SubmitCartRequest request = new SubmitCartRequest();
			// Only items marked as selected are submitted; an empty selection sends an empty list.
			List<String> idList = getIDlist();
			request.setProductIds(idList);
			if ("1".equals(submitType)) {
				request.setType(submitType);// 登录状态
				request.setId(mApplication.getAccountId());
			} else if ("2".equals(submitType)) {
				request.setType(submitType);// 未登录状态
				request.setId(mApplication.getCartToekn());
			}
			BaseResponse responseData = null;
			try {
				responseData = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
				finish();
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				finish();
			} else {
				SubmitCartResponse response = new Gson().fromJson(
						result.getParams(), SubmitCartResponse.class);
				System.out.println("购物车提交-----------" + result.getParams());
				if (!ResponseUtils.isOk(response)) {
					showToast(ErrMsgUtil.getSubmitErr(response.getErrorCode())); // 购物车提交失败的提示语
					finish();
				} else {
					System.out.println("lack size--" + response.getLack().size());
					System.out.println("unlock size--" + response.getUnlock().size());
					// Moves on only when both lists are empty. For example, one entry in lack and
					// none in unlock shows the shortage toast and closes the screen.
					if (response.getLack().size() == 0
							&& response.getUnlock().size() == 0) {// 没有库存不足或已抢完的商品
						confirm();
					} else {
						showToast("部分商品数量不足或已抢完");
						finish();
					}
				}
			}
		}

	}

	/**
	 * Confirms the order for the selected items and, on success, opens OrderActivity with the
	 * parsed response. Every outcome finishes this activity.
	 */
	class ConfirmTask extends AsyncTask<Void, Void, BaseResponse> {

		private String submitType = "2";// 1登录状态 2未登录状态
		private String orderType = "2";

		@Override
		protected BaseResponse doInBackground(Void... params) {
			ConfirmOrderRequest request = new ConfirmOrderRequest();
			request.setAccountId(mApplication.getAccountId());
			List<String> idList = getIDlist();
			request.setProductIds(idList);
			request.setType(submitType);
			// orderType is fixed at "2", so the cart token is always added next to the account id.
			if ("2".equals(orderType)) {
				request.setCartToken(mApplication.getCartToekn());
			}
			BaseResponse responseData = null;
			try {
				responseData =mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
				finish();
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
				finish();
			} else {
				ConfirmOrderResponse response = new Gson().fromJson(
						result.getParams(), ConfirmOrderResponse.class);
				System.out.println("确认订单--------" + result.getParams());
				if (!ResponseUtils.isOk(response)) {
					finish();
					if (StringUtils.isEmpty(response.getErrorMessage())) {
						showToast(ErrMsgUtil.getSubmitErr(response
								.getErrorCode()));
					} else {
						showToast(response.getErrorMessage());
					}
				} else {
					Intent intent = new Intent(LoginActivity.this,
							OrderActivity.class);
					// The response object travels inside the Intent, so ConfirmOrderResponse must
					// be Serializable or Parcelable for this call to compile.
					intent.putExtra("confirmOrderResponse", response);
					intent.putExtra("orderType", orderType);
					startActivity(intent);
					finish();
				}
			}
		}

	}

	/**
	 * 绑定推送
	 */
	class BindTask extends AsyncTask<Void, Void, BaseResponse> {

		/**
		 * Registers this device's push client id for the logged-in account. Failures only show a
		 * toast and leave the screen open, because this task runs alongside the cart steps.
		 */
		@Override
		protected BaseResponse doInBackground(Void... params) {
			BindRequest request = new BindRequest();
			request.setAccountId(mApplication.getAccountId());
			// The id comes from the push SDK and is read on the background thread together with
			// the request.
			String pushId = PushManager.getInstance().getClientid(
					LoginActivity.this);
			request.setPushId(pushId);
			BaseResponse responseData = null;
			try {
				responseData = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseData;
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			showloading(false);
			if (response == null) {
				showToast("亲，您的网络不给力哦~");
				return;
			}
			if (response.getStatus() != 1) {
				showToast(getResponMsg(response.getStatus()));
				return;
			}

			ModelResponse result = new Gson().fromJson(response.getParams(),
					ModelResponse.class);
			if (!ResponseUtils.isOk(result)) {
				if (StringUtils.isEmpty(result.getErrorMessage())) {
					showToast(ErrMsgUtil.getBindErr(result.getErrorCode()));
				} else {
					showToast(result.getErrorMessage());
				}
			} else {
				// Remembers that binding succeeded; setPush skips binding only when this value is
				// exactly "false", so it does not block later binds.
				mApplication.dbCache.putValue("bind", "true");
			}
		}

	}

	/**
	 * Walks the cart held by the application and keeps the product ids of items whose
	 * isNormalSelect() is true, in cart order. SubmitCartTask and ConfirmTask both call it, so
	 * they send the same list.
	 */
	private List<String> getIDlist() {
		List<OrderProductInfo> cartList = mApplication.getCartList();
		List<String> idList = new ArrayList<String>();
		for (OrderProductInfo product : cartList) {
			if (product.isNormalSelect()) {
				idList.add(product.getProductId());
			}
		}
		return idList;
	}

	/**
	 * Receives the Weibo SSO result. A valid token leads to a profile request handled by
	 * mListener; every other outcome hides the spinner.
	 */
	class WeiboListener implements WeiboAuthListener {

		@Override
		public void onWeiboException(WeiboException e) {
			System.out.println("微博登录异常");
			showToast("微博授权失败");
			showloading(false);
		}

		@Override
		public void onComplete(Bundle values) {
			System.out.println("微博登录成功");
			// Builds the token from the returned bundle; isSessionValid decides whether the
			// profile can be requested.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				System.out.println(mAccessToken);
				mUsersAPI = new UsersAPI(LoginActivity.this,
						"YOUR_WEIBO_APP_KEY", mAccessToken);
				// The uid string is converted to a long for the users API; the answer arrives in
				// mListener.
				mUsersAPI.show(Long.valueOf(mAccessToken.getUid()), mListener);
			} else {
				// 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
				String code = values.getString("code");
				String message = "授权失败";
				TextUtils.isEmpty(code);
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG)
						.show();
				showloading(false);
			}
		}

		@Override
		public void onCancel() {
			showloading(false);
			showToast("微博登录取消");
		}

	}

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// An empty response, or one User.parse cannot turn into a user, stops the login and
			// hides the spinner; only a parsed user fills the fields and calls login().
			if (!TextUtils.isEmpty(response)) {
				Log.i("微博用户信息获取结果", response);
				User user = User.parse(response);
				if (user != null) {
					// The Weibo uid becomes the login name, and the large avatar URL is sent as
					// the head image.
					name = user.id;// 微博的uid
					nickname = user.screen_name;
					avatar = user.avatar_large;
					UserShare.setUnionLogin(LoginActivity.this, true);
					login();
				} else {
					Toast.makeText(LoginActivity.this, response,
							Toast.LENGTH_LONG).show();
					showloading(false);
				}
			} else {
				ToastUtil.showToast(LoginActivity.this, "微博登陆异常");
				showloading(false);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtil.showToast(LoginActivity.this, "微博登陆异常");
			showloading(false);
			Log.e("微博用户信息获取失败", e.getMessage());
		}
	};

	/**
	 * Second step of QQ login: it reads nickname and avatar from the profile and then calls
	 * login(), with name already set to the openid.
	 */
	class QqInfoListener implements IUiListener {

		@Override
		public void onCancel() {
			showloading(false);
			showToast("QQ信息获取取消");
		}

		@Override
		public void onComplete(Object data) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			JSONObject response = (JSONObject) data;
			try {
				// Both keys must be present; a missing one throws JSONException, which ends the
				// attempt with an error toast.
				nickname = response.getString("nickname");
				avatar = response
						.getString("figureurl_qq_1");
				UserShare.setUnionLogin(LoginActivity.this, true);
				login();
			} catch (JSONException e) {
				showloading(false);
				showToast("QQ登录错误");
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError error) {
			showloading(false);
			showToast("QQ信息获取出错");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("login-------activityresult");
		super.onActivityResult(requestCode, resultCode, data);
		// Needed for Weibo SSO: without forwarding, WeiboListener would never be called after the
		// authorisation screen closes.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onEvent(this, "LoginPage");
		// Runs on every resume, including the first one after onCreate, so a WeChat result left in
		// WXEntryActivity is picked up as soon as the user returns.
		afterWXAuth();
		MobclickAgent.onPageStart("Login"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Login");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("login-------onNewIntent");
		// Second route for WeChat results: an Intent with isWeixin true carries name and nickname
		// directly and starts login() at once.
		boolean isWeixin = intent.getBooleanExtra("isWeixin", false);
		if (isWeixin) {
			name = intent.getStringExtra("name");
			nickname = intent.getStringExtra("nickname");
			login();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch on any empty part of the screen hides the keyboard; the event still goes to the
		// superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = ((InputMethodManager) this
						.getSystemService(Activity.INPUT_METHOD_SERVICE));
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘

			}
		}
		return super.onTouchEvent(event);

	}

	/**
	 * Consumes WeChat data stored in static fields of WXEntryActivity. A non-empty openid fills
	 * all four fields and logs in; otherwise the spinner is hidden.
	 */
	private void afterWXAuth() {
		if (!TextUtils.isEmpty(WXEntryActivity.openid)) {
			name = WXEntryActivity.openid;
			nickname = WXEntryActivity.nickname;
			avatar = WXEntryActivity.headimgurl;
			unionId = WXEntryActivity.unionId;
			// Cleared before login() so later resumes do not send the same WeChat login again.
			WXEntryActivity.openid = "";
			login();
		}else{
			showloading(false);
		}
	}

	/**
	 * 
	 * 绑定推送
	 */
	private void setPush() {
		// Binding is on by default: a missing or empty value, or anything other than the exact
		// string "false", starts BindTask.
		String pushSettingStr = mApplication.dbCache
				.getValue("bind");
		// 只有值为"false"时不绑定
		boolean isPushOff = false;
		if (!TextUtils.isEmpty(pushSettingStr)) {
			isPushOff = pushSettingStr.equals("false");
		}
		if (!isPushOff) {
			bindPush();
		}
	}
	
	/**
	 * 登录结果处理
	 *
	 */
	private class LoginHandle implements NetTaskCallback{

		/**
		 * Common end point for LoginTask and the Alipay util. It turns the response into a toast
		 * on failure, or into the logged-in state followed by push binding and the cart step on
		 * success.
		 */
		@Override
		public void netCallback(BaseResponse responseData) {
			showloading(false);
			BaseResponse result=responseData;
			// Read and removed before the response is checked, so a stale entry cannot be reused
			// by a later login even when this one fails.
			LoginData loginData=(LoginData) GlobalMapManager.getData(loginResquestKey);
			GlobalMapManager.removeData(loginResquestKey);
			// Three failure levels are checked in order: no response, a transport status other
			// than 1, then the parsed LoginResponse not being OK. An error message from the server
			// is preferred over the mapped error code.
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {
				LoginResponse response = new Gson().fromJson(result.getParams(),
						LoginResponse.class);
				if (!ResponseUtils.isOk(response)) {
					if (StringUtils.isEmpty(response.getErrorMessage())) {
						showToast(ErrMsgUtil.getLoginErr(response
								.getErrorCode()));
					} else {
						showToast(response.getErrorMessage());
					}
				} else {
					String acctountID = response.getAccountId();
					// A response reported as OK but with an empty account id is still treated as a
					// failed login.
					if (TextUtils.isEmpty(acctountID)) {
						showToast("登录失败");
					} else {
						showToast("登录成功");
						UserFragment.refreshUserPhoto();
						mApplication.setLogin(true);// 设置登录状态
						EaseManager.setLogin(false);
						// The account id must be set before setPush and the cart tasks, because
						// BindTask, MergerCartTask and ConfirmTask read it from the application.
						mApplication.setAccountId(acctountID);
						saveData(loginData);// 保存登录信息
						Log.i("", "----------用户的名字："+name);
						setPush();
						// For password login the username is written again after saveData, so the
						// typed phone number is stored even when LoginData supplied another name.
						if (type == 1) {
							mApplication.dbCache.putValue("username", name );
						}
						// The push bind and the cart task now run at the same time; only the cart
						// path finishes the activity.
						if (!isCartLogin) {// 如果不是从购物车登录过来的，还需要执行以下几步
							mergerCart();// 合并购物车，完成后关闭
						} else {
							submitCart();
						}
					}
				}
			}
		}
		
	}
	
	@Override 
	public void showloading(boolean isShow){
		// Shows or hides the page_loading view from the layout; every task and callback in this
		// activity uses it as its busy indicator.
		View loadView=findViewById(R.id.page_loading);
		if(isShow){
			loadView.setVisibility(View.VISIBLE);
		}else{
			loadView.setVisibility(View.GONE);
		}
	}
}
