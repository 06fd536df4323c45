/*
 * Shows an advert page in a WebView, with the title taken from the "name" extra. When the
 * launching intent carries a "link", that URL is loaded at once. Otherwise CustomTask asks the
 * server for the page of the activity given by the "id" extra and loads the URL it returns. The
 * WebView client shows the loading view while each page loads and keeps followed links inside this
 * view.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavaTra.R;
import com.quavaTra.request.CustomDetailRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CustomDetailResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;

public class AdvertPageActivity extends BaseActivity {
    private WebView myWebView;
    private String customActivitiesId;
    /**
     * When this is empty, the URL is fetched from the server instead.
     */
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advert);
        initView();
        setData();
    }

    private void initView() {
        myWebView = (WebView) findViewById(R.id.advert_webView);
        customActivitiesId = getIntent().getStringExtra("id");
        link = getIntent().getStringExtra("link");
        ((TextView) findViewById(R.id.advert_tittle)).setText(getIntent()
                .getStringExtra("name"));
        findViewById(R.id.advert_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AdvertPageActivity.this.finish();
                    }
                });
    }

    private void setData() {
        // No link means a server request, and the loading view stays up until it returns.
        if (StringUtils.isEmpty(link)) {
            showloading(true);
            CustomTask CustomTask = new CustomTask();
            CustomTask.execute();
        } else {
            setDetail(link);
        }
    }

    class CustomTask extends AsyncTask<Void, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(Void... params) {
            CustomDetailRequest request = new CustomDetailRequest();
            request.setCustomActivitiesId(customActivitiesId);
            BaseResponse response = null;
            try {
                // An exception leaves response null, which onPostExecute reports as a network
                // problem.
                response = mApplication.client.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            showloading(false);
            if (result == null) {
                showToast("亲，您的网络不给力哦~");
            } else {
                // Only status 1 carries a JSON body worth parsing; any other status is turned into
                // a message by getResponMsg.
                if (result.getStatus() != 1) {
                    showToast(getResponMsg(result.getStatus()));
                    return;
                }
                CustomDetailResponse response = new Gson().fromJson(result.getParams(), CustomDetailResponse.class);
                if (!ResponseUtils.isOk(response, AdvertPageActivity.this)) {
                    // A parsed response that is not OK shows only its raw error code.
                    showToast("" + response.getErrorCode());
                } else {
                    setDetail(response.getUrl());
                }
            }

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setDetail(String url) {
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript is enabled, and the wide viewport with overview mode scales the page to the
        // screen width; the single-column layout fits text to that width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        myWebView.loadUrl(url);
        myWebView.setWebViewClient(new webViewClient());
    }

    /**
     * Shows the loading view from the start of each page load until it finishes, including pages
     * reached through links.
     */
    private class webViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showloading(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            showloading(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this same view and returning true keeps navigation inside the
            // app instead of handing the URL to another app.
            view.loadUrl(url);
            return true;
        }

    }

}
