/*
 * Handles the server reply for the partner screen and fills it in. It hides the loading indicator
 * and reports a missing or rejected reply by toast. On success, initView sets the count and point
 * texts and attaches click listeners. The isSupportDetail field is shared by the three list
 * listeners, which read it at click time and either open their list screen or show a
 * not-yet-available toast.
 */
package com.quavaTra.netTaskCallback.partner;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.GrowPartnerListActivity;
import com.quavaTra.activity.InvitedPartnerListActivity;
import com.quavaTra.activity.PartenrActivity;
import com.quavaTra.activity.PointDetailActivity;
import com.quavaTra.activity.ShareInvationCodeActivity;
import com.quavaTra.activity.SonPartnerListActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.PartnerResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;

// 合伙人界面 回调
public class PartnerInvationCallback implements NetTaskCallback {
	private PartenrActivity partnerActivity;
	/**
	 * Set in initView from the response; the list listeners read it when clicked, not when
	 * created, so a later successful reply changes their behaviour without rebinding them.
	 */
	private boolean isSupportDetail;
	public PartnerInvationCallback(PartenrActivity partnerActivity){
		this.partnerActivity = partnerActivity;	
	}

	@Override
	public void netCallback(BaseResponse result) {
		// Hidden before any branch so the indicator clears on every outcome.
		partnerActivity.showloading(false);
		if(result == null){
			ToastUtil.showToast(partnerActivity,R.string.noNetwrorkHint);
		}else{
			String jsonData = result.getParams();
			PartnerResponse partnerResponse = (PartnerResponse) JsonUtils.fromJson(jsonData, PartnerResponse.class);
			// On a failed check the server's error message is toasted and the views keep their
			// previous content and listeners.
			if(!ResponseUtils.isOk(partnerResponse, partnerActivity)){
				String errorMessage = partnerResponse.getErrorMessage();
				ToastUtil.showToast(partnerActivity, errorMessage);			
			}else{
				initView(partnerResponse);
			}
		}		
	}
	private void initView(PartnerResponse partnerResponse){
		String invationCode = partnerResponse.getInviteCode();
		// 邀请合伙人
		TextView shareCodeView = (TextView) partnerActivity.findViewById(R.id.invationPartner);
		ShareViewListener shareListener = new ShareViewListener(invationCode);
		shareCodeView.setOnClickListener(shareListener);
		// Only the exact string "1" turns detail screens on; any other value, null included,
		// leaves them off, because the literal's equals call cannot fail on null.
		isSupportDetail = "1".equals(partnerResponse.getIsSupportDetail());
		// 我邀请的
		View invitedPartnerView = partnerActivity.findViewById(R.id.invitedPartnerView);
		invitedPartnerView.setOnClickListener(new InvitedPartnerListener());
		TextView invationCountView = (TextView) partnerActivity.findViewById(R.id.invationCountView);
		// Each count is shown with the 人 suffix appended.
		String invationCount = partnerResponse.getSelfRecommendedCount()+"人";
		invationCountView.setText(invationCount);
		// 我的下线合伙人
		View sonPartnerView = partnerActivity.findViewById(R.id.sonPartnerView);
		sonPartnerView.setOnClickListener(new SonPartnerListener());
		TextView subPartenerView = (TextView) partnerActivity.findViewById(R.id.subPartenerView);
		String subPartnerCount = partnerResponse.getSubRecommendedCount()+"人";
		subPartenerView.setText(subPartnerCount);
		// 我获得的邀请分数
		TextView invationScoreView = (TextView) partnerActivity.findViewById(R.id.invationScoreView);
		// The total point string is shown as it is and also handed to ScoreViewListener for its
		// empty or zero check.
		String invationScoreCount = partnerResponse.getTotalRecommendedPoint();		
		invationScoreView.setText(invationScoreCount);
		View scoreView = partnerActivity.findViewById(R.id.scoreView);
		ScoreViewListener scoreViewListener = new ScoreViewListener(invationScoreCount);
		scoreView.setOnClickListener(scoreViewListener);
		// 我的成长合伙人 
		View growPartnerView = partnerActivity.findViewById(R.id.growPartnerForMeView);
		growPartnerView.setOnClickListener(new GrowPartnerListener());
		TextView growPartenerCountView = (TextView) partnerActivity.findViewById(R.id.growPartenerCountView);
		String growPartnerCount = partnerResponse.getSubPartnerCount()+"人"; 
		growPartenerCountView.setText(growPartnerCount);
	}

	// 我的下线合伙人
	private class SonPartnerListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// When details are off, the waitForPartnerDetail string is shown instead of opening
			// the list.
			if(!isSupportDetail){
				ToastUtil.showToast(partnerActivity, R.string.waitForPartnerDetail);
			}else{
				Intent intent = new Intent(partnerActivity,SonPartnerListActivity.class);
				partnerActivity.startActivity(intent);
			}
		}		
	}

	// 跳转到 我邀请的页面
	private class InvitedPartnerListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			if(!isSupportDetail){
				ToastUtil.showToast(partnerActivity, R.string.waitForPartnerDetail);		
			}else{
				Intent intent = new Intent(partnerActivity,InvitedPartnerListActivity.class);
				partnerActivity.startActivity(intent);
			}
		}		
	}
	
	// 跳转到我的成长合伙人界面
	private class GrowPartnerListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {			
			if(!isSupportDetail){
				ToastUtil.showToast(partnerActivity,R.string.waitForPartnerDetail);		
			}else{
				Intent intent = new Intent(partnerActivity,GrowPartnerListActivity.class);
				partnerActivity.startActivity(intent);	
			}
		}			
	}
	
	/**
	 * Passes the invite code to ShareInvationCodeActivity under the same "invationCode" extra key
	 * used by the non-partner screen.
	 */
	private class ShareViewListener implements View.OnClickListener{
		private String invationCode;
		public ShareViewListener(String invationCode){
			this.invationCode = invationCode;
		}
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(partnerActivity,ShareInvationCodeActivity.class);
			intent.putExtra("invationCode", invationCode);
			partnerActivity.startActivity(intent);
		}		
	}

	private class ScoreViewListener implements View.OnClickListener{
		private String score;
		public ScoreViewListener(String score){
			this.score = score;
		}
		@Override
		public void onClick(View arg0) {
			// Only an empty value or the exact text "0" gives the no-points toast; any other text,
			// such as "120", opens PointDetailActivity.
			if(!TextUtils.isEmpty(score) && !score.equals("0")){
				Intent intent = new Intent(partnerActivity,PointDetailActivity.class);
				// PointDetailActivity receives the scoreType extra set to "2".
				String scoreType = "2";
				intent.putExtra("scoreType", scoreType);
				partnerActivity.startActivity(intent);			
			}else{
				String hint = "您还没有获得推荐积分哦: )";
				ToastUtil.showToast(partnerActivity, hint);
			}		
		}		
	}
}
