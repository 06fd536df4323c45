/*
 * Base for the app's screens, wiring shared services into the activity lifecycle. onCreate fetches
 * the application singleton, registers a receiver that finishes the activity on a broadcast, and
 * builds a floating suspension view and a loading overlay. onResume reports to MobclickAgent,
 * records this activity as the top one and refreshes the floating view. finish and onDestroy both
 * remove the two overlays, and onDestroy also unregisters the receiver. It also offers dialog and
 * toast helpers, plus a string-keyed map where subclasses store UI controllers.
 */
package com.quavaTra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.UIeventInterface;
import com.quavaTra.view.LoadingDialog;
import com.quavaTra.view.SuspensionViewManager;

import java.util.HashMap;

public class BaseActivity extends FragmentActivity {
	
	/**
	 * Broadcast action that closes the activity: one broadcast finishes every instance whose
	 * receiver is still registered.
	 */
	public static final String closeActivityTag = "finish";

	private CloseActivityBroadcase closeBroadcase;
	private SuspensionViewManager suspensionView;
	private LoadingDialog loadView;
	public KplusApplication mApplication;
	public Dialog mDialog;
	private Dialog loadingDialog;
	/**
	 * Lookup table for addUIcontroller and getUIcontroller; an existing key is overwritten and an
	 * unknown key yields null.
	 */
	private HashMap<String, UIeventInterface> uiControllerMap = new HashMap<String, UIeventInterface>();
	private boolean isShowDialog = false;
	/**
	 * When true, hide requests to showloading are ignored while show requests still work.
	 */
	private boolean forbidCloseLoadingView = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = KplusApplication.getInstance();
		registorCloseActivityBroadcase();
		suspensionView = new SuspensionViewManager(this);
		suspensionView.initView();
		loadView = LoadingDialog.getDialog(this);
		loadView.initLoadingView();
	}

	/**
	 * Registers on the application context, so onDestroy must unregister it explicitly; each
	 * instance registers its own receiver.
	 */
	private void registorCloseActivityBroadcase(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(closeActivityTag);
		closeBroadcase = new CloseActivityBroadcase();
		getApplicationContext().registerReceiver(closeBroadcase, filter);
	}
	
	public void setForbidCloseLoadingView(boolean forbidCloseLoadingView){
		this.forbidCloseLoadingView = forbidCloseLoadingView;
	}
	
	/**
	 * Runs unless this is a hide request while hiding is forbidden; for example with the flag set,
	 * showloading(false) does nothing and isShowDialog stays true.
	 */
	public void showloading(boolean isShow){
		if(isShow || !forbidCloseLoadingView){
			try{
				View handleTouchView = getWindow().getDecorView().findViewById(android.R.id.content);
				// Stores the content view in a global map under a fixed key, so the most recent
				// activity to call this replaces the stored view.
				GlobalMapManager.putData("handleDialogView", handleTouchView);
			}catch(Exception e){
				e.printStackTrace();
			}

			isShowDialog = isShow;
			loadView.showloading(isShow);
		}
	}
	
	public final boolean isShowDialog() {
		return isShowDialog;
	}
	
    public void showDialog(Activity context,  
            String strTitle,  
            String strText,  
            int icon,  
            DialogInterface.OnClickListener listener)            
    {  
        AlertDialog.Builder builder = new AlertDialog.Builder(context);   
        builder.setIcon(icon);             
        builder.setTitle(strTitle);  
        builder.setMessage(strText);          
        builder.setPositiveButton("确定", listener);  
        AlertDialog dialog = builder.create();  
        dialog.show();                  
    }
    
    public void showToast(String msg){ //提示
    	ToastUtil.showToast(this, msg);
    }
    
    /**
     * Maps 0, 1 and 2 to fixed texts, and any other code, such as 3 or -1, to the last message.
     */
    public String getResponMsg(int code) { // 获得公共返回消息
		String msg = null;
		if (code == 0) {
			msg = "处理失败";
		} else if (code == 1) {
			msg = "处理成功";
		} else if (code == 2) {
			msg = "无效密钥";
		} else {
			msg = "未知异常";
		}
		return msg;
	}
    
	/**
	 * The dialog is built once and then reused; info is applied only when it is built, so later
	 * calls keep the first text.
	 */
	public void showLoadingDialog(Boolean showDialog, String info) { // 加载框的alert
		if (!showDialog) {
			if (mDialog != null)
				mDialog.cancel();
		} else {
			if (mDialog != null) {
				mDialog.show();
			} else {
				View LoadingDialog = (View) this.getLayoutInflater().inflate(R.layout.loading_dialog, null);
				((TextView) LoadingDialog.findViewById(R.id.LoadingDialog_msg)).setText(info);
				mDialog = new Dialog(this, R.style.dialog);
				mDialog.setContentView(LoadingDialog);
				mDialog.show();
			}
		}
	}
	
    private class CloseActivityBroadcase extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
    	
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ApkUtil.setTopActivityName(this);
		suspensionView.updateView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Removed here as well as in finish, so the overlays also go when the activity is
		// destroyed without finish being called.
		removeSuspensionView();
		removeLoadingView();
		getApplicationContext().unregisterReceiver(closeBroadcase);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		removeSuspensionView();
		removeLoadingView();
	}
	
	public final void setChatProductMsg(String page, String url){
		suspensionView.setProductMsg(page, url);
	}
	
	public final String getChatProductUrl(){
		return suspensionView.getProductUrl();
	}
	
	public final void removeSuspensionView(){
		suspensionView.removeView();
	}
	
	public final void removeLoadingView(){
		loadView.removeLoadingView();
	}

	public final void addUIcontroller(String key, UIeventInterface uiController){
		uiControllerMap.put(key, uiController);
	}
	
	public final UIeventInterface getUIcontroller(String key){
		return (uiControllerMap.get(key));
	}
	
	/**
	 * Empty hook; subclasses override it to refresh themselves with the given values.
	 */
	public void updataActivity(Object... obj){}
	
	public void backEvent(View view){
		finish();
	}
	
}
