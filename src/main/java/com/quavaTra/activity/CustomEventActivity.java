/*
 * Shows a server-configured event page in a WebView. onCreate reads the event ID from the Intent
 * extras and requests its data, then CustomEventCallback parses the reply, styles the title bar
 * and loads the returned URL through CustomActivityController. onResume publishes the event ID to
 * GlobalMapManager and checks two pending actions there, a finished share and a finished login,
 * reloading the page or requesting the data again. A static counter, ID stack and list are shared
 * by every instance, so the back handler can either close the whole chain or reopen the event
 * popped from the stack.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.request.CustomEventRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CustomEventResponse;
import com.quavaTra.uiController.CustomActivityController;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.ViewUtil;
import com.quavaTra.util.WebUtils;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.util.customEvent.ShareEvent;
import com.quavaTra.util.shareUtil.ShareManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 自定义活动界面
 */
@SuppressLint("NewApi")
public class CustomEventActivity extends BaseActivity {

	/**
	 * 当前活动页面的WebView
	 */
	private WebView webView;

	/**
	 * 客户活动Controller类
	 */
	private CustomActivityController webViewClient;

	/**
	 * 活动ID
	 */
	private String customActivitiesId;

	/**
	 * 活动数据
	 */
	private CustomEventResponse customEventData;

	/**
	 * 历史信息的活动ID
	 */
	private String historyCustomActivityID;

	/**
	 * 当前的活动界面的链接数量
	 */
	private static int customActivityCount = 0;

	/**
	 * 相互跳转的活动界面stack
	 */
	private static Stack<String> customActivityStack;

	/**
	 * 当前app打开客户活动界面链接历史数据
	 */
	private static List<String> customActivityList;

	/**
	 * Creates the shared static stack and list on first use and counts this page, so backEvent can
	 * tell how many event pages are still open; the count rises once for each created instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_event);

		if (customActivityStack == null) {
			customActivityStack = new Stack<String>();
		}

		if (customActivityList == null) {
			customActivityList = new ArrayList<String>();
		}

		customActivityCount++;

		// 初始化界面
		initView();

		// 获取客户端传过来的信息
		getIntentData();

		// 请求数据
		requestData();

	}

	/**
	 * 初始化布局
	 */
	private void initView() {

		TextView titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText("");

		TextView shareView = (TextView) findViewById(R.id.rightTextView);
		shareView.setVisibility(View.GONE);
		shareView.setText("分享");

		webView = (WebView) this.findViewById(R.id.customView);
	}

	@Override
	protected void onResume() {
		// Publishes this page's ID under customActivitiesId each time it comes forward, so the
		// event page in front owns that key; the share and login checks below also run on every
		// resume, not only the first.
		super.onResume();

		// 存储对应的Event数据
		GlobalMapManager.putData("customActivitiesId",
				customActivitiesId);

		// 处理分享成功之后的异步请求
		handleShare();

		// 处理登录之后的刷新界面数据
		refreshAfterLogin();

		MobclickAgent.onPageStart("CustomEvent");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("CustomEvent");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Swapping in an empty layout detaches the WebView from the window before it is stopped
		// and destroyed.
		setContentView(R.layout.view_null);
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
	}

