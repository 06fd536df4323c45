/*
 * Runs the online support chat with one contact, given by the userId extra. A single static event
 * listener, registered once per process, passes new messages to whichever ChatActivity is in
 * front. That screen is tracked in showingChat between onResume and onPause, and it reloads the
 * whole conversation only when the sender matches its userId. Sending creates a text message,
 * clears the input and reloads, and the list is redrawn again on success. Going back, by key or
 * button, may open the home tab before the screen finishes.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.quavaTra.R;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.easeUtil.ChatLinkClickListener;
import com.quavaTra.util.easeUtil.EaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 在线客服聊天界面：显示与 userId 的会话消息，输入框发送文字消息，收到的新消息即时显示。
 * extras: userId 聊天对象；isBackHomePage 返回时是否回到首页（从通知栏经启动页进入时为true）。
 */
public class ChatActivity extends BaseActivity {

	/**
	 * 当前显示在前台的聊天界面，收到新消息时由 messageListener 通知它刷新
	 */
	private static ChatActivity showingChat;
	/**
	 * Static so it outlives single screens; it stays null until the first registerMessageListener
	 * call, and that null check keeps it from being registered twice.
	 */
	private static EMEventListener messageListener;

	private String userId;
	private boolean isBackHomePage = false;

	private ListView messageListView;
	private EditText inputView;
	private MessageAdapter adapter;
	private List<EMMessage> messageList = new ArrayList<EMMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);

		// 聊天界面不需要悬浮的客服图标
		removeSuspensionView();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
			isBackHomePage = bundle.getBoolean("isBackHomePage", false);
		}

		// initView has to run before the productUrl prefill, because it is what looks up
		// inputView.
		initView();
		if (bundle != null) {
			inputView.setText(bundle.getString("productUrl"));
		}

		registerMessageListener();
	}

	private void initView() {
		TextView titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText("在线客服");

		messageListView = (ListView) findViewById(R.id.chat_messageList);
		adapter = new MessageAdapter();
		messageListView.setAdapter(adapter);
		messageListView.setOnItemClickListener(new LinkItemClickListener());

		inputView = (EditText) findViewById(R.id.chat_input);
	}

	//消息监听只注册一次，转给前台的聊天界面
	private static void registerMessageListener() {
		if (messageListener == null) {
			messageListener = new NewMessageListener();
			EMChatManager.getInstance().registerEventListener(messageListener);
		}
	}

	private static class NewMessageListener implements EMEventListener {

		@Override
		public void onEvent(EMNotifierEvent event) {
			// Only new-message events are handled, and nothing happens when no chat screen is in
			// the foreground.
			if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage && showingChat != null) {
				showingChat.updataActivity(event.getData());
			}
		}

	}

	/**
	 * 收到新消息：属于本会话时刷新列表
	 */
	@Override
	public void updataActivity(Object... obj) {
		super.updataActivity(obj);
		// The listener passes event.getData() as the only argument, so obj[0] is the received
		// message.
		EMMessage message = (EMMessage) obj[0];
		// Messages from other contacts are ignored here, and a null userId never matches.
		if (userId != null && userId.equals(message.getFrom())) {
			refreshMessages();
			// 消息已在界面上显示，停止悬浮图标的新消息动画
			EaseManager.closeChatAnimal();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set here and cleared in onPause, so the listener only updates a screen that is visible.
		showingChat = this;
		refreshMessages();
		EaseManager.closeChatAnimal();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared only if it still points at this screen, so a newer chat screen that has already
		// registered itself is not dropped.
		if (showingChat == this) {
			showingChat = null;
		}
	}

	//重新读取会话的全部消息
	private void refreshMessages() {
		// Replaces the list with every message of the conversation instead of appending, so
		// repeated calls never duplicate rows; with no userId the list ends up empty.
		messageList.clear();
		if (userId != null) {
			messageList.addAll(EMChatManager.getInstance().getConversation(userId).getAllMessages());
		}
		adapter.notifyDataSetChanged();
		if (!messageList.isEmpty()) {
			// Scrolls to the last and newest message.
			messageListView.setSelection(messageList.size() - 1);
		}
	}

	/**
	 * 发送按钮点击事件
	 * 
	 * @param view
	 */
	public void sendEvent(View view) {
		String content = inputView.getText().toString();
		// Empty input sends nothing.
		if (TextUtils.isEmpty(content)) {
			return;
		}

		EMMessage message = EMMessage.createTxtSendMessage(content, userId);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				refreshMessages();
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtil.showToast(ChatActivity.this, "消息发送失败");
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		inputView.setText("");
		// Reloads at once so the new message appears before the send completes; onSuccess reloads
		// once more.
		refreshMessages();
	}

	@Override
	public void backEvent(View view) {
		goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the back key, so goBack alone decides what happens.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 从启动页进来时后面没有页面，返回首页
	private void goBack() {
		// This flag comes from the isBackHomePage extra; when it is set, the home screen opens on
		// tab 0 before this screen finishes.
		if (isBackHomePage) {
			Intent intent = new Intent(this, TabMainActivity.class);
			intent.putExtra("tab", 0);
			startActivity(intent);
		}
		finish();
	}

	//点击含链接的消息，交给ChatLinkClickListener打开对应页面
	private class LinkItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String text = messageList.get(position).getBody().getMessage();
			// Only the first web URL found in the message text is opened; text without one does
			// nothing.
			Matcher matcher = Patterns.WEB_URL.matcher(text);
			if (matcher.find()) {
				new ChatLinkClickListener(ChatActivity.this).onClick(matcher.group());
			}
		}

	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageList.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when none is recycled, and its two text views are cached in a
			// ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.chat_message_item, parent, false);
				holder = new ViewHolder();
				holder.receiveView = (TextView) convertView.findViewById(R.id.chatItem_receive);
				holder.sendView = (TextView) convertView.findViewById(R.id.chatItem_send);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EMMessage message = getItem(position);
			String text = message.getBody().getMessage();
			// 收到的在左，发出的在右
			if (message.direct() == EMMessage.Direct.RECEIVE) {
				// Both views' visibility is set on every bind, because a recycled row may last
				// have shown a message in the other direction.
				holder.receiveView.setVisibility(View.VISIBLE);
				holder.receiveView.setText(text);
				holder.sendView.setVisibility(View.GONE);
			} else {
				holder.sendView.setVisibility(View.VISIBLE);
				holder.sendView.setText(text);
				holder.receiveView.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView receiveView;
			TextView sendView;
		}
	}

}
