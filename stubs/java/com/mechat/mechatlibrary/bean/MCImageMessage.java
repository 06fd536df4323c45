// Stand-in for the Mechat customer-service SDK: an image message.
package com.mechat.mechatlibrary.bean;

public class MCImageMessage extends MCMessage {

	public MCImageMessage() {
		super(1);
	}
}
