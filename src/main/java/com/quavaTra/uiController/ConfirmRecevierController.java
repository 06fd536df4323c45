/*
 * Shows a dialog asking for the receiver's real name and submits it. updateUI inflates the layout
 * into a fresh AlertDialog, opens the soft keyboard, shows the current receiver as a hint, and
 * wires up the OK and cancel buttons. If OK is pressed with an empty field, only a toast is shown
 * and the dialog stays open. Otherwise an UpdateReceiverReuqest is sent through NetworkTask with
 * the account ID, type and order IDs, and the dialog closes. getRealName returns the text read on
 * the last OK click, or null before any click.
 */
package com.quavaTra.uiController;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.UpdateReceiverReuqest;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.util.baseInterface.UIeventInterface;

import java.util.List;

public class ConfirmRecevierController implements UIeventInterface {
	private BaseActivity activity;
	private String type;
	private List<String> orderIds;
	private NetTaskCallback netCallback;
	private EditText editNameView;
	private Dialog dialog;
	private String receiver;
	private String realName;

	public ConfirmRecevierController(BaseActivity activity, String type,
			List<String> orderIds, NetTaskCallback netCallback, String receiver) {
		super();
		this.activity = activity;
		this.type = type;
		this.orderIds = orderIds;
		this.netCallback = netCallback;
		this.receiver = receiver;
	}

	@Override
	public void updateUI() {
		// 更新收货人
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(R.layout.update_receiver_name, null);

		dialog = new AlertDialog.Builder(activity).create();
		// The content view is replaced only after show, because showing the AlertDialog installs
		// its own default layout on the window first.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// Setting and then clearing FLAG_ALT_FOCUSABLE_IM leaves the flag off, so the EditText can
		// take input-method focus; with the always-visible soft input mode the keyboard opens
		// together with the dialog.
		dialog.getWindow().setFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		editNameView = (EditText) layout.findViewById(R.id.editNameView);
		// The current receiver is used only as a hint, so the field starts empty and the user must
		// type a name before OK sends anything.
		editNameView.setHint(receiver);

		View okView = layout.findViewById(R.id.okView);
		ConfirmListener confirmListener = new ConfirmListener();
		okView.setOnClickListener(confirmListener);

		View cancleView = layout.findViewById(R.id.cancleView);
		CalcleListener cancleListener = new CalcleListener();
		cancleView.setOnClickListener(cancleListener);
	}

	private class CalcleListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	}

	private class ConfirmListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Stored before the check, so an empty click still overwrites realName with an empty
			// string.
			realName = editNameView.getText().toString();
			
			if(TextUtils.isEmpty(realName))
			{
				String hint = "请输入真实的收货人姓名。";
				ToastUtil.showToast(activity, hint);
			}
			else {
				// The request is tied to the logged-in account held by the application object.
				KplusApplication application = ((BaseActivity)activity).mApplication;
				String accountId = application.getAccountId();

				UpdateReceiverReuqest request = new UpdateReceiverReuqest(
						accountId, realName, type, orderIds);
				NetworkTask.executeNetwork(request, netCallback);

				// The dialog closes right after the request is queued; the server result arrives
				// later through netCallback, not here.
				dialog.cancel();
			}
		}

	}

	public String getRealName() {
		return realName;
	}
}
