/*
 * Shares the static bean to QQ Zone through the Umeng social SDK in the same way as ShareQQ. It
 * registers a QZone SSO handler with the same QQ app id and key, fills QZone content from the
 * bean's description, link, title and first image, and posts it. A 200 result code moves the
 * ShareManager record to its shared state. setShareBean must be called before share(), and the
 * bean is static, so every instance uses the same one.
 */
package com.quavaTra.util.shareUtil;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.quavaTra.common.Constants;

/**
 * 分享到QQ空间
 */
public class ShareQzone extends ShreInterface {
	
	
	/**
	 * 分享的信息
	 */
	private static ShareBean shareBean;
	
	/**
	 * 上下文
	 */
	private Activity activity;

	/**
	 * 初始化上下文
	 */
	public ShareQzone(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 分享到QQ空间
	 */
	@Override
	public void share() {
		  final UMSocialService mController = UMServiceFactory
		                .getUMSocialService("com.umeng.share");
		

		 // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		 String qqAppID = Constants.QQ_APP_ID; 
		 String qqAppKey = Constants.QQ_APP_KEY;
		 QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,qqAppID,qqAppKey);
		 
		 qZoneSsoHandler.addToSocialSDK();
		 
		  // 设置QZone分享内容
		  QZoneShareContent qzone = new QZoneShareContent();
		  String shareContent = shareBean.getShareDesc();
		  qzone.setShareContent(shareContent);
		  String shareUrl = shareBean.getShareLink();
		  qzone.setTargetUrl(shareUrl);
		  
		  String shareTitle = shareBean.getShareTitle();
		  qzone.setTitle(shareTitle);
		  
		  // This is null when the bean has no images, and UMImage then gets a null URL.
		  String shareImageUrl = shareBean.getFirstShareImage();
		  UMImage shareImage = new UMImage(activity, shareImageUrl);
		  qzone.setShareImage(shareImage);

		  mController.setShareMedia(qzone);
		  
		  mController.postShare(activity, SHARE_MEDIA.QZONE,new SocializeListeners.SnsPostListener() {
		    
			  @Override
			  public void onStart() {

			  }

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Codes other than 200 are ignored, so a failed or cancelled post leaves
				// checkCustomActivityShare returning false unless another share already succeeded.
				if (eCode == 200) {
					ShareManager.updateCustomActivityShare();
				}
			}
		 });
	}

	public static void setShareBean(ShareBean shareBean) {
		ShareQzone.shareBean = shareBean;
	}

}
