/*
 * Builds the parameters for account/login. The six setters store values that setParams copies into
 * the inherited map under the same names, and the reply is read as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "account/login", configured through setters.
 */
public class LoginRequest extends BaseRequest<BaseResponse> {

	private String name;
	private String nickname;
	private String headImage;
	private String type;
	private String unionId;
	private String password;

	@Override
	public String getApiMethodName() {
		return "account/login";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("name", name);
		map.put("nickname", nickname);
		map.put("headImage", headImage);
		map.put("type", type);
		map.put("unionId", unionId);
		map.put("password", password);
		return map;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
