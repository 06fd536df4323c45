// Stand-in for the Umeng social share SDK: the WeChat handler (friend, or Moments with setToCircle).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	@Override
	public int getRequestCode() {
		return toCircle ? 5805 : 5804;
	}
}
