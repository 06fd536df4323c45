/*
 * Handles the reply to a sign-in request, hiding the loading indicator first. Each failure path
 * stops the spinning rollView and shows a toast. Success hands control to the
 * SigninCallbackListener given at construction, and this class leaves the roll view as it is on
 * that path.
 */
package com.quavaTra.netTaskCallback.signIn;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;

public class SigninCallback implements NetTaskCallback {

	private BaseActivity baseActivity;

	private SigninCallbackListener signinListener;

	public SigninCallback(BaseActivity baseActivity,
			SigninCallbackListener signinListener) {
		super();
		this.signinListener = signinListener;
		this.baseActivity = baseActivity;
	}

	@Override
	public void netCallback(BaseResponse result) {
		baseActivity.showloading(false);
		if (result == null) {
			stopRollAnimation();
			ToastUtil.showToast(baseActivity, R.string.noNetwrorkHint);
		} else {
			String jsonData = result.getParams();
			Log.i("", "签到返回的数据: " + jsonData);
			ModelResponse response = JsonUtils.fromJson(jsonData,
					ModelResponse.class);

			// Failure is a null parse result or a parsed response with a status other than 1.
			if (response == null) {
				stopRollAnimation();
				ToastUtil.showToast(baseActivity, R.string.noNetwrorkHint);
			} else if (response.getStatus() != 1) {
				stopRollAnimation();
				String hint = response.getErrorMessage();
				ToastUtil.showToast(baseActivity, hint);
			} else {
				signinListener.overCallback();
			}
		}
	}
	
	/**
	 * Cancels any running animation before clearing it from the view, then hides the view with
	 * GONE so it gives up its layout space; a view with no animation is still hidden.
	 */
	private void stopRollAnimation() {
		ImageView rollView = (ImageView) baseActivity
				.findViewById(R.id.rollView);
		Animation rotateAnimate = rollView.getAnimation();
		if (rotateAnimate != null) {
			rotateAnimate.cancel();
			rollView.clearAnimation();
		}
		rollView.setVisibility(View.GONE);
	}

	/**
	 * Receiver for a successful sign-in: overCallback runs once for each reply that parses with
	 * status 1.
	 */
	public interface SigninCallbackListener {
		public void overCallback();
	}
}
