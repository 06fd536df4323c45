/*
 * Reads display metrics to give the screen size and status bar height, and to convert dp and sp to
 * pixels and back. Each conversion adds 0.5 before the int cast, so it rounds to the nearest whole
 * value.
 */
package com.quavaTra.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 状态栏高度（像素）
	 */
	public static int getStatusBarHeight(Activity activity) {
		int height = 0;
		// Looks up the system "status_bar_height" dimension by name; when the id is 0 the resource
		// was not found and the method returns 0.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			height = activity.getResources().getDimensionPixelSize(resId);
		}
		return height;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Example: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which the cast truncates to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Example: 30 px at scaledDensity 2 gives 15 + 0.5, which the cast truncates to 15.
		return (int) (pxValue / fontScale + 0.5f);
	}
}
