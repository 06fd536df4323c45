/*
 * Parses a payment result string, split on semicolons, into its status, memo and result fields.
 * Fields that are missing stay null, and toString writes them back in the same braced layout.
 */
package com.quavaTra.alipay;

/**
 * 支付宝返回结果的解析，格式：resultStatus={9000};memo={...};result={...}
 * resultStatus 为 9000 表示成功，8000 表示结果确认中，其他为失败或取消
 */
public class Result {

	public String resultStatus;
	public String result;
	public String memo;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
			// Tests for "result=" and not just "result", so the resultStatus part is not also read
			// as the result.
			if (resultParam.startsWith("result=")) {
				result = getValue(resultParam, "result");
			}
			if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// Uses the last closing brace, so braces inside a value are kept: memo={a{b}} yields a{b},
		// memo={} yields an empty string, and a part with no closing brace gives null.
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return null;
		}
		return content.substring(start + prefix.length(), end);
	}
}
