/*
 * Runs the app's launch screen: it restores a saved login or logs in again from stored
 * credentials, then loads the server's system config and decides where the user goes next. Control
 * passes through a chain of AsyncTasks that hand off in order: zdLogin, then optionally LoginTask,
 * then SystemConfig, which either follows a deep link through redirect or runs SystemConfigTask.
 * That task may show the forced UpdateDialog, show a cached splash ad, or fetch a new ad list
 * (SpreadAdTask) and its images (AdPictTask). Every branch ends in toNext, another started screen
 * or the dialog, and the steps share state through mApplication.dbCache keys such as "accountId",
 * "hasnewercoupon", "adversion" and "adtime".
 */
package com.quavaTra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.common.Constants;
import com.quavaTra.model.AdInfo;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.request.SpreadAdRequest;
import com.quavaTra.request.SystemConfigRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.response.SpreadAdResponse;
import com.quavaTra.response.SystemConfigResponse;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.CommFileUtil;
import com.quavaTra.util.LocationUtil;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.ShareUtil;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.view.numberprogressbar.NumberProgressBar;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class WelcomActivity extends BaseActivity {
	
	/**
	 * Filled by SpreadAdTask from the ad response and read by AdPictTask, so it must be set before
	 * getAdsPict runs; it stays null until an ad list arrives.
	 */
	private List<AdInfo> adList;
	/**
	 * Taken from the cached "hasnewercoupon" value in SystemConfig; while false, a registration
	 * coupon flag of "1" from the server turns on the one-time new-coupon popup.
	 */
	private boolean hasNewerCoupon=false;
	/**
	 * Boolean.valueOf gives true only for the text "true", ignoring case, so a missing "isGuide"
	 * entry sends the user to the guide screen.
	 */
	private boolean isGuide;
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, the least time between two showings of the same cached
	 * splash ad.
	 */
	private long AD_INTERVAL = 1000 * 60 * 60 * 24L;
	/**
	 * Comes from the launch extras and is passed unchanged to LocationUtil.goNextPage on every
	 * path that reaches it.
	 */
	private boolean isGoChat=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		getIntentData();
		umengConfig();
		
		// A user who has already seen the guide gets "hasnewercoupon" = "true", so SystemConfig
		// sets hasNewerCoupon and the coupon popup at the registration check is never turned on.
		isGuide = Boolean.valueOf(mApplication.dbCache.getValue("isGuide"));
		if(isGuide){
			mApplication.dbCache.putValue("hasnewercoupon", "true");
		}
		
		// Starts the asynchronous chain; the activity stays on this layout until a task callback
		// moves on.
		zdLogin();
		getscreen();
		removeSuspensionView();
		removeLoadingView();
	}
	private void getIntentData(){
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// getExtras returns null when the launching intent carries no extras, so isGoChat then
		// keeps its default of false.
		if(bundle!=null){
			isGoChat=bundle.getBoolean("isGoChat", false);
		}
		
	}
	private void getscreen(){
		int width = ScreenUtils.getScreenWidth(this);
		mApplication.setScreenWidth(width);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appVersion", mApplication.getCurrentVer());
		MobclickAgent.onEvent(this, "AppStart", map);
		MobclickAgent.updateOnlineConfig(this);
		
		MobclickAgent.onPageStart("Welcome");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Welcome");
		MobclickAgent.onPause(this);
		
	}
	
	/**
	 * A user who has not seen the guide goes to SplashActivity and this screen closes; otherwise
	 * LocationUtil chooses the page.
	 */
	private void toNext(){
		if(!isGuide){
			//引导页
			Intent guide = new Intent(WelcomActivity.this, SplashActivity.class);
			startActivity(guide);
			finish();
		}else{
			//重定向
			LocationUtil.goNextPage(WelcomActivity.this,isGoChat);
		}
		
	}
	
	private void umengConfig(){
		AnalyticsConfig.enableEncrypt(true);//开启加密
	}
	
	/**
	 * Three cases: a stored accountId marks the app as logged in and goes straight to config; a
	 * stored username without an id runs LoginTask, which calls SystemConfig on every outcome;
	 * with neither, config loads as a guest.
	 */
	private void zdLogin() {
		String accountId = mApplication.dbCache.getValue("accountId");
		if (TextUtils.isEmpty(accountId)) {
			String userName = mApplication.dbCache.getValue("username");
			if (!TextUtils.isEmpty(userName)) {
				LoginTask loginTask = new LoginTask();
				loginTask.execute();
			} else {
				SystemConfig();
			}
		} else {
			mApplication.setLogin(true);
			mApplication.setAccountId(accountId);
			SystemConfig();
		}
	}
	
	/**
	 * When redirect has started a screen, the config request is skipped and the flow continues in
	 * onActivityResult or in the opened tab screen. Otherwise an empty or "false" cache value
	 * leaves hasNewerCoupon false, and any other value sets it true.
	 */
	private void SystemConfig() {
		PushManager.getInstance().initialize(getApplicationContext());
		if (!redirect()) {
			String val = mApplication.dbCache.getValue("hasnewercoupon");
			if (TextUtils.isEmpty(val) || "false".equals(val)) {
				hasNewerCoupon = false;
			} else {
				hasNewerCoupon = true;
			}
			SystemConfigTask task = new SystemConfigTask();
			task.execute();
		}
	};
	
	/**
	 * Reads the launch Uri for the app's own scheme with host "resource" or "account", and returns
	 * true only when it has started a screen or a redirect for that link.
	 */
	private boolean redirect() {
		boolean isRedirect = false;

		Uri uri = getIntent().getData();
		if (null != uri) {
			String scheme = uri.getScheme();
			String host = uri.getHost();

			if ("gegejia".equals(scheme)) {
				if ("resource".equals(host)) {
					List<String> pathArray = uri.getPathSegments();
					// A path with no segments gives "", which matches no branch, so the normal
					// config flow runs.
					String task = pathArray.isEmpty() ? "" : pathArray.get(0);
					// For example, resource/mallProduct/123/abc gives id "123", code "abc" and
					// type "2", and saleProduct gives type "1". With fewer than three segments it
					// falls to the else branch, where neither name matches, so nothing opens.
					if (("mallProduct".equals(task) || "saleProduct".equals(task)) && pathArray.size() > 2) {
						String id = pathArray.get(1);
						String code = pathArray.get(2);
						if ("mallProduct".equals(task)) {
							task = "2";
						} else {
							task = "1";
						}
						Intent it = new Intent(WelcomActivity.this, ProductDetailActivity.class);
						it.putExtra("id", id);
						it.putExtra("type", task);
						it.putExtra("code", code);
						// Started for a result so that onActivityResult continues the launch flow
						// once the detail screen closes.
						startActivityForResult(it, 0);
						isRedirect = true;
					} else {
						// "home" returns false, so SystemConfig goes on to load the config as on a
						// plain launch.
						if ("home".equals(task)) {
							//homepage
							return isRedirect;
						}else if("commonActivitiesList".equals(task) && pathArray.size() > 1){
							//品牌详情
							String id = pathArray.get(1);
							Intent it = new Intent(WelcomActivity.this, BrandActivity.class);
							it.putExtra("id", id);
							it.putExtra("fromH5", true);
							startActivityForResult(it, 0);
							isRedirect = true;
							
						}else if("customActivitiesDetail".equals(task) && pathArray.size() > 1){
							String id = pathArray.get(1);
							Intent intent = new Intent(WelcomActivity.this, CustomEventActivity.class);
							intent.putExtra("customActivitiesId", id);
							isRedirect = true;
							startActivityForResult(intent, 0);	
						}else if("appCustomActivitiesDetail".equals(task) && pathArray.size() > 1){
							String id = pathArray.get(1);
							Intent intent = new Intent(WelcomActivity.this, CustomActivityActivity.class);
							intent.putExtra("customActivityID", id);
							isRedirect = true;
							startActivityForResult(intent, 0);	
						}
						
					}
				} else if ("account".equals(host)) {
					List<String> pathArray = uri.getPathSegments();
					String task = pathArray.isEmpty() ? "" : pathArray.get(0);
					if ("coupon".equals(task)) {
						// Set before the login check, so both branches count as handled. The
						// logged-out branch opens tab 2 of the main screen and closes this one
						// instead of waiting for a result.
						isRedirect = true;
						//免费优惠券
						if (mApplication.isLogin()) {
							Intent it = new Intent(WelcomActivity.this, CouponActivity.class);
							startActivityForResult(it, 0);
						} else {
							Intent it = new Intent(WelcomActivity.this, TabMainActivity.class);
							it.putExtra("tab", 2);
							startActivity(it);
							finish();
						}
					} 
				}
			}
		}
		return isRedirect;
	}
	
	// 从跳转页面返回后继续进入下一页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code, result code and data are all ignored: any screen opened by redirect leads
		// here, and then to the next page.
		LocationUtil.goNextPage(WelcomActivity.this,isGoChat);
	}
	
	private void spreadAd() {
		// 首页开屏广告
		SpreadAdTask task = new SpreadAdTask();
		task.execute();
	}
	
	private void getAdsPict() {
		AdPictTask task = new AdPictTask();
		task.execute();
	}
	
	/**
	 * A stored address version missing from the share file counts as 1. If the server's version is
	 * higher it is saved and true is returned; for example, stored 3 and server 5 saves 5 and
	 * returns true, while an equal or lower version writes nothing.
	 */
	private boolean isUpdateAddress(SystemConfigResponse response) {
		boolean returnFlag = false;
		String addressUserSet = ShareUtil.getUserFileName();
		String key = "addressVersionKey";
		int lastAddressVerion = ShareUtil.getInteger(this, addressUserSet, key, 1);
		int newAddressVerion = response.getAddressVersion();
		if (lastAddressVerion < newAddressVerion) {
			ShareUtil.saveInteger(this, addressUserSet, key, newAddressVerion);
			returnFlag = true;
		}
		return returnFlag;
	}
	
	
	class SystemConfigTask extends AsyncTask<Void, Void, BaseResponse> {
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			SystemConfigRequest request = new SystemConfigRequest();
			// An empty account id is sent as "0" so guests can still fetch config.
			request.setAccountId(TextUtils.isEmpty(mApplication.getAccountId())?"0":mApplication.getAccountId());
			BaseResponse response = null;
			try {
				// Exceptions are printed and the null result is handled in onPostExecute.
				response = (BaseResponse)mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			// A null result, a status other than 1 or a response that fails ResponseUtils.isOk all
			// continue through toNext, so a failed config never leaves the user on this screen.
			if (null == result) {
				toNext();
			} else if(result.getStatus()!=1){
				toNext();
			} else {
				String data = result.getParams();
				Gson gson = new Gson();
				// response 数据信息
				SystemConfigResponse response = gson.fromJson(data, SystemConfigResponse.class);
				if (!ResponseUtils.isOk(response, WelcomActivity.this)) {
					toNext();
				} else {
					mApplication.setGegeWeixin(response.getGegeWeixin());
					String isDisplayUnionPay = response.getIsDisplayUnionPay();
					UserShare.saveUnionPayStatus(WelcomActivity.this, isDisplayUnionPay);
					
					String supportVer = response.getSupportLastVersion();
					
					PackageInfo packageInfo = null;
					try {
						packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The update is forced only when the supported version is more than 0.05 above
					// the installed one, read as floats: "2.3" against "2.2" differs by about 0.1
					// and shows the dialog, while "2.25" against "2.22" differs by 0.03 and does
					// not.
					boolean flag = false;
					if (packageInfo != null) {
						String curVer = packageInfo.versionName;
						float sup = Float.parseFloat(supportVer);
						float cur = Float.parseFloat(curVer);
						
						if (sup - cur > 0.05) {
							flag = true;
						}
					}
					
					// With the dialog shown, toNext is not called; the dialog's dismiss listener
					// finishes this activity instead.
					if (flag) {
						Dialog dlg = new UpdateDialog(WelcomActivity.this);
						dlg.show();
					} else {
						
						String couponCount = response.getIsRegisterCoupon();
						// Writing "true" to the cache keeps the popup from turning on again on
						// later launches.
						if ("1".equals(couponCount) && !hasNewerCoupon) {
							mApplication.setIsShowNewCoupon(true);
							mApplication.dbCache.putValue("hasnewercoupon", "true");
						}
						//地址更新
						boolean updateMap = isUpdateAddress(response);
						String getMapfail = mApplication.dbCache.getValue("getAddress");
						boolean hasAddress = false;
						// Anything but the exact text "false", including a missing value, counts
						// as having an address, so setIsAddress(true) is skipped only when the
						// cache says "false" and the address version is not newer.
						if (TextUtils.isEmpty(getMapfail) || !getMapfail.equals("false")) {
							hasAddress = true;
						}
						if (updateMap || hasAddress) {
							mApplication.setIsAddress(true);
						}
						
						
						hasNewerCoupon = true;
						String isPop = response.getIsPopupAd();
						String adVer = response.getPopupAdVersion();
						if ("1".equals(isPop)) {
							String localVer = mApplication.dbCache.getValue("adversion");
							// ad0.png is the first image that AdPictTask saves, so its presence
							// shows that the current ad set was downloaded.
							File file = new File(String.valueOf(CommFileUtil.getImageFile()) + "/"
									+ "ad0.png");
							if (adVer.equals(localVer) && file.exists()) {
								String adTime = mApplication.dbCache.getValue("adtime");
								// The ad is shown when no time is stored, when the stored time is
								// in the future because the clock went back, or when more than 24
								// hours have passed. Shown 25 hours ago, 90,000,000 ms is above
								// 86,400,000, so it shows again and the time is reset; shown 2
								// hours ago, toNext runs.
								if (TextUtils.isEmpty(adTime)
										|| Long.parseLong(adTime) > System.currentTimeMillis()
										|| System.currentTimeMillis() - Long.parseLong(adTime) > AD_INTERVAL) {
									mApplication.dbCache.putValue("adtime",
											String.valueOf(System.currentTimeMillis()));
									Intent spread = new Intent(WelcomActivity.this, AdActivity.class);
									startActivity(spread);
									finish();
								} else {
									toNext();
								}

							} else {
								//清掉老版本，显示新的版本
								mApplication.dbCache.cleanAds();
								mApplication.dbCache.putValue("adversion", adVer);
								spreadAd();
							}
						} else {
							toNext();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Downloads each ad image in list order and saves it as ad0.png, ad1.png and so on, then
	 * continues to the next page whatever happened.
	 */
	class AdPictTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			int i = 0;
			for (AdInfo ad : adList) {
				HttpURLConnection conn = null;
				try {
					String imageUrl = ad.getImage();
					URL url = new URL(imageUrl);
					conn = (HttpURLConnection) url.openConnection();
					// Only a connect timeout is set, so a slow read can still hold this task up.
					conn.setConnectTimeout(10 * 1000);
					conn.setRequestMethod("GET");
					InputStream is = null;
					if (conn.getResponseCode() == 200) {
						is = conn.getInputStream();
					}
					if (is != null) {
						Bitmap bm = BitmapFactory.decodeStream(is);
						// An image that fails to decode still advances i, so later files keep
						// their list position; a non-200 reply or an IOException does not advance
						// it.
						if (bm == null) {
							i++;
							continue;
						}
						String dirPath = CommFileUtil.getImageFile() + "";
						// The post-increment uses the current index for this file and then moves
						// to the next one.
						String fileName = dirPath + "/" + "ad" + i++ + ".png";
						FileOutputStream fos = new FileOutputStream(fileName);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
						bos.close();
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			toNext();
		}
	}
	
	class SpreadAdTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			SpreadAdRequest request = new SpreadAdRequest();
			request.setAccountId(TextUtils.isEmpty(mApplication.getAccountId())?"0":mApplication.getAccountId());
			BaseResponse response = null;
			try {
				response = (BaseResponse)mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			if (null == result) {
				toNext();
			} else if(result.getStatus()!=1){
				toNext();
			} else {
				String data = result.getParams();
				Gson gson = new Gson();
				// response 数据信息
				SpreadAdResponse response = gson.fromJson(data, SpreadAdResponse.class);
				if (!ResponseUtils.isOk(response, WelcomActivity.this)) {
					toNext();
				} else {
					// adList is assigned before getAdsPict starts, because AdPictTask reads the
					// field on its worker thread.
					adList = response.getAds();
					getAdsPict();
					mApplication.dbCache.putAds(adList);
				}
			}
		}
	}
	
	class LoginTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			String userName = mApplication.dbCache.getValue("username");
			String pwd = mApplication.dbCache.getValue("password");
			String n = mApplication.dbCache.getValue("nickname");
			String type = mApplication.dbCache.getValue("logintype");

			LoginRequest request = new LoginRequest();
			request.setName(userName);
			request.setNickname(n);
			request.setType(type + "");
			// The password is sent as MD5Util.Md516 of the stored password followed by the
			// username, never as stored.
			request.setPassword(MD5Util.Md516(pwd + userName));
			
			BaseResponse response = null;
			try {
				response = (BaseResponse) mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			// Every outcome continues to SystemConfig; only a successful response with a non-empty
			// id is cached, which lets the next launch skip this login.
			if (null == result) {
				SystemConfig();
			} else if(result.getStatus()!=1){
				SystemConfig();
			} else {
				String data = result.getParams();
				Gson gson = new Gson();
				LoginResponse response = gson.fromJson(data, LoginResponse.class);
				if (ResponseUtils.isOk(response, WelcomActivity.this)) {
					String acctountID = response.getAccountId();
					if (!TextUtils.isEmpty(acctountID)) {
						mApplication.setLogin(true);
						mApplication.setAccountId(acctountID);
						mApplication.dbCache.putValue("accountId",acctountID);
					}
				}
				SystemConfig();
			}

		}
	}
	
	/**
	 * Prompts for a required update. Confirming downloads the APK on a worker thread, posts
	 * progress to mHandler, checks the signature and opens the system installer. Dismissing it
	 * stops the download loop and finishes WelcomActivity.
	 */
	public class UpdateDialog extends AlertDialog {
		private Activity mContext;
		// 下载路径 (the code's host was http://download.example): a setting, system property
		// quavaTra.download, by default the package on this machine's server
		private String mUrlStr = System.getProperty("quavaTra.download", Constants.SERVER_HOST + "download/update.apk");
		private String mFileName = CommFileUtil.getApkFile() + "gegejia.apk";// 保存位置
		private TextView mOkTv;
		private NumberProgressBar mBar;
		/**
		 * Set by the dismiss listener and checked in the download loop, so closing the dialog
		 * stops writing the file.
		 */
		private boolean mFinished = false;
		/**
		 * Created together with the dialog, which is built in onPostExecute on the main thread, so
		 * view updates sent from the download thread run on that thread. what 0 carries a percent
		 * in arg1, 1 opens the installer, and 2 reports failure and shows the OK button again.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 更新进度条
					mBar.setProgress(msg.arg1);
					break;
				case 1:// 下载完毕，开始安装
					mBar.setProgress(100);
					Intent it = new Intent(Intent.ACTION_VIEW);
					String type = "application/vnd.android.package-archive";
					Uri uri = Uri.fromFile(new File(mFileName));
					it.setDataAndType(uri, type);
					mContext.startActivity(it);
					dismiss();
					break;
				case 2:
					ToastUtil.showToast(mContext, "下载失败");
					mBar.setVisibility(View.GONE);
					mOkTv.setVisibility(View.VISIBLE);
					break;
				}

				super.handleMessage(msg);
			}
		};

		public UpdateDialog(Activity context) {
			super(context);
			mContext = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.update);
			init();

			// 用户点击弹出框以外区域，弹框不会消失
			setCanceledOnTouchOutside(false);

			MobclickAgent.openActivityDurationTrack(true);
		}

		/**
		 * Returns true only if the file parses as a package with this app's name and at least one
		 * signature, and its signature array equals the installed one element by element in the
		 * same order. Any exception gives false.
		 */
		private boolean hasSameSignature(String path) {
			try {
				PackageManager pm = mContext.getPackageManager();
				String pkg = mContext.getPackageName();
				PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
				PackageInfo installed = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
				if (archive == null || installed == null || !pkg.equals(archive.packageName)
						|| archive.signatures == null || installed.signatures == null
						|| archive.signatures.length == 0) {
					return false;
				}
				return Arrays.equals(archive.signatures, installed.signatures);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		/**
		 * Close errors are printed and not rethrown, so cleanup in finally cannot hide the earlier
		 * outcome.
		 */
		private void closeQuietly(Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		private void sendMsg(int what, int arg1) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = arg1;

			mHandler.sendMessage(msg);
		}

		private void init() {
			mOkTv = (TextView) findViewById(R.id.update_ok);
			mBar = (NumberProgressBar) findViewById(R.id.update_progressBar);

			// 如果点击确定，下载，安装
			mOkTv.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the button during the download so it cannot start a second download
					// thread.
					mOkTv.setVisibility(View.GONE);
					mBar.setVisibility(View.VISIBLE);
					new Thread() {
						@Override
						public void run() {
							// Removes any APK left over from an earlier attempt before writing the
							// new one.
							CommFileUtil.delFile(mFileName);
							HttpURLConnection conn = null;
							FileOutputStream fos = null;
							InputStream is = null;
							try {
								URL url = new URL(mUrlStr);
								conn = (HttpURLConnection) url.openConnection();
								conn.setRequestMethod("GET");
								conn.setDoOutput(true);
								conn.connect();
								if (conn.getResponseCode() == 200) {
									// Content length is -1 when the server sends none, and
									// progress then stays at 0.
									int lengthOfFile = conn.getContentLength();
									fos = new FileOutputStream(new File(mFileName));
									is = conn.getInputStream();
									byte[] buf = new byte[1024];
									int len = 0, total = 0;
									// The read happens before mFinished is checked, so one extra
									// chunk may be read but is not written after a dismiss.
									while ((len = is.read(buf)) > 0 && !mFinished) {
										total += len;
										// The product is computed in long, so it does not overflow
										// past 2^31 for files over about 21 MB; for example,
										// 512,000 of 2,048,000 bytes gives 25.
										sendMsg(0, lengthOfFile > 0 ? (int) (total * 100L / lengthOfFile) : 0);
										fos.write(buf, 0, len);
									}
									// 关闭文件流
									fos.flush();
									fos.close();
									// A dismissed download exits without a message, leaving the
									// partial file, which the next attempt deletes first.
									if (mFinished) {
										return;
									} else if (hasSameSignature(mFileName)) {
										sendMsg(1, 0);
									} else {
										CommFileUtil.delFile(mFileName);
										sendMsg(2, 0);
									}
								} else {
									sendMsg(2, 0);
								}
							} catch (Exception e) {
								sendMsg(2, 0);
								e.printStackTrace();
							} finally {
								// On success fos is already closed here; closing it a second time
								// does nothing.
								closeQuietly(fos);
								closeQuietly(is);
								if (conn != null) {
									conn.disconnect();
								}
							}
						}
					}.start();
				}
			});

			// 设置stop状态
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Reached both on a user dismiss and on dismiss() after the installer opens,
					// so both paths finish the launch screen.
					mFinished = true;
					mContext.finish();
				}
			});

		}

	}
}
