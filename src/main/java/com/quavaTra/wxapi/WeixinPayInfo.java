/*
 * Holds the seven WeChat Pay parameters as strings with plain getters and setters; nothing here
 * parses, checks or signs them.
 */
package com.quavaTra.wxapi;

/**
 * 微信支付参数，由支付接口返回的 payStr（JSON）解析而来
 */
public class WeixinPayInfo {
	/**
	 * Each field stays null until its setter is called, and the timestamp is kept as text, not a
	 * number.
	 */
	private String appid; // 公众账号ID
	private String partnerid; // 商户号
	private String prepayid; // 预支付交易会话ID
	private String noncestr; // 随机字符串
	private String timestamp; // 时间戳
	private String packageName; // 扩展字段
	private String sign; // 签名

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
