/*
 * Reacts to the chat library broadcasts that ChatManager.registorReceiver subscribes to. A new
 * message shows the floating chat window, starts its animation through the view stored under the
 * shared global key, and loads the message by id so text content can be logged. The agent-typing
 * action is matched but not acted on. The redirect and reallocation actions each fetch their event
 * by id.
 */
package com.quavaTra.util.chatUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mechat.mechatlibrary.MCMessageManager;
import com.mechat.mechatlibrary.bean.MCImageMessage;
import com.mechat.mechatlibrary.bean.MCMessage;
import com.mechat.mechatlibrary.bean.MCTextMessage;
import com.mechat.mechatlibrary.bean.MCVoiceMessage;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.view.SuspensionViewManager;
import com.quavaTra.view.WindowImageView;

public class ChatMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The library's action string is the receiver of equals, so a null action from the intent
        // matches no branch.
        if (MCMessageManager.getInstance().getNewMessageReceivedAction().equals(action)) {   // 收到新消息 
        	
        	// 1 显示悬浮窗
    		SuspensionViewManager.showChatWindow();

    		// 2 开启动画
    		String suspensionKey = "suspensionKey";
    		WindowImageView suspensionView = (WindowImageView) GlobalMapManager.getData(suspensionKey);			
    		if (suspensionView != null) {
    			suspensionView.openAnimal();
    		}	
    		
    		// 3 接受聊天消息，打印信息
            String msgId = intent.getStringExtra("msgId");
            // Looked up by the msgId extra; the casts treat type 0 as text, 1 as image and 2 as
            // voice.
            MCMessage message = MCMessageManager.getInstance().getMessage(msgId);
            int type;
            if ((type = message.getType()) == 0) {
                MCTextMessage textMessage = (MCTextMessage) message;
               Log.i("", "----------有客服的信息到达: " + textMessage.getContent());               

            } else if (type == 1) {
                MCImageMessage imageMessage = (MCImageMessage) message;
            } else if (type == 2) {
                MCVoiceMessage voiceMessage = (MCVoiceMessage) message;
            }
        } else if (MCMessageManager.getInstance().getServiceInputtingAction().equals(action)) {  // 客服正在输入
            
        } else if (MCMessageManager.getInstance().getUserIsRedirectedEventAction().equals(action)) {
            // Redirect and reallocation are handled identically, looking up the event by its
            // eventId extra.
            String eventId = intent.getStringExtra("eventId");
            MCMessageManager.getInstance().getEvent(eventId);
        } else if (MCMessageManager.getInstance().getReAllocationEventAction().equals(action)) {
            String eventId = intent.getStringExtra("eventId");
            MCMessageManager.getInstance().getEvent(eventId);
        }

    }
    

}
