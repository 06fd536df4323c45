// Stand-in for the Mechat customer-service SDK: the result of going online.
package com.mechat.mechatlibrary.callback;

import com.mechat.mechatlibrary.bean.MCService;

public interface UserOnlineCallback {

	void onSuccess(boolean isNewConversation, MCService service);

	void onFailure(String message);
}
