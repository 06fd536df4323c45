/*
 * Converts between Java objects and JSON text, using one shared Gson instance for object mapping
 * and org.json for building JSONObject and JSONArray values from maps and lists. The shape checks
 * look only at the first and last characters and never parse the text. The constructor is private,
 * so every member is reached statically.
 */
package com.quavaTra.util;

import com.google.gson.Gson;
import com.google.gson.JsonNull;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Shared by toJson and both fromJson overloads; a Gson instance can be used from several
	 * threads at once.
	 */
	private static Gson gson = new Gson();

	private JsonUtils() {
	}

	/**
	 * 对象转json
	 * 
	 * @param src
	 * @return
	 */
	public static String toJson(Object src) {
		// A null source is serialised as JsonNull, which Gson writes as the text "null".
		if (src == null) {
			return gson.toJson(JsonNull.INSTANCE);
		}

		return gson.toJson(src);
	}

	/**
	 * json转java对象
	 * 
	 * @param json
	 * @param classOfT
	 * @return
	 */
	public static <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	/**
	 * json转java对象
	 * 
	 * @param json
	 * @param typeOfT
	 * @return
	 */
	public static Object fromJson(String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}

	/**
	 * 将参数MAP转换成JSON格式的字符串
	 * 
	 * @param params
	 * @return
	 */
	public static String populate(Map<String, Object> params) {
		JSONObject result = getEmptyObj();
		if (Verifier.isEffectiveMap(params)) {
			try {
				// org.json's put throws for a null key or a non-finite number, and the catch below
				// then ends the loop: keys put before the failure stay in the result and later
				// ones are dropped.
				Set<Entry<String, Object>> entries = params.entrySet();
				for (Entry<String, Object> entry : entries) {
					result.put(entry.getKey(), entry.getValue());
				}
			} catch (JSONException e) {

			}
		}

		return result.toString();
	}

	/**
	 * 返回一个空的JSONObject
	 * 
	 * @return
	 */
	public static JSONObject getEmptyObj() {
		return new JSONObject();
	}

	/**
	 * 判断字符串是不是JSONArray
	 * 
	 * @param responseStr
	 * @return
	 */
	public static boolean isJSONArray(String responseStr) {

		// Only the outer characters are checked: "[]" and "[x]" both give true, while " [1]" with
		// a leading space gives false.
		return responseStr != null ? responseStr.startsWith("[")
				&& responseStr.endsWith("]") : false;
	}

	/**
	 * 判断字符串是不是JSONObject
	 * 
	 * @param data
	 * @return
	 */
	public static boolean isJsonObject(String data) {
		return data != null ? data.startsWith("{") && data.endsWith("}")
				: false;
	}

	/**
	 * 数组转成JSONArray格式(String数组)
	 * 
	 * @param data
	 * @return
	 */
	public static JSONArray getJsonArray(List<String> data) {
		JSONArray jsonArray = new JSONArray();

		if (Verifier.isEffectiveList(data)) {
			for (int i = 0; i < data.size(); i++) {
				String value = data.get(i);
				jsonArray.put(value);
			}
			return jsonArray;
		}

		return jsonArray;
	}

	/**
	 * 数组转成JSONArray格式(Map数组)
	 * 
	 * @param data
	 * @return
	 */
	public static JSONArray getJsonArray1(List<Map<String, Object>> data) {
		JSONArray jsonArray = new JSONArray();

		if (Verifier.isEffectiveList(data)) {
			for (int i = 0; i < data.size(); i++) {
				Map<String, Object> value = data.get(i);
				// A null map is kept as a null entry, so positions in the array match positions in
				// the list.
				jsonArray.put(value != null ? new JSONObject(value) : null);
			}
			return jsonArray;
		}

		return jsonArray;
	}

}
