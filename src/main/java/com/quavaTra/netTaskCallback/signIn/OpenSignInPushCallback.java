/*
 * Finishes a request that turns on the sign-in reminder. SigninPushUtil decides from the reply
 * whether it succeeded. Only on success is the per-account flag in dbCache set to the string
 * "true" and signinPushView switched to its open text and background.
 */
package com.quavaTra.netTaskCallback.signIn;

import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.netTaskCallback.signIn.util.SigninPushUtil;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.util.baseInterface.NetTaskCallback;

public class OpenSignInPushCallback implements NetTaskCallback {

	private BaseActivity baseActivity;

	public OpenSignInPushCallback(BaseActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
	}

	@Override
	public void netCallback(BaseResponse result) {
		baseActivity.showloading(false);
		SigninPushUtil signinUtil = new SigninPushUtil();
		boolean isSuccess = signinUtil.handleCallback(baseActivity, result);
		if (isSuccess) {
			// Uses the same key as the close path, so account id 42 gives "42signinBindKey", and
			// the later reply overwrites the earlier value.
			baseActivity.mApplication.dbCache.putValue(baseActivity.mApplication.getAccountId()+"signinBindKey","true");
			TextView signinPushView = (TextView) baseActivity
					.findViewById(R.id.signinPushView);
			signinPushView.setText("提醒已开启");
			signinPushView.setBackgroundResource(R.drawable.open_signin_push_bg);
		}
	}
}
