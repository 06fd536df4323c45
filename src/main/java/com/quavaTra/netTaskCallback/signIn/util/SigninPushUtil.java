/*
 * Turns the response to the push device binding request into a success flag, showing a toast for
 * each kind of failure along the way.
 */
package com.quavaTra.netTaskCallback.signIn.util;

import com.google.gson.Gson;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;

/***
 * 推送设备号绑定网络请求回调，判断请求是否成功的工具类
 */
public class SigninPushUtil {
	@SuppressWarnings("static-access")
	public boolean handleCallback(BaseActivity activity,BaseResponse response){
		// Starts false and is set true only in the innermost branch, so a null response, a non-1
		// status or a server error all return false.
		boolean pushBindSuccess=false; 
		activity.showloading(false);
		if(response==null){
			activity.showToast("亲，您的网络不给力哦~");
		}else{
			if(response.getStatus().intValue()!=1){//http请求失败
				String msg=activity.getResponMsg(response.getStatus());
				activity.showToast(msg);
			}else{//http请求成功
				Gson gson = new Gson();
				// The body in getParams is parsed again as a ModelResponse to read the
				// server-level result.
				ModelResponse modelResponse=gson.fromJson(response.getParams(),ModelResponse.class);
				if(!ResponseUtils.isOk(modelResponse)){//服务器返回错误
					// When the server sends no message, the text is taken from ErrMsgUtil, which
					// maps the error code to a binding error.
					if (StringUtils.isEmpty(modelResponse.getErrorMessage())) {
						String msg=ErrMsgUtil.getBindErr(modelResponse.getErrorCode());
						activity.showToast(msg);
					}else {//服务器返回错误提示信息
						activity.showToast( (modelResponse.getErrorMessage()));
					}
				}else{//服务器返回成功
					pushBindSuccess=true;
				}
			}
		}
		return pushBindSuccess;
	}
}
