/*
 * Response holding app-wide configuration values from the server, every one kept as a string. Most
 * fields have plain getters and setters. isDisplayUnionPay has only a getter. nationwideVersion is
 * reachable only as a parsed integer through getAddressVersion.
 */
package com.quavaTra.response;

import android.text.TextUtils;

public class SystemConfigResponse extends ModelResponse {
	String supportLastVersion;// 当前APP支持的最低版本
	String isRegisterCoupon;// 是否开启注册赠送优惠券
	String isPopupAd;// 是否开启弹窗广告（APP首页）
	String popupAdVersion;
	String gegeWeixin;
	private String nationwideVersion;
	private String isDisplayUnionPay;
	
	public String getIsDisplayUnionPay() {
		return isDisplayUnionPay;
	}

	public String getGegeWeixin() {
		return gegeWeixin;
	}

	public void setGegeWeixin(String gegeWeixin) {
		this.gegeWeixin = gegeWeixin;
	}

	public String getSupportLastVersion() {
		return supportLastVersion;
	}

	public void setSupportLastVersion(String supportLastVersion) {
		this.supportLastVersion = supportLastVersion;
	}

	public String getIsRegisterCoupon() {
		return isRegisterCoupon;
	}

	public void setIsRegisterCoupon(String isRegisterCoupon) {
		this.isRegisterCoupon = isRegisterCoupon;
	}

	public String getIsPopupAd() {
		return isPopupAd;
	}

	public void setIsPopupAd(String isPopupAd) {
		this.isPopupAd = isPopupAd;
	}

	public String getPopupAdVersion() {
		return popupAdVersion;
	}

	public void setPopupAdVersion(String popupAdVersion) {
		this.popupAdVersion = popupAdVersion;
	}
	
	/**
	 * Parses nationwideVersion to an int with 1 as the fallback. A null or empty value returns 1
	 * at once, and "3" gives 3. A non-numeric value such as "v3" makes Integer.valueOf throw; the
	 * exception is caught and logged, and 1 is returned, so callers never see an exception here.
	 */
	public int getAddressVersion()
	{
		int addressVersion = 1;
		if(TextUtils.isEmpty(nationwideVersion))
		{
			return addressVersion;
		}
		else {
			try {
				addressVersion =Integer.valueOf(nationwideVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return addressVersion;
	}
}
