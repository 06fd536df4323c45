/*
 * Model objects that fill in their own state from a map through init.
 */
package com.quavaTra.parse;

import java.util.Map;

/**
 * 可由map初始化的模型对象
 */
public interface ModelObj {
	public void init(Map<?, ?> map, Class<ModelObj> clazz) throws Exception;
}
