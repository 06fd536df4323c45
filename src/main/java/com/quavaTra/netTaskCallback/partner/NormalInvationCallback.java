/*
 * Handles the server reply for the screen of a user who is not yet a partner. The reply is parsed
 * into a PartnerResponse, and a rejected reply is reported by toast. On success, initView attaches
 * listeners to the apply and share views, and initApplyView labels the apply view from the apply
 * status. The same status rules run again when the apply view is clicked. Status 1 checks phone
 * login and points before opening ApplyPartnerActivity, 2 shows a waiting toast, and 3 either
 * opens the apply screen or shows the remaining wait.
 */
package com.quavaTra.netTaskCallback.partner;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.ApplyPartnerActivity;
import com.quavaTra.activity.NormalInvationActivity;
import com.quavaTra.activity.ShareInvationCodeActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.PartnerResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetTaskCallback;

// 普通用户 
public class NormalInvationCallback implements NetTaskCallback {
	/**
	 * Owning activity: gives the views looked up here, is the context for every toast and launches
	 * the follow-up screens.
	 */
	private NormalInvationActivity normalInvationActivity;
	/**
	 * Written and read only inside initApplyView.
	 */
	private TextView applyStatusView;
	public NormalInvationCallback(NormalInvationActivity normalInvationActivity){
		this.normalInvationActivity = normalInvationActivity;	
	}

