/*
 * Contract for turning response text into an instance of a ModelObj subtype.
 */
package com.quavaTra.parse;

/**
 * 将响应的字符串内容转换为响应对象
 */
public interface Converter {
	public <T extends ModelObj> T toResponse(String content, Class<T> structClass);
}
