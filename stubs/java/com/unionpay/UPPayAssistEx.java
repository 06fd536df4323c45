// Stand-in for the UnionPay payment plugin: starts the plugin's PayActivity, which answers unpaid unless a test sets paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** Request code of the plugin's result in the caller's onActivityResult. */
	public static final int REQUEST_CODE = 10;

	private static volatile boolean paid = false;

	/**
	 * Opens payActivity for the order (transaction number orderInfo); its result comes back to
	 * activity.onActivityResult with the extra "pay_result" (success, fail or cancel).
	 */
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/** For tests only: makes the next payments paid (true) or unpaid (false, the default). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public static boolean isPaid() {
		return paid;
	}
}
