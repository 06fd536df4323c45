/*
 * Keeps user settings in the "userData" preferences file through ShareUtil: the avatar URL, the
 * joint-login flag, the login type and whether UnionPay is shown. Only the avatar key includes the
 * account id, so each account keeps its own avatar, while the other keys are shared by all
 * accounts.
 */
package com.quavaTra.userUtil;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.util.ShareUtil;

/**
 * 用户信息本地存储
 */
public class UserShare {
	private static String userFile = "userData";
	
	/**
	 * 保存头像地址
	 * @param baseActivity
	 * @param headUrl
	 */
	public static void saveHead(BaseActivity baseActivity,String headUrl){
		// The save is dropped without notice when the activity is null or finishing, or the
		// application is missing; the key is "headImage:" followed by the current account id.
		if(baseActivity!=null&&!baseActivity.isFinishing()){
			KplusApplication application=baseActivity.mApplication;
			if(application!=null){
				String accountId=application.getAccountId();
				String key="headImage:"+accountId;
				ShareUtil.saveString(baseActivity, userFile, key, headUrl);
			}
		}
	}
	
	
	/**
	 * 获取头像地址
	 * @param baseActivity
	 * @return
	 */
	public static String getHead(BaseActivity baseActivity){
		// Returns null when the activity or application is unavailable, and "" when nothing was
		// saved for this account.
		String headUrl=null;
		if(baseActivity!=null&&!baseActivity.isFinishing()){
			KplusApplication application=baseActivity.mApplication;
			if(application!=null){
				String accountId=application.getAccountId();
				String key="headImage:"+accountId;
				headUrl=ShareUtil.getString(baseActivity, userFile, key,"");
			}
		}
		return headUrl;
	}
	
	/**
	 * 判断当前登录是否是通过第三方账号联合登录的
	 * @param baseActivity
	 * @return
	 */
	public static boolean isUnionLogin(BaseActivity baseActivity){
		String key="isUnionLogin";
		boolean isUnionLogin=ShareUtil.getBoolean(baseActivity, userFile, key,false);
		return isUnionLogin;
	}
	
	/**
	 * 设置当前登录是否联合登录
	 * @param baseActivity
	 * @param isUnionLogin
	 */
	public static void setUnionLogin(BaseActivity baseActivity,boolean isUnionLogin){
		String key="isUnionLogin";
		ShareUtil.saveBoolean(baseActivity, userFile, key,isUnionLogin);
	}
	
	
	
	/**
	 * 设置用户登录的类型
	 * @param baseActivity
	 * @param loginType
	 */
	public static void setLoginType(BaseActivity baseActivity,int loginType){
		String key="loginType";
		ShareUtil.saveInteger(baseActivity, userFile, key,loginType);
	}
	
	/**
	 * 读取用户登录的类型，默认为1
	 * @param baseActivity
	 */
	public static int loginType(BaseActivity baseActivity){
		String key="loginType";
		// When no type has been saved, the result is 1.
		int loginType=ShareUtil.getInteger(baseActivity, userFile, key,1);
		return loginType;
	}
	
	/**
	 * 保存是否显示银联支付
	 */
	public static void saveUnionPayStatus(BaseActivity baseActivity,String isDisplayUnionPay){
		String key="unionPayKey",value=isDisplayUnionPay;
		boolean isDisplay=true;
		// Only "0" hides UnionPay and any other value shows it; a null value throws on equals.
		if(value.equals("0")){//不显示
			isDisplay=false;
		}
		ShareUtil.saveBoolean(baseActivity, userFile, key,isDisplay);
	}
	
	/**
	 * 获取是否显示银联支付
	 */
	public static boolean getUnionPayStatus(BaseActivity baseActivity){
		String key="unionPayKey";
		// Defaults to true when nothing was saved, which matches the rule that any value other
		// than "0" shows it.
		boolean status=ShareUtil.getBoolean(baseActivity, userFile, key,true);
		return status;
	}
}
