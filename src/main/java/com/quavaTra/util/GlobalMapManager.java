/*
 * One synchronized map, shared by the whole process, lets one page store an object under a key for
 * another page to read or remove.
 */
package com.quavaTra.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的全局数据，用于页面之间传递对象
 */
public class GlobalMapManager {
	/**
	 * The wrapper locks each single call, and an entry stays in the map until removeData is called
	 * for its key.
	 */
	private static final Map<String, Object> dataMap = Collections
			.synchronizedMap(new HashMap<String, Object>());

	public static void putData(String key, Object value) {
		dataMap.put(key, value);
	}

	public static Object getData(String key) {
		return dataMap.get(key);
	}

	public static void removeData(String key) {
		dataMap.remove(key);
	}
}
