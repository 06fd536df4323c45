/*
 * Shows the account's current bank card and Alipay account, each either as a filled panel or as an
 * "add new" panel, and opens CardActivity to change either. setData uses the card and Alipay info
 * already cached on the application when either exists, and otherwise runs CardListTask to fetch
 * them. setBanks then draws both panels from that shared cache. CardActivity is started for a
 * result, and a result code of 0 redraws the panels; both back paths report result code 0 to this
 * screen's caller.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.CardListRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CardListResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;

public class MgrCardActivity extends BaseActivity implements View.OnClickListener{
	private View mBodyLayout;
	private ImageView mBack;
	private View mNewCardLv;
	private View mSelCardLv;
	private View mNewAliLv;
	private View mSelAliLv;
	private TextView mCardNumTv;
	private TextView mCardNmTv;
	private TextView mAliNumTv;
	private TextView mAliNmTv;
	private View mLoading;
	private View mLoadErrLayout;
	private TextView mLoadAgain;
	/**
	 * Taken from KplusApplication.getInstance() in onCreate; its mCardInfo and mAliInfo fields are
	 * the shared cache that setBanks reads and CardListTask writes.
	 */
	private KplusApplication mApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
		setContentView(R.layout.mgr_card);
		initView();
		setListener();
		setData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView(){
		mBack = (ImageView)findViewById(R.id.mgrcard_back);
		mLoadErrLayout = findViewById(R.id.indexErr_loadLayout);
		mLoading = findViewById(R.id.page_loading);
		mLoadAgain = (TextView)findViewById(R.id.indexErr_load);
		mBodyLayout = findViewById(R.id.mgrcard_bodyLayout);
		mCardNumTv = (TextView)findViewById(R.id.mgrcard_selectedCard);
		mCardNmTv = (TextView)findViewById(R.id.mgrcard_selectedCardNm);
		mAliNumTv = (TextView)findViewById(R.id.mgrcard_selectedAli);
		mAliNmTv = (TextView)findViewById(R.id.mgrcard_selectedAliNm);
		mNewCardLv = findViewById(R.id.mgrcard_newCardLayout);
		mNewAliLv = findViewById(R.id.mgrcard_newAliLayout);
		mSelCardLv = findViewById(R.id.mgrcard_selectedCardLayout);
		mSelAliLv = findViewById(R.id.mgrcard_selectedAliLayout);
	}
	private void setListener(){
		mBack.setOnClickListener(this);
		mLoadAgain.setOnClickListener(this);
		mNewCardLv.setOnClickListener(this);
		mSelCardLv.setOnClickListener(this);
		mNewAliLv.setOnClickListener(this);
		mSelAliLv.setOnClickListener(this);
		mSelCardLv.setOnClickListener(this);
	}
	
	@Override
	public void showloading(boolean show) {
		if(show) {
			mLoading.setVisibility(View.VISIBLE);
		} else {
			mLoading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the last four characters, so "12345678" gives "5678"; the string needs at least four
	 * characters, or substring throws.
	 */
	private String getTails(String cardNumber) {
		int len = cardNumber.length();
		return cardNumber.substring(len - 4);
	}
	
	private void setData(){
		// Fetches from the server only when neither cached value is set; if just one is cached,
		// the other panel shows its add-new form without a request.
		if(mApplication.mCardInfo != null || mApplication.mAliInfo != null){
			setBanks();
		}
		else{
			showloading(true);
			CardListTask cardListTask = new CardListTask();
			cardListTask.execute();
		}
	}
	private void setBanks(){
		if(mApplication.mCardInfo != null){
			mSelCardLv.setVisibility(View.VISIBLE);
			mNewCardLv.setVisibility(View.GONE);	
			// bankType is a 1-based string index into the available_banks array, so "1" selects
			// the first entry. The label is that bank name followed by the last four characters of
			// the stored card number.
			mCardNumTv.setText(getResources().getStringArray(R.array.available_banks)[Integer.parseInt(mApplication.mCardInfo.getBankType())-1] + " 尾号"+getTails(mApplication.mCardInfo.getCardNumber()));
			mCardNmTv.setText(mApplication.mCardInfo.getName());
		}else{
			mSelCardLv.setVisibility(View.GONE);
			mNewCardLv.setVisibility(View.VISIBLE);
		}
		if(mApplication.mAliInfo != null){
			mSelAliLv.setVisibility(View.VISIBLE);
			mNewAliLv.setVisibility(View.GONE);
			mAliNumTv.setText("支付宝 "+mApplication.mAliInfo.getAccountName());
			mAliNmTv.setText(mApplication.mAliInfo.getName());
		}else{
			mSelAliLv.setVisibility(View.GONE);
			mNewAliLv.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mgrcard_back:
			setResult(0);
			finish();
			break;
		case R.id.mgrcard_newCardLayout:
		case R.id.mgrcard_selectedCardLayout:
			// Type 0 asks CardActivity for a bank card and type 1 for Alipay; the new and selected
			// panels of each kind open the same screen.
			startNewActivity(0);
			break;
		case R.id.mgrcard_newAliLayout:
		case R.id.mgrcard_selectedAliLayout:
			startNewActivity(1);
			break;
		case R.id.indexErr_load:
			setData();
			break;
		default:
			break;
			
		}
	}
	
	private void startNewActivity(int type){
		Intent it = new Intent(MgrCardActivity.this, CardActivity.class);
		it.putExtra("type", type);
		startActivityForResult(it, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 equals RESULT_CANCELED, which is also what an activity reports when it finishes
		// without calling setResult, so that case redraws from the cache; any other code leaves
		// the panels as they were.
		if(resultCode == 0)
			setBanks();
	}
	
	public class CardListTask extends AsyncTask<Void, Void, BaseResponse>{

		@Override
		protected BaseResponse doInBackground(Void... params) {
			CardListRequest cardListRequest = new CardListRequest(mApplication.getAccountId());
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(cardListRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			// A null result means the request threw; the retry layout appears and the body stays
			// as it was.
			if(result == null){
				mLoadErrLayout.setVisibility(View.VISIBLE);
				showloading(false);
				return ;
			}else {
				mLoadErrLayout.setVisibility(View.GONE);
			}
			// A status other than 1 shows a toast and reveals the body without calling setBanks,
			// so the panels keep whatever visibility they already had.
			if(result.getStatus().intValue() != 1){
				ToastUtil.showToast(MgrCardActivity.this, getResponMsg(result.getStatus().intValue()));
				showloading(false);
				mBodyLayout.setVisibility(View.VISIBLE);
			}else{
				showloading(false);
				mBodyLayout.setVisibility(View.VISIBLE);
				CardListResponse response = (CardListResponse)JsonUtils.fromJson(result.getParams(), CardListResponse.class);
				if(ResponseUtils.isOk(response, MgrCardActivity.this)){
					//设置用到当前使用银行卡的信息
					mApplication.mCardInfo = response.getBankInfo();
					mApplication.mAliInfo = response.getZhifubaoInfo();
					// An Alipay entry with an empty account name is treated as absent.
					if(mApplication.mAliInfo != null && TextUtils.isEmpty(mApplication.mAliInfo.getAccountName())){
						mApplication.mAliInfo = null;
					}
					// A bank card is kept only when it has a name; its card number is then
					// replaced with the tail number, which getTails later cuts to four characters.
					if(mApplication.mCardInfo != null &&
							!TextUtils.isEmpty(mApplication.mCardInfo.getName())){
						mApplication.mCardInfo.setCardNumber(mApplication.mCardInfo.getTailNumber());
					}else{
						mApplication.mCardInfo = null;
					}
					
					setBanks();
					
				}
				
				
			}
		}
		
		
	}

	@Override
	public void onBackPressed() {
		// Reports 0 to the caller on system back too, matching the back button.
		setResult(0);
		super.onBackPressed();
	}

}
