/*
 * Static wrapper around the EaseUI chat SDK. initEase sets up the SDK once and, only on success,
 * registers EaseListener, installs NotificationProvider and configures chat avatar loading. login
 * sends a chat-account request keyed by the app account or the cart token. The static isLogin flag
 * is changed only through setLogin, and both openChatPage overloads do nothing until it is true.
 * closeChatAnimal and openChatAnimal control the floating icon stored in GlobalMapManager under
 * "suspensionKey".
 */
package com.quavaTra.util.easeUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.easeui.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.ChatActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.netTaskCallback.huanxin.HuanxinLoginCallback;
import com.quavaTra.request.HuanXinInfoRequest;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.SuspensionViewManager;
import com.quavaTra.view.WindowImageView;

//环信easeUI管理类
public class EaseManager {
	
	/**
	 * Set by initEase; setNotify reads it, so initEase has to run before anything else here.
	 */
	private static EaseUI easeUI;
	
	//初始化环信sdk
	public static void initEase(Context context){
		
		easeUI = EaseUI.getInstance();
		boolean isSuccess = easeUI.init(context);
		if(isSuccess){
			
			  //注册监听器
			  registerListener(context);
			  
			  //初始化notify
			  setNotify(context);
			  
			  //设置聊天界面的图片加载器
			  setChatImageLoader();
			
		}
		
	}
	
	/**
	 * Chat login state. login never sets it, so it stays false until setLogin(true) is called.
	 */
	private static boolean isLogin = false;
	
	//登录
	public static void login(BaseActivity activity){
		
		// Skips the request once the chat login is already recorded.
		if(isLogin){
			
			return;
			
		}
		
		KplusApplication appApplication = KplusApplication.getInstance();
		// This local variable hides the static field; it holds the app account login state, not
		// the chat state.
		boolean isLogin = appApplication.isLogin();
		// A logged-in app user is identified as type "1" with the account id; a guest as type "2"
		// with the cart token.
		String type = "2";
		String id = "";
		if(isLogin){//已登录
			
			type = "1";
			id =  appApplication.getAccountId();
			
		}else{
			
			type = "2";
			id = appApplication.getCartToekn();
			
		}
		
		//请求
		HuanXinInfoRequest netRequest = new HuanXinInfoRequest(type, id);
		HuanxinLoginCallback netCallback = new HuanxinLoginCallback(activity);
		// The outcome is handled by HuanxinLoginCallback.
		NetworkTask.executeNetwork(netRequest, netCallback);
		
		//用户头像
		String headImageStr = UserShare.getHead(activity);
        // The avatar is set whether or not the request above succeeds.
        ImageLoaderUtil.setUserAvatar(headImageStr);
		
	}
	
	//打开聊天界面
	public static void openChatPage(Activity currenntActivity){
		
		if(!isLogin){//尚未登录
			
			return;
			
		}
		
		SuspensionViewManager.showChatWindow();
		
		// Fixed customer-service chat partner; NotificationProvider uses the same id.
		String userID = "shopservices";
		
		Intent intent = new Intent(currenntActivity, ChatActivity.class);     			
		intent.putExtra("userId", userID);
		// A product URL is passed only when the caller is a BaseActivity.
		if(currenntActivity instanceof BaseActivity){
			intent.putExtra("productUrl", ((BaseActivity) currenntActivity).getChatProductUrl());
		}
		currenntActivity.startActivity(intent);

	}
	
	//打开聊天界面
	public static void openChatPage(Activity currenntActivity, boolean isBackHomePage){
		
		if(!isLogin){//尚未登录
			
			return;
			
		}
		
		SuspensionViewManager.showChatWindow();
		
		String userID = "shopservices";
		
		Intent intent = new Intent(currenntActivity, ChatActivity.class);     			
		intent.putExtra("userId", userID);
		intent.putExtra("isBackHomePage", isBackHomePage);
		currenntActivity.startActivity(intent);

	}
	
	//注册消息监听器
	private static void registerListener(Context context){
		
		 EMChatManager chatCMManager = EMChatManager.getInstance();
		 EaseListener easeListener = new EaseListener(context);
		 chatCMManager.registerEventListener(easeListener); 
		
	}
	
	//初始化Nofify相关参数
	private static void setNotify(Context appContext){
		
		EaseNotifier nofifier = easeUI.getNotifier();
		
		//设置自己提供的nofify信息提供者
		if(nofifier != null){
			
			 NotificationProvider notificationProvider = new NotificationProvider(appContext);
			 nofifier.setNotificationInfoProvider(notificationProvider);
			 
		}
		
	}
	
	//关闭缩放图标
	public static void closeChatAnimal(){
		
		String suspensionKey = "suspensionKey";
		// Returns null when no floating view has been stored, and the method then does nothing.
		WindowImageView suspensionView = (WindowImageView) GlobalMapManager.getData(suspensionKey);
		if(suspensionView != null){
			
			suspensionView.closeAnimal();
			
		}
		
	}
	
	//开启缩放图标
	public static void openChatAnimal(){
		
		String suspensionKey = "suspensionKey";
		WindowImageView suspensionView = (WindowImageView) GlobalMapManager.getData(suspensionKey);
		if(suspensionView != null){
			
			suspensionView.openAnimal();
			
		}
		
	}
	
	//设置聊天界面图片加载器
	private static void setChatImageLoader(){
		
		// Avatars load as RGB_565 with a rounded-corner radius of 120, cached in memory and on
		// disk, and use ic2 while loading, for an empty URI and on failure.
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	    .bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnLoading(R.drawable.ic2)//正在加载
		.showImageForEmptyUri(R.drawable.ic2)//为空
		.showImageOnFail(R.drawable.ic2)//失败
		.displayer(new RoundedBitmapDisplayer(120))
		.build();
		
		KplusApplication appApplication = KplusApplication.getInstance();
		ImageLoaderUtil.setImageLoader(appApplication.imgLoader, imageOptions);
		
	}
	
	public static void setLogin(boolean login){
		
		isLogin = login;
		
	}

}
