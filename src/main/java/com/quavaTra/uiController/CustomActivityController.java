/*
 * WebViewClient for dynamic custom pages: it shows and hides the activity's loading indicator
 * around page loads and turns link clicks into in-app actions. For each URL the WebView is about
 * to load, shouldOverrideUrlLoading URL-decodes it and rebuilds a fixed list of CustomEvent
 * handlers, using the last path segment as the target ID. It then runs the first handler whose
 * isContainKey accepts the URL and consumes the navigation. If no handler matches, the WebView
 * loads the URL itself. customEventList is the state shared between these steps and is rebuilt on
 * every click.
 */
package com.quavaTra.uiController;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.response.CustomEventResponse;
import com.quavaTra.util.customEvent.BrandEvent;
import com.quavaTra.util.customEvent.ChatEvent;
import com.quavaTra.util.customEvent.ClosePageEvent;
import com.quavaTra.util.customEvent.CustomActivityActivityEvent;
import com.quavaTra.util.customEvent.CustomActivityEvent;
import com.quavaTra.util.customEvent.CustomEvent;
import com.quavaTra.util.customEvent.GoHomeEvent;
import com.quavaTra.util.customEvent.GoUserEvent;
import com.quavaTra.util.customEvent.InviteParentEvent;
import com.quavaTra.util.customEvent.LoginEvent;
import com.quavaTra.util.customEvent.ProductDetailEvent;
import com.quavaTra.util.customEvent.ShareEvent;
import com.quavaTra.util.customEvent.ShoppingMallEvent;
import com.quavaTra.util.customEvent.SigninEvent;
import com.quavaTra.util.customEvent.ThemeEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CustomActivityController
 * @Description: 动态自定义页面webView加载逻辑控制器
 */
public class CustomActivityController extends WebViewClient {
	private BaseActivity baseActivity;
	private CustomEventResponse customEventData;//webView加载的html中静态变量对象
	/**
	 * ID of the page this controller serves; CustomActivityEvent receives it alongside the ID
	 * parsed from the clicked URL.
	 */
	private String currentCustomActivitiesId;
	/**
	 * Created once and refilled by customEvent, so it is never null when shouldOverrideUrlLoading
	 * iterates it.
	 */
	private List<CustomEvent> customEventList=new ArrayList<CustomEvent>();
	private String historyCustomActivitiesId; //上一个动态页面ID
	/**
	 * Only decides whether onPageStarted shows the loading indicator; onPageFinished hides it
	 * either way.
	 */
	private boolean isShowDialog= true;
	
	public CustomActivityController(BaseActivity baseActivity,
			CustomEventResponse customEventData, 
			String customActivitiesId,String historyCustomActivitiesId) {
		this.baseActivity = baseActivity;
		this.customEventData = customEventData;
		currentCustomActivitiesId = customActivitiesId;
		this.historyCustomActivitiesId = historyCustomActivitiesId;
	}
	

	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	/**
	 * Rebuilds customEventList from scratch for one URL. Order matters, because
	 * shouldOverrideUrlLoading runs only the first match, so an earlier handler wins when several
	 * accept the same URL. Clearing first keeps handlers from an earlier click, built with that
	 * click's IDs, out of the list.
	 */
	private void customEvent(String url) {
		customEventList.clear();
		// 解析点击的URL，得到当前跳转到的customActivitiesId
		String nextCustomActivitiesId = getCustomeID(url);
		// 根据点击的URL与对应的事件匹配，如果找到相应事件则跳转
		BrandEvent brandEvent = new BrandEvent(baseActivity,
				nextCustomActivitiesId);
		customEventList.add(brandEvent);

		ChatEvent chatEvent = new ChatEvent(baseActivity);
		customEventList.add(chatEvent);

		CustomActivityEvent customActivityEvent = new CustomActivityEvent(
				baseActivity, nextCustomActivitiesId, currentCustomActivitiesId);
		customEventList.add(customActivityEvent);

		InviteParentEvent inviteParentEvent = new InviteParentEvent(baseActivity);
		customEventList.add(inviteParentEvent);

		LoginEvent loginEvent = new LoginEvent(baseActivity);
		customEventList.add(loginEvent);

		ProductDetailEvent productDetailEvent = new ProductDetailEvent(
				baseActivity, nextCustomActivitiesId);
		customEventList.add(productDetailEvent);

		ShareEvent shareEvent = new ShareEvent(baseActivity, customEventData,
				url);
		customEventList.add(shareEvent);

		ShoppingMallEvent shoppingMallEvent = new ShoppingMallEvent(
				baseActivity, nextCustomActivitiesId);
		customEventList.add(shoppingMallEvent);

		SigninEvent signinEvent = new SigninEvent(baseActivity);
		customEventList.add(signinEvent);

		ThemeEvent themeEvent = new ThemeEvent(baseActivity,
				nextCustomActivitiesId, historyCustomActivitiesId);
		customEventList.add(themeEvent);
		
		GoUserEvent goUserEvent = new GoUserEvent(baseActivity,historyCustomActivitiesId);
		customEventList.add(goUserEvent);
		
		GoHomeEvent goHomeEvent = new GoHomeEvent(baseActivity,historyCustomActivitiesId);
		customEventList.add(goHomeEvent);
		
		CustomActivityActivityEvent customActivityActivityEvent = new CustomActivityActivityEvent(
				baseActivity, nextCustomActivitiesId);
		customEventList.add(customActivityActivityEvent);
		
		ClosePageEvent closePageEvent = new ClosePageEvent(baseActivity);
		customEventList.add(closePageEvent);

	}

	/**
	 * @Title: getCustomeID
	 * @Description: 解析点击的URL，获取其customActivitiesId的值
	 */

	private String getCustomeID(String url) {
		// Takes the text after the last slash, so "a/b/123" gives "123". split drops trailing
		// empty strings, so "a/b/" gives "b"; a URL without any slash is returned whole, and an
		// empty URL gives an empty string.
		String[] strArray = url.split("/");
		String customActivitiesId = strArray[strArray.length-1];
		return customActivitiesId;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if(isShowDialog)
		{
			baseActivity.showloading(true);	
		}
		
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The indicator is hidden whether or not isShowDialog allowed it to be shown.
		baseActivity.showloading(false);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String webUrl = uri.toString();
		// Decoding turns escapes into characters, so "%2F" becomes "/" and "+" becomes a space
		// before the last segment is taken and the handlers are matched. If decoding fails, for
		// example on a stray "%", webUrl keeps the undecoded string and matching goes on with it.
		try {
			webUrl = URLDecoder.decode(webUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		Log.i("","----------需要加载的url: "+webUrl);
		customEvent(webUrl);
		// Returning true tells the WebView the click has been handled and must not be loaded;
		// false lets it load the URL normally.
		for (CustomEvent customEvent : customEventList) {
			if (customEvent.isContainKey(webUrl)) {
				// 根据事件执行跳转
				customEvent.executeEvent();
				return true;
			}
		}
		return false;
	}
}
