/*
 * Shows the user's bound bank card and Ali account and lets them tick one, returning the choice to
 * the caller as the "type" extra: 0 for card, 1 for Ali, -1 for neither. Account data lives in the
 * application-wide fields mCardInfo and mAliInfo. CardListTask fetches it only when both are null;
 * otherwise the screen draws from that cache. The incoming "type" extra pre-ticks the matching
 * button, and a result code of 0 from MgrCardActivity reruns setData.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.CardListRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CardListResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;

public class SelectCardActivity extends BaseActivity implements
		View.OnClickListener {
	private RadioButton mCardRdoBtn;

	private RadioButton mAliRdoBtn;

	private View mCardLv;

	private TextView mCardNumTv;

	private TextView mCardNmTv;

	private ImageView mBack;

	private TextView mMgrTv;

	private View mAliLv;

	private TextView mAliNumTv;

	private TextView mAliNmTv;

	private KplusApplication mApplication;

	private View mLoading;
	
	private View mLoadErrLayout;
	private TextView mLoadAgain;
	
	private View mBodyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
		setContentView(R.layout.select_card);

		initView();
		setListener();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.selcard_back);
		mLoadErrLayout = findViewById(R.id.indexErr_loadLayout);
		mLoading = findViewById(R.id.page_loading);
		mLoadAgain = (TextView)findViewById(R.id.indexErr_load);
		mMgrTv = (TextView) findViewById(R.id.selcard_mgr);
		mBodyLayout = findViewById(R.id.selcard_bodyLayout);

		mCardNmTv = (TextView) findViewById(R.id.selcard_cardNm);
		mCardNumTv = (TextView) findViewById(R.id.selcard_cardNum);
		mAliNmTv = (TextView) findViewById(R.id.selcard_aliNm);
		mAliNumTv = (TextView) findViewById(R.id.selcard_aliNum);
		mCardLv = findViewById(R.id.selcard_cardLayout);
		mAliLv = findViewById(R.id.selcard_aliLayout);
		mCardRdoBtn = (RadioButton) findViewById(R.id.selcard_cardCheck);
		mAliRdoBtn = (RadioButton) findViewById(R.id.selcard_aliCheck);

		// Any type other than 0 or 1, including the default -1, leaves both buttons unticked.
		int type = getIntent().getIntExtra("type", -1);
		if (type == 0) {
			mCardRdoBtn.setChecked(true);
		} else if (type == 1) {
			mAliRdoBtn.setChecked(true);
		}
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		mLoadAgain.setOnClickListener(this);
		mCardRdoBtn.setOnClickListener(this);
		mAliRdoBtn.setOnClickListener(this);
		mMgrTv.setOnClickListener(this);
	}

	private void setData() {
		// Both cached entries being null means nothing is loaded yet or the last load found
		// neither account; either way the list is fetched again.
		if (mApplication.mCardInfo == null && mApplication.mAliInfo == null) {
			showloading(true);
			CardListTask cardListTask = new CardListTask();
			cardListTask.execute();
		} else {
			mBodyLayout.setVisibility(View.VISIBLE);
			setBanks();
		}

	}

	private void setBanks() {
		// Each row stays hidden unless its cached entry has a non-empty account name or name.
		if (mApplication.mAliInfo != null
				&& !TextUtils.isEmpty(mApplication.mAliInfo.getAccountName())) {
			mAliLv.setVisibility(View.VISIBLE);
			mAliNumTv.setText("支付宝 " + mApplication.mAliInfo.getAccountName());
			mAliNmTv.setText(mApplication.mAliInfo.getName());
		}
		if (mApplication.mCardInfo != null
				&& !TextUtils.isEmpty(mApplication.mCardInfo.getName())) {
			mCardLv.setVisibility(View.VISIBLE);
			// Bank type is a 1-based string index into available_banks, so "3" selects the third
			// entry; only the last four characters of the stored card number are shown.
			mCardNumTv.setText(getResources().getStringArray(
					R.array.available_banks)[Integer.parseInt(mApplication.mCardInfo
					.getBankType()) - 1] + " 尾号" + getTails(mApplication.mCardInfo.getCardNumber()));
			mCardNmTv.setText(mApplication.mCardInfo.getName());
		}
	}

	private void setBackData() {
		Intent it = new Intent();
		int type = -1;
		// The card wins if both are checked, though onClick unchecks the other button on each tap.
		if (mCardRdoBtn.isChecked()) {
			type = 0;
		} else if(mAliRdoBtn.isChecked()) {
			type = 1;
		}
		it.putExtra("type", type);
		// The choice travels back as the type extra of result code 0.
		setResult(0, it);
	}
	
	@Override
	public void showloading(boolean show) {
		if (show) {
			mLoading.setVisibility(View.VISIBLE);
		} else {
			mLoading.setVisibility(View.GONE);
		}
	}

	private String getTails(String cardNumber) {
		int len = cardNumber.length();
		return cardNumber.substring(len - 4);
	}
	/**
	 * 获取绑定的银行卡信息
	 */
	public class CardListTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			CardListRequest request = new CardListRequest(
					mApplication.getAccountId());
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
			// Null comes from a failed or thrown request; the body is not shown here and the error
			// layout offers a retry.
			if (result == null) {
				mLoadErrLayout.setVisibility(View.VISIBLE);
				showloading(false);
			} else {
				mLoadErrLayout.setVisibility(View.GONE);
				// On a non-success status the body is still shown, but no rows are filled.
				if (result.getStatus() != 1) {
					ToastUtil.showToast(SelectCardActivity.this, getResponMsg(result.getStatus().intValue()));
					showloading(false);
					mBodyLayout.setVisibility(View.VISIBLE);
				} else {
					showloading(false);
					mBodyLayout.setVisibility(View.VISIBLE);
					CardListResponse response = (CardListResponse) JsonUtils.fromJson(
							result.getParams(), CardListResponse.class);
					if (ResponseUtils.isOk(response, SelectCardActivity.this)) {
						// 显示
						mApplication.mCardInfo = response.getBankInfo();
						mApplication.mAliInfo = response.getZhifubaoInfo();
						if (mApplication.mAliInfo == null
								|| TextUtils.isEmpty(mApplication.mAliInfo.getAccountName())) {
							mApplication.mAliInfo = null;
						}
						if (mApplication.mCardInfo == null
								|| TextUtils.isEmpty(mApplication.mCardInfo.getName())) {
							mApplication.mCardInfo = null;
						}else {
							// The card number is replaced with the tail number from the response,
							// which getTails then cuts to its last four characters.
							mApplication.mCardInfo.setCardNumber(mApplication.mCardInfo.getTailNumber());
						}
						setBanks();
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super so that finishing carries it back.
		setBackData();
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.selcard_back:
			setBackData();
			finish();
			break;
		case R.id.selcard_cardCheck:
			// The buttons are unchecked by hand so that at most one stays ticked.
			mAliRdoBtn.setChecked(false);
			break;
		case R.id.selcard_aliCheck:
			mCardRdoBtn.setChecked(false);
			break;
		case R.id.selcard_mgr:
			startActivityForResult(new Intent(
					SelectCardActivity.this, MgrCardActivity.class), 0);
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
		// Result code 0 from MgrCardActivity reloads; setData fetches only if the cache is empty
		// and otherwise redraws from it.
		if (resultCode == 0) {
			setData();
		}
	}

}
