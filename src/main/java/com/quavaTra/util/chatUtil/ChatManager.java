/*
 * Connects the app to the chat library. It builds the chat user from the login state and cached
 * profile, brings that user online for background listening, opens the conversation screen and
 * registers a broadcast receiver for chat events. The static onlineConfig and messageReceiver
 * fields are shared by every entry point, so each call to getMCClient replaces the previous
 * config. openChatUI stops the floating icon's animation and cancels any pending delayed service
 * start. IMCallback then wires the close button and link taps into the opened screen, and on its
 * destruction closes the animation and schedules the delayed background service through
 * ReceiveChatMessage.
 */
package com.quavaTra.util.chatUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCMessageManager;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.mechat.mechatlibrary.bean.MCService;
import com.mechat.mechatlibrary.callback.LifecycleCallback;
import com.mechat.mechatlibrary.callback.OnLinkClickListener;
import com.mechat.mechatlibrary.callback.UserOnlineCallback;
import com.mechat.mechatlibrary.ui.ConversationActivity;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.common.DBCache;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.view.SuspensionViewManager;
import com.quavaTra.view.WindowImageView;

import java.util.HashMap;
import java.util.Map;

/******************************************************************************************************
 * 聊天管理器：
 *  1 打开聊天窗口
 *  2 后台监听接受消息
 *  3 显示悬浮窗
 *  
 *****************************************************************************************************/

public class ChatManager {
	
	//消息监听广播 
	private static ChatMessageReceiver messageReceiver;
	/**
	 * Holds the most recent config built by getMCClient; openChatUI and openChatListener both
	 * overwrite it before using it.
	 */
	private static MCOnlineConfig onlineConfig;


