/*
 * Builds log tags by adding the prefix "single_" to a class's simple name.
 */
package com.quavaTra.common;

public class LogUtil {
	
	public static String makeLogTag(Class cls){
		return "single_" + cls.getSimpleName();
	}
}
