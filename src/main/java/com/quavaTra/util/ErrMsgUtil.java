/*
 * Maps numeric error codes from server replies to user-facing messages, one static method for each
 * kind of request. Every method except getEditCartErr treats a null code as 0, resolves its
 * strings from the app's resources through one shared context, and returns an empty string for a
 * code it does not list. getLoginErr returns a fixed fallback instead, and getEditCartErr ignores
 * its code.
 */
package com.quavaTra.util;

import android.content.Context;

import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;

/**
 * 将错误说明进行统一
 * */
public class ErrMsgUtil {
	/**
	 * Captured once when the class is first loaded; every lookup below resolves its strings
	 * through this one application context.
	 */
	static Context context = KplusApplication.getInstance();
	/**
	 * 获取添加订单失败的错误信息
	 * */
	public static String getAddOrderErr(Integer errorCode){
		// Mapping null to 0 gives a missing code the general err0 message: getAddOrderErr(null)
		// returns the err0 string, while getAddOrderErr(7) returns "".
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode == 1){
			errMsg =  context.getString(R.string.accountErr);
		}
		else if(errorCode == 2){
			errMsg =  context.getString(R.string.cartTokenErr);
		}
		else if(errorCode == 3){
			errMsg = context.getString(R.string.addressErr);
	    }
		else if(errorCode == 4){
			errMsg =  context.getString(R.string.addOrderErr1);
		}
		else if(errorCode == 5){
			errMsg =  context.getString(R.string.IdentityErr);
		}
		else if(errorCode == 6){
			errMsg =  context.getString(R.string.addOrderErr2);
		}
		return errMsg;
	}
	
	/**
	 * Maps codes 0 to 3; code 1 uses the same account message as the other lookups.
	 */
	public static String getPayMsgErr(Integer errorCode){
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode == 1){
			errMsg =  context.getString(R.string.accountErr);
		}
		else if(errorCode == 2){
			errMsg =  context.getString(R.string.orderIdErr);
		}
		else if(errorCode == 3){
			errMsg = context.getString(R.string.payMsgErr2);
	    }
		return errMsg;
	}

	/**
	 * Maps only codes 0 and 1, so any other code yields an empty string, which AddressListHelper
	 * passes to showToast as it is.
	 */
	public static String getAddressErr(Integer errorCode){
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode ==1){
			errMsg =  context.getString(R.string.accountErr);
		}
		return errMsg;
	}
	
	/**
	 * Here code 2 maps to the identity message, while in getDeleteAddressErr code 2 maps to the
	 * address message.
	 */
	public static String getAddErr(Integer errorCode){
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode ==1){
			errMsg =  context.getString(R.string.accountErr);
		}else if(errorCode ==2){
			errMsg =  context.getString(R.string.IdentityErr);
		}
		return errMsg;
	}
	public static String getDeleteAddressErr(Integer errorCode){
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode ==1){
			errMsg =  context.getString(R.string.accountErr);
		}else if(errorCode ==2){
			errMsg =  context.getString(R.string.addressErr);
		}
		return errMsg;
	}
	
	/**
	 * Maps codes 0 to 5; code 1 uses the shared account message and code 3 the shared cart-token
	 * message.
	 */
	public static String getEditErr(Integer errorCode){
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode ==1){
			errMsg =  context.getString(R.string.accountErr);
		}else if(errorCode ==2){
			errMsg =  context.getString(R.string.EditCartErr2);
		}else if(errorCode ==3){
			errMsg =  context.getString(R.string.cartTokenErr);
		}else if(errorCode ==4){
			errMsg =  context.getString(R.string.EditCartErr4);
		}else if(errorCode ==5){
			errMsg =  context.getString(R.string.EditCartErr5);
		}
		return errMsg;
	}
	
	public static String getSubmitErr(Integer errorCode){
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode ==1){
			errMsg =  context.getString(R.string.accountErr);
		}else if(errorCode ==2){
			errMsg =  context.getString(R.string.cartTokenErr);
		}
		return errMsg;
	}
	/**
	 * The else branch catches every code above 2 and any negative code, so this method never
	 * returns an empty string.
	 */
	public static String getLoginErr(Integer errorCode){
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode ==1){
			errMsg =  context.getString(R.string.loginErr1);
		}else if(errorCode ==2){
			errMsg =  context.getString(R.string.loginErr2);
		}else{
			errMsg = "登录异常";
		}
		return errMsg;
	}
	
	/**
	 * Maps codes 0 to 4; any other code gives "".
	 */
	public static String getRegisterErr(Integer errorCode){
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode ==1){
			errMsg =  context.getString(R.string.registerErr1);
		}else if(errorCode ==2){
			errMsg =  context.getString(R.string.registerErr2);
		}else if(errorCode ==3){
			errMsg =  context.getString(R.string.registerErr3);
		}else if(errorCode ==4){
			errMsg =  context.getString(R.string.registerErr4);
		}
		return errMsg;
	}
	
	/**
	 * Maps codes 0 to 4; any other code gives "".
	 */
	public static String getVerificationErr(Integer errorCode){
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode ==1){
			errMsg =  context.getString(R.string.verificationErr1);
		}else if(errorCode ==2){
			errMsg =  context.getString(R.string.verificationErr2);
		}else if(errorCode ==3){
			errMsg =  context.getString(R.string.verificationErr3);
		}else if(errorCode ==4){
			errMsg =  context.getString(R.string.verificationErr4);
		}
		return errMsg;
	}
	
	public static String getOrderListErr(Integer errorCode){
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode ==1){
			errMsg =  context.getString(R.string.accountErr);
		}else if(errorCode ==2){
			errMsg =  context.getString(R.string.orderListErr);
		}
		return errMsg;
	}
	/**
	 * Maps codes 0 to 3; code 2 uses the same order-id message as getPayMsgErr.
	 */
	public static String getOrderModifyErr(Integer errorCode){
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode ==1){
			errMsg =  context.getString(R.string.accountErr);
		}else if(errorCode ==2){
			errMsg =  context.getString(R.string.orderIdErr);
		}
		else if(errorCode ==3){
			errMsg =  context.getString(R.string.orderModifyErr);
		}
		return errMsg;
	}
	public static String getEditCartErr(Integer errorCode){
		// Returns the same text for every code, null included; CartHelper uses it only when the
		// server's errorMessage is empty.
		return "网络错误";
	}
	/**
	 * Maps only codes 0 and 1; any other code gives "".
	 */
	public static String getNationwideInfoErr(Integer errorCode){
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode ==1){
			errMsg =  context.getString(R.string.nationwideInfoErr);
		}
		return errMsg;
	}
	/**
	 * Maps the same codes to the same messages as getAddressErr.
	 */
	public static String getBindErr(Integer errorCode) {
		if(errorCode == null){
			errorCode = 0;
		}
		String errMsg = "";
		if (errorCode == 0) {
			errMsg = context.getString(R.string.err0);
		}else if(errorCode ==1){
			errMsg =  context.getString(R.string.accountErr);
		}
		return errMsg;
	}
	
}
