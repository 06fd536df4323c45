/*
 * Handles the feedback submission response by hiding the loading view and toasting the result, and
 * on status 1 it closes the activity one second later through the handler.
 */
package com.quavaTra.netTaskCallback.suggest;

import android.os.Handler;
import android.os.Message;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;

/***
 * 反馈提交网络请求回调
 */
public class SuggestSubmitCallback implements NetTaskCallback{
	private BaseActivity baseActivity;
	
	public SuggestSubmitCallback(BaseActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
	}

	@Override
	public void netCallback(BaseResponse response) {
		baseActivity.showloading(false);
		if(response==null){
			ToastUtil.showToast(baseActivity, R.string.noNetwrorkHint);
		}else{
			Integer status=response.getStatus();
			// Compares against a boxed 1, so only status 1 counts as success and any other value
			// takes the error branch.
			boolean isSuccess=status.equals(1);
			if(isSuccess){
				String msg="感谢您的反馈";
				ToastUtil.showToast(baseActivity, msg);
				Message message=new Message();
				long delayMillis=1000;
				// The one-second delay lets the thanks toast show before handleMessage finishes
				// the activity and cancels the toast.
				handler.sendMessageDelayed(message,delayMillis);
			}else{
				String errorCode=response.getErrorCode();
				String msg=getErrorMessage(errorCode);
				ToastUtil.showToast(baseActivity, msg);
			}
		}
		
	}
	// 延时关闭页面并取消提示
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			baseActivity.finish();
			ToastUtil.cancleToast();
		}
	};
	
	
	/**
	 * Maps codes 0, 1 and 2 to fixed texts, and any other code yields an empty string, which is
	 * still passed to the toast.
	 */
	private String getErrorMessage(String errorCode){
		
		String msg="";
		if(errorCode.equals("0")){
			msg="服务器未知错误";
		}else if(errorCode.equals("1")){
			msg="accountId不存在";
		}else if(errorCode.equals("2")){
			msg="type不支持";
		}
		return msg;
	}

}
