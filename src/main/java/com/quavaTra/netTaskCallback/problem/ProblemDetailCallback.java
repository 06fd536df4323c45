/*
 * Turns the reply to a problem-detail request into a ProblemActivity launch. After the loading
 * indicator is hidden, a null reply shows the no-network toast. Otherwise the params JSON is
 * parsed and, if ResponseUtils accepts it, the question and answer strings go to the new screen as
 * intent extras.
 */
package com.quavaTra.netTaskCallback.problem;

import android.content.Intent;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.ProblemActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ProblemDetailResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;

public class ProblemDetailCallback implements NetTaskCallback{

	private BaseActivity baseActivity;

	public ProblemDetailCallback(BaseActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
	}

	@Override
	public void netCallback(BaseResponse result) {
		baseActivity.showloading(false);
		if (result == null) {
			ToastUtil.showToast(baseActivity, R.string.noNetwrorkHint);
		} else {
			String josnData = result.getParams();
			ProblemDetailResponse response = JsonUtils.fromJson(josnData,
					ProblemDetailResponse.class);
			// When the check fails no activity starts, and this method adds no message of its own.
			if (ResponseUtils.isOk(response, baseActivity)) {
				String questionStr = response.getQuestion();
				String answerStr = response.getAnswer();
				
				Intent intent = new Intent(baseActivity, ProblemActivity.class);
				intent.putExtra("questionStr", questionStr);
				intent.putExtra("answerStr", answerStr);
				baseActivity.startActivity(intent);
			}
		}
		
	}
	
}
