/*
 * Carries a chat account name and password as plain strings with getters and setters; both stay
 * null until set, and nothing here checks or changes them.
 */
package com.quavaTra.response;

public class HuanXinInfoResponse extends ModelResponse {
	private String huanxinAccountName;
	private String huanxinPassword;
	public HuanXinInfoResponse() {
	}
	public String getHuanxinAccountName() {
		return huanxinAccountName;
	}
	public void setHuanxinAccountName(String huanxinAccountName) {
		this.huanxinAccountName = huanxinAccountName;
	}
	public String getHuanxinPassword() {
		return huanxinPassword;
	}
	public void setHuanxinPassword(String huanxinPassword) {
		this.huanxinPassword = huanxinPassword;
	}
	
}
