/*
 * Tracks one custom-activity share through a static map key: start stores "1", update raises it to
 * "2" only once started, and check reports whether "2" was reached and then clears the key.
 */
package com.quavaTra.util.shareUtil;

import java.util.HashMap;

/**
 * 分享管理类，记录自定义活动页的分享状态。
 */
public class ShareManager {

	private static final String CUSTOM_SHARE = "customShare";

	static HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * 开始记录自定义活动页的分享
	 */
	public static void startCustomActivityShare() {
		map.put(CUSTOM_SHARE, "1");
	}

	/**
	 * 更新自定义活动页的分享
	 */
	public static void updateCustomActivityShare() {
		if (map.get(CUSTOM_SHARE) != null) {
			map.put(CUSTOM_SHARE, "2");
		}
	}

	/**
	 * 检查自定义活动页的分享，并清除记录
	 */
	public static boolean checkCustomActivityShare() {
		boolean result = false;
		if (map.get(CUSTOM_SHARE) != null) {
			// A share that was started but never updated ("1") yields false.
			result = "2".equals(map.get(CUSTOM_SHARE));
		}
		map.remove(CUSTOM_SHARE);
		return result;
	}

}
