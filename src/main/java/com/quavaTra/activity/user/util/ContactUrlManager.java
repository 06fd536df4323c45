/*
 * Builds the signed start URL for the contact page and maps special navigation URLs to app
 * actions; the activity loads any URL for which urlHandler returns false.
 */
package com.quavaTra.activity.user.util;

import android.util.Log;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.PhoneUtil;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.easeUtil.EaseManager;

public class ContactUrlManager {
	
	private BaseActivity activity;
	
	private final String backUrl;
	private final String chatUrl;
	private final String loginUrl;
	private final String callUrl;
	
	public ContactUrlManager(BaseActivity activity){
		backUrl = "ggj://redirect/account/home";
		chatUrl = "ggj://open/account/onlineService/meiqia";
		loginUrl = "ggj://alert/account/login";
		callUrl = "tel";
		this.activity = activity; 
	}
	
	public String getWebViewUrl(){
		
	    KplusApplication mApplication=((BaseActivity) activity).mApplication;  
		
	    String accountID;
		
	    // A guest gets account id "0", so a URL is built with or without a login.
	    if(mApplication.isLogin()){
	    	accountID = mApplication.getAccountId();
	    }else{
	    	accountID = "0";
	    }
	    
	    // The sign is Md516 of the account id followed by a fixed suffix, sent beside the plain
	    // id.
	    String sign = accountID + "SIGN_SALT_PLACEHOLDER";
		String encryptSign = MD5Util.Md516(sign); 
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("http://m.shop.example/ygg/orderrefund/orderRefundIndex?reqSource=3");
		urlBuffer.append("&accountId=" + accountID);
		urlBuffer.append("&sign=" + encryptSign);
		
		String webUrl = urlBuffer.toString();
		return webUrl;
	}
	
	/**
	 * Checks run in order and the first match wins; the first three accept the marker anywhere in
	 * the URL, the call case needs a "tel:" prefix. Null or unmatched URLs return false.
	 */
	public boolean urlHandler(String webUrl){
		boolean handled = false;
		if(webUrl != null){
			Log.i("","-------------网页链接：" + webUrl);
			if(webUrl.contains(backUrl)){
				activity.finish();
				handled = true;
			}else if(webUrl.contains(chatUrl)){
				EaseManager.openChatPage(activity);
				handled = true;
			}else if(webUrl.contains(loginUrl)){
				ToastUtil.showToast(activity, R.string.loginHint);
				handled = true;
			}else if(webUrl.startsWith(callUrl + ":")){
				PhoneUtil.callPhone(activity, webUrl);
				handled = true;
			}
		}
		return handled;
	}
}
