/*
 * Helpers for text spans, hiding the keyboard, list height and WebView setup. Each span helper
 * copies the text into a new SpannableStringBuilder and marks [start, end) with one span.
 * EXCLUSIVE_EXCLUSIVE means text later inserted at either edge is not styled. Offsets outside the
 * text make setSpan throw.
 */
package com.quavaTra.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 视图相关的工具方法
 */
public class ViewUtil {

	/**
	 * 把[start, end)之间的文字设成指定颜色
	 */
	public static SpannableStringBuilder getHighLightStr(int start, int end, CharSequence text, int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 把[start, end)之间的文字设成斜体
	 */
	public static SpannableStringBuilder getItalicStr(Context context, int start, int end, CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 把[start, end)之间的文字设成指定字号（sp）
	 */
	public static SpannableStringBuilder getDifferentTextSize(int start, int end, int size, CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// The true flag makes size a density-independent value rather than raw pixels.
		builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 关闭软键盘
	 */
	public static void hideSoftKey(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view supplies the window token that identifies whose keyboard to hide.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 按条目数和每条的高度（dp）设置ListView的高度，用于嵌套在其他滚动视图中的列表
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int itemHeight) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// The height is fixed from the item count, not measured, so every row must really be
		// itemHeight dp tall. Example: 5 rows of 48 dp at density 2 give 96 × 5 = 480 px.
		int height = ScreenUtils.dip2px(listView.getContext(), itemHeight) * count;
		if (count > 0) {
			// Dividers fall only between rows, so there are count - 1 of them: with 5 rows and a 1
			// px divider the total is 484. An empty list gets height 0.
			height += listView.getDividerHeight() * (count - 1);
		}
		// Layout params exist only once the list has a parent, so this must run after the list is
		// in a layout.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}

	/**
	 * 打开JavaScript并加载网页。没有传入WebViewClient时，页面里的链接仍在本WebView中打开
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void setWebview(WebView webView, String url, Activity activity,
			WebViewClient webViewClient, WebChromeClient webChromeClient) {
		WebSettings settings = webView.getSettings();
		// JavaScript and DOM storage let scripted pages run; the wide viewport with overview mode
		// fits the page to the screen width.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		if (webViewClient == null) {
			webViewClient = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the URL here and returning true keeps links in this WebView instead
					// of passing them to another app.
					view.loadUrl(url);
					return true;
				}
			};
		}
		webView.setWebViewClient(webViewClient);
		// With a null chrome client, the WebView keeps whatever chrome client it already has.
		if (webChromeClient != null) {
			webView.setWebChromeClient(webChromeClient);
		}
		webView.loadUrl(url);
	}
}
