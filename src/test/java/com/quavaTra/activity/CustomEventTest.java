/*
 * Tests the web activity screen under Robolectric against the test server: its title bar and share
 * settings, the page it loads, and how the page's links become app actions. Links are tapped by
 * handing them to the WebView's client through click, and pages are fetched directly with html so
 * links can pick out their anchors. freshStart resets the screen's static page-history fields and
 * the global marks before each test, since these survive between screens and tests. Shares are
 * checked through the share service's log via lastShare and through share counts the server writes
 * into the page after the screen resumes.
 */
package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.easeUtil.EaseManager;
import com.quavaTra.util.shareUtil.ShareManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The web custom page: its settings and page from the server, and the app's links in the page. */
public class CustomEventTest extends AppTest {

	/**
	 * The page's title and share button come from the server, and the page URL is the server's
	 * event page. Page 3, which has ended, shows the server's message and loads nothing.
	 */
	@Test
	public void webPageShowsTheServersPageWithItsTitleBar() throws Exception {
		CustomEventActivity page = openEvent("1");
		assertEquals("新人专享", ((TextView) page.findViewById(R.id.titleView)).getText().toString());
		TextView share = (TextView) page.findViewById(R.id.rightTextView);
		assertEquals(View.VISIBLE, share.getVisibility());
		assertEquals("分享", share.getText().toString());
		String url = loaded(page);
		assertEquals(server.url() + "custom/event.html?id=1", url);
		assertTrue(html(url).contains("登录后参加活动"));

		// headType "2": the white title bar with a line under it.
		CustomEventActivity white = openEvent("2");
		// 0xffffffff is opaque white, the title bar background used for headType "2".
		assertEquals(0xffffffff, ((ColorDrawable) white.findViewById(R.id.about_topLayout).getBackground()).getColor());
		assertEquals(View.VISIBLE, white.findViewById(R.id.titleBarLine).getVisibility());

		// An ended page is refused with the server's message, and nothing is loaded.
		final CustomEventActivity ended = open(new Intent(RuntimeEnvironment.getApplication(), CustomEventActivity.class)
				.putExtra("customActivitiesId", "3"));
		// The ended page only toasts, so the wait is for any toast, not for a load.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
		// No URL was ever loaded into the ended page's WebView.
		assertNull(shadowOf((WebView) ended.findViewById(R.id.customView)).getLastLoadedUrl());
	}

