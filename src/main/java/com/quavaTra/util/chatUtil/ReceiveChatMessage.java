/*
 * Starts the chat library's background service ten seconds after the chat screen closes, on a
 * separate thread tracked in static fields. ChatManager calls receiverChat when the conversation
 * is destroyed and clearReceiverThread when a new one opens. closeChatService stops the service
 * only after a run has created the intent.
 */
package com.quavaTra.util.chatUtil;

import android.app.Activity;
import android.content.Intent;

import com.mechat.mechatlibrary.MechatService;

/***************************************************************************
 * 开启后台监听聊天消息
 * 1 聊天界面关闭后启动该线程，延迟启动美洽服务
 * 2 进入聊天界面时清理线程引用
 *     
 ***************************************************************************/

public class ReceiveChatMessage implements Runnable{

	
	private static Intent intent;
	private static Activity baseActivity;
	
	private static Thread thread;


	public static void clearReceiverThread(){
		// Interrupts a thread that is still sleeping so it does not start the service, then drops the reference.
		if (thread != null) {
			thread.interrupt();
		}
		thread = null;
	}

	
	public static void receiverChat(Activity baseActivity) {
		
		ReceiveChatMessage.baseActivity = baseActivity;
		thread = new Thread(new ReceiveChatMessage());
		thread.start();	  
	}
	
	
	// stop Service
    public static void closeChatService() {
    	// Both fields are set only by receiverChat and run, so nothing happens before the first
    	// delayed start.
    	if ((intent != null) && (baseActivity != null)) {
        	baseActivity.stopService(intent);
		}

    }
	
	// 延迟10秒后启动后台聊天服务
	public void run() {
		
		try {
			// Waits 10000 ms; an interrupt from clearReceiverThread ends the sleep with an
			// exception, and the catch skips starting the service.
			Thread.sleep(1000 * 10);
			
			intent = new Intent(baseActivity, MechatService.class);
        	baseActivity.startService(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
