package com.quavaTra.parse;

/**
 * Collects the messages of a JSON run in a buffer.
 */
public abstract class BufferErrorListener implements JSONErrorListener {
	protected StringBuffer buffer = new StringBuffer();

	public void start(String content) {
		buffer.setLength(0);
	}

	public void error(String message, int position) {
		buffer.append(position).append(": ").append(message).append("\n");
	}
}
