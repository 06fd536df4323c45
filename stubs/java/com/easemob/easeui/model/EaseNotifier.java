// Stand-in for the EaseUI chat library: posts a system notification for new chat messages, with texts from the app's provider.
package com.easemob.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;

import java.util.HashSet;
import java.util.Set;

public class EaseNotifier {

	public interface EaseNotificationInfoProvider {
		/** Ticker text of one message. */
		String getDisplayedText(EMMessage message);

		/** Content text, from the count of senders and of messages so far. */
		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		/** Title; null for the app's name. */
		String getTitle(EMMessage message);

		/** Small icon; 0 for the app's icon. */
		int getSmallIcon(EMMessage message);

		/** Opened on a tap; null for the app's launch screen. */
		Intent getLaunchIntent(EMMessage message);
	}

	private static final int NOTIFY_ID = 341;
	private static final String CHANNEL_ID = "ease_chat";

	private final Context appContext;
	private EaseNotificationInfoProvider provider;
	private int notificationNum = 0;
	private final Set<String> fromUsers = new HashSet<String>();

	public EaseNotifier(Context appContext) {
		this.appContext = appContext;
	}

	public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
		this.provider = provider;
	}

	/**
	 * This stub only posts the notification and plays no sound or vibration, whereas EaseUI's
	 * notifier also vibrates and plays a tone for a new message, as its notification settings
	 * allow.
	 */
	public synchronized void onNewMsg(EMMessage message) {
		notificationNum++;
		fromUsers.add(message.getFrom());

		String ticker = message.getFrom() + ": " + EaseCommonUtils.getMessageDigest(message, appContext);
		String title = null;
		String text = ticker;
		int icon = 0;
		Intent intent = null;
		if (provider != null) {
			ticker = provider.getDisplayedText(message);
			text = provider.getLatestText(message, fromUsers.size(), notificationNum);
			title = provider.getTitle(message);
			icon = provider.getSmallIcon(message);
			intent = provider.getLaunchIntent(message);
		}
		if (title == null) {
			title = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
		}
		if (icon == 0) {
			icon = appContext.getApplicationInfo().icon;
		}
		if (intent == null) {
			intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		}

		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(appContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(appContext);
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setTicker(ticker)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 23) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent, flags));
		}
		manager.notify(NOTIFY_ID, builder.build());
	}
}
