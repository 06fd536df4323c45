/*
 * Lets the user withdraw their point balance to a linked bank card or Alipay account. On creation
 * it fetches the withdrawable balance in a background task, shows it with its yuan value, and
 * notes whether an account is already linked. Tapping the account area opens either a selection
 * screen or a card-management screen, and their results set mType and mHasCard, which decide the
 * account shown. The confirm button checks the balance and the choice, then sends the withdrawal
 * in a second task and closes with result 1 on success. Both tasks read account details held on
 * the shared application object.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.PointWithdrawalsInfoRequest;
import com.quavaTra.request.PointWithdrawalsRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.PointWithdrawalsInfoResponse;
import com.quavaTra.response.PointWithdrawalsResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;

public class DrawPointActivity extends BaseActivity implements View.OnClickListener {

	private KplusApplication mApplication;
	/**
	 * Withdrawable balance in points; 100 points are shown as one yuan, so the 5000 minimum below
	 * equals 50 yuan.
	 */
	private int mPoint;
	/**
	 * Set once the server or a returned screen shows a linked account; it decides which screen the
	 * account area opens.
	 */
	boolean mHasCard = false;
	/**
	 * Chosen account kind: -1 none, 0 bank card, 1 Alipay; it is also passed to the opened screens
	 * as the "type" extra.
	 */
	int mType = -1;
	private View mLoading;
	private ImageView mBack;
	private TextView mLoadAgain;
	private View mBodyLayout;
	private View mPtLayout;
	private View mSelCardLayout;
	private View mCardLayout;
	private Button mOkBtn;
	private TextView mPointTv;
	private TextView mNewTv;
	private TextView mNumTv;
	private TextView mNmTv;
	private View mLoadErrLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
		setContentView(R.layout.draw_point);
		initView();
		setListener();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.dp_back);
		mLoadErrLayout = findViewById(R.id.indexErr_loadLayout);
		mLoading = findViewById(R.id.page_loading);
		mLoadAgain = (TextView) findViewById(R.id.indexErr_load);
		mBodyLayout = findViewById(R.id.dp_bodyLayout);
		mPtLayout = findViewById(R.id.dp_pointLayout);
		mSelCardLayout = findViewById(R.id.dp_selectedCardLayout);
		mCardLayout = findViewById(R.id.dp_cardLayout);
		mOkBtn = (Button) findViewById(R.id.dp_okBtn);
		mPointTv = (TextView) findViewById(R.id.dp_point);
		mNewTv = (TextView) findViewById(R.id.dp_newCard);
		mNumTv = (TextView) findViewById(R.id.dp_cardNum);
		mNmTv = (TextView) findViewById(R.id.dp_name);
	}
	
	private void setListener() {
		mBack.setOnClickListener(this);
		mLoadAgain.setOnClickListener(this);
		mSelCardLayout.setOnClickListener(this);
		mCardLayout.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
	}
	
	@Override
	public void showloading(boolean show){
		if (show) {
			mLoading.setVisibility(View.VISIBLE);
		} else {
			mLoading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the loading view and fetches the balance; the reload link after a failed load calls it
	 * again.
	 */
	private void setData(){
		showloading(true);
		PointWithdrawalsInfoTask withdrawalsTask = new PointWithdrawalsInfoTask();
		withdrawalsTask.execute();
	}

	private void doWithDraw(){
		if (mPoint < 5000) {//金额在50元以下
			ToastUtil.showToast(this, "金额低于50元时不可提现哦， 请继续加油!");
			return;
		}
		if (mType == -1) {//未选提现账户
			ToastUtil.showToast(this, "请选择提现账户");
			return;
		}
		// Disabling the button before the task starts stops repeated taps from sending more than
		// one request; the task re-enables it when it finishes.
		mOkBtn.setEnabled(false);
		PointWithdrawalsTask drawTask = new PointWithdrawalsTask();
		drawTask.execute();
	}
	
	/**
	 * Returns the last four characters, so "6222001234" gives "1234"; the input needs at least
	 * four characters.
	 */
	private String getTails(String s) {
		int le = s.length();
		String d = s.substring(le - 4);
		return d;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dp_back:
			finish();
			break;
		// Request code 1 opens account selection when an account exists, and code 2 opens card
		// management otherwise; onActivityResult branches on these codes.
		case R.id.dp_cardLayout:
			int req = 1;
			Intent it;
			if (mHasCard) {
				it = new Intent(this, SelectCardActivity.class);
			} else {
				req = 2;
				it = new Intent(this, MgrCardActivity.class);
			}
			it.putExtra("type", mType);
			startActivityForResult(it, req);
			break;
		case R.id.dp_selectedCardLayout:
			Intent it0 = new Intent(this, SelectCardActivity.class);
			it0.putExtra("type", mType);
			startActivityForResult(it0, 1);
			break;
		case R.id.dp_okBtn:
			doWithDraw();
			break;
		case R.id.indexErr_load:
			setData();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with code 0 are handled, and the returned intent is read for the chosen
		// type.
		if (resultCode == 0) {
			if (requestCode == 1) {
				mType = data.getIntExtra("type", -1);
				if (mType == 0) {
					mHasCard = true;
					// The stored bank type is a 1-based position in the available_banks array, so
					// type "3" shows the third entry.
					int index = Integer.parseInt(mApplication.mCardInfo.getBankType());
					mNumTv.setText(getResources().getStringArray(R.array.available_banks)[index - 1] + " 尾号" + getTails(mApplication.mCardInfo.getTailNumber()));
					mNmTv.setText(mApplication.mCardInfo.getName());
				} else if(mType == 1) {
					mHasCard = true;
					mNumTv.setText("支付宝 " + mApplication.mAliInfo.getAccountName());
					mNmTv.setText(mApplication.mAliInfo.getName());
				}
				// Once an account is chosen, the prompt area is swapped for the chosen-account
				// area.
				if (mType != -1) {
					mCardLayout.setVisibility(View.GONE);
					mSelCardLayout.setVisibility(View.VISIBLE);
				}
			} else if(requestCode == 2) {
				// After card management, a linked card or Alipay account on the application object
				// means selection is now possible.
				if (null != mApplication.mCardInfo || null != mApplication.mAliInfo) {
					mHasCard = true;
					mNewTv.setText("选择提现账户");
				}
			}
		}
	}
	
	/**
	 * Loads the withdrawable balance; any exception leaves a null result, which shows the reload
	 * layout instead of the body.
	 */
	public class PointWithdrawalsInfoTask extends AsyncTask<Void, Void, BaseResponse>{

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			PointWithdrawalsInfoRequest request = new PointWithdrawalsInfoRequest(mApplication.getAccountId());
			BaseResponse middleResult = null;
			try {
				middleResult = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return middleResult;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			if (null == result) {
				mLoadErrLayout.setVisibility(View.VISIBLE);
				showloading(false);
			} else {
				mLoadErrLayout.setVisibility(View.GONE);
				// A status other than 1 still shows the body, with the server message as a toast
				// and no balance filled in.
				if (result.getStatus() != 1) {//提示错误信息
					ToastUtil.showToast(DrawPointActivity.this, getResponMsg(result.getStatus()));
					showloading(false);
					mBodyLayout.setVisibility(View.VISIBLE);
				} else {
					PointWithdrawalsInfoResponse response = JsonUtils.fromJson(result.getParams(), PointWithdrawalsInfoResponse.class);
					if (ResponseUtils.isOk(response, DrawPointActivity.this)) {
						mPoint = Integer.parseInt(response.getWithdrawalsPoint());
						String s = "%1$d积分 (折合人民币 <font color='#FF3E00'>%2$1.2f元</font>)";
						// For 12345 points this shows 12345 points with 123.45 yuan in the colored
						// part, since the value is divided by 100 as a double.
						String html = String.format(s, mPoint, ((double)mPoint/100));
						mPointTv.setText(Html.fromHtml(html));
						// The string "1" from the server marks an already linked account.
						if (response.getIsHasCard().equals("1")) {
							mNewTv.setText("选择提现账户");
							mHasCard = true;
						}
					}
					showloading(false);
					mBodyLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	/**
	 * Sends the withdrawal for the chosen account; mType 0 sends the bank card id, and any other
	 * value sends the Alipay id.
	 */
	public class PointWithdrawalsTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			String accountId;
			if (mType == 0) {//银行卡
				accountId = mApplication.mCardInfo.getId();
			} else {
				accountId = mApplication.mAliInfo.getId();
			}
			PointWithdrawalsRequest request = new PointWithdrawalsRequest(mApplication.getAccountId(), accountId);
			BaseResponse middleResult = null;
			try {
				middleResult = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return middleResult;
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			// The button is re-enabled for every outcome so the user can try again.
			mOkBtn.setEnabled(true);
			if (null == result) {
				ToastUtil.showToast(DrawPointActivity.this, "兑换失败， 请检查您的手机是否联网~");
			} else {
				if (result.getStatus() != 1) {//提示错误信息
					ToastUtil.showToast(DrawPointActivity.this, getResponMsg(result.getStatus()));
					showloading(false);
				} else {
					PointWithdrawalsResponse response = JsonUtils.fromJson(result.getParams(), PointWithdrawalsResponse.class);
					if (ResponseUtils.isOk(response, DrawPointActivity.this)) {
						ToastUtil.showToast(DrawPointActivity.this, "提现成功，到账时间约为3个工作日。如有疑问请随时与示例商城客服联系");
						// Result 1 tells the calling screen that the withdrawal went through
						// before this one closes.
						setResult(1);
						finish();
					}
				}
			}
		}
	}
}
