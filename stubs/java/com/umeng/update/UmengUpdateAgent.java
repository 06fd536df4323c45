// Stand-in for the Umeng update SDK: no update service here; the latest version comes from a setting and is compared with the app's own version.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * update() reads the latest version from the SharedPreferences file {@link #SETTINGS}
 * (key {@link #KEY_LATEST_VERSION}, notes under {@link #KEY_UPDATE_LOG}), which a test or a run writes.
 * The answer reaches the listener on the main thread, as the SDK's network answer would.
 */
public class UmengUpdateAgent {

	public static final String SETTINGS = "umeng_update_standin";
	public static final String KEY_LATEST_VERSION = "latestVersion";
	public static final String KEY_UPDATE_LOG = "updateLog";

	private static final String TAG = "UmengUpdateAgent";

	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(final Context context) {
		final UpdateResponse response = check(context);
		final UmengUpdateListener listener = updateListener;
		final boolean autoPopup = updateAutoPopup;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(response != null ? UpdateStatus.Yes : UpdateStatus.No, response);
				}
				if (autoPopup && response != null) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	/**
	 * Shows the version and its notes; nothing is shown without a newer version.
	 */
	public static void showUpdateDialog(Context context, final UpdateResponse response) {
		if (response == null || !response.hasUpdate) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG, "download of " + response.version + ": no update service here");
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	/**
	 * The newer version held in the setting, or null when there is none.
	 */
	private static UpdateResponse check(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		String latest = settings.getString(KEY_LATEST_VERSION, null);
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			current = null;
		}
		Log.d(TAG, "version " + current + ", latest " + latest);
		if (latest == null || current == null || compareVersions(latest, current) <= 0) {
			return null;
		}
		UpdateResponse response = new UpdateResponse();
		response.hasUpdate = true;
		response.version = latest;
		response.updateLog = settings.getString(KEY_UPDATE_LOG, "");
		return response;
	}

	/**
	 * Compares dotted versions part by part, numerically where both parts are numbers.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Integer.valueOf(Integer.parseInt(x)).compareTo(Integer.parseInt(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
