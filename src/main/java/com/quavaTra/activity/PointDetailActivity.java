/*
 * Shows a point-detail list for the logged-in account, filtered by a score type taken from the
 * launching Intent and defaulting to "1". onCreate reads that type, binds the views and listeners,
 * then starts PointDetailTask. The task sends a PointDetailRequest off the main thread and, back
 * on it, hides the loading view and either shows the retry layout, toasts a status message, or
 * fills the ListView through PointDetailAdapter. Tapping retry reruns the same request.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.adapter.PointDetailAdapter;
import com.quavaTra.model.PointDetailInfo;
import com.quavaTra.request.PointDetailRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.PointDetailResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;

import java.util.List;

public class PointDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ImageView mBack;				//积分明细页面返回按钮
	private ListView mListView;				//显示积分详情用的ListView
	
	private View mLoading;					//网络请求loading
	private View mLoadErrLayout;			//页面资源加载失败后显示提示文字的View
	private TextView mLoadAgain;			//页面资源加载失败后显示提示文字TextView
	/**
	 * Sent as the second argument of every PointDetailRequest; getIntentData replaces it before
	 * the first request is built.
	 */
	private String scoreType ="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.point_detail);

		// The extras must be read before setData, because doInBackground reads scoreType when it
		// builds the request, and initView must run before setListener, which calls methods on the
		// views it finds.
		getIntentData();
		initView();
		setListener();

		setData();
	}

	@SuppressLint("NewApi")
	private void getIntentData() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if(b != null){
			// The two-argument getString falls back to "1" when the Intent carries no "scoreType"
			// extra.
			scoreType = b.getString("scoreType", "1");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化View控件
	 */
	private void initView() {
		mBack = (ImageView) findViewById(R.id.point_detail_back);
		
		mLoading = findViewById(R.id.page_loading);
		mLoadErrLayout = findViewById(R.id.indexErr_loadLayout);
		mLoadAgain = (TextView) findViewById(R.id.indexErr_load);
		mListView = (ListView) findViewById(R.id.point_detail_ListView);
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		mLoadAgain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Retry repeats the whole request; the retry layout stays visible until a non-null result
		// arrives.
		case R.id.indexErr_load:
			setData();
			break;
		case R.id.point_detail_back:
			finish();
			break;
		}
	}

	/**
	 * 填充ListView数据
	 * @param response
	 */
	private void setAdapter(PointDetailResponse response) {
		List<PointDetailInfo> infoList = response.getPointDetails();
		// With no rows the method returns without setting an adapter, so whatever the ListView
		// already showed stays in place.
		if(infoList == null || infoList.size()<=0){
			return;
		}
		mListView.setAdapter(new PointDetailAdapter(infoList, this));
	}
	
	//异步线程，网络处理
	/**
	 * 设置页面信息
	 */
	private void setData() {
		// Every path of onPostExecute hides this view again, so each call to setData is matched by
		// one hide.
		showloading(true);
		PointDetailTask pointDetailTask = new PointDetailTask();
		pointDetailTask.execute();
	}

	/**
	 * 控制loading显示/不显示
	 */
	@Override
	public void showloading(boolean show) {
		if (show) {
			mLoading.setVisibility(View.VISIBLE);
		} else {
			mLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * 积分详情
	 */
	public class PointDetailTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Stays null when execute throws, and onPostExecute treats null as a failed load and
			// shows the retry layout.
			BaseResponse resp = null;
			PointDetailRequest req = new PointDetailRequest(mApplication.getAccountId(), scoreType);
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
			if (result == null) {
				mLoadErrLayout.setVisibility(View.VISIBLE);
			} else {
				mLoadErrLayout.setVisibility(View.GONE);
				// Only status 1 counts as success; any other status is toasted using the text from
				// getResponMsg, and the payload is not parsed.
				if(result.getStatus().intValue() != 1){
					ToastUtil.showToast(PointDetailActivity.this, getResponMsg(result.getStatus().intValue()));
					return;
				}
				// The payload arrives as a JSON string in params and is decoded into
				// PointDetailResponse; when ResponseUtils.isOk returns false for it, the list is
				// left unchanged.
				PointDetailResponse response = (PointDetailResponse) JsonUtils.fromJson(result.getParams(), PointDetailResponse.class);
				if (!ResponseUtils.isOk(response, PointDetailActivity.this)) {
					return;
				}
				// 根据请求设置页面显示信息
				setAdapter(response);
			}
		}
	}
}
