// Stand-in for the Mechat customer-service SDK: no Mechat service here; going online fails and the conversation screen is not opened.
package com.mechat.mechatlibrary;

import android.util.Log;

import com.mechat.mechatlibrary.callback.LifecycleCallback;
import com.mechat.mechatlibrary.callback.UserOnlineCallback;

public class MCClient {

	private static MCClient instance;

	public static synchronized MCClient getInstance() {
		if (instance == null) {
			instance = new MCClient();
		}
		return instance;
	}

	public void startMCConversationActivity(MCOnlineConfig onlineConfig, LifecycleCallback callback) {
		Log.i("MCClient", "conversation: no Mechat service here");
	}

	public void letUserOnline(UserOnlineCallback callback, MCOnlineConfig onlineConfig) {
		callback.onFailure("no Mechat service here");
	}
}
