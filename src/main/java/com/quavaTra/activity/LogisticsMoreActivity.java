/*
 * Shows a web page, whose address comes from the Intent's "url" extra, in a WebView with
 * JavaScript and zoom on and file access off. Links open inside the same view except tel: links,
 * which go to PhoneUtil, and a loading indicator covers each page load.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quavaTra.R;
import com.quavaTra.util.PhoneUtil;

public class LogisticsMoreActivity extends BaseActivity{
	
	private ImageView backImg;
	private WebView myWebView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_more);
		
		initView();
		setData();
		setListener();
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setData() {
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Wide viewport together with overview mode lets the page scale to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		
		myWebView.loadUrl(url);
		myWebView.setWebViewClient(new webViewClient());
		
	}
	
	private void setListener(){
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void initView(){
		backImg = (ImageView) findViewById(R.id.logisticsMore_back);
		myWebView = (WebView) findViewById(R.id.logisticsMore_webView);
		
		// The address is read here because onCreate calls initView before setData, which loads it.
		url = getIntent().getStringExtra("url");
		
	}
	
	private class webViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links open the dialer, everything else stays in the WebView
			if (url.toLowerCase().startsWith("tel:")) {
				PhoneUtil.callPhone(LogisticsMoreActivity.this, url);
			} else {
				view.loadUrl(url);
			}
			// Returning true tells the WebView that navigation was handled here, in both branches,
			// so it does not load the URL itself.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// onPageStarted and onPageFinished fire for each page load, so every followed link
			// shows and then hides the indicator.
			showloading(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			showloading(false);
		}
		
	}
}
