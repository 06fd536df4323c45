/*
 * Reads values from parsed JSON objects: primitives, lists of typed items, nested objects, and
 * whether a return field is present.
 */
package com.quavaTra.parse;

import java.util.List;

/**
 * 读取json对象,获得响应对象中的属性值
 *
 */
public interface Reader {

	public Object getPrimitiveObject(Object json);
	public List<?> getListObjects(Object json, Object itemType, Class<?> itemClazz);
	public Object getObject(Object json, Class<?> clazz);
	public boolean hasReturnField(Object o);

}
