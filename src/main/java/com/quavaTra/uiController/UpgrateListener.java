/*
 * Starts a manual update check when the upgrade button is pressed. It turns off the update SDK's
 * automatic popup, registers an UpdateListener to handle the result, starts the check, closes the
 * dialog and shows loading until the listener reports back.
 */
package com.quavaTra.uiController;

import android.view.View;

import com.umeng.update.UmengUpdateAgent;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.view.CustomDialog;

/**
 * 升级按钮监听器
 * 
 */
public class UpgrateListener implements View.OnClickListener{
	private CustomDialog dialog;
	private BaseActivity context;
	public UpgrateListener(CustomDialog dialog,BaseActivity context){
		this.dialog=dialog;
		this.context=context;
	}
	@Override
	public void onClick(View v) {
		//不自动弹出更新对话框，由监听器处理检测结果
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UpdateListener listener=new UpdateListener(context);
		UmengUpdateAgent.setUpdateListener(listener);
		UmengUpdateAgent.update(context);
		dialog.cancleDialog();
		context.showloading(true);
	}
	

}
