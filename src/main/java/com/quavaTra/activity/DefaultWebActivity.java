/*
 * Shows a web page whose URL and title come from the webUrl and webTitle Intent extras: onCreate
 * reads both, then sets the title and loads the URL through ViewUtil.setWebview without a page
 * controller.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.util.ViewUtil;

/**
 * 通用网页界面
 */
public class DefaultWebActivity extends BaseActivity {

    /**
     * Extra keys that callers use to pass the page URL and title.
     */
    public final static String webUrlKey = "webUrl";

    public final static String webTitleKey = "webTitle";

    private String webUrl;

    private String titleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promise);

        // Step 1：获取客户端传过来的数据
        getIntentData();

        // Step 2：初始化View
        initView();
    }

    @SuppressLint("NewApi")
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // Missing extras default to an empty string; with no extras at all both fields stay
            // null.
            webUrl = bundle.getString(webUrlKey, "");
            titleStr = bundle.getString(webTitleKey, "");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {

        // Step 1：初始化标题
        initTitleView();

        // Step 2：初始化WebView界面
        initWebView();
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        TextView title = (TextView) findViewById(R.id.titleView);

        // An empty or null title leaves the layout's title text unchanged.
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }

    }

    /**
     * 初始化主页面WebView
     */
    private void initWebView() {

        WebView mWebView = (WebView) this.findViewById(R.id.promiseWebView);
        ViewUtil.setWebview(mWebView, webUrl, this, null, null);

    }

}
