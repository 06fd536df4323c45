/*
 * Keeps one Toast for the whole process; each new message replaces the text of the one showing, so
 * quick calls do not queue up toasts.
 */
package com.quavaTra.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局只用一个Toast，新的提示替换正在显示的提示
 */
public class ToastUtil {
	private static Toast toast;

	public static void showToast(Context context, String text) {
		if (toast == null) {
			// The application context is used so the static Toast holds no Activity.
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void cancleToast() {
		if (toast != null) {
			toast.cancel();
			// Cleared so the next showToast builds a fresh Toast instead of reusing the cancelled
			// one.
			toast = null;
		}
	}
}
