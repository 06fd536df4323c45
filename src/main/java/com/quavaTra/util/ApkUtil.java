/*
 * Static helpers read package meta-data, check whether the app's main process is in the
 * foreground, find the top page from the task list or from a name stored by setTopActivityName,
 * end the process, and supply a device id. getUniqueID keeps its id in a private preferences file
 * so later calls return the same value. topActivityName is static state shared by the setter and
 * the no-argument getter, so it reflects only pages that called the setter.
 */
package com.quavaTra.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

/**
 * 应用信息：渠道元数据、前后台状态、顶部页面、设备唯一标识、退出应用
 */
public class ApkUtil {
	private static final String DEVICE_FILE = "deviceInfo";
	private static final String DEVICE_KEY = "uniqueId";

	/** 最近一次回到前台的页面的类名 */
	private static String topActivityName;

	/**
	 * 读取AndroidManifest中application的meta-data，没有时返回null
	 */
	public static String getAppMetaData(Context context, String key) {
		String value = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Both checks are needed: an app without meta-data gives a null Bundle, and a missing
			// key gives null from get.
			if (metaData != null && metaData.get(key) != null) {
				// 纯数字的值（如渠道"360"）被当作整数保存，这里统一转成字符串
				value = String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only if the package's own name is not found; value then stays null.
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 本应用的进程是否在前台
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			String packageName = context.getPackageName();
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only the process whose name equals the package name counts; a process named like
				// package:remote is skipped, and the first match decides the result.
				if (packageName.equals(process.processName)) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * 当前任务栈顶部页面的类名，没有任务时为空串
	 */
	@SuppressWarnings("deprecation")
	public static String getTopActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one task only; on newer systems the list may be limited to the caller's own
		// tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && tasks.size() > 0 && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.getClassName();
		}
		return "";
	}

	/**
	 * 本应用最近一次回到前台的页面的类名
	 */
	public static String getTopActivityName() {
		return topActivityName;
	}

	public static void setTopActivityName(Activity activity) {
		// Stores the fully qualified class name; each call overwrites the previous one.
		topActivityName = activity.getClass().getName();
	}

	/**
	 * 结束页面并结束本应用的进程
	 */
	public static void closeApp(Activity activity) {
		activity.finish();
		// Kills the whole process, so every other open page of the app goes with it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 设备唯一标识：ANDROID_ID；取不到时生成一个UUID并保存，以后一直使用它
	 */
	public static String getUniqueID(Context context) {
		SharedPreferences share = context.getSharedPreferences(DEVICE_FILE, Context.MODE_PRIVATE);
		String uniqueId = share.getString(DEVICE_KEY, null);
		if (TextUtils.isEmpty(uniqueId)) {
			uniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(uniqueId)) {
				// A random UUID with its dashes removed gives 32 hex characters.
				uniqueId = UUID.randomUUID().toString().replace("-", "");
			}
			// commit writes synchronously, so the stored id is there for the next call; the
			// ANDROID_ID is stored as well, so later calls are served from the cache.
			share.edit().putString(DEVICE_KEY, uniqueId).commit();
		}
		return uniqueId;
	}
}
