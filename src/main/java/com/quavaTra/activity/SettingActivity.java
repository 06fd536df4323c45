/*
 * Settings screen: shows the app version, the size of the app's external data folder, a
 * push-notification check box, and account entries whose visibility follows the login state. The
 * check box starts BindTask or UnBindTask, AsyncTasks that send the account id and the PushManager
 * client id through mApplication.client. Each task sets the box to the opposite state first and
 * switches it to the requested state only on success, saving the result under "bind" in dbCache.
 * logout unbinds push, clears the stored login data, refreshes the tab bar cart and the home page,
 * then finishes.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.tencent.tauth.Tencent;
import com.quavaTra.R;
import com.quavaTra.common.Constants;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.fragment.IndexFragment;
import com.quavaTra.request.BindRequest;
import com.quavaTra.request.UnBindRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.uiController.TabMianCartUiController;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.MathUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.easeUtil.EaseManager;

import java.io.File;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImg;
	private CheckBox noticeImg;
	private TextView fileSizeView;
	private View logoutBtn, cleanLayout, modifyPwdLayout, addrLayout,
			cardLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
		setData();
		setListener();
	}

	/*
	 * 初始化View
	 */
	private void initView() {
		// 版本号
		TextView verTv = (TextView) findViewById(R.id.setting_verTv);
		verTv.setText("V" + KplusApplication.getInstance().getCurrentVer());

		// 返回键
		backImg = (ImageView) findViewById(R.id.setting_back);
		// 消息推送
		noticeImg = (CheckBox) findViewById(R.id.setting_notice);
		String bind = mApplication.dbCache.getValue("bind");
		// Any stored value other than empty or "false" counts as bound here. setView, run later
		// from setData, only ever forces the box on for "true".
		if (!TextUtils.isEmpty(bind) && !bind.equals("false")) {
			noticeImg.setChecked(true);
		} else {
			noticeImg.setChecked(false);
		}
		// When logged out, the off drawable is used whatever the checked state.
		if (!mApplication.isLogin()) {
			noticeImg.setBackgroundResource(R.drawable.notice_off);
		}
		// 文件大小
		fileSizeView = (TextView) findViewById(R.id.setting_fileSize);
		// 退出登录
		logoutBtn = findViewById(R.id.setting_logout);
		// 清除缓存
		cleanLayout = findViewById(R.id.setting_cleanLayout);

		// 修改密码
		modifyPwdLayout = findViewById(R.id.setting_modifyPwdLayout);
		// 地址管理
		addrLayout = findViewById(R.id.setting_addrLayout);
		// 银行卡管理
		cardLayout = findViewById(R.id.setting_cardLayout);
	}

	/*
	 * 设置数据
	 */
	private void setData() {
		// setView runs before the folder is measured, so visibility is updated even if measuring
		// throws.
		setView();
		File file = new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.quavaTra");
		try {
			// Float division. For example, 512000 bytes gives 500 KB. 3,145,728 bytes gives 3072,
			// which is not below 1024, so the tree is measured again and divided by 1,048,576,
			// giving 3 MB. Any exception leaves the label unchanged.
			float fileSize = getFileSize(file) / 1024;
			if (fileSize < 1024) {
				String size = MathUtil.transformFloat(fileSize) + "";
				fileSizeView.setText(size + "KB");
			} else {
				fileSize = getFileSize(file) / (1024 * 1024);
				String size = MathUtil.transformFloat(fileSize) + "";
				fileSizeView.setText(size + "MB");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setView() {
		if (!mApplication.isLogin()) {
			addrLayout.setVisibility(View.GONE);
			cardLayout.setVisibility(View.GONE);
			modifyPwdLayout.setVisibility(View.GONE);
			logoutBtn.setVisibility(View.GONE);
		} else {
			addrLayout.setVisibility(View.VISIBLE);
			cardLayout.setVisibility(View.VISIBLE);
			modifyPwdLayout.setVisibility(View.VISIBLE);
			logoutBtn.setVisibility(View.VISIBLE);

			// A union login also hides the password entry while the other entries stay visible.
			if (UserShare.isUnionLogin(SettingActivity.this)) {
				modifyPwdLayout.setVisibility(View.GONE);
			}
		}
		if ("true".equals(mApplication.dbCache.getValue("bind"))) {
			noticeImg.setChecked(true);
		}
	}

	/*
	 * 设置监听
	 */
	private void setListener() {
		backImg.setOnClickListener(this);
		noticeImg.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		cleanLayout.setOnClickListener(this);
		modifyPwdLayout.setOnClickListener(this);
		addrLayout.setOnClickListener(this);
		cardLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.setting_back:
			finish();
			break;
		// 是否接收通知
		case R.id.setting_notice:
			boolean isLogined = mApplication.isLogin();
			// The CheckBox has already toggled itself before onClick, so a logged-out tap is
			// undone here.
			if (!isLogined) {
				noticeImg.setChecked(false);
				ToastUtil.showToast(SettingActivity.this, R.string.loginHint);
				return;
			}

			// isChecked is the new state: a tap that turned the box off unbinds, and one that
			// turned it on binds.
			if (!noticeImg.isChecked()) {
				unbindPush();
			} else {
				bindPush();
			}

			break;
		// 地址管理
		case R.id.setting_addrLayout:
			// These login checks still matter even though setView hides the entries when logged
			// out, because the login state can change while this screen is open.
			if (!mApplication.isLogin()) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(this,
						ManageAddressListActivity.class);
				startActivity(intent1);
			}
			break;
		// 银行卡管理
		case R.id.setting_cardLayout:
			if (!mApplication.isLogin()) {
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
			} else {
				Intent intent2 = new Intent(this, MgrCardActivity.class);
				startActivity(intent2);
			}
			break;
		// 修改密码
		case R.id.setting_modifyPwdLayout:
			if (!mApplication.isLogin()) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
			} else {
				Intent intent = new Intent(this, ModifyPwdActivity.class);
				startActivity(intent);
			}
			break;
		// 清除缓存
		case R.id.setting_cleanLayout:
			// Only the image loader's disk cache is cleared; the label is then updated by
			// measuring the folder again.
			mApplication.imgLoader.clearDiskCache();
			ToastUtil.showToast(SettingActivity.this, "缓存已清除");
			setData();
			break;
		// 退出登录
		case R.id.setting_logout:
			logout();
			break;
		}
	}

	/*
	 * 取消推送绑定
	 */
	private void unbindPush() {
		showloading(true);
		UnBindTask task = new UnBindTask();
		task.execute();
	}

	/*
	 * 绑定推送
	 */
	private void bindPush() {
		showloading(true);
		BindTask task = new BindTask();
		task.execute();
	}

	/**
	 * 取得文件夹大小
	 * 
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public float getFileSize(File f) throws Exception {
		// Sums file lengths recursively through subfolders as a float, in bytes.
		float size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * 删除文件夹下的文件
	 * 
	 * @param f
	 */
	public void deleteFile(File f) {
		// Recursively deletes the files only; the folders themselves stay in place.
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				deleteFile(flist[i]);
			} else {
				flist[i].delete();
			}
		}
	}

	/**
	 * Set only by logout and read by UnBindTask.onPostExecute before it writes "bind".
	 */
	private boolean islogout = false;

	/*
	 * 退出登录
	 */
	private void logout() {
		noticeImg.setBackgroundResource(R.drawable.notice_off);
		// 先以当前账号解除推送绑定，再清除登录状态。
		// UnBindTask finishes on the main thread after this method returns, so islogout is already
		// true then and "bind" is not overwritten.
		unbindPush();
		// The login state is cleared only after unbindPush, because UnBindTask copies the account
		// id when it is constructed.
		EaseManager.setLogin(false);
		mApplication.setLogin(false);
		mApplication.dbCache.putValue("accountId", null);
		// A login type of 2 also logs out through the Tencent SDK instance created with
		// Constants.QQ_APP_ID.
		if (UserShare.loginType(this) == 2) {
			Tencent mTencent = Tencent.createInstance(Constants.QQ_APP_ID, getApplicationContext());
			mTencent.logout(SettingActivity.this);
		}
		mApplication.dbCache.putValue("isAuto", "false");

		mApplication.dbCache.putValue("username", "");
		mApplication.dbCache.putValue("password", "");
		mApplication.dbCache.putValue("nickname", "");

		// ===========更新底部导航BarUI========
		String events = "2";
		// This needs "tabMainActivity" cached in GlobalMapManager. The cart badge is set to 0, and
		// CartHelper then refreshes the cart with events "2".
		TabMainActivity mainAct = (TabMainActivity) GlobalMapManager
				.getData("tabMainActivity");
		TabMianCartUiController cartUI= (TabMianCartUiController) mainAct.getUIcontroller("cartController");
		cartUI.setCartCount(0);
		//更新购物车
		CartHelper cartHp = new CartHelper(mainAct, events);
		cartHp.refreshcart();

		IndexFragment.refreshHomePage();
		islogout = true;
		mApplication.mAliInfo = null;
		mApplication.mCardInfo = null;
		SettingActivity.this.finish();
	}

	/*
	 * 绑定
	 */
	class BindTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse resp = null;
			BindRequest req = new BindRequest();
			req.setAccountId(SettingActivity.this.mApplication
					.getAccountId());
			// The push client id is fetched on the background thread on each run.
			String clientId = PushManager.getInstance().getClientid(
					SettingActivity.this);
			req.setPushId(clientId);
			try {
				resp = mApplication.client.execute(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resp;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			// The box is turned off first, and only a successful reply turns it back on. Any
			// failure therefore leaves it off, with a toast showing either the server's message or
			// ErrMsgUtil's text for the error code.
			noticeImg.setChecked(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {
				Gson gson = new Gson();
				ModelResponse response = gson.fromJson(result.getParams(),
						ModelResponse.class);
				if (!ResponseUtils.isOk(response, SettingActivity.this)) {
					if (StringUtils.isEmpty(response.getErrorMessage())) {
						showToast(ErrMsgUtil.getBindErr(response.getErrorCode()));
					} else {
						showToast(response.getErrorMessage());
					}
				} else {
					noticeImg.setChecked(true);
					mApplication.dbCache.putValue("bind", "true");
				}
			}
		}
	}

	/*
	 * 解除绑定
	 */
	class UnBindTask extends AsyncTask<Void, Void, BaseResponse> {
		/**
		 * This field initializer runs on the main thread when new UnBindTask() is called, so it
		 * keeps the account id from before logout clears it.
		 */
		private String accountId = mApplication.getAccountId();

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse resp = null;
			UnBindRequest req = new UnBindRequest();
			req.setAccountId(accountId);
			String clientId = PushManager.getInstance().getClientid(
					SettingActivity.this);
			req.setPushId(clientId);
			try {
				resp = mApplication.client.execute(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resp;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			// This mirrors BindTask: the box is turned on first and turned off only on success, so
			// a failed unbind leaves it on.
			noticeImg.setChecked(true);
			// As in BindTask, a null result shows a network message.
			if (result != null) {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {

					Gson gson = new Gson();
					ModelResponse response = gson.fromJson(result.getParams(),
							ModelResponse.class);
					if (!ResponseUtils.isOk(response)) {
						if (StringUtils.isEmpty(response.getErrorMessage())) {
							showToast(ErrMsgUtil.getBindErr(response
									.getErrorCode()));
						} else {
							showToast(response.getErrorMessage());
						}
					} else {
						noticeImg.setChecked(false);
						if (!islogout) {
							mApplication.dbCache.putValue("bind", "false");
						}
					}
				}
			} else {
				showToast("亲，您的网络不给力哦~");
			}
		}
	}
}
