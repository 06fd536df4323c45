/*
 * Shows a full-window loading indicator by adding an inflated layout straight to the
 * WindowManager, above the activity's own views. showloading inflates and adds the view on first
 * use and then only toggles its page_loading child, while removeLoadingView detaches it. Any
 * failure while adding or toggling clears loadingView, so the next show inflates and adds it
 * again.
 */
package com.quavaTra.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quavaTra.R;
import com.quavaTra.util.ScreenUtils;

public class LoadingDialog {
	
	private static LoadingDialog dialog;
	private View loadingView;
	private Activity activity;
	WindowManager windowManager;
	private boolean islastShowDialog=false;
	
	public LoadingDialog(Activity activity){
		this.activity=activity;
	}
	
	public synchronized static LoadingDialog getDialog(Activity activity){
		// Each call builds a new instance and overwrites the static field, so no earlier instance
		// is reused.
		dialog=new LoadingDialog(activity);
		return dialog;
	}

	
	private WindowManager.LayoutParams getParam(View loadingView){
		WindowManager.LayoutParams param=new WindowManager.LayoutParams();
		//图片格式效果为背景透明
		param.format=1;
		//释放触摸事件
		param.flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		param.gravity=Gravity.LEFT | Gravity.TOP;
		// Gravity LEFT|TOP makes x and y offsets from the top-left; y comes from WindowImageView's
		// shared vertical position.
		param.x=getxPosition(activity, loadingView);
		param.y=WindowImageView.getyPosition(activity);
		param.width=ViewGroup.LayoutParams.MATCH_PARENT;
		param.height=ViewGroup.LayoutParams.MATCH_PARENT;
		return param;
	}
	
	int xPosition=0;
	private int getxPosition(Activity activity,View loadingView){
		// Zero means not yet computed; the result is cached per instance, e.g. width 1080 and 70
		// dp at 210 px gives 1080 - 540 - 105 = 435.
		if(xPosition==0){
			int screenWidth=ScreenUtils.getScreenWidth(activity);
			xPosition=screenWidth-screenWidth/2-ScreenUtils.dip2px(activity, 70)/2;
		}
		return xPosition;
	}
	
	public void initLoadingView()  {
		try {
			loadingView=activity.getLayoutInflater().inflate(R.layout.loading, null);
			WindowManager.LayoutParams layoutParam=getParam(loadingView);
			// The string "window" is the name of the window service.
			windowManager = (WindowManager) activity.getSystemService("window");
			windowManager.addView(loadingView,layoutParam);
		} catch (Exception e) {
			e.printStackTrace();
			loadingView=null;
		}
	}
	
	public void showloading(boolean isShow) {
		try {
			if(isShow){
				// A second show while the last request was also a show does nothing, so the view
				// is not added twice.
				if(islastShowDialog){
					return ;
				}
				if(loadingView==null){
					initLoadingView();
				}
				// If inflating or adding failed, loadingView is null here and the exception falls
				// to the catch below.
				loadingView.findViewById(R.id.page_loading).setVisibility(View.VISIBLE);
			}else{
				if(!isShow&&loadingView!=null){
					loadingView.findViewById(R.id.page_loading).setVisibility(View.GONE);
				}
			}
			// The state is recorded only when no exception was thrown above.
			islastShowDialog=isShow;
		} catch (Exception e) {
			e.printStackTrace();
			loadingView=null;
		}
	}
	
	public void removeLoadingView(){
		try {
			if(loadingView!=null){
				windowManager.removeView(loadingView);
				// Cleared so a later show inflates and adds a fresh view.
				loadingView=null;
			}
		} catch (Exception e) {
			 e.printStackTrace();
		 }
	}
}
