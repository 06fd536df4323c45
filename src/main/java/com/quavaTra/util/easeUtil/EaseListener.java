/*
 * Listens for chat SDK events and reacts only to new messages. When the app is in the background
 * it passes the message to EaseUI's notifier, and in every case it shows the floating chat window
 * and starts its icon animation. All other event types are ignored.
 */
package com.quavaTra.util.easeUtil;

import android.content.Context;
import android.util.Log;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.model.EaseNotifier;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.view.SuspensionViewManager;

//环信的消息监听器
public class EaseListener implements EMEventListener{
	
	private Context context;//上下文
	
	public EaseListener(Context context){
		
		this.context = context;
		
	}

	@Override
	public void onEvent(EMNotifierEvent paramEMNotifierEvent) {
		 switch (paramEMNotifierEvent.getEvent()) {  
		  case EventNewMessage:  

			  Log.i("", "---------环信客服发来了新的信息");
			  
			  //获取到message
			  EMMessage message = (EMMessage) paramEMNotifierEvent.getData();

			  //提示音
			  if(!ApkUtil.isRunningForeground(context)){//程序不在前台时，发来了新的消息

				  EaseUI easuUI = EaseUI.getInstance();
				  EaseNotifier notifier = easuUI.getNotifier();
				  notifier.onNewMsg(message);

			  }
				
			  // This runs for every new message, whether or not the app is in the foreground.
			  showSuspensionView(); 

			  break;  
			  default:  
			  break;  
		}  
	}
	
	//显示chat气泡
	private void showSuspensionView(){
		
		String currentActivityName = ApkUtil.getTopActivityName(context);
		ApkUtil.isRunningForeground(context);
		currentActivityName.equals("com.quavaTra.activity.ChatActivity");
		
		// The chat window is shown before its icon animation starts; openChatAnimal does nothing
		// unless a view is stored under "suspensionKey".
		SuspensionViewManager.showChatWindow();
		EaseManager.openChatAnimal();
		
	}

}
