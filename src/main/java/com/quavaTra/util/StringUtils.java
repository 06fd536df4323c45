/*
 * Checks text against mobile, password and ID card patterns, converts full-width characters, and
 * cleans or joins strings. The checks return false on null, but ToDBC, stringFilter and
 * stripNonValidXMLCharacters need non-null input.
 */
package com.quavaTra.util;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
	/**
	 * Matches 11 digits that start with 1 and have 3 to 9 as the second digit.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern PASSWORD = Pattern.compile("^[0-9a-zA-Z]{6,16}$");
	/**
	 * Matches a format only (15 digits, or 17 digits then a digit or X/x); the check digit is not
	 * verified.
	 */
	private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[0-9Xx])$");

	/**
	 * null或只含空白字符
	 */
	public static boolean isEmpty(String str) {
		// A string of only whitespace also counts as empty, because it is trimmed before the
		// length test.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 11位手机号码
	 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/**
	 * 6-16位数字和字母
	 */
	public static boolean isPassword(String str) {
		return str != null && PASSWORD.matcher(str).matches();
	}

	/**
	 * 15位或18位身份证号码（末位可为X）
	 */
	public static boolean isIdCard(String str) {
		return str != null && ID_CARD.matcher(str).matches();
	}

	/**
	 * 全角字符转半角字符，全角空格转为普通空格
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				// 65248 is the offset from the full-width range U+FF01..U+FF5E to ASCII '!'..'~';
				// for example, full-width 'Ａ' (U+FF21) becomes 'A' (U+0041).
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 中文方括号换成英文方括号，去掉『』，再去掉首尾空白
	 */
	public static String stringFilter(String str) {
		str = str.replace('【', '[').replace('】', ']');
		str = str.replace("『", "").replace("』", "");
		return str.trim();
	}

	/**
	 * 去掉XML 1.0中不允许的字符（包括emoji等代理对字符）
	 */
	public static String stripNonValidXMLCharacters(String in) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < in.length(); i++) {
			char current = in.charAt(i);
			// Surrogate chars (0xD800-0xDFFF) lie outside every kept range, so both halves of an
			// emoji are dropped; U+FFFE and U+FFFF are dropped too.
			if (current == 0x9 || current == 0xA || current == 0xD
					|| (current >= 0x20 && current <= 0xD7FF)
					|| (current >= 0xE000 && current <= 0xFFFD)) {
				out.append(current);
			}
		}
		return out.toString();
	}

	/**
	 * 列表元素以逗号连接
	 */
	public static String getListStr(List<String> list) {
		StringBuilder sb = new StringBuilder();
		// An empty list gives "", and a null element is written as "null".
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}
}
