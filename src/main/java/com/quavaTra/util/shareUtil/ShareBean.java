package com.quavaTra.util.shareUtil;

import com.quavaTra.util.StringUtils;
import com.quavaTra.util.Verifier;

import java.util.List;

/**
 * -分享信息类 <br/>
 * -shareTitle 分享标题 <br/>
 * -shareLink 分享连接 <br/>
 * -shareDesc 分享具体信息
 */
public class ShareBean {

    /**
     * 分享标题
     */
    private String shareTitle;

    /**
     * 分享连接
     */
    private String shareLink;

    /**
     * 分享信息
     */
    private String shareDesc;

    /**
     * 分享图片，单个
     */
    private String shareImage;

    /**
     * 微博分享具体内容。
     */
    private String sinaDesc;

    /**
     * 分享图片，多个
     */
    private List<String> shareImages;

    /**
     * 空的Bean
     */
    public ShareBean() {

    }

    /**
     * 初始化
     * 
     * @param shareTitle
     *            分享标题
     * @param shareLink
     *            分享连接
     * @param shareDesc
     *            分享信息
     * @param shareImages
     *            分享图片列表
     */
    public ShareBean(String shareTitle, String shareLink, String shareDesc,
            List<String> shareImages) {
        super();
        this.shareTitle = shareTitle;
        this.shareLink = shareLink;
        this.shareDesc = shareDesc;
        // The list is stored by reference, so later changes by the caller show up in
        // getFirstShareImage and getShareImages.
        this.shareImages = shareImages;
    }

    /**
     * 获取分享标题
     * 
     * @return String
     */
    public String getShareTitle() {
        return shareTitle;
    }

    /**
     * 获取分享连接
     * 
     * @return String
     */
    public String getShareLink() {
        return shareLink;
    }

    /**
     * 获取分享信息
     * 
     * @return String
     */
    public String getShareDesc() {
        return shareDesc;
    }

    /**
     * 获取分享图片
     */
    public String getShareImage() {
        return shareImage;
    }

    /**
     * 获取第一个分享图片
     */
    public String getFirstShareImage() {
        // 这里只拿第一个图片分享
        String shareImage = null;
        // Only index 0 is used. Returns null unless Verifier.isEffectiveList accepts the list, so
        // callers must expect null when there are no images.
        if (Verifier.isEffectiveList(this.shareImages))
            shareImage = this.shareImages.get(0);
        return shareImage;
    }

    /**
     * 获取分享图片列表
     */
    public String getShareImages() {
        // Returns one String built by StringUtils.getListStr, not the list itself. Returns null
        // unless Verifier.isEffectiveList accepts the list.
        String listStr = null;
        if (Verifier.isEffectiveList(this.shareImages))
            listStr = StringUtils.getListStr(shareImages);
        return listStr;
    }

    /**
     * 设置分享连接
     * 
     * @param shareLink
     */
    public void setShareLink(String shareLink) {
        // Changes the bean in place. ShareWechat.setShareBeanLink relies on this to change the
        // groupon link after the bean has been handed over.
        this.shareLink = shareLink;
    }

    /**
     * @return 微博分享内容。
     */
    public String getSinaDesc() {
        return sinaDesc;
    }

}
