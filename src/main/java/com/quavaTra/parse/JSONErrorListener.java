/*
 * Callbacks around JSON processing: start takes the content, error takes a position, then end.
 */
package com.quavaTra.parse;

/**
 * json处理时错误监听器
 */
public interface JSONErrorListener {

	public void start(String content);
	public void error(String message, int position);

	public void end();
}
