/*
 * Base type for the platform sharers: subclasses must implement share(), may override the no-op
 * shareGroupon(), and can call showToast to report a result code.
 */
package com.quavaTra.util.shareUtil;

import android.app.Activity;
import android.widget.Toast;

import java.io.Serializable;

/**
 * 分享工具共性接口。
 */
public abstract class ShreInterface implements Serializable {

	/**
	 * 分享方法
	 */
	public abstract void share();

	/**
     * 团购的分享方法。
     */
    public void shareGroupon() {

    }

	/**
     * 展示分享是否成功。
     */
    public void showToast(int isSuccess, Activity activity) {
        boolean isShareSuccess = false;
        // A code of 200 maps to 分享成功; every other code shows 取消分享.
        if (isSuccess == 200) {
            isShareSuccess = true;
        } else {
            isShareSuccess = false;
        }
        if (isShareSuccess) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
        }
    }
}
