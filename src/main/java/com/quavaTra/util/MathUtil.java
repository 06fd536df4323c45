package com.quavaTra.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MathUtil {

	/**
	 * 
	 * 方法名称： round 功能描述：对双浮点浮点值进行舍入运算 参数： 参数1：需要进行舍入运算的值 参数2：保留小数位 参数3：舍入运算方式 例子： 1. roundingMode :
	 * ROUND_HALF_UP 四舍五入 2.roundingMode :ROUND_UP 全入 3.ROUND_DOWN 全舍
	 * 
	 * @param unscaledValue
	 * @param scale
	 * @param roundingMode
	 * @return
	 */
	public static double round(double unscaledValue, int scale, int roundingMode) {
		// BigDecimal.valueOf uses the double's shortest decimal string: 2.675 stays 2.675, so
		// HALF_UP to 2 places gives 2.68.
		BigDecimal bd = BigDecimal.valueOf(unscaledValue);
		BigDecimal bd1 = bd.setScale(scale, roundingMode);
		return bd1.doubleValue();
	}

	/**
	 * 
	 * 方法名称： decimalRound 功能描述：对双浮点浮点值进行舍入运算 参数： 参数1：需要进行舍入运算的值 参数2：保留小数位 参数3：舍入运算方式 例子： 1. roundingMode :
	 * ROUND_HALF_UP 四舍五入 2.roundingMode :ROUND_UP 全入 3.ROUND_DOWN 全舍
	 * 
	 * @param unscaledValue
	 * @param scale
	 * @param roundingMode
	 * @return
	 */
	public static BigDecimal decimalRound(double unscaledValue, int scale,
			int roundingMode) {
		BigDecimal bd = BigDecimal.valueOf(unscaledValue);
		return bd.setScale(scale, roundingMode);
	}

	/**
	 * float型保留两位小数
	 * 
	 * @param f
	 * @return
	 */
	public static float transformFloat(float f) {
		// DecimalFormat rounds HALF_EVEN by default; the two-place text is parsed back into the
		// nearest float.
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		return Float.parseFloat(decimalFormat.format(f));
	}

	/**
	 * float型转String保留两位小数，如果小数点后面都为0则不显示小数
	 * 
	 * @param f
	 * @return
	 */
	public static String getFloatStr(float f) {
		String floatStr = String.valueOf(f);
		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		// String.valueOf gives "3.0" for 3f, whose fraction "0" switches to the "0" pattern: 3f
		// gives "3", 3.5f gives "3.50".
		if (floatStr.contains(".")) {
			try {
				int index = floatStr.indexOf(".") + 1;
				String pointLast = floatStr.substring(index);
				float pointF = Float.valueOf(pointLast);

				if (pointF == 0) {
					decimalFormat = new DecimalFormat("0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return decimalFormat.format(f);
	}

	/**
	 * String转float,如果小数点后面都为0则不显示小数
	 * 
	 * @param floatStr
	 * @return
	 */
	public static String getFloatStr(String floatStr) {
		// Parsed outside the try, so a non-numeric string throws to the caller. "2.00" gives "2",
		// "2.10" gives "2.10".
		float f = Float.valueOf(floatStr);
		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		if (floatStr.contains(".")) {
			try {
				int index = floatStr.indexOf(".") + 1;
				String pointLast = floatStr.substring(index);
				float pointF = Float.valueOf(pointLast);

				if (pointF == 0) {
					decimalFormat = new DecimalFormat("0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return decimalFormat.format(f);
	}

	public static float div(String d1, String d2, int scale) {

		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);
		// HALF_UP at the given scale; a zero divisor throws ArithmeticException. div("10", "3", 2)
		// gives 3.33.
		BigDecimal bd3 = b1
				.divide(b2, scale, BigDecimal.ROUND_HALF_UP);

		// The quotient is exact in BigDecimal and only loses precision when narrowed to float.
		return bd3.floatValue();
	}

	public static float add(String d1, String d2) {


		// The string arguments avoid binary rounding during the sum; only the float result is
		// rounded.
		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);
		BigDecimal bd3 = b1.add(b2);

		return bd3.floatValue();
	}

	public static float sub(String d1, String d2) {

		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);
		BigDecimal bd3 = b1.subtract(b2);

		return bd3.floatValue();
	}

	public static float mul(String d1, String d2) {

		BigDecimal b1 = new BigDecimal(d1);
		BigDecimal b2 = new BigDecimal(d2);
		BigDecimal bd3 = b1.multiply(b2);

		return bd3.floatValue();
	}

}