	/**
	 * The same web page works as a home tab: it loads, reloads when pulled down, and its links
	 * open screens.
	 */
	@Test
	public void webPageAsHomeTab() throws Exception {
		JsonObject bar = new JsonObject();
		bar.addProperty("type", "2");
		bar.addProperty("name", "新人专享");
		bar.addProperty("id", "1");
		// A navigation entry of type "2" is added to the home data before the tab screen is built,
		// so the tab exists when the screen loads.
		server.store.obj("home").getAsJsonArray("navigationBarList").add(bar);
		final Activity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		CustomPageTest.selectTab(main, "新人专享");
		final WebView web = (WebView) main.findViewById(R.id.customView);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		assertEquals(server.url() + "custom/event.html?id=1", shadowOf(web).getLastLoadedUrl());
		// Pulling the tab down asks for the page again and reloads it.
		web.loadUrl("about:blank");
		CustomPageTest.pullDown((View) web.getParent().getParent());
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl().endsWith("custom/event.html?id=1");
			}
		});
		// The page's own links work in the tab as on the screen: another web page opens.
		click(web, links(html(shadowOf(web).getLastLoadedUrl())).get("会员日"));
		Intent other = next(main, CustomEventActivity.class);
		assertEquals("2", other.getStringExtra("customActivitiesId"));
		assertEquals("1", other.getStringExtra("historyCustomActivityID"));
	}

	/**
	 * Each link of the test page must lead to one app action: a screen with its extras, a global
	 * mark, or closing the page.
	 */
	@Test
	public void linksOfThePageBecomeTheAppsActions() throws Exception {
		CustomEventActivity page = openEvent("1");
		WebView web = (WebView) page.findViewById(R.id.customView);
		Map<String, String> links = links(html(loaded(page)));

		click(web, links.get("春季女装特卖"));
		assertEquals("101", next(page, BrandActivity.class).getStringExtra("id"));
		click(web, links.get("会员日"));
		Intent other = next(page, CustomEventActivity.class);
		assertEquals("2", other.getStringExtra("customActivitiesId"));
		assertEquals("1", other.getStringExtra("historyCustomActivityID"));
		click(web, links.get("邀请好友"));
		next(page, LoginActivity.class);
		click(web, links.get("登录领取"));
		next(page, LoginActivity.class);
		// The sign-in link also sets the customEventLogin mark, which the reload test relies on.
		assertEquals(Boolean.TRUE, GlobalMapManager.getData("customEventLogin"));
		click(web, links.get("印花连衣裙"));
		Intent sale = next(page, ProductDetailActivity.class);
		assertEquals("1001", sale.getStringExtra("id"));
		assertEquals("1", sale.getStringExtra("type"));
		click(web, links.get("保温杯"));
		Intent mall = next(page, ProductDetailActivity.class);
		assertEquals("2001", mall.getStringExtra("id"));
		assertEquals("2", mall.getStringExtra("type"));
		click(web, links.get("每日签到"));
		assertEquals(-1, next(page, SignInActivity.class).getIntExtra("backTag", 0));
		click(web, links.get("夏日好物专题"));
		assertEquals("1", next(page, CustomActivityActivity.class).getStringExtra("customActivityID"));
		// Theme recommendations have no screen in this version: the link only marks the way back.
		GlobalMapManager.removeData("mainPageBackCustom");
		// click returns true, so the app took the link even though no screen starts.
		assertTrue(click(web, links.get("主题推荐")));
		assertEquals(Boolean.TRUE, GlobalMapManager.getData("mainPageBackCustom"));
		click(web, links.get("个人中心"));
		assertEquals(2, next(page, TabMainActivity.class).getIntExtra("tab", -1));
		click(web, links.get("回到首页"));
		assertEquals(0, next(page, TabMainActivity.class).getIntExtra("tab", -1));
		// Chat opens once the chat account is signed in (the tab screen signs it in at start).
		EaseManager.setLogin(false);
		click(web, links.get("在线客服"));
		assertNull(shadowOf(page).getNextStartedActivity());
		EaseManager.setLogin(true);
		click(web, links.get("在线客服"));
		assertEquals("shopservices", next(page, ChatActivity.class).getStringExtra("userId"));
		// Signed in, the invite opens the invitation screen that fits the account (1101 is no partner).
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		// Signed in as 1101, the invite link no longer goes to the login screen.
		app.setAccountId("1101");
		app.setLogin(true);
		click(web, links.get("邀请好友"));
		next(page, NormalInvationActivity.class);
		// An address of the web loads in the page itself.
		assertFalse(click(web, server.url() + "custom/event.html?id=2"));
		click(web, links.get("关闭"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void aPageOpenedFromAnotherGoesHomeWithNoRecordedTrip() throws Exception {
		// The recorded trip is cleared by each trip home, so going home again meets an empty list.
		CustomEventActivity.getCustomActivityList().clear();
		final CustomEventActivity page = open(new Intent(RuntimeEnvironment.getApplication(), CustomEventActivity.class)
				.putExtra("customActivitiesId", "2").putExtra("historyCustomActivityID", "1"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return loaded(page) != null;
			}
		});
		click((WebView) page.findViewById(R.id.customView), links(html(loaded(page))).get("回到首页"));
		assertEquals(0, next(page, TabMainActivity.class).getIntExtra("tab", -1));
	}

	@Test
	public void pageReloadsOnceAfterSigningInFromIt() throws Exception {
		// After signing in from the page and coming back, the page reloads once with the account
		// appended. A later return leaves it on the page the user moved to.
		ActivityController<CustomEventActivity> controller = start("1");
		CustomEventActivity page = controller.get();
		WebView web = (WebView) page.findViewById(R.id.customView);
		click(web, links(html(loaded(page))).get("登录领取"));
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(page, LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText("13900000001");
		((EditText) login.findViewById(R.id.login_password)).setText("abc12345");
		login.findViewById(R.id.login_login).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// A full stop-and-restart cycle, as when the login screen closes, triggers the page's
		// check on return.
		controller.pause().stop().restart().start().resume();
		final WebView view = web;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(view).getLastLoadedUrl().endsWith("&accountId=1101");
			}
		});
		// The reloaded page shows the signed-in account's share count, still 0.
		assertTrue(html(loaded(page)).contains("已分享0次"));
		// Back from another screen later, the page stays where the user was in it.
		web.loadUrl(server.url() + "custom/event.html?id=2");
		controller.pause().stop().restart().start().resume();
		// Idling the main looper, sleeping 300 ms and idling again gives any late reload time to
		// happen before the check.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(server.url() + "custom/event.html?id=2", loaded(page));
	}

	@Test
	public void shareFromThePageIsReportedBackToIt() throws Exception {
		((KplusApplication) RuntimeEnvironment.getApplication()).setAccountId("1101");
		ActivityController<CustomEventActivity> controller = start("1");
		CustomEventActivity page = controller.get();
		page.findViewById(R.id.rightTextView).performClick();
		sharePopup().findViewById(R.id.share_qq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The expected text is the share service's own log line, so any change to title, text,
		// link or picture shows here.
		assertEquals("share to QQ: QQShareContent[title=新人专享好礼, content=新人首单立减，快来领取, url=" + server.url()
				+ "custom/event.html?id=1, image=" + server.url() + "img/share-event1.png]", lastShare());
		// Back on the page: the success address is called, and the page shows the share.
		controller.pause().stop().restart().start().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The server page for this account must count the share. The count rises from 1
				// here to 2 after the second share.
				return html(server.url() + "custom/event.html?id=1&accountId=1101").contains("已分享1次");
			}
		});
		assertEquals(server.url() + "custom/event.html?id=1&accountId=1101", loaded(page));

		// A share link of the page brings its own texts and picture; copying takes its link.
		WebView web = (WebView) page.findViewById(R.id.customView);
		// The page's share link brings its own title, text and picture, unlike the title-bar
		// button.
		click(web, links(html(loaded(page))).get("分享给好友"));
		sharePopup().findViewById(R.id.share_pengyouq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("share to WEIXIN_CIRCLE: CircleShareContent[title=我领到了新人礼, content=你也来领一张, url=" + server.url()
				+ "custom/event.html?id=1, image=" + server.url() + "img/share-event1-friend.png]", lastShare());
		controller.pause().stop().restart().start().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return html(server.url() + "custom/event.html?id=1&accountId=1101").contains("已分享2次");
			}
		});
		click(web, links(html(loaded(page))).get("分享给好友"));
		sharePopup().findViewById(R.id.share_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying puts the page's plain link on the clipboard, without the account.
		assertEquals(server.url() + "custom/event.html?id=1", clipboard.getText().toString());
		// Sina posts the page's Sina text with its link.
		click(web, links(html(loaded(page))).get("分享给好友"));
		sharePopup().findViewById(R.id.share_sina).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Sina gets no title; its text is the page's Sina text followed by the link.
		assertTrue(lastShare(), lastShare().startsWith("share to SINA: SinaShareContent[title=null, content=我领到了新人礼 #新人专享# "
				+ server.url() + "custom/event.html?id=1,"));
	}

	/**
	 * Page 2 allows WeChat only, so QQ, Sina and the bottom share row are hidden, while a WeChat
	 * share is still counted.
	 */
	@Test
	public void weChatOnlyPageOffersWeChatAlone() throws Exception {
		((KplusApplication) RuntimeEnvironment.getApplication()).setAccountId("1101");
		ActivityController<CustomEventActivity> controller = start("2");
		controller.get().findViewById(R.id.rightTextView).performClick();
		View popup = sharePopup();
		assertEquals(View.GONE, popup.findViewById(R.id.share_qq).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.share_sina).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.bottomShare).getVisibility());
		popup.findViewById(R.id.share_weixin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lastShare(), lastShare().startsWith("share to WEIXIN: WeiXinShareContent[title=会员日专享价"));
		controller.pause().stop().restart().start().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return html(server.url() + "custom/event.html?id=2&accountId=1101").contains("已分享1次");
			}
		});
	}

	/** The share sheet now shown. */
	static View sharePopup() {
		// Asserts the latest popup is showing, so callers fail here if the share tap opened
		// nothing.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** What the share service was last given, as it logs it. */
	static String lastShare() {
		// Only the last log entry under the share service's tag is read; with no entry, the index
		// −1 throws.
		List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("UMSocialService");
		return shares.get(shares.size() - 1).msg;
	}

	@Test
	public void backGoesThroughTheVisitedPages() throws Exception {
		CustomEventActivity first = openEvent("1");
		click((WebView) first.findViewById(R.id.customView), links(html(loaded(first))).get("会员日"));
		CustomEventActivity second = opened(next(first, CustomEventActivity.class));
		click((WebView) second.findViewById(R.id.customView), links(html(loaded(second))).get("回到首页"));
		// Going home from the second page records the trip that the back keys below walk through.
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next(second, TabMainActivity.class)).setup().get();
		// Back on the home tab returns to the last web page, and from there to the one before.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		CustomEventActivity again = opened(next(main, CustomEventActivity.class));
		assertEquals("会员日", ((TextView) again.findViewById(R.id.titleView)).getText().toString());
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		CustomEventActivity before = opened(next(again, CustomEventActivity.class));
		assertEquals("新人专享", ((TextView) before.findViewById(R.id.titleView)).getText().toString());
		before.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(before.isFinishing());
		// The first page is the end of the history, so back starts no other screen.
		assertNull(shadowOf(before).getNextStartedActivity());
	}

	/** As after a new start of the app: no web page visited yet, no marks left between screens. */
	@Before
	public void freshStart() throws Exception {
		// The page history lives in static fields of the activity. Reflection resets the counter
		// to 0 and the stack and list to null, as after a fresh app start.
		Field count = CustomEventActivity.class.getDeclaredField("customActivityCount");
		count.setAccessible(true);
		count.setInt(null, 0);
		for (String name : new String[] { "customActivityStack", "customActivityList" }) {
			Field f = CustomEventActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		// Marks left in the global map by earlier tests would change where links and back go.
		for (String key : new String[] { "customEventLogin", "mainPageBackCustom", "customActivitiesId" }) {
			GlobalMapManager.removeData(key);
		}
		ShareManager.checkCustomActivityShare();
	}

	/**
	 * Keeps the controller so tests can drive pause, stop and resume. It returns only after the
	 * WebView has loaded a URL.
	 */
	static ActivityController<CustomEventActivity> start(String id) throws Exception {
		final ActivityController<CustomEventActivity> controller = Robolectric.buildActivity(CustomEventActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomEventActivity.class).putExtra("customActivitiesId", id)).setup();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return loaded(controller.get()) != null;
			}
		});
		return controller;
	}

	/**
	 * Like openEvent but for a given intent, as when a page was started by another screen.
	 */
	static CustomEventActivity opened(Intent intent) throws Exception {
		final CustomEventActivity page = open(intent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return loaded(page) != null;
			}
		});
		return page;
	}

	static CustomEventActivity openEvent(String id) throws Exception {
		final CustomEventActivity page = open(new Intent(RuntimeEnvironment.getApplication(), CustomEventActivity.class)
				.putExtra("customActivitiesId", id));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return loaded(page) != null;
			}
		});
		return page;
	}

	/**
	 * Builds and sets up the screen without waiting. A load may still be pending, and a refused
	 * page never loads.
	 */
	static CustomEventActivity open(Intent intent) {
		return Robolectric.buildActivity(CustomEventActivity.class, intent).setup().get();
	}

	/**
	 * The last URL loaded into the page's WebView, or null before any load.
	 */
	static String loaded(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.customView)).getLastLoadedUrl();
	}

	/** The link as the WebView hands it to its client when the user taps it; true when the app took it. */
	@SuppressWarnings("deprecation")
	static boolean click(WebView web, String link) {
		// Calls the client's shouldOverrideUrlLoading directly, as a tap would. True means the app
		// handled the link; false means the WebView loads it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
	}

	/** The page as the WebView would fetch it. */
	static String html(String url) throws Exception {
		// Fetches the page directly from the test server and decodes its bytes as UTF-8, so its
		// links can be read without the WebView.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The page's links by their text. */
	static Map<String, String> links(String html) {
		Map<String, String> links = new LinkedHashMap<String, String>();
		// The pattern only matches anchors written exactly as <a href="…">text</a>, with no other
		// attributes or tags inside. For example, <a href="a">b</a> maps b to a.
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(html);
		while (m.find()) {
			// A later link with the same text replaces the earlier one, and the LinkedHashMap
			// keeps the page's order.
			links.put(m.group(2), m.group(1));
		}
		return links;
	}
}
