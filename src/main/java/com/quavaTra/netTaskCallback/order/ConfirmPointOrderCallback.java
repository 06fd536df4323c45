/*
 * Handles the reply to an order confirmation request. It hides the loading indicator and shows a
 * toast on a null result or a failed response. On success it opens OrderActivity with the parsed
 * ConfirmOrderResponse and the order type given at construction.
 */
package com.quavaTra.netTaskCallback.order;

import android.content.Intent;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.OrderActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;

public class ConfirmPointOrderCallback implements NetTaskCallback {
	private BaseActivity baseActivity;
	/**
	 * Not read here; it is forwarded unchanged to OrderActivity as the "orderType" extra.
	 */
	private String orderType;

	public ConfirmPointOrderCallback(BaseActivity baseActivity, String orderType) {
		this.baseActivity = baseActivity;
		this.orderType = orderType;
	}

	@Override
	public void netCallback(BaseResponse result) {
		baseActivity.showloading(false);

		if (result == null) {
			ToastUtil.showToast(baseActivity, R.string.noNetwrorkHint);
		} else {
			String jsonData = result.getParams();
			ConfirmOrderResponse response = (ConfirmOrderResponse) JsonUtils.fromJson(jsonData, ConfirmOrderResponse.class);
			boolean ok = ResponseUtils.isOk(response, baseActivity);
			if (!ok) {
				if (response != null) {
					String errorMessage = response.getErrorMessage();
					// The server's own message is preferred. Only when it is empty is a text
					// derived from the error code through ErrMsgUtil.getSubmitErr.
					if (StringUtils.isEmpty(errorMessage)) {
						baseActivity.showToast(ErrMsgUtil.getSubmitErr(response.getErrorCode()));

					} else {
						baseActivity.showToast(response.getErrorMessage());
					}
				}
			} else {
				Intent intent = new Intent(baseActivity, OrderActivity.class);
				// The parsed response travels inside the Intent, so ConfirmOrderResponse has to
				// stay Serializable or Parcelable for this putExtra call to compile.
				intent.putExtra("confirmOrderResponse", response);
				intent.putExtra("orderType", orderType);
				baseActivity.startActivity(intent);
			}
		}

	}

}
