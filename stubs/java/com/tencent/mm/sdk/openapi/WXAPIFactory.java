// Stand-in for the WeChat SDK: makes the WeChat handle; sign-in always answers, pay answers unpaid unless a test sets paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private static volatile boolean paid = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context, appId);
	}

	/** For tests only: makes the next pay answers paid (true) or unpaid (false, the default). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	static boolean isPaid() {
		return paid;
	}
}
