/*
 * Error listener whose end prints the inherited buffer to standard output.
 */
package com.quavaTra.parse;

/**
 * json处理时错误监听器
 */
public class StdoutStreamErrorListener extends BufferErrorListener {
	public StdoutStreamErrorListener() {
		super();
	}

	@Override
	public void end() {
		System.out.print(buffer.toString());
	}
}
