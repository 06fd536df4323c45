/*
 * Shows the partners invited by the current account. onCreate loads the layout, then requestData
 * sends an InvitedPartnerListRequest for the account id through NetworkTask with an explicit
 * timeout. InvitedPartnerCallback hides the loading indicator and parses the reply, then either
 * fills the list or shows an error text chosen by error code.
 */
package com.quavaTra.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.adapter.InvitedPartnerAdapter;
import com.quavaTra.model.InvitedPartner;
import com.quavaTra.request.InvitedPartnerListRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.InvitedPartnerListResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.List;

/**
 * @desc 我邀请的小伙伴列表
 */
public class InvitedPartnerListActivity extends BaseActivity {

	private ListView partnerListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invited_partner_list);
		initView();
		requestData();
	}
	
	private void initView() {
		String titleStr = "我邀请的小伙伴";
		TextView titleView = (TextView)findViewById(R.id.titleView);
		titleView.setText(titleStr);
		
		partnerListView = (ListView)findViewById(R.id.partnerListView);
	}
	
	/**
	 * 请求我邀请的小伙伴
	 */
	private void requestData() {
		String accountId = mApplication.getAccountId();
		// Passed as the third argument of executeNetwork, whereas the grown-partner list uses the
		// two-argument form.
		int timeOut = 15000;
		InvitedPartnerListRequest request = new InvitedPartnerListRequest(accountId);
		NetworkTask.executeNetwork(request, new InvitedPartnerCallback(), timeOut);
		// The callback hides this indicator on every outcome, including a null result.
		showloading(true);
	}
	
	/**
	 * 我邀请的小伙伴接口回调处理
	 */
	private class InvitedPartnerCallback implements NetTaskCallback {
		
		@Override
		public void netCallback(BaseResponse result) {
			showloading(false); //隐藏“正在加载提示”
			// A null result means no response was obtained, so a string-resource hint is shown and
			// the list is left empty.
			if(result == null) {
				ToastUtil.showToast(InvitedPartnerListActivity.this, R.string.noNetwrorkHint);
				return;
			}
			
			String jsonData = result.getParams(); //返回的json数据
			// The params JSON is parsed into InvitedPartnerListResponse and checked by
			// ResponseUtils.isOk before any list data is read.
			InvitedPartnerListResponse partnerListResponse = (InvitedPartnerListResponse)JsonUtils.fromJson(jsonData,InvitedPartnerListResponse.class);
			if(!ResponseUtils.isOk(partnerListResponse, InvitedPartnerListActivity.this)) { //接口返回数据出错
				Integer errorCode = partnerListResponse.getErrorCode();
				String hint = getErrorMessage(errorCode);
				
				ToastUtil.showToast(InvitedPartnerListActivity.this, hint);
			}else { //返回正确的数据
				List<InvitedPartner> partnerList = partnerListResponse.getInfos();
				// A new adapter is built for each successful reply, replacing any earlier one on
				// the ListView.
				InvitedPartnerAdapter adapter = new InvitedPartnerAdapter(partnerList,InvitedPartnerListActivity.this);
				partnerListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		
		/**
		 * 根据错误码，获取错误信息
		 */
		private String getErrorMessage(Integer errorCode) {
			String errorMessage = null;
			
			// Only codes 0, 1 and 2 map to a text; any other code yields null, and that null is
			// what the toast receives.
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
