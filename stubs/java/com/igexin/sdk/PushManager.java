// Stand-in for the Getui push SDK: no push server here; a client id made once per install, and payloads a test or a run hands in reach the app's receiver as Getui delivers them.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Broadcasts go to the app's own package with the action {@link #ACTION}, carrying the bundle key
 * "action": 10002 with "clientid" after initialize, 10001 with "payload" (bytes), "taskid" and
 * "messageid" for {@link #deliverPayload}.
 */
public class PushManager {

	public static final String ACTION = "com.igexin.sdk.action.standin";

	private static final String TAG = "PushManager";
	private static final String SETTINGS = "getui_standin";
	private static final int GET_MSG_DATA = 10001;
	private static final int GET_CLIENTID = 10002;

	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * Registers this install: makes its client id the first time and announces it to the receiver.
	 */
	public void initialize(Context context) {
		SharedPreferences settings = settings(context);
		String clientId = settings.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			settings.edit().putString("clientid", clientId).commit();
		}
		Log.i(TAG, "initialized, client id " + clientId);
		Bundle bundle = new Bundle();
		bundle.putInt("action", GET_CLIENTID);
		bundle.putString("clientid", clientId);
		send(context, bundle);
	}

	/** The client id, or null before the first initialize. */
	public String getClientid(Context context) {
		return settings(context).getString("clientid", null);
	}

	/** Logs the receipt that the app reports for a delivered message. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		Log.i(TAG, "feedback " + actionid + " for task " + taskid + ", message " + messageid);
		return taskid != null && messageid != null;
	}

	/**
	 * Delivers a pass-through message to the app, as the push server would through Getui.
	 */
	public void deliverPayload(Context context, String taskid, String messageid, byte[] payload) {
		Bundle bundle = new Bundle();
		bundle.putInt("action", GET_MSG_DATA);
		bundle.putByteArray("payload", payload);
		bundle.putString("taskid", taskid);
		bundle.putString("messageid", messageid);
		send(context, bundle);
	}

	private void send(Context context, Bundle bundle) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	private SharedPreferences settings(Context context) {
		return context.getApplicationContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	}
}
