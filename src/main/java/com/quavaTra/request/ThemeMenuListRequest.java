/*
 * Describes the "resource/themeMenuList" call, keyed by a theme ID rather than an account ID;
 * replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class ThemeMenuListRequest extends BaseRequest<BaseResponse> {

	private String themeId;

	@Override
	public String getApiMethodName() {
		return "resource/themeMenuList";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * The theme ID is read when this runs, so it must be set before this is called.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("themeId", themeId);
		return map;
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}
}
