/*
 * Opens the sign-in screen when the sign-in key is triggered, passing a fixed backTag extra.
 */
package com.quavaTra.util.customEvent;

import android.content.Intent;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.SignInActivity;

//功能描述：跳到登录页
public class SigninEvent extends CustomEvent{//跳到登录页
	
	private String signinUrl = "ggj://redirect/account/signIn";
	
	private BaseActivity baseActivity;
	
	public SigninEvent(BaseActivity baseActivity){

		this.setKey(signinUrl);
		this.baseActivity = baseActivity;
		
	}

	/**
	 * 执行事件
	 */
	@Override
	public void executeEvent() {
		
		Intent intent = new Intent(baseActivity, SignInActivity.class);
		
		// backTag is always -1 from this event; SignInActivity reads what it means.
		intent.putExtra("backTag", -1);
		
		baseActivity.startActivity(intent);
		
	}

}
