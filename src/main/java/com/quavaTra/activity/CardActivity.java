/*
 * Lets the user add or edit one payout account, either a bank card or an ali account, chosen by
 * the "type" intent extra. setData works on a JSON-round-tripped copy of the application's shared
 * record, or on a new record with id "0", fills the form, and for the ali type hides the card
 * rows. A save click runs updateInfo, which validates the fields, writes them into the local copy
 * and starts one of four AsyncTasks: an add task when the shared record is null, a modify task
 * otherwise. Each task sends its request off the main thread and, back on it, hides the loading
 * view and toasts any failure. On success it calls afterUpdated, which replaces the shared record
 * with the local copy and finishes.
 */
package com.quavaTra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.BankInfo;
import com.quavaTra.model.ZhifubaoInfo;
import com.quavaTra.request.AddBankRequest;
import com.quavaTra.request.AddZhifubaoRequest;
import com.quavaTra.request.ModifyBankRequest;
import com.quavaTra.request.ModifyZhifubaoRequest;
import com.quavaTra.response.AddBankResponse;
import com.quavaTra.response.AddZhifubaoResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModifyBankResponse;
import com.quavaTra.response.ModifyZhifubaoResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;

public class CardActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values of the "type" intent extra; setData treats any value other than TYPE_CARD as the ali
	 * form.
	 */
	public final static int TYPE_CARD = 0;
	public final static int TYPE_ALI = 1;

	private View mLoadErrLayout, mLoading;
	private TextView mLoadAgain;
	private ImageView mBack;
	private KplusApplication mApplication;
	// modify,edit info
	private EditText mNmEt, mNumEt, mAliEt;
	private TextView mSelTv, mSaveTv, mTitleTv;
	private Button mSaveBtn;
	/**
	 * One-based bank index, kept as sent to the server. It stays -1 until a bank is loaded or
	 * picked, and updateInfo refuses to save while it is -1.
	 */
	int mBkType = -1;
	// data
	int mType;
	// card
	private View mCardLv, mNumLv, mCardLine, mNumLine;
	// ali
	private View mAliLv, mAliLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
		setContentView(R.layout.new_card);
		initView();
		setListener();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.newcard_back);
		mLoadErrLayout = findViewById(R.id.indexErr_loadLayout);
		mLoading = findViewById(R.id.page_loading);
		mLoadAgain = (TextView) findViewById(R.id.indexErr_load);
		mSaveBtn = (Button) findViewById(R.id.newcard_okBtn);
		mSaveTv = (TextView) findViewById(R.id.newcard_save);
		mSelTv = (TextView) findViewById(R.id.newcard_selectBk);
		mAliLv = findViewById(R.id.newcard_aliLayout);
		mCardLv = findViewById(R.id.newcard_cardLayout);
		mNumLv = findViewById(R.id.newcard_numLayout);
		mNmEt = (EditText) findViewById(R.id.newcard_name);
		mNumEt = (EditText) findViewById(R.id.newcard_num);
		mSelTv = (TextView) findViewById(R.id.newcard_selectBk);
		mAliEt = (EditText) findViewById(R.id.newcard_ali);
		mCardLine = findViewById(R.id.newcard_cardLine);
		mNumLine = findViewById(R.id.newcard_cardNumLine);
		mAliLine = findViewById(R.id.newcard_aliLine);
		mTitleTv = (TextView) findViewById(R.id.newcard_tittle);
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		mLoadAgain.setOnClickListener(this);
		mSaveTv.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mSelTv.setOnClickListener(this);
	}

	/**
	 * Working copies edited by the form; setData fills only the one matching mType, and the tasks
	 * send it.
	 */
	BankInfo mCardInfo;
	ZhifubaoInfo mAliInfo;

	private void setData() {
		// A missing extra gives 0, which opens the card form.
		mType = getIntent().getIntExtra("type", 0);
		if (mType == TYPE_CARD) {
			if (mApplication.mCardInfo != null) {
				// A copy: the shared record changes only when the save succeeds (afterUpdated).
				mCardInfo = JsonUtils.fromJson(JsonUtils.toJson(mApplication.mCardInfo), BankInfo.class);
				// The stored bank type must be a numeric string from 1 to the length of
				// available_banks. For example, "3" gives mBkType 3 and shows array entry 2.
				mBkType = Integer.parseInt(mCardInfo.getBankType());
				mSelTv.setText(getResources().getStringArray(
						R.array.available_banks)[Integer.parseInt(mCardInfo
						.getBankType()) - 1]);
				mNumEt.setText(mCardInfo.getCardNumber());
				mNmEt.setText(mCardInfo.getName());
				mTitleTv.setText("修改银行账号");
			} else {
				mTitleTv.setText("新增银行账号");
				mCardInfo = new BankInfo();
				// Id "0" marks a record not yet on the server; AddBankTask replaces it with the
				// returned card id.
				mCardInfo.setId("0");
			}
		} else {
			if (mApplication.mAliInfo != null) {
				mTitleTv.setText("修改支付宝账号");
				mAliInfo = JsonUtils.fromJson(JsonUtils.toJson(mApplication.mAliInfo), ZhifubaoInfo.class);
				mAliEt.setText(mAliInfo.getAccountName());
				mNmEt.setText(mAliInfo.getName());
			} else {
				mTitleTv.setText("新增支付宝账号");
				mAliInfo = new ZhifubaoInfo();
				mAliInfo.setId("0");
			}
			// The ali form reuses the name field but hides the bank picker and card-number rows
			// and their divider lines.
			mCardLv.setVisibility(View.GONE);
			mNumLv.setVisibility(View.GONE);
			mCardLine.setVisibility(View.GONE);
			mNumLine.setVisibility(View.GONE);
			mAliLv.setVisibility(View.VISIBLE);
			mAliLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showloading(boolean b) {
		if (b)
			mLoading.setVisibility(View.VISIBLE);
		else
			mLoading.setVisibility(View.GONE);

	}

	private void showSelectDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.Theme_DeviceDefault_Dialog_Alert);
		builder.setItems(R.array.available_banks,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog list is zero-based and the stored type is one-based, so the
						// first bank is sent as 1.
						mBkType = which + 1;
						mSelTv.setText(getResources().getStringArray(
								R.array.available_banks)[which]);
						dialog.cancel();
					}
				}).setTitle("请选择银行");
		AlertDialog dialog = builder.create();
		dialog.show();

		dialogTitleLineColor(dialog, 0xffff3e01);
	}

	private void dialogTitleLineColor(Dialog dialog, int color) {
		Context context = dialog.getContext();
		// getIdentifier returns 0 when the running platform defines no such id, and the lookup
		// then finds no view.
		int divierId = context.getResources().getIdentifier(
				"android:id/titleDivider", null, null);
		View divider = dialog.findViewById(divierId);
		// the title divider does not exist on every platform theme
		if (divider != null)
			divider.setBackgroundColor(color);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.newcard_back :
				finish();
				break;
			case R.id.newcard_okBtn :
			// The save text and the save button both lead to the same validation and save path.
			case R.id.newcard_save :
				updateInfo();
				break;
			case R.id.newcard_selectBk :
				showSelectDialog();
				break;
		}
	}

	/**
	 * Called only after the server accepts the change, so the shared record never holds unsaved
	 * edits. Result code 0 is set before finishing so the caller receives a result.
	 */
	private void afterUpdated() {
		if (mType == TYPE_CARD)
			mApplication.mCardInfo = mCardInfo;
		else
			mApplication.mAliInfo = mAliInfo;
		setResult(0);
		finish();
	}

	private void updateInfo() {
		// Checks run in order, and the first that fails shows a toast and stops the save. A card
		// number must be 13 to 30 characters, so 12 characters are rejected and 19 pass. A name
		// must be 1 to 10 characters.
		if (mType == TYPE_CARD) {
			if (mBkType == -1) {
				ToastUtil.showToast(this, "请选择银行");
			} else if (TextUtils.isEmpty(mNumEt.getText())
					|| mNumEt.getText().length() < 13
					|| mNumEt.getText().length() > 30) {
				ToastUtil.showToast(this, "请输入正确格式的银行卡卡号");
			} else if (TextUtils.isEmpty(mNmEt.getText())
					|| mNmEt.getText().length() > 10) {
				ToastUtil.showToast(this, "请输入正确格式的姓名");
			} else {
				showloading(true);
				mCardInfo.setBankType(String.valueOf(mBkType));
				mCardInfo.setName(mNmEt.getText().toString());
				mCardInfo.setCardNumber(mNumEt.getText().toString());
				mCardInfo.setTailNumber(mNumEt.getText().toString());
				// Add versus modify depends on whether a shared record existed. Only afterUpdated
				// sets that record, and it also finishes the screen.
				if (mApplication.mCardInfo == null) {
					AddBankTask mAddBankTask = new AddBankTask();
					mAddBankTask.execute();
				} else {
					ModifyBankTask mModifyBankTask = new ModifyBankTask();
					mModifyBankTask.execute();
				}
			}
		} else {
			// ali
			if (TextUtils.isEmpty(mAliEt.getText())
					|| mAliEt.getText().length() > 30) {
				ToastUtil.showToast(this, "请输入正确格式的支付宝账号");
			} else if (TextUtils.isEmpty(mNmEt.getText())
					|| mNmEt.getText().length() > 10) {
				ToastUtil.showToast(this, "请输入正确格式的姓名");
			} else {
				mAliInfo.setAccountName(mAliEt.getText().toString());
				mAliInfo.setName(mNmEt.getText().toString());
				showloading(true);
				if (mApplication.mAliInfo == null) {
					AddZhifubaoTask zhiTask = new AddZhifubaoTask();
					zhiTask.execute();
				} else {
					ModifyZhifubaoTask zhiTask = new ModifyZhifubaoTask();
					zhiTask.execute();
				}
			}
		}
	}

	/**
	 * Sends the new card with the account id. Any exception is caught and returned as a null
	 * result, which onPostExecute reports as a network failure. Status 1 means success; any other
	 * status is turned into a message by getResponMsg.
	 */
	public class AddBankTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			AddBankRequest request = new AddBankRequest(
					mApplication.getAccountId(), mCardInfo);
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
			if (null == result) {
				ToastUtil.showToast(CardActivity.this, "修改失败， 请检查您的手机是否联网~");
				return;
			}
			if (result.getStatus() != 1) {
				ToastUtil.showToast(CardActivity.this, getResponMsg(result.getStatus().intValue()));
			} else {
				AddBankResponse response = (AddBankResponse) JsonUtils
						.fromJson(result.getParams(), AddBankResponse.class);
				if (ResponseUtils.isOk(response, CardActivity.this)) {
					// The server's card id is stored before afterUpdated so that the shared record
					// carries it.
					mCardInfo.setId(response.getCardId());
					afterUpdated();
				}
			}
		}
	}

	/**
	 * Same flow as AddBankTask for an ali account. The id returned by getCardId becomes the ali
	 * record's id.
	 */
	public class AddZhifubaoTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			AddZhifubaoRequest request = new AddZhifubaoRequest(
					mApplication.getAccountId(), mAliInfo);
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
			if (null == result) {
				ToastUtil.showToast(CardActivity.this, "修改失败， 请检查您的手机是否联网~");
				return;
			}
			if (result.getStatus() != 1) {
				ToastUtil.showToast(CardActivity.this, getResponMsg(result.getStatus().intValue()));
			} else {
				AddZhifubaoResponse response = (AddZhifubaoResponse) JsonUtils
						.fromJson(result.getParams(),
								AddZhifubaoResponse.class);
				if (ResponseUtils.isOk(response, CardActivity.this)) {
					mAliInfo.setId(response.getCardId());
					afterUpdated();
				}
			}
		}
	}

	/**
	 * Updates an existing card. The record already has its server id, so on success it only
	 * publishes the local copy through afterUpdated.
	 */
	public class ModifyBankTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			ModifyBankRequest request = new ModifyBankRequest(
					mApplication.getAccountId(), mCardInfo);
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
			if (null == result) {
				ToastUtil.showToast(CardActivity.this, "修改失败， 请检查您的手机是否联网~");
				return;
			}
			if (result.getStatus() != 1) {
				ToastUtil.showToast(CardActivity.this, getResponMsg(result.getStatus().intValue()));
			} else {
				ModifyBankResponse response = (ModifyBankResponse) JsonUtils
						.fromJson(result.getParams(),
								ModifyBankResponse.class);
				if (ResponseUtils.isOk(response, CardActivity.this)) {
					afterUpdated();
				}
			}
		}
	}

	/**
	 * Same flow as ModifyBankTask for an ali account.
	 */
	public class ModifyZhifubaoTask
			extends
				AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			ModifyZhifubaoRequest request = new ModifyZhifubaoRequest(
					mApplication.getAccountId(), mAliInfo);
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
			if (null == result) {
				ToastUtil.showToast(CardActivity.this, "修改失败， 请检查您的手机是否联网~");
				return;
			}
			if (result.getStatus() != 1) {
				ToastUtil.showToast(CardActivity.this, getResponMsg(result.getStatus().intValue()));
			} else {
				ModifyZhifubaoResponse response = (ModifyZhifubaoResponse) JsonUtils
						.fromJson(result.getParams(),
								ModifyZhifubaoResponse.class);
				if (ResponseUtils.isOk(response, CardActivity.this)) {
					afterUpdated();
				}
			}
		}
	}

}
