package com.quavaTra.util.shareUtil;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.quavaTra.common.Constants;

/**
 * 分享到微信朋友圈
 */
public class ShareFriend extends ShreInterface {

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
	public ShareFriend(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 分享到微信朋友圈
	 */
	@Override
	public void share() {
		post(shareBean);
	}

	/**
	 * 分享团购到微信朋友圈
	 */
	@Override
	public void shareGroupon() {
		post(grouponShareBean);
	}

	private void post(ShareBean bean) {
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		// 参数1为当前Activity，参数2为开发者在微信开放平台注册的AppId，参数3为开发者在微信开放平台注册的AppSecret.
		String appID = Constants.WEIXIN_APP_ID;
		String appSecret = Constants.WEIXIN_APP_SECRET;

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 设置朋友圈分享内容
		CircleShareContent circleContent = new CircleShareContent();

		if (bean != null) {
			// 设置分享文字
			circleContent.setShareContent(bean.getShareDesc());

			// 设置title
			circleContent.setTitle(bean.getShareTitle());

			// 设置目标Url
			circleContent.setTargetUrl(bean.getShareLink());

			UMImage shareImage = new UMImage(activity, bean.getFirstShareImage());
			circleContent.setShareImage(shareImage);
			// 设置分享内容
			mController.setShareMedia(circleContent);

			mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					if (eCode == 200) {
						ShareManager.updateCustomActivityShare();
					}
				}
			});
		}
	}

	public static void setShareBean(ShareBean shareBean) {
		ShareFriend.shareBean = shareBean;
	}

	public static void setGrouponShareBean(ShareBean shareBean) {
		ShareFriend.grouponShareBean = shareBean;
	}

	public static void setShareBeanLink(String url) {
		ShareFriend.grouponShareBean.setShareLink(url);
	}
}
