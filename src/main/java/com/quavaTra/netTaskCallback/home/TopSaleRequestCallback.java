/*
 * Opens TopSaleActivity with the parsed top sale response once the request succeeds. A null result
 * shows the no-network toast, and a response rejected by ResponseUtils.isOk shows a fixed error
 * toast. Only a valid response is put into the intent, under the key "topSaleData".
 */
package com.quavaTra.netTaskCallback.home;

import android.content.Intent;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.TopSaleActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.TopSaleResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;

public class TopSaleRequestCallback implements NetTaskCallback {
	private BaseActivity baseActivity;

	public TopSaleRequestCallback(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	@Override
	public void netCallback(BaseResponse result) {
		if (result == null) {
			ToastUtil.showToast(baseActivity, R.string.noNetwrorkHint);
		} else {
			String responseContent = result.getParams();
			TopSaleResponse topSaleResponse = (TopSaleResponse) JsonUtils.fromJson(
					responseContent, TopSaleResponse.class);
			if (!ResponseUtils.isOk(topSaleResponse, baseActivity)) {
				// 本次请求出错
				String hint = "服务器未知错误";
				ToastUtil.showToast(baseActivity, hint);
			} else {
				Intent intent = new Intent(baseActivity, TopSaleActivity.class);
				// Passing the whole response as an extra requires TopSaleResponse to be
				// Serializable or Parcelable, and TopSaleActivity reads it back under the same
				// key.
				intent.putExtra("topSaleData", topSaleResponse);
				baseActivity.startActivity(intent);
			}
		}
	}
}