	@Override
	public void netCallback(BaseResponse result) {
		// The loading indicator is hidden before any branch, so it disappears on success, on error
		// and on a missing result alike.
		normalInvationActivity.showloading(false);
		// A null result is treated as no network connection.
		if(result == null){
			ToastUtil.showToast(normalInvationActivity,R.string.noNetwrorkHint);
		}else{
			String jsonData = result.getParams();
			PartnerResponse partnerResponse = (PartnerResponse) JsonUtils.fromJson(jsonData, PartnerResponse.class);
			// ResponseUtils.isOk decides success; on failure the server's error message is shown
			// and no listeners are attached.
			if(!ResponseUtils.isOk(partnerResponse, normalInvationActivity)){
				String errorMessage = partnerResponse.getErrorMessage();
				ToastUtil.showToast(normalInvationActivity, errorMessage);			
			}else{
				initView(partnerResponse);
			}
		}		
	}
	/**
	 * The listeners capture this response and its invite code, so clicks act on this reply until
	 * initView runs again.
	 */
	private void initView(PartnerResponse partnerResponse){
		String invationCode = partnerResponse.getInviteCode();
		View  applyView = normalInvationActivity.findViewById(R.id.applyView);
		ApplyListener applyListener = new ApplyListener(partnerResponse);
		applyView.setOnClickListener(applyListener);
		
		TextView shareCodeView = (TextView) normalInvationActivity.findViewById(R.id.invationPartner);
		ShareViewListener shareListener = new ShareViewListener(invationCode);
		shareCodeView.setOnClickListener(shareListener);
		initApplyView(partnerResponse);
	}
	// 申请按钮
	private void initApplyView(PartnerResponse partnerResponse){
		applyStatusView =  (TextView) normalInvationActivity.findViewById(R.id.applyStatusView);
		String hint = null;
		String applyStatus = partnerResponse.getApplyStatus();
		// An empty or null status falls back to "1", so a missing field shows the not-yet-applied
		// label.
		if(TextUtils.isEmpty(applyStatus)){
			applyStatus = "1"; // applyStatus 1 未申请  2 审核中  3 审核未通过
		}
		boolean isUnApply = applyStatus.equals("1");
		boolean isApplying = applyStatus.equals("2");
		boolean isApplyFailure = applyStatus.equals("3");
		// A status other than 1, 2 or 3 leaves hint null, and the status view is set to that null
		// text.
		if(isUnApply){
			hint = "马上申请";
		}else if(isApplying){
			hint = "审核中";
		}else if(isApplyFailure){
			String surplusTimeStr = partnerResponse.getAgainApplySecond();
			// For a rejected application, empty or non-positive remaining seconds allow a new try:
			// "0" gives 再次申请, while "3600" gives 审核未通过; the empty check runs first, so an empty
			// string is never parsed.
			if(TextUtils.isEmpty(surplusTimeStr) || Long.parseLong(surplusTimeStr)<=0){
				hint = "再次申请";			
			}else{
				hint = "审核未通过";
			}
		}
		applyStatusView.setText(hint);
	}
	// 申请按钮点击，按申请状态处理
	private class ApplyListener implements View.OnClickListener{
		private PartnerResponse partnerResponse;
		public ApplyListener(PartnerResponse partnerResponse){
			this.partnerResponse = partnerResponse;
		}
		@Override
		public void onClick(View arg0) {
			// The status is read again from the captured response with the same empty-to-"1"
			// default, so the click action matches the label initApplyView chose.
			String applyStatus = partnerResponse.getApplyStatus();
			if(TextUtils.isEmpty(applyStatus)){
				applyStatus = "1"; // applyStatus 1 未申请  2 审核中  3 审核未通过
			}
			boolean isUnApply = applyStatus.equals("1");
			boolean isApplying = applyStatus.equals("2");
			boolean isApplyFailure = applyStatus.equals("3");
			// 还未申请
			if(isUnApply){
				unApplyStatus(partnerResponse);
			}else if(isApplying){
				applyingStatus();
			}else if(isApplyFailure){	
				String surplusTimeStr = partnerResponse.getAgainApplySecond();
				// Empty remaining seconds count as 0, which takes the branch that opens the apply
				// screen.
				long surplusTime =  TextUtils.isEmpty(surplusTimeStr) ? 0 : Long.parseLong(surplusTimeStr);	
				if(surplusTime > 0){			
					// The remaining seconds are turned into text by TimeUtils.getTimeForDay and
					// placed in the toast.
					String time = TimeUtils.getTimeForDay(surplusTime);					
					String hint = "审核未通过，"+time+"后才能再次提交申请哦: )";
					applyFailureStatus(hint);
				}else{
					Intent intent = new Intent(normalInvationActivity,ApplyPartnerActivity.class);
					normalInvationActivity.startActivity(intent);
				}		
			}
		}
	}
	// 还未申请状态
	private void unApplyStatus(PartnerResponse partnerResponse){
		// The login name is read from the application's dbCache under "username" and must pass
		// Verifier.isEffectivePhoneNum.
		KplusApplication application = ((NormalInvationActivity)normalInvationActivity).mApplication;
		String userName = application.dbCache.getValue("username");
		boolean isTelphoneLogin = Verifier.isEffectivePhoneNum(userName);
		// 只有使用手机号码登录才能申请
		if(!isTelphoneLogin){
			String hint ="只有使用手机号登录才能申请成为格格家合伙人哦";
			ToastUtil.showToast(normalInvationActivity, hint);
			return;
		}
		// A missing or unparsable point string leaves the count at 0, so the user gets the
		// shortfall toast.
		String pointStr = partnerResponse.getHistoryPoint();
		int pointCount = 0;
		if(!TextUtils.isEmpty(pointStr)){
			try {
				pointCount = Integer.parseInt(pointStr);
			} catch (Exception e) {
			}			
		}
		int pointLevel = 100000; // 要求的积分 
		// Exactly 100000 points passes; 85000 fails and the toast reports 15000 still needed.
		boolean avaiableApply = pointCount >= pointLevel;
		if (!avaiableApply){
			int surplusScore = pointLevel - pointCount;
			String hint ="您已累计获得"+pointCount+"积分，还需获得"+surplusScore+"积分，才能申请格格家合伙人哦~";
			ToastUtil.showToast(normalInvationActivity, hint);
			return;
		}
		
		// Reached only when both the phone-login check and the point check pass.
		Intent intent = new Intent(normalInvationActivity,ApplyPartnerActivity.class);
		normalInvationActivity.startActivity(intent);
	}
	// 审核中
	private void applyingStatus(){
		String hint = "正在审核中，请耐心等待: )";
		ToastUtil.showToast(normalInvationActivity, hint);
	}
	// 申请失败，无法再次申请
	private void applyFailureStatus(String hint){
		ToastUtil.showToast(normalInvationActivity, hint);	
	}
	/**
	 * Opens ShareInvationCodeActivity with the captured invite code as the "invationCode" extra
	 * and logs the code first.
	 */
	private class ShareViewListener implements View.OnClickListener{
		private String invationCode;
		public ShareViewListener(String invationCode){
			this.invationCode = invationCode;
		}
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(normalInvationActivity,ShareInvationCodeActivity.class);
			intent.putExtra("invationCode", invationCode);
			Log.i("","----------要分享的邀请码："+invationCode);
			normalInvationActivity.startActivity(intent);
		}		
	}

}
