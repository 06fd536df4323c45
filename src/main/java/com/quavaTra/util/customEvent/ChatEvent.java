/*
 * Matches URLs that contain the chat key and opens the chat page through EaseManager, using the
 * activity given at construction.
 */
package com.quavaTra.util.customEvent;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.util.easeUtil.EaseManager;

public class ChatEvent extends CustomEvent {
    private BaseActivity baseActivity;
    private String chatUrl="ggj://open/account/onlineService/meiqia";
    public ChatEvent(BaseActivity baseActivity)
    {
        setKey(chatUrl);
        this.baseActivity=baseActivity;
    }
    @Override
    public void executeEvent() {
        EaseManager.openChatPage(baseActivity);
    }
}
