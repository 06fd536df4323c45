/*
 * Shows the account's point balance. onCreate binds the views and listeners, then starts an
 * AccountPointTask that fetches the balance on a background thread. onPostExecute shows a retry
 * layout when nothing came back, a toast on a non-1 status, and otherwise animates the count and
 * stores the point-detail flag. The query click reads that flag to decide whether to open
 * PointDetailActivity. Partner accounts see the withdraw button layout instead of the query text.
 * Returning from DrawPointActivity with result code 1 resets the shown count to "0".
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.common.Constants;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.AccountPointRequest;
import com.quavaTra.response.AccountPointResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.view.CountView;

public class PointActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set in onCreate before initView, which reads getIsPartner from it.
	 */
	private KplusApplication mApplication;
	private CountView mCountText;
	private Button mQueryBtn;
	private ImageView mBack;
	private View mLoadErrLayout;
	private TextView mLoadAgain;
	private Button mDrawBtn;
	private View mBodyLayout;
	private View mBtnLayout;
	private TextView mMoreText;
	private View mLoading;
	private TextView mQueryText;

	/**
	 * Holds the server's detail flag; it stays null until a load succeeds, and only "1" allows the
	 * detail page.
	 */
	private String mHasDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
		setContentView(R.layout.point);
		initView();
		setListener();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls are paired across onResume and onPause so the analytics page
		// time stays balanced.
		MobclickAgent.onPageStart("Point");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Point");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		mBack=(ImageView) findViewById(R.id.point_back);
		mLoadErrLayout=findViewById(R.id.indexErr_loadLayout);
		mLoading=findViewById(R.id.page_loading);
		mLoadAgain=(TextView) findViewById(R.id.indexErr_load);
		mQueryBtn=(Button) findViewById(R.id.point_queryBtn);
		mQueryText=(TextView) findViewById(R.id.point_query);
		mBodyLayout=findViewById(R.id.point_bodyLayout);
		mBtnLayout=findViewById(R.id.point_btnLayout);
		mDrawBtn=(Button) findViewById(R.id.point_withdrawBtn);
		mMoreText=(TextView) findViewById(R.id.point_more);
		Drawable drawable= getResources().getDrawable(R.drawable.point_more);
		int Height=ScreenUtils.dip2px(PointActivity.this, 14);
	    // setCompoundDrawables draws using the drawable's bounds, so the icon is given an explicit
	    // 14dp square first.
	    drawable.setBounds(0, 0, Height, Height);  
		mMoreText.setCompoundDrawables(drawable, null, null, null);  
		mCountText=(CountView) findViewById(R.id.point_count);
		if (mApplication.getIsPartner()) {
			mBtnLayout.setVisibility(View.VISIBLE);
			mQueryText.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置控件，监听器
	 */
	private void setListener() {
		mBack.setOnClickListener(this);
		mQueryBtn.setOnClickListener(this);
		mDrawBtn.setOnClickListener(this);
		mMoreText.setOnClickListener(this);
		mLoadAgain.setOnClickListener(this);
		mQueryText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry link runs the whole load again, including the loading indicator.
		case R.id.indexErr_load:
			setData();
			break;
		case R.id.point_back:
			finish();
			break;
		case R.id.point_query:
		case R.id.point_queryBtn:
			// Written as "1".equals so that a null flag, before or after a failed load, falls
			// through to the toast.
			if ("1".equals(mHasDetail)) {
				Intent intent=new Intent(this,
						PointDetailActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.showToast(this, "还没有积分明细哦~");
			}
			break;
		case R.id.point_withdrawBtn:
			Intent intent=new Intent(this,
					DrawPointActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.point_more://积分规则
			gotoScoreRulePage();
			break;
		default:
			break;
		}
	}

	private void gotoScoreRulePage() {
		Intent webActIntent = new Intent(PointActivity.this, DefaultWebActivity.class);
		// host http://static.shop.example/: a setting, system property quavaTra.staticHost, by default this machine's server
		String url = System.getProperty("quavaTra.staticHost", Constants.SERVER_HOST) + "point_rule/index.html";
		webActIntent.putExtra("webUrl", url);
		String titleStr = "示例商城积分规则";
		webActIntent.putExtra("webTitle", titleStr);
		startActivity(webActIntent);
	}

	/**
	 * 加载数据
	 */
	private void setData() {
		showloading(true);
		AccountPointTask pointTask=new AccountPointTask();
		pointTask.execute();
	}

	/**
	 * 显示加载框
	 * @param isShow 是否显示
	 */
	@Override
	public void showloading(boolean isShow) {
		if (isShow) {
			mLoading.setVisibility(View.VISIBLE);
		} else {
			mLoading.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The requestCode is not checked; result code 1 from the withdraw screen zeroes the
		// displayed balance without reloading.
		if (resultCode==1) {
			mCountText.setText("0");
		}
	}
	
	public class AccountPointTask extends AsyncTask<Void, Void, BaseResponse> {
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse result=null;
			AccountPointRequest request=new AccountPointRequest(
					mApplication.getAccountId());
			try {
				// Any exception is printed and null is returned, which onPostExecute turns into
				// the retry layout.
				result=mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				mLoadErrLayout.setVisibility(View.VISIBLE);
			} else {
				mLoadErrLayout.setVisibility(View.GONE);
				if (result.getStatus() != 1) {
					ToastUtil.showToast(PointActivity.this, getResponMsg(result.getStatus()));
					// On a non-1 status the body is still shown, keeping whatever count it already
					// displays.
					mBodyLayout.setVisibility(View.VISIBLE);
				} else {
					AccountPointResponse response=(AccountPointResponse) JsonUtils.fromJson(
							result.getParams(), AccountPointResponse.class);
					if (ResponseUtils.isOk(response, PointActivity.this)) {
						// availablePoint must be an integer string such as "120"; parseInt would
						// throw on a decimal or an empty value.
						mCountText.showNumberWithAnimation(
								Integer.parseInt(response.getAvailablePoint()));
						mHasDetail=response.getIsHasPointDetail();
					}
					mBodyLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
