/*
 * Supplies notification text and the tap intent for new chat messages to EaseUI's notifier. The
 * title and small icon are returned as null and 0. The shown text is the sender plus the message
 * digest, and the summary counts messages. A tap opens the chat directly when the home fragment
 * exists, or goes through the welcome screen first.
 */
package com.quavaTra.util.easeUtil;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.quavaTra.activity.ChatActivity;
import com.quavaTra.activity.WelcomActivity;
import com.quavaTra.fragment.HomeFragment;
import com.quavaTra.util.GlobalMapManager;

//环信的 Notification 系统
public class NotificationProvider implements EaseNotifier.EaseNotificationInfoProvider{
	
    private Context appContext; 

	public NotificationProvider(Context appContext){
		
		this.appContext = appContext;
		
	}
	
	@Override
	public String getTitle(EMMessage message) {
		return null;
	}

	@Override
	public int getSmallIcon(EMMessage message) {
		//设置Notify小图标的显示
		return 0;
	}

	@Override
	public String getDisplayedText(EMMessage message) {
        String ticker = EaseCommonUtils.getMessageDigest(message, appContext);      
        
        String startPrefix = "prefix";
        // Only one leading "prefix" is removed; e.g. a digest of "prefixHello" from sender s
        // becomes "s: Hello".
        if(ticker.startsWith(startPrefix)){
        	
        	ticker = ticker.substring(startPrefix.length());
        	
        }
        return message.getFrom() + ": " + ticker;
	}

	@Override
	public String getLatestText(EMMessage message, int fromUsersNum,
			int messageNum) {
		// Only messageNum is used; fromUsersNum is ignored.
		return "客服发来了"+messageNum+"条消息";
	}

	/**
	 * 设置点击事件
	 */
	@Override
	public Intent getLaunchIntent(EMMessage message) {

		Intent intent = null;

        //获取会话类型块
		EMMessage.ChatType chatType = message.getChatType();
		
		String userID = "shopservices";
		
		// Only single-chat messages get an intent; every other chat type returns null.
		if(chatType == EMMessage.ChatType.Chat){//聊天会话

			HomeFragment homeFragment = HomeFragment.getHomeFragment();
			// With no home fragment, the chat user id goes into the global map and WelcomActivity
			// starts with isGoChat, so the startup flow can open the chat itself.
			if(homeFragment == null){//主界面不存在
				
				//打开启动页
				GlobalMapManager.putData("chatUserID", userID);
				intent = new Intent(appContext, WelcomActivity.class);
				intent.putExtra("isGoChat", true);
				
			}else{//主页面存在
				
				intent = new Intent(appContext, ChatActivity.class);			
				intent.putExtra("userId", userID);
				
			}
			
		}
		
	    return intent;
		
	}

}
