/*
 * One withdrawal account: an id, an accountName and a name. Each has both a getter and a setter,
 * so the app can fill one itself as well as parse it.
 */
package com.quavaTra.model;

/**
 * 提现支付宝账号
 */
public class ZhifubaoInfo extends MyBaseModle {

	private String id;
	private String accountName;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
