/*
 * Shows the partners grown by the current account. onCreate loads the layout, then requestData
 * sends a GrowPartnerRequest for the account id through NetworkTask. GrowPartnerCallback hides the
 * loading indicator and parses the reply, then either fills the list or shows an error text chosen
 * by error code.
 */
package com.quavaTra.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.adapter.GrowPartnerAdapter;
import com.quavaTra.model.GrowPartner;
import com.quavaTra.request.GrowPartnerRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.GrowPartnerResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.List;

/**
 * @desc 我培养的合伙人列表
 */
public class GrowPartnerListActivity extends BaseActivity {

	private ListView partnerListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_partner);
		initView();
		requestData();
	}
	
	private void initView() {
		String titleStr = "我培养的合伙人";
		TextView titleView = (TextView)findViewById(R.id.titleView);
		titleView.setText(titleStr);
		
		partnerListView = (ListView)findViewById(R.id.partnerListView);
	}
	
	/**
	 * 请求我培养的合伙人
	 */
	private void requestData() {
		String accountId = mApplication.getAccountId();
		GrowPartnerRequest request = new GrowPartnerRequest(accountId);
		NetworkTask.executeNetwork(request, new GrowPartnerCallback());
		// The loading indicator is shown after the request is handed to NetworkTask, and the
		// callback hides it on every outcome.
		showloading(true);
	}
	
	/**
	 * 我培养的合伙人接口回调处理
	 */
	private class GrowPartnerCallback implements NetTaskCallback {
		
		@Override
		public void netCallback(BaseResponse result) {
			showloading(false); //隐藏“正在加载提示”
			// A null result means no response was obtained, so a string-resource hint is shown and
			// the list is left empty.
			if(result == null) {
				ToastUtil.showToast(GrowPartnerListActivity.this, R.string.noNetwrorkHint);
				return;
			}
			
			String jsonData = result.getParams(); //返回的json数据
			// The params JSON is parsed into GrowPartnerResponse and then checked by
			// ResponseUtils.isOk before the list is used.
			GrowPartnerResponse partnerListResponse = (GrowPartnerResponse)JsonUtils.fromJson(jsonData,GrowPartnerResponse.class);
			if(!ResponseUtils.isOk(partnerListResponse, GrowPartnerListActivity.this)) { //接口返回数据出错
				Integer errorCode = partnerListResponse.getErrorCode();
				String hint = getErrorMessage(errorCode);
				
				ToastUtil.showToast(GrowPartnerListActivity.this, hint);
			}else { //返回正确的数据
				List<GrowPartner> partnerList = partnerListResponse.getInfos();
				// A new adapter is built for each successful reply, replacing any earlier one on
				// the ListView.
				GrowPartnerAdapter adapter = new GrowPartnerAdapter(partnerList,GrowPartnerListActivity.this);
				partnerListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		
		/**
		 * 根据错误码，获取错误信息
		 */
		private String getErrorMessage(Integer errorCode) {
			String errorMessage = null;
			
			// Only codes 0, 1 and 2 have texts; any other code returns null, which is passed to
			// the toast unchanged. equals compares the Integer with a boxed int, so the match is
			// by value.
			if(errorCode.equals(0)) {
				errorMessage = "服务器未知错误";
			}else if(errorCode.equals(1)) {
				errorMessage = "accountId不存在";
			}else if(errorCode.equals(2)) {
				errorMessage = "accountId不是合伙人";
			}
			
			return errorMessage;
		}
	}
}
