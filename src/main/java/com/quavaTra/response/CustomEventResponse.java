/*
 * Describes a web event page: its title and link, share fields, version, share and header styles,
 * and a callback link. Every field is a string with a getter only. isHideShareButton is the one
 * accessor that interprets its value rather than returning the raw text.
 */
package com.quavaTra.response;

import android.text.TextUtils;

public class CustomEventResponse extends ModelResponse {

    private String title;
    /**
     * 内容链接
     */
    private String url;
    /**
     * 分享标题
     */
    private String shareTitle;
    /**
     * 分享链接
     */
    private String shareLink;
    /**
     * 分享描述
     */
    private String shareDesc;
    /**
     * 分享图片
     */
    private String shareImage;
    /**
     * 版本
     */
    private String version;

    /**
     * 分享的描述，只用于微博
     */
    private String sinaDesc;
	
	/*
     * 是否隐藏分享按钮，"1" 为隐藏
	 */
    private String isHideShareButton;

    /*
        分享方式
     */
    private String shareType;

    /*
        标题栏样式
     */
    private String headType;

    /**
     * 分享成功后回调地址
     */
    private String shareSucceedBackUrl;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getSinaDesc() {
        return sinaDesc;
    }

    public String getShareSucceedBackUrl() {
        return shareSucceedBackUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getShareType() {
        return shareType;
    }

    public String getHeadType() {
        return headType;
    }

    /**
     * Null or empty text gives false; the TextUtils check also keeps equals from being called on
     * null. Only the exact text "1" gives true, so "true" or " 1" leave the button shown.
     */
    public boolean isHideShareButton() {
        return !TextUtils.isEmpty(isHideShareButton) && isHideShareButton.equals("1");
    }
}
