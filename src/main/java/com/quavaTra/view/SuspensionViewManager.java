/*
 * Manages a floating chat button that is added to the window of each activity and can be dragged,
 * animated, and tapped to open the chat page. initView builds a WindowImageView, adds it to the
 * WindowManager, and records it in a static list shared by all managers and in GlobalMapManager.
 * The static show and hide methods flip a shared flag and the visibility of every recorded button,
 * so a button created later starts in the same state. updateView moves the button to the position
 * last stored by WindowImageView, and removeView detaches it. initView must run before updateView,
 * because only initView creates the layout params.
 */
package com.quavaTra.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.easeUtil.EaseManager;
import com.quavaTra.view.WindowImageView.WindowViewEvent;

import java.util.ArrayList;
import java.util.List;

public class SuspensionViewManager {
	
	private BaseActivity activity;
	private WindowManager windowManager;
	private WindowImageView suspensionView;
	private LayoutParams param;
	/**
	 * Static, so it holds the buttons of every manager from initView until removeView takes each
	 * one out.
	 */
	private static List<WindowImageView> animalViewList=new ArrayList<WindowImageView>();
	private String currentPage;
	private String productUrl;
	/**
	 * Remembered so a button created by initView starts visible or hidden to match the last show
	 * or hide call.
	 */
	private static boolean isShowChatWindow=false;
	public static final String suspensionKey="suspensionKey";
	
	public SuspensionViewManager(BaseActivity activity){
		this.activity=activity;
		this.windowManager = (WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE);
	}
	
	public void initView(){
		suspensionView=new WindowImageView(activity);
		suspensionView.setClickable(true);
		//悬浮窗图片大小根据屏幕尺寸设置
		int maxWidth=ScreenUtils.getScreenWidth(activity)/7;
		suspensionView.setAdjustViewBounds(true);
		suspensionView.setMinimumHeight(maxWidth);
		suspensionView.setMinimumWidth(maxWidth);
		suspensionView.setMaxHeight(maxWidth);
		suspensionView.setMaxWidth(maxWidth);
		suspensionView.setImageResource(R.drawable.chat_no_message);
		ViewClickeListener viewListener=new ViewClickeListener();
		suspensionView.setViewEvent(viewListener);
		
		LayoutParams layoutParam=getParam();
		// The view gets the window and params before it is added, so a drag can move it through
		// updateViewLayout.
		suspensionView.setWindow(windowManager, layoutParam);
		try {
			windowManager.addView(suspensionView,layoutParam);
		} catch (Exception e) {
			// A failed add is only logged; the view is still recorded below.
			e.printStackTrace();
		}
		if(isShowChatWindow){
			suspensionView.setVisibility(View.VISIBLE);
		}else{
			suspensionView.setVisibility(View.GONE);
		}
		animalViewList.add(suspensionView);
		GlobalMapManager.putData(suspensionKey,suspensionView);
	}
	
	public void updateView(){
		if(suspensionView!=null){
			GlobalMapManager.putData(suspensionKey,suspensionView);
			try {
				// The position is shared statically, so the button reappears where it was last
				// dragged, even in another activity.
				param.x=WindowImageView.getxPosition(activity);
				param.y=WindowImageView.getyPosition(activity);
				windowManager.updateViewLayout(suspensionView,param);
				// Restarts the frame animation on this button when the shared flag says animation
				// is on.
				if(WindowImageView.isOpenAnimal()){
					openChatAnimal();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static List<WindowImageView> getChatWindowList(){
		return animalViewList;
	}
	
	public static void showChatWindow(){
		isShowChatWindow=true;
		List<WindowImageView> windowViewList=getChatWindowList();
		for (WindowImageView windowView : windowViewList) {
			if(windowView!=null){
				// Each view is guarded on its own, so one failure does not stop the rest from
				// being shown.
				try {
					windowView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	 
	public static void hideChatWindow(){
		try {
			isShowChatWindow=false;
			List<WindowImageView> windowViewList=getChatWindowList();
			for (WindowImageView windowView : windowViewList) {
				if(windowView!=null){
					windowView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 public void removeView(){
		 try {
			if(suspensionView!=null){
				try {
					// The finally block stops the animation and drops the list entry even if the
					// window removal throws.
					windowManager.removeViewImmediate(suspensionView);
				} finally {
					suspensionView.closePageAnimal();
					animalViewList.remove(suspensionView);
					suspensionView=null;
				}
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
	
	private LayoutParams getParam(){
		param=new LayoutParams();
		//图片格式效果为背景透明
		param.format=1;
		//释放触摸事件
		param.flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		param.gravity=Gravity.LEFT | Gravity.TOP;
		param.x=WindowImageView.getxPosition(activity);
		param.y=WindowImageView.getyPosition(activity);
		// Wrap content, so the window is only as large as the button image.
		param.width=ViewGroup.LayoutParams.WRAP_CONTENT;
		param.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		return param;
	}
	
	public void setProductMsg(String page,String url){
		currentPage=page;
		productUrl=url;
	}
	
	public String getProductUrl(){
		return productUrl;
	}
	
	public void openChatAnimal(){
		if(suspensionView!=null){
			suspensionView.openAnimal();
		}
	}
	
	private class ViewClickeListener implements WindowViewEvent{

		@Override
		public void clickEvent() {
			// A tap on the floating button opens the chat page for this manager's activity.
			EaseManager.openChatPage(activity);
		}

	
	}
}
