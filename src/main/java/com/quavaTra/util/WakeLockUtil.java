package com.quavaTra.util;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

/**
 * 页面显示期间保持屏幕常亮
 */
public class WakeLockUtil {
	private PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public void acquireWakeLock(Activity activity) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, activity.getClass().getName());
			wakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
