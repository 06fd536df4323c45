// Stand-in for the Mechat customer-service SDK: a text message.
package com.mechat.mechatlibrary.bean;

public class MCTextMessage extends MCMessage {

	private final String content;

	public MCTextMessage(String content) {
		super(0);
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
