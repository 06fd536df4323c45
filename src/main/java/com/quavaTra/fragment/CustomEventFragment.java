/*
 * Shows a custom activity's H5 page in a WebView inside a pull-to-refresh layout. The first load
 * and a pull both send a CustomEventRequest, and CustomEventCallback parses the reply into
 * customEventData, builds a CustomActivityController and loads the page URL. When the fragment
 * resumes after its first entry, it checks two flags in GlobalMapManager. A share flag makes
 * RefreshPageTask call the share-success URL and then reload the page. A login flag sends the
 * request again. Both of these paths read customEventData, so they depend on an earlier successful
 * reply.
 */
package com.quavaTra.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.common.KplusApplication;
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
import com.quavaTra.util.shareUtil.ShareManager;
import com.quavaTra.view.pullableview.PullToRefreshLayout;

/**
 * 自定义活动页面
 * 
 */
public class CustomEventFragment extends IndicatorFragment {

	private BaseActivity baseActivity;
	private KplusApplication mApplication;

	private WebView webView;// H5页面
	private CustomActivityController webViewClient;

	private String customActivitiesId;
	private String historyCustomActivityID;
	private CustomEventResponse customEventData;
	
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity = (BaseActivity) getActivity();
		mApplication = ((BaseActivity) baseActivity).mApplication;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built and the arguments are read only once, and later calls reuse the same
		// rootView.
		if(rootView == null) {
			rootView = initView(inflater);
			getIntentData();
		}
		
		//需要确保rootView只有一个parent
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null) {
			parent.removeView(rootView);
		}	

		return rootView;
	}

	private View initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.home_custom_event, null);
		rootView.findViewById(R.id.about_topLayout).setVisibility(View.GONE);
		webView = (WebView) rootView.findViewById(R.id.customView);

		PullToRefreshLayout pullView = (PullToRefreshLayout) rootView
				.findViewById(R.id.refresh_view);
		pullView.setOnRefreshListener(new RefreshListener());
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// isFirstEnter is inherited, and the follow-ups after a share or a login run only on later
		// resumes.
		if (!isFirstEnter) {
			handleShare();
			refreshAfterLogin();
		}
		
		MobclickAgent.onPageStart("CustomEvent");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void loadData() {
		requestData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CustomEvent");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops and frees the WebView, which would otherwise keep its page loading and hold its
		// resources after the fragment is gone.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
	}

	/**
	 * 分享后页面数据
	 */
	private void handleShare() {
		boolean isRefreshWeb = false;
		try {
			// Before any reply has arrived, customEventData is null and the getter below throws;
			// the catch swallows this, so no refresh happens.
			boolean isCustomShare = ShareManager.checkCustomActivityShare();
			if (isCustomShare) {
				GlobalMapManager.removeData("customShare");
				String shareSuccessUrl = customEventData
						.getShareSucceedBackUrl();
				if (shareSuccessUrl != null) {
					isRefreshWeb = true;
				}

				if (isRefreshWeb) {
					RefreshPageTask refreshTask = new RefreshPageTask();
					refreshTask.execute();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录后刷新页面数据
	 */
	private void refreshAfterLogin() {
		try {
			// If the stored value is null or not a Boolean, the cast or the unboxing throws and
			// the catch swallows it, so nothing is requested.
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

	@SuppressLint("NewApi")
	private void getIntentData() {
		Bundle bundle = getArguments();
		if(bundle!=null){
			// The default "0" is used when the key is absent or maps to null, and
			// historyCustomActivityID stays null in that case.
			customActivitiesId = bundle.getString("customActivitiesId", "0");
			historyCustomActivityID = bundle.getString("historyCustomActivityID", null);
		}
		
	}

	/**
	 * 请求自定义活动数据
	 */
	private void requestData() {
		// Matches refreshData, but it also shows the loading overlay, because no pull indicator is
		// visible on the first load.
		String accountID = mApplication.getAccountId();
		CustomEventRequest request = new CustomEventRequest(accountID,
				customActivitiesId);
		NetworkTask.executeNetwork(request, new CustomEventCallback());
		showloading(true);
	}

	private void refreshData() {
		String accountID = mApplication.getAccountId();
		CustomEventRequest request = new CustomEventRequest(accountID,
				customActivitiesId);
		NetworkTask.executeNetwork(request, new CustomEventCallback());
	}

	private class CustomEventCallback implements NetTaskCallback {
		@Override
		public void netCallback(BaseResponse result) {

			// Both indicators are cleared whichever path started the request, and hiding one that
			// is not showing has no visible effect.
			showloading(false);
			hideRefreshView();
			if (result == null) {
				ToastUtil.showToast(baseActivity, R.string.noNetwrorkHint);
			} else {

				String jsonData = result.getParams();
				// Replaces the data that handleShare and RefreshPageTask read later.
				customEventData = (CustomEventResponse) JsonUtils.fromJson(jsonData,
						CustomEventResponse.class);

				if (ResponseUtils.isOk(customEventData)) {
					String webUrl = customEventData.getUrl();
					webViewClient = new CustomActivityController(baseActivity,
							customEventData, customActivitiesId,
							historyCustomActivityID);
					webViewClient.setShowDialog(false);
					ViewUtil.setWebview(webView, webUrl, baseActivity,
							webViewClient, null);

				} else {
					String errorMessage = customEventData.getErrorMessage();
					ToastUtil.showToast(baseActivity, errorMessage);
				}

			}
		}

		private void hideRefreshView() {
			PullToRefreshLayout pullView = (PullToRefreshLayout) rootView
					.findViewById(R.id.refresh_view);
			// Ends the pull animation, and it also runs for requests started by requestData.
			pullView.refreshFinish(0);

		}

	}

	/**
	 * 刷新数据
	 *
	 */
	private class RefreshListener implements
			PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			refreshData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		}
	}

	/**
	 * 分享后重新获取页面信息
	 *
	 */

	private class RefreshPageTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			baseActivity.showloading(true);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// A failed GET is only printed, and onPostExecute still reloads the page.
			String url = customEventData.getShareSucceedBackUrl();
			try {
				WebUtils.requestByHttpGet(url);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Reloads on the UI thread with the controller from the last successful reply.
			String webUrl = customEventData.getUrl();
			ViewUtil.setWebview(webView, webUrl, baseActivity, webViewClient,
					null);

		}

	}

	@Override
	public View getRootView() {
		return rootView;
	}
}
