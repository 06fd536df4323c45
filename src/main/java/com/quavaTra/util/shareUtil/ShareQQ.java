/*
 * Shares the bean from the static setShareBean to QQ friends through the Umeng social SDK. Each
 * share() call registers a QQ SSO handler and builds QQ content from the bean's description,
 * title, first image and link. It then posts that content, and a result code of 200 advances the
 * ShareManager record so that a later check reports success. The bean is static, so every ShareQQ
 * instance uses the same one, and it must be set before share().
 */
package com.quavaTra.util.shareUtil;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.quavaTra.common.Constants;

/**
 * 分享到QQ好友。
 */
public class ShareQQ extends ShreInterface {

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
	 * 
	 * @param activity
	 *            上下文
	 */
	public ShareQQ(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 分享到QQ好友
	 */
	@Override
	public void share() {
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		String qqAppID = Constants.QQ_APP_ID;
		String qqAppKey = Constants.QQ_APP_KEY;

		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, qqAppID, qqAppKey);
		qqSsoHandler.addToSocialSDK();

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		String shareContent = shareBean.getShareDesc();
		qqShareContent.setShareContent(shareContent);

		String shareTitle = shareBean.getShareTitle();
		qqShareContent.setTitle(shareTitle);

		// Only the first of the bean's images is used; when the bean has no images, UMImage
		// receives a null URL.
		String shareImageUrl = shareBean.getFirstShareImage();
		UMImage shareImage = new UMImage(activity, shareImageUrl);
		qqShareContent.setShareImage(shareImage);

		String shareUrl = shareBean.getShareLink();
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);

		mController.postShare(activity, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Other codes pass silently here, unlike ShareSina, which shows a toast.
				if (eCode == 200) {
					ShareManager.updateCustomActivityShare();
				}
			}
		});
	}

	public static void setShareBean(ShareBean shareBean) {
		ShareQQ.shareBean = shareBean;
	}

}
