/*
 * Shows the partner-invite screen and loads partner data for the current account. The load runs on
 * creation, and again on resume whenever a global "applyParnter" entry is present. requestData
 * sends a PartnerRequest through NetworkTask, with a NormalInvationCallback that holds this
 * activity, and then turns on the loading indicator. anserFirstEvent opens a HintDialog that lists
 * the invitation rules.
 */
package com.quavaTra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.netTaskCallback.partner.NormalInvationCallback;
import com.quavaTra.request.PartnerRequest;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.HintDialog;

import java.util.ArrayList;
import java.util.List;

public class NormalInvationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_invation);
		initView();
		requestData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the entry and removes it immediately, so each time it is set it causes at most one
		// refresh. onResume also runs right after onCreate, but it only refetches if the entry
		// exists.
		boolean isApply = GlobalMapManager.getData("applyParnter") != null ? true
				: false;
		GlobalMapManager.removeData("applyParnter");
		if (isApply) {
			requestData();
		}
	}

	private void initView() {
		TextView viewById = (TextView) findViewById(R.id.titleView);
		String text = "邀请小伙伴";
		viewById.setText(text);
	}

	private void requestData() {
		String accountId = mApplication.getAccountId();
		PartnerRequest request = new PartnerRequest(accountId);
		// The callback receives this activity, so the response handling outside this class can
		// reach the screen.
		NormalInvationCallback callback = new NormalInvationCallback(this);
		NetworkTask.executeNetwork(request, callback);
		showloading(true);
	}

	/**
	 * Public with a View parameter, so it can be bound as a click handler. It builds a title plus
	 * a two-line content list and shows them in a dialog.
	 */
	public void anserFirstEvent(View view) {
		String title = "邀请小伙伴在格格家APP下单";
		List<String> contentList = new ArrayList<String>();
		contentList.add("小伙伴在您的邀请页面填写手机号领取，再到APP完成注册即可获得10元现金券。");
		contentList.add("小伙伴下单累计实付金额超过30元，您将获得1000积分(折合￥10)。");
		HintDialog dialog = new HintDialog(this, title, contentList);
		dialog.showDialog();
	}

}
