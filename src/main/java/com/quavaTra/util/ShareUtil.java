/*
 * Each save opens the named preference file in private mode, writes one key and commits; each get
 * reads one key and falls back to the default. getUserFileName builds one file name per account,
 * so the settings of different accounts stay apart.
 */
package com.quavaTra.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavaTra.common.KplusApplication;

/**
 * SharedPreferences读写。file是偏好文件名，getUserFileName给出当前用户自己的文件名
 */
public class ShareUtil {
	private static final String USER_FILE_PREFIX = "userSet_";

	/**
	 * 当前账号的偏好文件名，未登录（或应用尚未初始化完成）时为账号"0"的文件
	 */
	public static String getUserFileName() {
		// Account "0" is used when there is no application instance or its dbCache is not yet set;
		// for account "123" the name is "userSet_123".
		String accountId = "0";
		KplusApplication application = KplusApplication.getInstance();
		// getAccountId is only called once dbCache is set.
		if (application != null && application.dbCache != null) {
			accountId = application.getAccountId();
		}
		return USER_FILE_PREFIX + accountId;
	}

	private static SharedPreferences getShare(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String file, String key, String value) {
		// commit writes synchronously before returning, so every save blocks the calling thread on
		// disk I/O.
		getShare(context, file).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String file, String key, String defValue) {
		return getShare(context, file).getString(key, defValue);
	}

	public static void saveInteger(Context context, String file, String key, int value) {
		getShare(context, file).edit().putInt(key, value).commit();
	}

	public static int getInteger(Context context, String file, String key, int defValue) {
		return getShare(context, file).getInt(key, defValue);
	}

	public static void saveLong(Context context, String file, String key, long value) {
		getShare(context, file).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String file, String key, long defValue) {
		return getShare(context, file).getLong(key, defValue);
	}

	public static void saveBoolean(Context context, String file, String key, boolean value) {
		getShare(context, file).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
		return getShare(context, file).getBoolean(key, defValue);
	}
}
