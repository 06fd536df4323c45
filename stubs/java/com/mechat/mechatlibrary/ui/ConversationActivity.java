// Stand-in for the Mechat customer-service SDK: its conversation screen (never opened here).
package com.mechat.mechatlibrary.ui;

import android.app.Activity;

import com.mechat.mechatlibrary.callback.OnLinkClickListener;

public class ConversationActivity extends Activity {

	private OnLinkClickListener onLinkClickListener;

	public void setOnLinkClickListener(OnLinkClickListener listener) {
		onLinkClickListener = listener;
	}
}
