/*
 * Plain holder for one saved login: the type code, user name, nickname, password and avatar. Each
 * field except password has a getter and a setter; password has only a getter.
 */
package com.quavaTra.login.data;

/**
 * 登录数据：登录成功后保存到本地（用户名、密码、登录类型、昵称、头像）
 * type：1 手机号 2 QQ 3 微信 4 微博 5 支付宝
 */
public class LoginData {
	private String type; // 登录类型
	private String name; // 用户名，第三方登录时为第三方的用户标识
	private String nickname; // 昵称
	private String password; // 密码，第三方登录时没有
	private String avatar; // 头像

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