	/**
	 * 点击分享后，获取分享内容，并查询分享返回数据
	 */
	private void handleShare() {
		// customEventData is set only by CustomEventCallback, so a resume before the first reply
		// reaches the catch, which prints the exception and leaves the page unchanged.
		try {
			boolean isCustomShare = ShareManager.checkCustomActivityShare();

			// 是否是分享成功
			if (isCustomShare) {

				// Clears the customShare entry in GlobalMapManager; the reload then runs only if
				// the server reply carried a share-success URL, and a null URL leaves the page as
				// loaded.
				GlobalMapManager.removeData("customShare");

				// Step 1：获取返回路径地址
				String shareSuccessUrl = customEventData.getShareSucceedBackUrl();

				// Step 2：请求后台数据
				if (shareSuccessUrl != null) {
					RefreshPageTask refreshTask = new RefreshPageTask();
					refreshTask.execute();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录之后立即刷新
	 */
	private void refreshAfterLogin() {
		// The customEventLogin entry is consumed once, so after removal the next resume does not
		// request again; any exception, including one from the cast, is printed and the page kept
		// as is.
		try {
			boolean isLogin = (Boolean) GlobalMapManager
					.getData("customEventLogin");

			if (isLogin) {
				GlobalMapManager.removeData("customEventLogin");
				requestData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取客户端传进来的数据
	 */
	private void getIntentData() {
		Intent inetent = getIntent();
		Bundle bundle = inetent.getExtras();

		if (bundle != null) {
			// A missing ID falls back to "0", and with no extras at all both fields stay null; the
			// history ID is only handed on to CustomActivityController.
			customActivitiesId = bundle.getString("customActivitiesId", "0");

			historyCustomActivityID = bundle.getString(
					"historyCustomActivityID", null);
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleView(final CustomEventResponse customEventData) {
		// Step 1：标题数据
		TextView title = (TextView) findViewById(R.id.titleView);
		changeTitleBarColor(title);

		// An empty title keeps the blank text set in initView.
		String titleStr = customEventData.getTitle();
		if (!TextUtils.isEmpty(titleStr)) {
			title.setText(titleStr);
		}

		// Step 2：分享内容
		TextView shareTv = (TextView) findViewById(R.id.rightTextView);
		shareTv.setText("分享");

		// initView hides the share button until a reply arrives; here the server's flag decides
		// its visibility, and the click listener is attached either way.
		boolean isHideShare = customEventData.isHideShareButton();
		if (isHideShare) {
			shareTv.setVisibility(View.GONE);
		} else {
			shareTv.setVisibility(View.VISIBLE);
		}

		// Step 3：分享监听事件Listener
		ShareViewListener shareListener = new ShareViewListener();
		shareTv.setOnClickListener(shareListener);
	}

	/**
	 * 判断是否要修改头部白色框部分
	 */
	private void changeTitleBarColor(TextView title) {
		// Only a head type of "2" restyles the bar; any other value keeps the layout's default
		// look.
		boolean isWhiteTitleBar = customEventData.getHeadType().equals("2");
		if (isWhiteTitleBar) {

			// Step 1：设置头部的背景色为白色
			View view = findViewById(R.id.about_topLayout);
			view.setBackgroundResource(R.color.white);

			// Step 2：设置返回键图标
			ImageView backImg = (ImageView) findViewById(R.id.backView);
			backImg.setImageResource(R.drawable.special_back);

			// 设置标题字体颜色
			int titleColor = getResources().getColor(R.color.title_bar_special);
			title.setTextColor(titleColor);

			// Step 3：设置分享按键文字颜色
			TextView shareTv = (TextView) findViewById(R.id.rightTextView);
			shareTv.setTextColor(titleColor);

			// Step 4：在头部加上黑色下划线
			View titleLine = findViewById(R.id.titleBarLine);
			titleLine.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 请求数据
	 */
	private void requestData() {

		// Each call sends a new request with the logged-in account ID and current event ID and
		// shows the loading view, which CustomEventCallback hides when the reply arrives.
		String accountID = mApplication.getAccountId();
		CustomEventRequest request = new CustomEventRequest(accountID, customActivitiesId);

		NetTaskCallback netCallback = new CustomEventCallback();
		NetworkTask.executeNetwork(request, netCallback);

		// 展示等待界面
		showloading(true);
	}

	/**
	 * 将活动ID压入跳转栈
	 */
	public static void pushIDtoStack(String customActivityID) {
		// Lets other code queue an event ID before any instance exists; backEvent later pops it to
		// reopen that page.
		if (customActivityStack == null) {
			customActivityStack = new Stack<String>();
		}
		CustomEventActivity.customActivityStack.push(customActivityID);
	}

	/**
	 * 链接历史数据列表
	 */
	public static List<String> getCustomActivityList() {
		// Created lazily because backEvent sets it to null when the last event page closes.
		if (customActivityList == null) {
			customActivityList = new ArrayList<String>();
		}
		return customActivityList;
	}

	/**
	 * 减少活动数量
	 */
	public static void reduceCustomCount() {
		customActivityCount--;
	}

	@Override
	public void backEvent(View view) {
		// Example: with three pages open the count drops from 3 to 2 here; if the stack is not
		// empty it drops again to 1, and the new instance's onCreate raises it back to 2.
		CustomEventActivity.customActivityCount--;

		int customActivityCount = CustomEventActivity.customActivityCount;
		try {
			boolean isLastOne = customActivityCount <= 0;

			// Step 1：如果当前界面数量小于等于0，说明要把所有的活动界面全部关闭，等待新的打开
			if (isLastOne) {

				// Closing the last page empties and drops both shared collections, so the next
				// event page starts with fresh ones.
				customActivityStack.clear();
				customActivityStack = null;
				customActivityList.clear();
				customActivityList = null;
				finish();
				return;
			}

			// Pops the most recent ID and opens a new page for it instead of returning to whatever
			// Activity lies below.
			if (!customActivityStack.isEmpty()) {
				String id = customActivityStack.pop();

				CustomEventActivity.customActivityCount--;
				Intent intent = new Intent(this, CustomEventActivity.class);
				intent.putExtra("customActivitiesId", id);
				startActivity(intent);
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when the stack is empty or an exception was caught; the page just closes.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the hardware back key through the same counting logic as the title-bar back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击分享监听事件
	 */
	private class ShareViewListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			// Step 1：执行分享事件
			ShareEvent share = new ShareEvent(CustomEventActivity.this, customEventData, null);
			// Passes the whole event reply so ShareEvent can build the shared content from it.
			share.executeEvent();
		}
	}

	/**
	 * 获取客户端数据,并进行处理
	 */
	private class CustomEventCallback implements NetTaskCallback {

		@Override
		public void netCallback(BaseResponse result) {
			// A null result is treated as no network connection.
			showloading(false);

			Context mContext = CustomEventActivity.this;
			// 处理返回数据
			if (result == null) {
				ToastUtil.showToast(CustomEventActivity.this,
						R.string.noNetwrorkHint);
			} else {
				String jsonData = result.getParams();
				// The JSON in params replaces customEventData, which handleShare and
				// RefreshPageTask read later.
				customEventData = (CustomEventResponse) JsonUtils.fromJson(
						jsonData, CustomEventResponse.class);

				if (!ResponseUtils.isOk(customEventData)) {
					String errorMessage = customEventData.getErrorMessage();
					ToastUtil.showToast(mContext, errorMessage);
				} else {
					// 初始化标题栏
					initTitleView(customEventData);

					// Step 1：设置请求内容
					String webUrl = customEventData.getUrl();

					// Step 2：设置页面显示
					webViewClient = new CustomActivityController(
							CustomEventActivity.this, customEventData,
							customActivitiesId, historyCustomActivityID);
					// The controller is kept in a field so RefreshPageTask can reload the page
					// with the same one.
					ViewUtil.setWebview(webView, webUrl, CustomEventActivity.this,
							webViewClient, null);
				}
			}
		}
	}

	/**
	 * 刷新WebView界面
	 */
	private class RefreshPageTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading view on the UI thread before the background request starts.
			showloading(true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Step 1 对返回链接进行跳转
			String url = customEventData.getShareSucceedBackUrl();

			try {
				// A failed GET is only printed; onPostExecute still reloads the page.
				WebUtils.requestByHttpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Step 2：再次刷新当前界面
			final String webUrl = customEventData.getUrl();
			// Reloads the event URL, not the share-success URL, in the same WebView and
			// controller, whether or not the GET succeeded.
			ViewUtil.setWebview(webView, webUrl, CustomEventActivity.this,
					webViewClient, null);
		}
	}
}
