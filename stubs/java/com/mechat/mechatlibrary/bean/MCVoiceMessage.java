// Stand-in for the Mechat customer-service SDK: a voice message.
package com.mechat.mechatlibrary.bean;

public class MCVoiceMessage extends MCMessage {

	public MCVoiceMessage() {
		super(2);
	}
}
