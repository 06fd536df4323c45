/*
 * Keeps one ShareBean in a static field and passes its link, not its title, to PhoneUtil.copy;
 * until setShareBean supplies a non-null bean, copyShare does nothing.
 */
package com.quavaTra.util.shareUtil;

import android.app.Activity;

import com.quavaTra.util.PhoneUtil;

/**
 * 复制工具类。
 * 
 * 复制即复制分享连接。
 */
public class CopyShare {

    /**
     * 分享的信息
     */
    private static ShareBean shareBean;

    public static void setShareBean(ShareBean shareBean) {
        CopyShare.shareBean = shareBean;
    }

    public static void copyShare(Activity activity) {
        if (shareBean != null) {
            String shareTitle = shareBean.getShareLink();
            PhoneUtil.copy(shareTitle, activity);
        }
    }
}
