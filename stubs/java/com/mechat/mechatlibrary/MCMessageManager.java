// Stand-in for the Mechat customer-service SDK: the broadcast actions and the store of received messages (empty: no Mechat service here).
package com.mechat.mechatlibrary;

import com.mechat.mechatlibrary.bean.MCMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * getMessage and getEvent always return null here because nothing fills these maps, whereas
 * Mechat's manager returns what a broadcast's id names.
 */
public class MCMessageManager {

	private static MCMessageManager instance;

	private final Map<String, MCMessage> messages = new HashMap<String, MCMessage>();
	private final Map<String, Object> events = new HashMap<String, Object>();

	public static synchronized MCMessageManager getInstance() {
		if (instance == null) {
			instance = new MCMessageManager();
		}
		return instance;
	}

	public String getNewMessageReceivedAction() {
		return "com.mechat.mechatlibrary.action.NEW_MESSAGE";
	}

	public String getServiceInputtingAction() {
		return "com.mechat.mechatlibrary.action.SERVICE_INPUTTING";
	}

	public String getUserIsRedirectedEventAction() {
		return "com.mechat.mechatlibrary.action.USER_REDIRECTED";
	}

	public String getReAllocationEventAction() {
		return "com.mechat.mechatlibrary.action.RE_ALLOCATION";
	}

	public synchronized MCMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	public synchronized Object getEvent(String eventId) {
		return events.get(eventId);
	}
}
