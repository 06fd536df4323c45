/*
 * Handles the reply to a request that merges several orders into one payment. parseResult turns
 * the result into a MergerOrderResponse, or into null on any failure, and shows the matching toast
 * itself. netCallback therefore only checks for null before it opens PayMergerOrderActivity with
 * the response and the order ids.
 */
package com.quavaTra.netTaskCallback.order;

import android.content.Intent;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.PayMergerOrderActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.MergerOrderResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;

import java.util.ArrayList;

public class MergerOrderCallback implements NetTaskCallback {
	private BaseActivity baseActivity;
	/**
	 * The ids of the merged orders, forwarded as the "orderList" extra. Being an ArrayList, it
	 * goes into the Intent as a Serializable value.
	 */
	private ArrayList<String> orderIdList;

	public MergerOrderCallback(BaseActivity baseActivity, ArrayList<String> orderIdList) {
		this.baseActivity = baseActivity;
		this.orderIdList = orderIdList;
	}

	@Override
	public void netCallback(BaseResponse result) {
		baseActivity.showloading(false);

		MergerOrderResponse mergerOrderResponse = parseResult(result);
		if (mergerOrderResponse != null) {
			Intent intent = new Intent(baseActivity, PayMergerOrderActivity.class);
			intent.putExtra("mergerOrderResponse", mergerOrderResponse);
			intent.putExtra("orderList", orderIdList);

			baseActivity.startActivity(intent);
		}

	}

	/**
	 * Returns null for a null result, a failed check, or a missing parse, and shows any toast
	 * before returning. The caller needs no error handling of its own.
	 */
	private MergerOrderResponse parseResult(BaseResponse result) {
		MergerOrderResponse mergerOrderResponse = null;
		if (result == null) {
			ToastUtil.showToast(baseActivity, R.string.noNetwrorkHint);
		} else {
			String jsonData = result.getParams();
			mergerOrderResponse = (MergerOrderResponse) JsonUtils.fromJson(jsonData, MergerOrderResponse.class);
			boolean ok = ResponseUtils.isOk(mergerOrderResponse, baseActivity);
			if (!ok) {
				if (mergerOrderResponse != null) {
					// The failure text comes from the response status, resolved by the activity,
					// rather than from an error code.
					String hint = baseActivity.getResponMsg(mergerOrderResponse.getStatus());
					ToastUtil.showToast(baseActivity, hint);
				}
				// A parsed but failed response is discarded, so that netCallback does not open the
				// payment screen.
				mergerOrderResponse = null;
			}
		}

		return mergerOrderResponse;
	}

}
