/*
 * Handles the reply after the receiver name of an order is updated. A null result gives a
 * no-network toast, and a failed check shows the server's own error message. On success it shows a
 * fixed confirmation toast and then notifies the optional listener. Unlike the other order
 * callbacks, it does not touch a loading indicator.
 */
package com.quavaTra.netTaskCallback.order;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;

/**
 * 
 * 选择收货人之后更新订单中的收货人姓名
 */
public class UpdateReceiverCallback implements NetTaskCallback {

	private BaseActivity activity;
	/**
	 * Optional; when it is null, success ends with the toast alone.
	 */
	private UpdateReceiverOverListener receiverOverListener;

	public UpdateReceiverCallback(BaseActivity activity, UpdateReceiverOverListener receiverOverListener) {
		this.activity = activity;
		this.receiverOverListener = receiverOverListener;
	}

	/**
	 * Called only after a successful update, once the confirmation toast is shown.
	 */
	public interface UpdateReceiverOverListener {
		public void onUpdateOver();
	}

	@Override
	public void netCallback(BaseResponse result) {
		if (result == null) {
			ToastUtil.showToast(activity, R.string.noNetwrorkHint);
		} else {
			String JsonData = result.getParams();
			ModelResponse response = (ModelResponse) JsonUtils.fromJson(JsonData, ModelResponse.class);
			boolean ok = ResponseUtils.isOk(response, activity);
			if (!ok) {
				if (response != null) {
					String errorMessage = response.getErrorMessage();
					// Shows the server's message text as it is, with no mapping of error codes.
					ToastUtil.showToast(activity, errorMessage);
				}

			} else {
				String hint = "保存成功，已为您更新订单中的收货人姓名";
				ToastUtil.showToast(activity, hint);
				if (receiverOverListener != null) {
					receiverOverListener.onUpdateOver();
				}

			}

		}

	}

	/**
	 * Maps string codes "0" to "4" to messages; any other code leaves the message null. errorCode
	 * must be non-null, because equals is called on it.
	 */
	private void showErrorMessage(String errorCode) {
		String errorMessage = null;
		if (errorCode.equals("0")) {
			errorMessage = "服务器未知错误";
		} else if (errorCode.equals("1")) {
			errorMessage = "accountId不存在";
		} else if (errorCode.equals("2")) {
			errorMessage = "orderId不存在";
		} else if (errorCode.equals("3")) {
			errorMessage = "订单状态不正确";
		} else if (errorCode.equals("4")) {
			errorMessage = "收货人姓名验证不通过";
		}
		ToastUtil.showToast(activity, errorMessage);
	}
}
