package com.quavaTra.common;

/**
 * Server address and the keys handed to the third-party SDKs.
 */
public class Constants {
	/** API root; the method name is appended. A setting: system property quavaTra.server, by default this machine. */
	public static String SERVER_HOST = System.getProperty("quavaTra.server", "http://127.0.0.1:8090/");

	public static final String WEIXIN_APP_ID = "wx0000000000000000";
	public static final String WEIXIN_APP_SECRET = "weixin-app-secret";
	public static final String QQ_APP_ID = "100000000";
	public static final String QQ_APP_KEY = "qq-app-key";
	/** UnionPay mode: "00" is the live server, "01" the test server. */
	public static final String UPPAY_SERVERMODE = "01";
}
