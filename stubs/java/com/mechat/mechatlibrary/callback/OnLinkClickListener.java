// Stand-in for the Mechat customer-service SDK: a tap on a link in the conversation.
package com.mechat.mechatlibrary.callback;

public interface OnLinkClickListener {

	void onClick(String link);
}
