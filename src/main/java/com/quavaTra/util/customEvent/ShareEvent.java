/*
 * Builds the share content for a custom share event and, when the event runs, opens the share
 * panel. The constructor fills a separate ShareBean for each channel (friend, WeChat, QQ, Qzone,
 * Sina and copy) through their static setShareBean methods. It takes values from the server
 * response, or from JSON carried in the web URL when that URL holds a share title. executeEvent
 * then builds a ShareUiController on the current activity's customLayoutView, starts WeChat
 * sharing at once when the type is "2", and refreshes the share UI.
 */
package com.quavaTra.util.customEvent;

import android.text.TextUtils;
import android.view.View;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.response.CustomEventResponse;
import com.quavaTra.uiController.ShareUiController;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.shareUtil.CopyShare;
import com.quavaTra.util.shareUtil.ShareBean;
import com.quavaTra.util.shareUtil.ShareFriend;
import com.quavaTra.util.shareUtil.ShareManager;
import com.quavaTra.util.shareUtil.ShareQQ;
import com.quavaTra.util.shareUtil.ShareQzone;
import com.quavaTra.util.shareUtil.ShareSina;
import com.quavaTra.util.shareUtil.ShareWechat;

import java.util.ArrayList;
import java.util.List;

//分享
public class ShareEvent extends CustomEvent {
	
	/**
	 * Key this event is registered under; the constructor passes it to setKey.
	 */
	private String shareUrl = "ggj://open/resource/share";
	
	private CustomEventResponse customEventData;
	
	private BaseActivity baseActivity;
	
	private String webUrl;
	
	public ShareEvent(BaseActivity baseActivity, CustomEventResponse customEventData, String url){
		
		this.setKey(shareUrl);
		this.baseActivity = baseActivity;
		this.customEventData = customEventData;
		// webUrl must be assigned before setShareContent runs, because that method reads it to
		// decide whether the web JSON overrides the response values.
		this.webUrl = url;
		
		setShareContent(customEventData);
		
	}

	/**
	 * 执行事件
	 */
	@Override
	public void executeEvent() {
		
		View customLayoutView = baseActivity.findViewById(R.id.customLayoutView);
		
		ShareUiController shareController = new ShareUiController(baseActivity, customLayoutView);
		
		//是否是微信分享
		boolean isShareWeixin = customEventData.getShareType().equals("2");
		
		ShareManager.startCustomActivityShare();
		
		if(isShareWeixin){//微信分享
			
			shareController.shareWeixin();
			
		}
		
		//分享界面 更新
		shareController.updateUI();
		
	}
	
	/**
	 * 设置分享内容
	 */
	private void setShareContent(CustomEventResponse customEventData){
		
		// This local shareUrl hides the key field, so only the share link is read and overridden
		// here.
		String shareUrl = customEventData.getShareLink();
		List<String> shareImageList = new ArrayList<String>();
		String shareImage = customEventData.getShareImage();
		String titleHint = customEventData.getShareTitle();
		String content = customEventData.getShareDesc();
		String sinaDesc = customEventData.getSinaDesc();
		
		//判断web分享内容是否更改
    	if(!TextUtils.isEmpty(webUrl) && webUrl.contains("shareTitle")){//web内容有更改
    		
    		//链接前缀之后是json数据
    		int jsonPosition = "ggj://open/resource/share/".length();
    		String jsonData = webUrl.substring(jsonPosition);
    		ShareBean shareBean = (ShareBean) JsonUtils.fromJson(jsonData, ShareBean.class);
    		// On a parse result, all five values are replaced together, even ones the web JSON
    		// leaves null; when the result is null, the response values stay.
    		if(shareBean != null){//web上有值
    			
    			titleHint = shareBean.getShareTitle();
    			shareUrl = shareBean.getShareLink();
    			content = shareBean.getShareDesc();
    		    shareImage = shareBean.getShareImage();
    			sinaDesc = shareBean.getSinaDesc();
    			
    		}
    		
    	}
    	// A single image is shared, so the list always holds exactly one entry, which may be null.
    	shareImageList.add(shareImage);
    	// Each channel gets its own bean, but all of them share one image list. Only Sina uses
    	// sinaDesc, in the title slot that ShareSina posts.
    	ShareBean friendBean = new ShareBean(titleHint, shareUrl, content, shareImageList);
		ShareFriend.setShareBean(friendBean);
		ShareBean wechatBean = new ShareBean(titleHint, shareUrl, content, shareImageList);
		ShareWechat.setShareBean(wechatBean);
		ShareBean qqBean = new ShareBean(titleHint, shareUrl, content, shareImageList);
		ShareQQ.setShareBean(qqBean);
		ShareBean qzoneBean = new ShareBean(titleHint, shareUrl, content, shareImageList);
		ShareQzone.setShareBean(qzoneBean);
		ShareBean sinaBean = new ShareBean(sinaDesc, shareUrl, content, shareImageList);
		ShareSina.setShareBean(sinaBean);
		// Copy sharing reuses the same bean instance given to QQ.
		CopyShare.setShareBean(qqBean);
		
	}

}
