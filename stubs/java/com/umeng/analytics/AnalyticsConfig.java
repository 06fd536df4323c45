// Stand-in for the Umeng analytics SDK's settings: records nothing beyond a log line.
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
		Log.d("MobclickAgent", "encrypt " + enable);
	}
}
