/*
 * Base for the request classes: getTextParams sends fixed os and version values, the JSON of
 * whatever setParams returns under params, and a sign hashed from a second serialization of that
 * same map. With null or empty params the params key is left out, but a sign is still added.
 */
package com.quavaTra.request;

import com.google.gson.Gson;
import com.quavaTra.common.Constants;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T extends BaseResponse> implements Request<T> {

	/**
	 * One map per instance: subclasses add to it and return it, so calling setParams again
	 * overwrites the same keys. The local map in getTextParams shadows this field.
	 */
	Map<String, Object> map = new HashMap<String, Object>();

	public BaseRequest() {
		super();
	}

	@Override
	public String getServerUrl() {
		return Constants.SERVER_HOST;
	}

	@Override
	public Map<String, Object> getTextParams() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("os", "2");
		map.put("version", "2.4");
		Map<String, Object> params = setParams();
		if ((params != null) && !params.isEmpty()) {
			map.put("params", new Gson().toJson(params));
		}
		// signature: MD5 of the JSON params followed by the shared salt
		map.put("sign",
				MD5Util.Md516(new Gson().toJson(params) + "SIGN_SALT_PLACEHOLDER"));

		return map;
	}

	protected abstract Map<String, Object> setParams();

}
