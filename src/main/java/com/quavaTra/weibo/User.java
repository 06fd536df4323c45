/*
 * Parses the JSON of a Weibo user into four string fields, returning null for empty input,
 * malformed JSON or a missing id.
 */
package com.quavaTra.weibo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户信息（users/show 接口返回的 JSON）
 */
public class User {

	/** 用户UID */
	public String id;
	/** 用户昵称 */
	public String screen_name;
	/** 用户大头像地址 */
	public String avatar_large;
	/** 用户高清大头像地址 */
	public String avatar_hd;

	/**
	 * 将JSON串解析成User对象，解析失败返回 null
	 */
	public static User parse(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			User user = new User();
			// A missing field becomes "", and optString turns a numeric id into its decimal text.
			user.id = jsonObject.optString("id", "");
			user.screen_name = jsonObject.optString("screen_name", "");
			user.avatar_large = jsonObject.optString("avatar_large", "");
			user.avatar_hd = jsonObject.optString("avatar_hd", "");
			if (TextUtils.isEmpty(user.id)) {
				return null;
			}
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
