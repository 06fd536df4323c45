/*
 * Drives the receiver-name confirmation area of an order detail screen. updateUI looks up the
 * confirm button and hint views, shows them according to the OrderDetailResponse flag and tip, and
 * wires up the button. Each click opens a ConfirmRecevierController dialog whose network callback
 * holds an UpdateOverListener. When the update finishes, that listener hides both views and writes
 * the name typed in the dialog into the order's address name view.
 */
package com.quavaTra.uiController;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.netTaskCallback.order.UpdateReceiverCallback;
import com.quavaTra.response.OrderDetailResponse;
import com.quavaTra.util.baseInterface.UIeventInterface;

import java.util.List;

public class ConfirmReceiverOrderDetailController implements UIeventInterface {
	private BaseActivity activity;

	private OrderDetailResponse response;
	private List<String> orderIdList;
	private View confirmNameView;
	private TextView confirmNameHintView;

	private ConfirmRecevierController confirmReceiverController;
	private String receiver;

	public ConfirmReceiverOrderDetailController(BaseActivity activity,
			OrderDetailResponse response, List<String> orderIdList,
			String receiver) {
		super();
		this.activity = activity;
		this.response = response;
		this.orderIdList = orderIdList;
		this.receiver = receiver;
	}

	@Override
	public void updateUI() {
		// Views are looked up here and not in the constructor, so updateUI must run after the
		// activity's layout is set; both inner listeners rely on these fields being filled.
		confirmNameView = activity.findViewById(R.id.confirmNameView);
		confirmNameHintView = (TextView) activity
				.findViewById(R.id.confirmNameHintView);

		String receiverHint = response.getReceiveInfoTip();

		if (response.getIsNeedConfirmReceiveName()) {
			confirmNameView.setVisibility(View.VISIBLE);
			confirmNameHintView.setVisibility(View.VISIBLE);
			confirmNameHintView.setText(receiverHint);

			ConfirmViewListener confirmListener = new ConfirmViewListener();
			confirmNameView.setOnClickListener(confirmListener);
		} else {
			// When confirmation is not needed, the tip is still shown on its own if there is one;
			// with an empty tip neither view is touched and both keep the visibility from the
			// layout.
			if (!TextUtils.isEmpty(receiverHint)) {
				confirmNameView.setVisibility(View.GONE);
				confirmNameHintView.setVisibility(View.VISIBLE);
				confirmNameHintView.setText(receiverHint);
			}
		}
	}

	/**
	 * Each click builds a new dialog controller. The update listener then reads the name from the
	 * controller built by the same click.
	 */
	private class ConfirmViewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 点击确认收货人姓名
			String type = "2";
			UpdateOverListener updateOverListener = new UpdateOverListener();
			UpdateReceiverCallback netCallback = new UpdateReceiverCallback(activity,
					updateOverListener);

			confirmReceiverController = new ConfirmRecevierController(activity,
					type, orderIdList, netCallback, receiver);
			// Assigned after construction because the network callback needs the listener before
			// the controller can be built.
			updateOverListener.controller = confirmReceiverController;
			confirmReceiverController.updateUI();
		}
	}

	private class UpdateOverListener implements UpdateReceiverCallback.UpdateReceiverOverListener {
		private ConfirmRecevierController controller;

		@Override
		public void onUpdateOver() {
			confirmNameView.setVisibility(View.GONE);
			confirmNameHintView.setVisibility(View.GONE);

			TextView receiverAddressView = (TextView) activity
					.findViewById(R.id.orderDetail_address_name);

			// This holds the text stored when OK was pressed, and OK only sends the request when
			// that text is non-empty.
			String name = controller.getRealName();
			
			receiverAddressView.setText(name);
		}

	}
}
