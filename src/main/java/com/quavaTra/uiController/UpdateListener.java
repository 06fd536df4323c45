package com.quavaTra.uiController;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.util.ToastUtil;

/**
 * 检测新版本的监听器
 * 
 */
public class UpdateListener implements UmengUpdateListener {
	private BaseActivity context;

	public UpdateListener(BaseActivity context) {
		this.context = context;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
		// Hides the loading that UpgrateListener showed. The dialog is tried for every
		// updateStatus, and failures are only printed; no newer version is told to the user.
		context.showloading(false);
		try {
			UmengUpdateAgent.showUpdateDialog(context, updateResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (updateStatus == UpdateStatus.No) {
			ToastUtil.showToast(context, "当前已是最新版本");
		}
	}

}
