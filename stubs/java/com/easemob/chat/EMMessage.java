// Stand-in for the Easemob chat SDK: one text message of a one-to-one chat.
package com.easemob.chat;

/**
 * getChatType always returns Chat in this stub, whereas the Easemob message reports the chat type
 * set on it, such as GroupChat.
 */
public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private final Direct direct;
	private final TextMessageBody body;
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();

	EMMessage(Direct direct, String from, String to, String text) {
		this.direct = direct;
		this.from = from;
		this.to = to;
		this.body = new TextMessageBody(text);
	}

	/** A text message to username; EMChatManager.sendMessage sends it. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(Direct.SEND, null, username, content);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public Direct direct() {
		return direct;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public TextMessageBody getBody() {
		return body;
	}

	void setFrom(String from) {
		this.from = from;
	}

	void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}
}
