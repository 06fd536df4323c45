/*
 * Wraps a Dialog built from the custom_dialog layout, showing an optional title, one centered line
 * per content string, and two buttons. The constructor must call initDialog first, because the
 * title and content steps look up views inside the inflated dialogView. The left button starts as
 * a 取消 button that cancels the dialog, and callers may replace either button before showDialog.
 */
package com.quavaTra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.util.Verifier;

import java.util.List;

public class CustomDialog {

	private Activity activity = null;
	private Dialog dialog = null;
	private View dialogView = null;
	private CancleDialogListener cancleListener = null;
	private String title = null;
	private List<String> contentList = null;

	public CustomDialog(Activity activity, String title, List<String> contentList) {
		this.activity = activity;

		this.title = title;
		this.contentList = contentList;

		initDialog(activity);
		
		initTitleView();
		
		initConatinerView();
	}

	private void initDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.dialog);
		dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null);
		dialog.setContentView(dialogView);
		
		cancleListener = new CancleDialogListener();
		
		setLeftButton("取消", cancleListener);
	}
	
	private void initTitleView() {
		TextView dialogTitleView = (TextView)dialogView.findViewById(R.id.dialogTitleView);
		// A null or empty title leaves the layout's own title text in place.
		if (!TextUtils.isEmpty(title)) {
			dialogTitleView.setText(title);
		}
	}
	
	private void initConatinerView() {
		// Nothing is added unless Verifier.isEffectiveList accepts the list.
		if (Verifier.isEffectiveList(contentList)) {
			LinearLayout dialogContainerView = (LinearLayout)dialogView.findViewById(R.id.dialogContainerView);
			for (String content : contentList) {
				TextView dialogTextView = new TextView(activity);
				dialogTextView.setText(content);
				dialogTextView.setTextSize(13f);
				Resources resources = activity.getResources();
				// The top padding of 10 is in raw pixels and spaces the lines apart.
				dialogTextView.setPadding(0, 10, 0, 0);
				dialogTextView.setTextColor(resources.getColor(R.color.black));
				dialogTextView.setGravity(Gravity.CENTER);
				dialogContainerView.addView(dialogTextView);
			}
		}
	}

	public void setLeftButton(String buttonStr, View.OnClickListener leftListener) {
		TextView leftView = (TextView) dialogView.findViewById(R.id.cancleView);
		leftView.setText(buttonStr);
		leftView.setOnClickListener(leftListener);
	}

	/**
	 * This class sets no listener on the right button until this method is called.
	 */
	public void setRightButton(String buttonStr, View.OnClickListener rightListener) {
		TextView rightView = (TextView) dialogView.findViewById(R.id.okView);
		rightView.setText(buttonStr);
		rightView.setOnClickListener(rightListener);
	}

	public void showDialog() {
		dialog.show();
	}

	public void cancleDialog() {
		dialog.cancel();
	}

	private class CancleDialogListener implements View.OnClickListener {

		/**
		 * Cancelling rather than dismissing lets any cancel listener set on the dialog run.
		 */
		public void onClick(View view) {
			cancleDialog();
		}
	}

}
