/*
 * Carries a merged order's pricing reply as strings; a few getters turn the raw text into usable
 * values with fallbacks.
 */
package com.quavaTra.response;

import android.text.TextUtils;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.MathUtil;

public class MergerOrderResponse extends ModelResponse {
	/* 活动总折扣 */
	private String activitiesDeratePrice;

	public String getActivitiesDeratePrice() {
		return activitiesDeratePrice;
	}

	/** 计算显示折扣后价格 */
	private String totalPrice;
	private String endSecond;
	private String shoppingBackPointFactor;
	private String couponDeratePrice;
	private String pointDeratePrice;
	private String realPrice;
	private String isDisplayUnionPay;
	private String optionalPartDeratePrice;

	/**
	 * Parses totalPrice as a float, runs it through MathUtil.transformFloat and writes the result
	 * back into the field. If parsing fails, including on null, the exception is printed and the
	 * stored text is returned unchanged.
	 */
	public String getTotalPrice() {
		try {
			float floatPrice = Float.valueOf(totalPrice);

			totalPrice = String.valueOf(MathUtil.transformFloat(floatPrice));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalPrice;
	}

	public String getEndSecond() {
		return endSecond;
	}

	public void setEndSecond(String endSecond) {
		this.endSecond = endSecond;
	}

	/**
	 * Returns 1.0 when the factor is empty or cannot be parsed: "1.5" gives 1.5, while "abc" gives
	 * 1.0.
	 */
	public float getShoppingBackPointFactor() {
		Float f = 1.0f;

		if (TextUtils.isEmpty(shoppingBackPointFactor)) {

			return f;
		}

		try {
			f = Float.valueOf(shoppingBackPointFactor);
		} catch (Exception e) {
			f = 1.0f;
			e.printStackTrace();
		}
		return f;
	}

	public String getCouponDeratePrice() {
		return couponDeratePrice;
	}

	/**
	 * A null or empty value becomes "0" and is stored back.
	 */
	public String getPointDeratePrice() {
		if (TextUtils.isEmpty(pointDeratePrice)) {
			pointDeratePrice = "0";
		}
		return pointDeratePrice;
	}

	public String getRealPrice() {
		return realPrice;
	}

	/**
	 * True only when the flag is exactly "1" and the saved union pay status is true; an empty flag
	 * returns false before that status is read.
	 */
	public boolean isAbleUnionPay(BaseActivity ba) {
		if (TextUtils.isEmpty(isDisplayUnionPay)) {
			return false;
		}
		boolean ac = UserShare.getUnionPayStatus(ba);
		return isDisplayUnionPay.equals("1") && ac;
	}

	public String getOptionalPartDeratePrice() {
		return optionalPartDeratePrice;
	}
}
