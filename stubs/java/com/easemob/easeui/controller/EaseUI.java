// Stand-in for the EaseUI chat library: holds the app context and the message notifier.
package com.easemob.easeui.controller;

import android.content.Context;

import com.easemob.easeui.model.EaseNotifier;

public class EaseUI {

	private static EaseUI instance;

	private EaseNotifier notifier;

	public static synchronized EaseUI getInstance() {
		if (instance == null) {
			instance = new EaseUI();
		}
		return instance;
	}

	public synchronized boolean init(Context context) {
		if (notifier == null) {
			notifier = new EaseNotifier(context.getApplicationContext());
		}
		return true;
	}

	/** Null before init. */
	public EaseNotifier getNotifier() {
		return notifier;
	}
}
