/*
 * Posts the static bean to Sina Weibo through the Umeng social SDK, using a Sina SSO handler set
 * on the controller's config instead of app credentials. The text is built from the title and the
 * link, not the description, and is posted with the bean's first image. A 200 result advances the
 * ShareManager record; any other code shows the cancel toast from ShreInterface.
 */
package com.quavaTra.util.shareUtil;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

/**
 * 分享到新浪微博
 */
public class ShareSina extends ShreInterface {
	
	/**
	 * 上下文
	 */
	private Activity activity;
	
	/**
	 * 分享的信息
	 */
	private static ShareBean shareBean;

	/**
	 * 初始上下文
	 */
	public ShareSina(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 分享图文到微博
	 */
	@Override
	public void share() {
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		// 设置新浪SSO
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		SinaShareContent sinaContent = new SinaShareContent();

		// 标题与链接合并为分享内容
		String shareTitle = shareBean.getShareTitle();
		String shareUrl = shareBean.getShareLink();
		// For example, title "Sale" and link "L" give "Sale L"; a null title or link shows up as
		// the text "null".
		sinaContent.setShareContent(shareTitle + " " + shareUrl);

		String shareImageUrl = shareBean.getFirstShareImage();
		UMImage shareImage = new UMImage(activity, shareImageUrl);

		sinaContent.setShareImage(shareImage);
		mController.setShareMedia(sinaContent);

		mController.postShare(activity, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode != 200) {
                    // eCode is never 200 on this branch, so showToast always shows 取消分享 here.
                    showToast(eCode, activity);
                } else {
                    ShareManager.updateCustomActivityShare();
                }
			}
		});
	}

	public static void setShareBean(ShareBean shareBean) {
		ShareSina.shareBean = shareBean;
	}

}
