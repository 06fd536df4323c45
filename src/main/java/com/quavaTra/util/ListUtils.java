/*
 * Gives the size of a list, counting a null list as 0.
 */
package com.quavaTra.util;

import java.util.List;

public class ListUtils {

	/**
	 * 列表的长度，null为0
	 */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
