/*
 * Null-tolerant checks that a list or map has entries and that a string is an 11-digit mobile
 * number.
 */
package com.quavaTra.util;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 数据有效性校验
 */
public class Verifier {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 列表不为空且至少有一个元素
	 */
	public static boolean isEffectiveList(List<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * Map不为空且至少有一个键值
	 */
	public static boolean isEffectiveMap(Map<?, ?> map) {
		return map != null && map.size() > 0;
	}

	/**
	 * 是否为11位的手机号码
	 */
	public static boolean isEffectivePhoneNum(String phoneNum) {
		// Unlike StringUtils.isMobile, the number is trimmed first, so a number with spaces around
		// it still passes.
		return phoneNum != null && PHONE.matcher(phoneNum.trim()).matches();
	}
}