	// 打开聊天UI界面
	public static void openChatUI(final BaseActivity activity, String currPage, String url) { 		
		// 关闭界面动画
		closeChatAnimal();
		
		// 清理后台聊天监听
		ReceiveChatMessage.clearReceiverThread();	
		
	    // 1 获取美洽用户
	    onlineConfig = getMCClient(activity, currPage, url);
	    
	    // 2 打开聊天界面
		MCClient.getInstance().startMCConversationActivity(onlineConfig, new IMCallback());
		
		// Applied right after the conversation screen is started, so that screen slides in from
		// the right while the caller slides out to the left.
		activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);

	}
		
	
	/**
	 * Lifecycle hooks for the library's conversation screen; only the created, finish-load and
	 * destroyed hooks do any work.
	 */
	private static class IMCallback implements LifecycleCallback {

		@Override
		public void onActivityCreated(final Activity chatActivity, Bundle savedInstanceState) {
			// 1 关闭美洽的聊天界面
			View closeChatWindow = chatActivity.findViewById(R.id.closeChatWindow);	
			// The listener keeps the chat activity so the close button can both hide the floating
			// window and finish that screen.
			CloseListener listener = new CloseListener(chatActivity);
			closeChatWindow.setOnClickListener(listener);
		}

		@Override
		public void onFinishLoadData(ConversationActivity chatActivity) {
			// 1  给链接消息添加监听事件
			LinkClickListener linkListener = new LinkClickListener(chatActivity);		
			// Set only once loading finishes, so link taps in the conversation go through
			// LinkClickListener.
			chatActivity.setOnLinkClickListener(linkListener);
			
			// 2 开启悬浮窗
			SuspensionViewManager.showChatWindow();
		}
		

		/**
		 * Leaving the chat screen hands listening back to the background: ReceiveChatMessage
		 * starts the chat service after a delay, and a later openChatUI cancels that start if it
		 * comes first.
		 */
		@Override
		public void onActivityDestroyed(Activity activity) {
			// 1 关闭客服消息动画
			closeChatAnimal();
			
			// 2 后台监听聊天信息
			ReceiveChatMessage.receiverChat(activity);
		}


		// 无用
		@Override
		public void onActivityPaused(Activity activity) {
		}
		
		@Override
		public void onActivityResumed(Activity activity) {
		}
		
		@Override
		public void onActivityStarted(Activity activity) {
		}
		
		@Override
		public void onActivityStopped(Activity activity) {
		}
		
		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {
		}
		

	};

		
	// 打开聊天监听，获取后台未读消息
	public static void openChatListener(BaseActivity activity,  final String currPage, String url) {		
		// 1 美洽用户上线
		onlineConfig = getMCClient(activity, currPage, url);
		
		// 2 打开后台监听
		try {
			// Failures thrown by letUserOnline are only logged, and the callback ignores both
			// outcomes, so the caller never learns whether the user went online.
			UserCallback userCallBack = new UserCallback();
			MCClient.getInstance().letUserOnline(userCallBack, onlineConfig);
		} catch (Exception e) {
			Log.i("", "------------无法监听IM信息");
			e.printStackTrace();
		}

	}
	
	
	private static class UserCallback implements UserOnlineCallback{
		@Override
		public void onFailure(String arg0) {		}
		@Override
		public void onSuccess(boolean arg0, MCService arg1) {		}
		
	}
	
	
	// 获取美洽对象
	private static MCOnlineConfig getMCClient(BaseActivity activity, final String currPage, String url){
		
		// 1 获取用户id
		String account = ApkUtil.getUniqueID(activity);
		// A logged-in user is identified by account id; otherwise the device id from ApkUtil is
		// used as the chat identity.
		if (activity.mApplication.isLogin()) {
			account = activity.mApplication.getAccountId();
		}

		// 2 获取用户信息
		DBCache dbCache = activity.mApplication.dbCache;
		// Phone and nickname come from the local cache and are sent whether or not a user is
		// logged in.
		String telPhone = dbCache.getValue("username");
		String nickName = dbCache.getValue("nickname");
		
	    // 3 美洽用户数据
	    onlineConfig = new MCOnlineConfig();
	   
	    // The same account value goes into the main info as appUserId and into the extra map as
	    // accountID; the extra map also carries the page and url passed in by the caller.
	    MCUserConfig mcUserConfig = new MCUserConfig();
	    Map<String, String> userInfo = new HashMap<String, String>();
	    userInfo.put("realName", nickName);
	    userInfo.put("tel", telPhone);

	    userInfo.put("appUserId", account);
	    Map<String, String> userInfoExtra = new HashMap<String, String>();
	    userInfoExtra.put("accountID", account);

	    userInfoExtra.put("currPage", currPage);   
	    userInfoExtra.put("url", url);
	    
	    mcUserConfig.setUserInfo(activity, userInfo,userInfoExtra,null);

	    Log.i("", "----美洽聊天用户：" + nickName + ", " + telPhone);
	    
	    // Returns the config created above, which is also stored in the static field.
	    return onlineConfig;
	}
	

	// 注册信息监听
	public static void registorReceiver(BaseActivity activity,  String currPage, String url){
		
		// 1 打开后台监听
		openChatListener(activity, currPage, url);
		
		// 2 注册接受消息广播
		messageReceiver = new ChatMessageReceiver();
		// Listens for the four actions the library exposes (new message, agent typing, user
		// redirected and reallocation), the same four ChatMessageReceiver dispatches on.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MCMessageManager.getInstance().getNewMessageReceivedAction());
		intentFilter.addAction(MCMessageManager.getInstance().getServiceInputtingAction());
		intentFilter.addAction(MCMessageManager.getInstance().getUserIsRedirectedEventAction());
		intentFilter.addAction(MCMessageManager.getInstance().getReAllocationEventAction());		
		activity.registerReceiver(messageReceiver, intentFilter);
		
	}
	
	// 注销消息广播
	public static void unRegistorReceiver(BaseActivity activity){
		
		// The null check lets this be called more than once. Unregister errors, such as passing an
		// activity that never registered, are caught and printed, and the field is cleared either
		// way.
		if (messageReceiver != null) {
			try {
				activity.unregisterReceiver(messageReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		messageReceiver = null;

	}
	

	// 关闭悬浮动画
	private static void closeChatAnimal(){
		// Same global key that ChatMessageReceiver uses to start the animation; nothing happens
		// when no floating view is stored.
		String suspensionKey = "suspensionKey";
		WindowImageView suspensionView = (WindowImageView) GlobalMapManager.getData(suspensionKey);			
		if (suspensionView != null) {
			suspensionView.closeAnimal();
		}	
		
	}

	/**************************************************************************************
	 * 美洽消息监听\响应类
	 * 
	 ***************************************************************************************/
	
	// 关闭聊天消息悬浮窗(关闭按钮的响应)
	private static class CloseListener implements View.OnClickListener{
		
		private Activity chatActivity;

		public CloseListener(final Activity chatActivity) {
			this.chatActivity = chatActivity;
		}

		@Override
		public void onClick(View v) {
			
			// 1  关闭聊天窗口
			SuspensionViewManager.hideChatWindow();

			// 2 关闭聊天界面
			chatActivity.finish();
		}

	}
	

	// 相应聊天平台链接的点击事件
	private static class LinkClickListener implements OnLinkClickListener{

		private ConversationActivity activity;

		public LinkClickListener(final ConversationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(String linkStr) {
			
			// Prefixes are tested with contains in this order; the normal prefix does not contain
			// the special one because of the extra m before item.
			String specialSale = "http://m.shop.example/item";   // 特惠商品
			String normalSale = "http://m.shop.example/mitem";   // 普通商品
			String mallSale = 	"http://m.shop.example/sale";	// 专柜
			
			// The id is parsed once before the branch; ordinary links never use it.
			String id = getLinkID(linkStr);
			
			if (linkStr.contains(specialSale)) {  // 特惠商品
				
				String specialType = "1";
				goProductDetailActivity(id, specialType);
				
			} else if(linkStr.contains(normalSale)){   // 普通商品
				
				String normalType = "2";				
				goProductDetailActivity(id, normalType);
				
			}else if (linkStr.contains(mallSale)) {    // 专柜
				
				goSpecialMall(id);
				
			} else {   // 其他链接
				
				openBrowser(linkStr);
			}

		}
		
		
		// 获取链接对应的商品、专柜id
		 private String getLinkID(String link){
			 
			// Stays "0" when the link has no dash, or has no dot after its first dash.
			String id = "0";
			
			try {		
				// Takes the text between the first '-' in the whole link and the next '.', so
				// ".../item-42.html" gives "42"; a dash directly followed by a dot yields an empty
				// id.
				int startPosition = link.indexOf("-");
				if (startPosition != -1) {
					String s1 = link.substring(startPosition);
					int endPosition = s1.indexOf(".");
					if (endPosition != -1) {
						id = s1.substring(1, endPosition);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			return id;
		 }
		 
	    // 前往商品界面
	    private void goProductDetailActivity(String id, String type){  		
			// The id and the type are both passed as string extras, with the type set to "1" or
			// "2" by onClick.
			Intent intent = new Intent(activity, ProductDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", type);
			activity.startActivity(intent);		  		    	
	    }
		
		// 前往专柜
	    private void goSpecialMall(String id){  		
	    	Intent intent = new Intent(activity, BrandActivity.class);
	    	intent.putExtra("id", id);
	    	activity.startActivity(intent);  	
	    }
		
				  
		// 其他链接的处理
	    private void openBrowser(String linkStr){  

	    	Log.i("", "-----------链接地址：" + linkStr);
	    	
	    	Intent intent=new Intent();       
	    	intent.setAction("android.intent.action.VIEW");    
	    	Uri content_url = Uri.parse(linkStr);
	    	intent.setData(content_url);
	    	// Started from the application context rather than the chat activity, which needs
	    	// NEW_TASK because there is no calling activity task to join.
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	KplusApplication.getInstance().startActivity(intent);	
	    }

	}
	

}
