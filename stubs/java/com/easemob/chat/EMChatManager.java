// Stand-in for the Easemob chat SDK: no chat server here; login succeeds, sent messages stay in a local conversation, and incoming messages are handed in by a test or a run.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks and events arrive on the main loop.
 */
public class EMChatManager {

	private static final String TAG = "EMChatManager";
	/** Error code of a send without login. */
	public static final int ERROR_NOT_LOGGED_IN = -1;

	private static EMChatManager instance;

	private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile String currentUser;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	public void login(String userName, String password, final EMCallBack callback) {
		currentUser = userName;
		Log.i(TAG, "login " + userName);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	public void registerEventListener(EMEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Keeps the message in the conversation with its receiver. */
	public void sendMessage(EMMessage message, final EMCallBack callback) {
		final String user = currentUser;
		if (user != null) {
			message.setFrom(user);
			message.setMsgTime(System.currentTimeMillis());
			getConversation(message.getTo()).addMessage(message);
			Log.i(TAG, user + " -> " + message.getTo() + ": " + message.getBody().getMessage());
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (user != null) {
					callback.onSuccess();
				} else {
					callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
				}
			}
		});
	}

	/**
	 * A message from another user reaches this device: it joins the conversation with that user and
	 * the registered listeners get EventNewMessage.
	 */
	public EMMessage deliverIncomingMessage(String from, String text) {
		final EMMessage message = new EMMessage(EMMessage.Direct.RECEIVE, from, currentUser, text);
		getConversation(from).addMessage(message);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
				for (EMEventListener listener : listeners) {
					listener.onEvent(event);
				}
			}
		});
		return message;
	}
}
