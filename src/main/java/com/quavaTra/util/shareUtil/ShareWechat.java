/*
 * Shares to WeChat through the Umeng social SDK from two static beans: share() uses the general
 * bean and shareGroupon() uses the groupon bean. Both methods register a WeChat handler plus a
 * second one marked for the moments circle, using the same app id and secret. They then fill
 * WeChat content from the bean's description, title, link and first image and post it to WeChat
 * friends. Only share() reports a 200 result to ShareManager. Each method does nothing beyond
 * handler registration when its bean is null, and setGrouponShareBean must precede
 * setShareBeanLink, which edits the stored groupon bean in place.
 */
package com.quavaTra.util.shareUtil;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.quavaTra.common.Constants;

/**
 * 分享到微信
 */
public class ShareWechat extends ShreInterface {

	/**
	 * 分享的信息
	 */
	private static ShareBean shareBean;

    /**
     * 团购分享的信息
     */
    private static ShareBean grouponShareBean;

	/**
	 * 上下文
	 */
	private Activity activity;

	/**
	 * 初始化上下文
	 */
	public ShareWechat(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 分享到微信
	 */
	@Override
	public void share() {
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		// 参数1为当前Activity，参数2为开发者在微信开放平台注册的AppId，参数3为开发者在微信开放平台注册的AppSecret.
		String appID = Constants.WEIXIN_APP_ID;
		String appSecret = Constants.WEIXIN_APP_SECRET;
		UMWXHandler wxHandler = new UMWXHandler(activity, appID, appSecret);

		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID, appSecret);
		// This second handler is marked for the moments circle before it is registered; the post
		// below still targets WEIXIN friends.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();

		// A null bean skips building and posting entirely, so no share starts and ShareManager is
		// untouched.
		if (shareBean != null) {
			// 设置分享文字
			String shareContent = shareBean.getShareDesc();
			weixinContent.setShareContent(shareContent);

			// 设置title
			String shareTitle = shareBean.getShareTitle();
			weixinContent.setTitle(shareTitle);

			// 设置目标Url
			String shareUrl = shareBean.getShareLink();
			weixinContent.setTargetUrl(shareUrl);

			// This is null when the bean's image list is not effective, which gives UMImage a null
			// URL.
			String shareImageUrl = shareBean.getFirstShareImage();
			UMImage shareImage = new UMImage(activity, shareImageUrl);
			weixinContent.setShareImage(shareImage);
			// 设置分享内容
			mController.setShareMedia(weixinContent);

			mController.postShare(activity, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// Only code 200 advances the custom activity record; failures show no toast
					// here.
					if (eCode == 200) {
						ShareManager.updateCustomActivityShare();
					}
				}
			});
		}

	}

    /**
     * 分享团购到微信
     */
    @Override
    public void shareGroupon() {
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        // 参数1为当前Activity，参数2为开发者在微信开放平台注册的AppId，参数3为开发者在微信开放平台注册的AppSecret.
        String appID = Constants.WEIXIN_APP_ID;
        String appSecret = Constants.WEIXIN_APP_SECRET;
        UMWXHandler wxHandler = new UMWXHandler(activity, appID, appSecret);

        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();

        // Same flow as share(), but it reads the groupon bean stored by setGrouponShareBean.
        if (grouponShareBean != null) {
            // 设置分享文字
            String shareContent = grouponShareBean.getShareDesc();
            weixinContent.setShareContent(shareContent);

            // 设置title
            String shareTitle = grouponShareBean.getShareTitle();
            weixinContent.setTitle(shareTitle);

            // 设置目标Url
            String shareUrl = grouponShareBean.getShareLink();
            weixinContent.setTargetUrl(shareUrl);

            String shareImageUrl = grouponShareBean.getFirstShareImage();
            UMImage shareImage = new UMImage(activity, shareImageUrl);

            weixinContent.setShareImage(shareImage);
            // 设置分享内容
            mController.setShareMedia(weixinContent);

            mController.postShare(activity, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

                @Override
                public void onStart() {

                }

                // Empty, so groupon shares leave the custom activity record unchanged.
                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                }
            });
        }

    }

	/**
	 * Sets only the general bean; shareGroupon() never reads it.
	 */
	public static void setShareBean(ShareBean shareBean) {
		ShareWechat.shareBean = shareBean;
	}

    public static void setGrouponShareBean(ShareBean shareBean){
        ShareWechat.grouponShareBean = shareBean;
    }

    /**
     * The stored reference is the caller's own bean, so after setGrouponShareBean(b) and
     * setShareBeanLink(u), b.getShareLink() returns u and the next shareGroupon() posts u as the
     * target URL.
     */
    public static void setShareBeanLink(String url){
        ShareWechat.grouponShareBean.setShareLink(url);
    }
}
