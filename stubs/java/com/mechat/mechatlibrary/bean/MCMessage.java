// Stand-in for the Mechat customer-service SDK: a chat message (type 0 text, 1 image, 2 voice).
package com.mechat.mechatlibrary.bean;

public class MCMessage {

	private final int type;

	protected MCMessage(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
