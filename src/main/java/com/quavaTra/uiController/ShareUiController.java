/*
 * Shows a bottom share sheet in a PopupWindow and routes each tapped target to a share helper. The
 * constructor inflates the sheet once; shareWeixin can hide several targets on that same view.
 * updateUI creates a new PopupWindow around the view, dims the activity window and wires the click
 * listeners. Each target listener runs its share action and then closes the popup through
 * closePopWindow, and the dismiss listener brings the window back to full brightness.
 */
package com.quavaTra.uiController;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.quavaTra.R;
import com.quavaTra.util.baseInterface.UIeventInterface;
import com.quavaTra.util.shareUtil.CopyShare;
import com.quavaTra.util.shareUtil.ShareFriend;
import com.quavaTra.util.shareUtil.ShareQQ;
import com.quavaTra.util.shareUtil.ShareQzone;
import com.quavaTra.util.shareUtil.ShareSina;
import com.quavaTra.util.shareUtil.ShareWechat;
import com.quavaTra.util.shareUtil.ShreInterface;

public class ShareUiController implements UIeventInterface{
	private Activity context;
	private View parentView,contentView;
	/**
	 * Null until updateUI runs; each updateUI call replaces it with a new window around the same
	 * contentView.
	 */
	private PopupWindow popupWindow;
	
	/* 主控制器 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	
	public ShareUiController(Activity context,View parentView){
		this.context=context;
		this.parentView=parentView;
		// Inflated once with no parent and reused by every popup, so visibility changes made by
		// shareWeixin stay in effect for the life of this controller.
		contentView=LayoutInflater.from(context).inflate(R.layout.share_umeng, null);
	}
	/**
	 * Hides the QQ and Sina targets, the bottom line and the bottom share row on the shared
	 * content view; nothing in this class shows them again.
	 */
	public void shareWeixin(){
		View shareQQ=contentView.findViewById(R.id.share_qq);
		shareQQ.setVisibility(View.GONE);
		View bottomLine=contentView.findViewById(R.id.bottomLine);
		bottomLine.setVisibility(View.GONE);
		View bottomShare=contentView.findViewById(R.id.bottomShare);
		bottomShare.setVisibility(View.GONE);
		View shareSina=contentView.findViewById(R.id.share_sina);
		shareSina.setVisibility(View.GONE);
	}

	@Override
	public void updateUI() {
		popupWindow=new PopupWindow(contentView,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,true);
		// The background is fully transparent (color 0), so only the inflated layout is drawn;
		// PopupWindow relies on a background for the outside-touch dismissal enabled below.
		final ColorDrawable cd = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(cd);
		
		// Lowers the alpha of the whole activity window to 0.4 while the sheet is open; only the
		// dismiss listener sets it back to 1.
		LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.4f;
        context.getWindow().setAttributes(lp);
		
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		// Registered after showAtLocation, but it still fires however the popup closes, whether by
		// an outside touch, the back key or closePopWindow, so the window always gets its
		// brightness back.
		popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
		// Listeners are attached after the popup is shown and again on every updateUI, each time
		// replacing the previous ones on the same views.
		initUI(contentView);
	}

	private void initUI(View contentView) {
		CancleViewListener cancleListener=new CancleViewListener();
		// A tap on the sheet's background closes it, just as the cancel button does.
		contentView.setOnClickListener(cancleListener);
		View cancleView=contentView.findViewById(R.id.share_cancel);
		cancleView.setOnClickListener(cancleListener);
		View weixinView=contentView.findViewById(R.id.share_weixin);
		WeixinViewListener weixinListener=new WeixinViewListener();
		weixinView.setOnClickListener(weixinListener);
		View friendView=contentView.findViewById(R.id.share_pengyouq);
		FriendViewListener friendListener=new FriendViewListener();
		friendView.setOnClickListener(friendListener);
		View sinaView=contentView.findViewById(R.id.share_sina);
		SinaViewListener sinaListener=new SinaViewListener();
		sinaView.setOnClickListener(sinaListener);
		View qqView=contentView.findViewById(R.id.share_qq);
		QQviewListener qqListener=new QQviewListener();
		qqView.setOnClickListener(qqListener);
		View qzoneView=contentView.findViewById(R.id.share_qzone);
		QzoneViewListener qzoneListener=new QzoneViewListener();
		qzoneView.setOnClickListener(qzoneListener);
		View copyView=contentView.findViewById(R.id.share_copy);
		CopyViewListener copyListener=new CopyViewListener();
		copyView.setOnClickListener(copyListener);
	}
	
	private class CancleViewListener implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			closePopWindow();
		}
	}
	/**
	 * Each share listener follows the same order: build a share helper for the activity, start the
	 * share, then close the popup.
	 */
	private class WeixinViewListener implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			ShreInterface share=new ShareWechat(context);
			share.share();
			closePopWindow();
		}
	}
	private class FriendViewListener implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			ShreInterface share=new ShareFriend(context);
			share.share();
			closePopWindow();
		}
	}
	/**
	 * Copy goes through a static helper instead of a ShreInterface object, then closes the popup
	 * like the others.
	 */
	private class CopyViewListener implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			CopyShare.copyShare(context);
			closePopWindow();
		}
	}
	private class QQviewListener implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			ShreInterface share=new ShareQQ(context);
			share.share();
			closePopWindow();
		}
	}
	private class QzoneViewListener implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			ShreInterface share=new ShareQzone(context);
			share.share();
			closePopWindow();
		}
	}
	private class SinaViewListener implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			ShreInterface share=new ShareSina(context);
			share.share();
			closePopWindow();
		}
	}
	
	/**
	 * The null check makes this do nothing if updateUI has not run yet.
	 */
	private void closePopWindow(){
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
	}
}
