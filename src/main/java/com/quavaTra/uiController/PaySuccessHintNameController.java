/*
 * Shows the receiver-name confirmation panel after payment when the response asks for it, and
 * hides it otherwise. When shown, it builds a hint quoting the entered name and ID number in a
 * highlight colour, wires the confirm button and underlines the two customer-service links.
 * Confirming creates a ConfirmRecevierController with type "1", and the panel is hidden once the
 * network callback reports the update is over. The chat link opens the chat page through
 * EaseManager, and the phone link dials the number shown as its own text.
 */
package com.quavaTra.uiController;

import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.OrderResultActivity;
import com.quavaTra.netTaskCallback.order.UpdateReceiverCallback;
import com.quavaTra.response.PayDetailResponse;
import com.quavaTra.util.PhoneUtil;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.ViewUtil;
import com.quavaTra.util.baseInterface.UIeventInterface;
import com.quavaTra.util.easeUtil.EaseManager;

import java.util.List;

public class PaySuccessHintNameController implements UIeventInterface{

	private OrderResultActivity activity;
	private PayDetailResponse response;
	private List<String> orderIdList;
	private String receiver;
	private ConfirmRecevierController confirmReceiverController;
	
	public PaySuccessHintNameController(OrderResultActivity activity, PayDetailResponse response, List<String> orderIdList, String receiver){
		this.activity = activity;
		this.response = response;
		this.orderIdList = orderIdList;
		this.receiver = receiver;
	}
	
	@Override
	public void updateUI() {
		// Nothing is wired until this is called; the constructor only stores its arguments.
		boolean isNeedConfirmName = response.getIsNeedConfirmReceiveName();
		if(!isNeedConfirmName){
			activity.findViewById(R.id.confirmReceiverView).setVisibility(View.GONE);
		}else {
			initHintView();
			initConfirmNameView();
			initServiceView();
		}
	}
	
	private void initHintView(){
		TextView hintConfirmView = (TextView) activity.findViewById(R.id.hintConfirmView);
		String name = response.getReceiveName();
		String cardID = response.getReceiveIdCard();
		String hintStr = "2. 您填写的收货人姓名为"+name+", 身份证号为"+cardID+", 姓名与身份证信息可能不符, 为不影响海关清关, 请您确认真实姓名。";
		// The hint, name and ID all pass through the same ToDBC and stringFilter chain, so the
		// later indexOf lookups search for the same form of each value that appears in the hint.
		hintStr = StringUtils.stringFilter(StringUtils.ToDBC(hintStr));
		name = StringUtils.stringFilter(StringUtils.ToDBC(name));
		cardID = StringUtils.stringFilter(StringUtils.ToDBC(cardID));
		SpannableString hintSpannable = new SpannableString(hintStr);
		int specialColor = activity.getResources().getColor(R.color.selectPay);
		
		// Each highlight runs from the first match to that index plus the value's length. For
		// example, a name found at index 13 with length 2 is coloured from 13 to 15. The ID is
		// searched separately, so its highlight does not depend on where the name is.
		int startPosition = hintStr.indexOf(name);
		int endPosition = startPosition+name.length();
		SpannableStringBuilder hintSpannableBuilder = ViewUtil.getHighLightStr(startPosition, endPosition, hintSpannable, specialColor);
		
		startPosition = hintStr.indexOf(cardID);
		endPosition = startPosition+cardID.length();
		hintSpannableBuilder = ViewUtil.getHighLightStr(startPosition, endPosition, hintSpannableBuilder, specialColor);
		
		hintConfirmView.setText(hintSpannableBuilder);
	}
	
	private void initConfirmNameView(){
		View confirmNameView = activity.findViewById(R.id.confirmNameView);
		ConfirmListener listener = new ConfirmListener();
		confirmNameView.setOnClickListener(listener);
	}
	
	private void initServiceView(){
		TextView serviceChatView = (TextView) activity.findViewById(R.id.serviceChatView);
		String serviceChatStr = serviceChatView.getText().toString();
		// Wraps the layout's existing text in <u> tags so Html.fromHtml renders it underlined
		// without changing the text.
		Spanned spanned = Html.fromHtml("<u>"+serviceChatStr+"</u>");
		serviceChatView.setText(spanned);
		
		ChatServiceListener chatListener = new ChatServiceListener();
		serviceChatView.setOnClickListener(chatListener);
		
		TextView serviceCallView = (TextView) activity.findViewById(R.id.serviceCallView);
		String serviceCallStr = serviceCallView.getText().toString();
		spanned = Html.fromHtml("<u>"+serviceCallStr+"</u>");
		serviceCallView.setText(spanned);
		
		CallServiceListener callListener = new CallServiceListener();
		serviceCallView.setOnClickListener(callListener);
	}
	
	//点击确认姓名按钮
	private class ConfirmListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String type = "1";
			UpdateOverListener overListener = new UpdateOverListener();
			UpdateReceiverCallback netCallback = new UpdateReceiverCallback(activity, overListener);
			// A new controller and network callback are built on every tap, and the field keeps
			// the latest one.
			confirmReceiverController = new ConfirmRecevierController(activity, type, orderIdList, 
							netCallback, receiver);
			confirmReceiverController.updateUI();
		}}
	
	private class UpdateOverListener implements UpdateReceiverCallback.UpdateReceiverOverListener{
		@Override
		public void onUpdateOver() {
			// Runs when the receiver update finishes and collapses the whole confirmation panel.
			activity.findViewById(R.id.confirmReceiverView).setVisibility(View.GONE);
		}
	}
	
	//点击在线客服
	private class ChatServiceListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			EaseManager.openChatPage(activity);
		}
	}
	
	//点击客服电话
	private class CallServiceListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The clicked view is the underlined call link, and its displayed text is used as the
			// number to dial.
			TextView serviceCallView = (TextView) view;
			String phone = serviceCallView.getText().toString();
			PhoneUtil.callPhone(activity, phone);				
		}
	}
}
