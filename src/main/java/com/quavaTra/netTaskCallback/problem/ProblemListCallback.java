/*
 * Fills the problem list screen from a server reply. The loading indicator is hidden first, and a
 * null reply shows the no-network toast. An accepted ProblemListResponse goes to initProblemView,
 * which builds the list on views of the current activity. The activity must already show a layout
 * containing problemListView, because the view is looked up rather than created.
 */
package com.quavaTra.netTaskCallback.problem;

import android.view.View;
import android.widget.ListView;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.adapter.ProblemAdapter;
import com.quavaTra.model.SimpleProblemInfo;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ProblemListResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;

import java.util.List;

public class ProblemListCallback implements NetTaskCallback {

	private BaseActivity baseActivity;

	public ProblemListCallback(BaseActivity baseActivity) {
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
			ProblemListResponse response = JsonUtils.fromJson(josnData,
					ProblemListResponse.class);
			if (ResponseUtils.isOk(response, baseActivity)) {
				initProblemView(response);
			}
		}
	}

	/**
	 * Inflates problem_head_item with no parent and adds it as the list header before setting a
	 * ProblemAdapter over the returned problems; older Android versions reject a header added
	 * after an adapter.
	 */
	private void initProblemView(ProblemListResponse response) {

		List<SimpleProblemInfo> problemList = response.getProblemList();

		ListView problemListView = (ListView) baseActivity
				.findViewById(R.id.problemListView);
		View headView = baseActivity.getLayoutInflater().inflate(
				R.layout.problem_head_item, null);
		problemListView.addHeaderView(headView);

		ProblemAdapter problemAdapter = new ProblemAdapter(problemList,
				baseActivity);
		problemListView.setAdapter(problemAdapter);
	}
}
