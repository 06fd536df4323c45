package com.quavaTra.request;

import com.quavaTra.response.Response;

import java.util.Map;

/**
 * Each request type fixes its response class T, so the caller can read the reply through
 * getResponseClass without casting.
 */
public interface Request<T extends Response> {
	/**
	 * 获取接口的请求方法
	 *
	 * @return api method name
	 */
	public String getApiMethodName();

	/**
	 * 获取所有的Key-Value形式的文本请求参数集合。其中：
	 * <ul>
	 * <li>Key: 请求参数名</li>
	 * <li>Value: 请求参数值</li>
	 * </ul>
	 *
	 * @return 文本请求参数集
	 */
	public Map<String, Object> getTextParams();

	/**
	 * 返回应答响应的业务对象
	 *
	 * @return response class
	 */
	public Class<T> getResponseClass();

	/**
	 * 返回请求的服务器的链接
	 */
	public String getServerUrl();
}
