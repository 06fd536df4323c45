// Stand-in for the Alipay SDK's payment: no Alipay service here; pay() answers unpaid (cancelled) unless a test sets paid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	private static volatile boolean paid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * Blocks like the SDK until the payment ends; the answer has the SDK's form
	 * resultStatus={..};memo={..};result={..} (9000 paid, 6001 cancelled).
	 */
	public String pay(String orderInfo) {
		Log.i("PayTask", "pay " + orderInfo + (paid ? ": paid (test)" : ": not paid"));
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}

	/** For tests only: makes the next payments paid (true) or unpaid (false, the default). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}
}
