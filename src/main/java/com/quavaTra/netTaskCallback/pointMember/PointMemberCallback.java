/*
 * Handles the reply to a member-level request by hiding the loading indicator and parsing the
 * reply's params JSON into a PointMemberResponse. It then either shows an error toast, or stores
 * the parsed response in GlobalMapManager under "pointMemberLevel" and opens PointMemberActivity,
 * which can read it from there.
 */
package com.quavaTra.netTaskCallback.pointMember;

import android.content.Intent;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.PointMemberActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.PointMemberResponse;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;

public class PointMemberCallback implements NetTaskCallback {

	private BaseActivity activity;

	public PointMemberCallback(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void netCallback(BaseResponse result) {
		activity.showloading(false);

		if (result == null) {
			ToastUtil.showToast(activity, R.string.noNetwrorkHint);
		} else {
			String jsonData = result.getParams();
			PointMemberResponse response = JsonUtils.fromJson(jsonData,
					PointMemberResponse.class);

			// When the check fails and parsing gave null, no message is shown; only a parsed
			// response supplies an error text.
			if (!ResponseUtils.isOk(response)) {
				if (response != null) {
					String errorMessage = response.getErrorMessage();
					ToastUtil.showToast(activity, errorMessage);
				}
			} else {
				GlobalMapManager.putData("pointMemberLevel", response);
				Intent intent = new Intent(activity, PointMemberActivity.class);
				activity.startActivity(intent);
			}
		}
	}
}
