// Stand-in for the Umeng social share SDK: the registry of SSO handlers, looked up by request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

	/** Shared by every service, as handlers added through addToSocialSDK are. */
	private static final Map<Integer, UMSsoHandler> handlers = new HashMap<Integer, UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		register(handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		synchronized (handlers) {
			return handlers.get(requestCode);
		}
	}

	public static void register(UMSsoHandler handler) {
		synchronized (handlers) {
			handlers.put(handler.getRequestCode(), handler);
		}
	}
}
