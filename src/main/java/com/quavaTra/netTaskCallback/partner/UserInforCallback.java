/*
 * Handles the user-info reply and routes to the matching invitation screen. A missing reply, a
 * status other than 1 or a failed isOk check shows a toast. Otherwise the partner flag is stored
 * on the application, and PartenrActivity or NormalInvationActivity is opened.
 */
package com.quavaTra.netTaskCallback.partner;

import android.content.Intent;

import com.google.gson.Gson;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.NormalInvationActivity;
import com.quavaTra.activity.PartenrActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.UserInfoResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.baseInterface.NetTaskCallback;

// 用户信息回调
public class UserInforCallback implements NetTaskCallback {
	private BaseActivity baseActivity;
	public UserInforCallback(BaseActivity baseActivity){
		this.baseActivity = baseActivity;	
	}

	@Override
	public void netCallback(BaseResponse result) {
		baseActivity.showloading(false);
		if(result == null ){
			baseActivity.showToast("亲，您的网络不给力哦~");
		}else if(result.getStatus() != 1){
			// A non-1 status is turned into a message by the activity's getResponMsg.
			baseActivity.showToast(baseActivity.getResponMsg(result.getStatus()));
		}else{		
			Gson gson = new Gson();
			UserInfoResponse response = gson.fromJson(result.getParams(), UserInfoResponse.class);			
			if(!ResponseUtils.isOk(response, baseActivity)){
				baseActivity.showToast("亲，您的网络不给力哦~");
			}else{
				// Only "1" counts as partner; the flag is stored before either screen is started.
				boolean isPartner = response.getIsPartner().equals("1");
				((BaseActivity)baseActivity).mApplication.setIsPartner(isPartner);
				if(isPartner){
					Intent intent = new Intent(baseActivity,PartenrActivity.class);
					baseActivity.startActivity(intent);			
				}else{
					Intent intent = new Intent(baseActivity,NormalInvationActivity.class);
					baseActivity.startActivity(intent);			
				}
			}
		}
	}

}
