// Stand-in for the Easemob chat SDK: the messages exchanged with one user, kept in memory on this device.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}
}
