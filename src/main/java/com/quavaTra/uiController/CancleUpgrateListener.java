/*
 * Click listener that calls cancleDialog on the CustomDialog it was built with, whatever view is
 * clicked.
 */
package com.quavaTra.uiController;

import android.view.View;

import com.quavaTra.view.CustomDialog;

public class CancleUpgrateListener implements View.OnClickListener {
	private CustomDialog dialog;
	
	public CancleUpgrateListener(CustomDialog dialog)
	{
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.cancleDialog();
	}
}
