/*
 * Runs WelcomActivity, the launcher, against the test server's store to check the jobs it does on
 * start. These are forcing an update below the configured minimum version, signing in with a
 * stored account, reloading regions when their version changes, fetching and later showing the
 * start-up ad, and opening deep links. Each test seeds the application's dbCache or the store
 * before building the activity, because the launcher reads both during setup. Most tests set
 * isGuide so the first-run guide is skipped and the launcher goes on to the ad or the tabs.
 */
package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.Canvas;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.util.CommFileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The launcher's jobs: configuration, silent sign-in, forced update, start-up ad, links. */
public class StartWelcomTest extends AppTest {
	/**
	 * Every test reaches the application through this cast; dbCache and the login and coupon flags
	 * live on it.
	 */
	private KplusApplication app() {
		return (KplusApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void tooOldVersionDownloadsThePackageAndChecksIt() throws Exception {
		// The guide is marked as seen, and the minimum supported version is set to 2.6. That is
		// above the app's own 2.4, the version its start event logs, so the launcher must force an
		// update.
		app().dbCache.putValue("isGuide", "true");
		server.store.obj("config").addProperty("supportLastVersion", "2.6");
		final WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, launcher()).setup().get();
		// The dialog comes only after the config reply, so the test waits until the latest dialog
		// is the launcher's UpdateDialog.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof WelcomActivity.UpdateDialog;
			}
		});
		final Dialog update = ShadowDialog.getLatestDialog();
		update.findViewById(R.id.update_ok).performClick();
		// Tapping OK starts the download and shows the progress bar.
		assertEquals(View.VISIBLE, update.findViewById(R.id.update_progressBar).getVisibility());

		// The package this machine serves is the app's own, unsigned: the check turns it down.
		settle(new Callable<Boolean>() {
			// The wait ends on the failure toast, which appears once the downloaded package is
			// refused.
			public Boolean call() {
				return "下载失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the failure the OK button shows again, so the download can be retried.
		assertEquals(View.VISIBLE, update.findViewById(R.id.update_ok).getVisibility());
		// It was fetched whole: the bar reached 100%.
		View bar = update.findViewById(R.id.update_progressBar);
		// The bar draws its percentage as text, so it is laid out at a fixed size and drawn into a
		// shadow canvas whose first text event is read.
		Canvas canvas = new Canvas();
		bar.layout(0, 0, 300, 40);
		bar.draw(canvas);
		assertEquals("100%", shadowOf(canvas).getDrawnTextEvent(0).text);
		// The launcher stays open while the dialog is up, and dismissing the dialog finishes it,
		// so the app does not go on past a refused update.
		assertFalse(welcome.isFinishing());
		update.dismiss();
		settle(null);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void storedAccountSignsInSilentlyAndTheConfigIsAskedForIt() throws Exception {
		// The account is stored before the launcher is built because the launcher reads it during
		// setup.
		storeAccount("PASSWORD_PLACEHOLDER");
		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, launcher()).setup().get();
		// With isGuide unset the launcher goes to the guide, and the sign-in has finished by the
		// time it does, as the checks below require.
		next(welcome, SplashActivity.class);

		assertTrue(app().isLogin());
		assertEquals("1001", app().dbCache.getValue("accountId"));
		// The configuration for an account offers no new-user coupon; push is registered; the start is counted.
		assertFalse(app().getIsShowNewCoupon());
		// A non-null push client id shows that push registration ran; the logged event shows the
		// start was counted with version 2.4.
		assertNotNull(PushManager.getInstance().getClientid(app()));
		assertTrue(logged("MobclickAgent", "event AppStart {appVersion=2.4}"));
	}

	@Test
	public void wrongStoredPasswordLeavesAGuestAndTheStartGoesOn() throws Exception {
		storeAccount("wrong");
		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, launcher()).setup().get();
		next(welcome, SplashActivity.class);

		assertFalse(app().isLogin());
		// A failed sign-in leaves account id 0, and the guest config turns the coupon on, yet the
		// launcher still reaches the guide.
		assertEquals("0", app().getAccountId());
		assertTrue(app().getIsShowNewCoupon());
	}

	/** What the sign-in screen keeps for the next start. */
	private void storeAccount(String password) {
		app().dbCache.putValue("username", "13800000000");
		app().dbCache.putValue("password", password);
		app().dbCache.putValue("logintype", "1");
		app().dbCache.putValue("nickname", "测试用户");
	}

	@Test
	public void newRegionVersionReloadsTheRegionsOnce() throws Exception {
		app().dbCache.putValue("isGuide", "true");
		// Region version 2 is meant to make this start reload the regions. The empty ad list
		// leaves no ad to show, so both starts go straight to the tabs.
		server.store.obj("config").addProperty("nationwideVersion", "2");
		server.store.data.add("spreadAds", new JsonArray());
		follow(Robolectric.buildActivity(WelcomActivity.class, launcher()).setup().get(), TabMainActivity.class);
		// The region load runs in the background and sets getAddress to false when it ends, so the
		// test waits on that flag before reading a province.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "false".equals(app().dbCache.getValue("getAddress"));
			}
		});
		assertEquals("江苏省", app().dbCache.getProvinceById("10"));

		// The second start sees the same region version, so getIsAddress stays false and no new
		// reload is asked for.
		next(Robolectric.buildActivity(WelcomActivity.class, launcher()).setup().get(), TabMainActivity.class);
		assertFalse(app().getIsAddress());
	}

	@Test
	public void startupAdIsFetchedOnceAndShownOnTheNextLaunch() throws Exception {
		app().dbCache.putValue("isGuide", "true");
		JsonArray ads = server.store.list("spreadAds");
		next(Robolectric.buildActivity(WelcomActivity.class, launcher()).setup().get(), TabMainActivity.class);
		// The first launch only downloads the ads: each one must be saved as a decodable adN.png,
		// where N is its index in the store's list.
		for (int i = 0; i < ads.size(); i++) {
			assertNotNull(BitmapFactory.decodeFile(CommFileUtil.getImageFile() + "/ad" + i + ".png"));
		}

		// The next launch shows the saved ads instead of going straight to the tabs.
		final AdActivity ad = follow(Robolectric.buildActivity(WelcomActivity.class, launcher()).setup().get(), AdActivity.class);
		final ViewPager pager = (ViewPager) ad.findViewById(R.id.ads_viewPage);
		ViewGroup dots = (ViewGroup) ad.findViewById(R.id.ads_pageIndicator);
		assertEquals(ads.size(), pager.getAdapter().getCount());
		assertEquals(ads.size(), dots.getChildCount());
		// Each page shows its picture; after 4 s the next page comes up, and a tap opens its ad.
		settle(new Callable<Boolean>() {
			// Reaching page 1 proves the 4 s auto-advance ran.
			public Boolean call() {
				return pager.getCurrentItem() == 1;
			}
		});
		// Every page the pager holds must carry a decoded bitmap.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView picture = (ImageView) pager.getChildAt(i).findViewById(R.id.ad_itme_img);
			assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
		}
		// The test expects the pager's first child to hold the second ad once page 1 is current.
		// Tapping it opens ProductDetailActivity with that ad's id and type 1.
		pager.getChildAt(0).findViewById(R.id.ad_itme_img).performClick();
		JsonObject second = ads.get(1).getAsJsonObject();
		Intent product = next(ad, ProductDetailActivity.class);
		assertEquals(second.get("id").getAsString(), product.getStringExtra("id"));
		assertEquals("1", product.getStringExtra("type"));
		// When the product screen returns cancelled, the ad screen goes on to the tabs.
		shadowOf(ad).receiveResult(product, Activity.RESULT_CANCELED, null);
		next(ad, TabMainActivity.class);

		// Skipping goes to the tabs; within a day the ad is not shown again.
		AdActivity again = Robolectric.buildActivity(AdActivity.class).setup().get();
		// Skip goes straight to the tabs. The launch after it, within the same day, opens the tabs
		// with no ad.
		again.findViewById(R.id.ads_enter).performClick();
		next(again, TabMainActivity.class);
		next(Robolectric.buildActivity(WelcomActivity.class, launcher()).setup().get(), TabMainActivity.class);

		// Back while the ads show leaves them: when their time would have run out, nothing opens.
		ActivityController<AdActivity> left = Robolectric.buildActivity(AdActivity.class).setup();
		// Back leaves the ads, and the activity is then taken through pause, stop and destroy as
		// the system would.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// The clock runs 4 s per ad plus one second. With 3 ads that is 13 s, past the moment the
		// last page's time would end, so a timer left running would have started a screen by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4 * ads.size() + 1));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void linksOpenTheirScreensThenTheTabs() throws Exception {
		app().dbCache.putValue("isGuide", "true");
		// The scheme is taken from the launcher's source: the first word literal compared with
		// equals against scheme is the prefix of every link.
		String source = new String(Files.readAllBytes(Paths.get("src/main/java/com/quavaTra/activity/WelcomActivity.java")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("\"(\\w+)\"\\.equals\\(scheme\\)").matcher(source);
		assertTrue(m.find());
		String scheme = m.group(1) + "://";
		// Each row holds a link path, the screen it must open, and that screen's extras in the
		// form extras() renders them.
		Object[][] links = {
				{ "resource/mallProduct/2001/c1", ProductDetailActivity.class, "code=c1,id=2001,type=2" },
				{ "resource/saleProduct/1001/c2", ProductDetailActivity.class, "code=c2,id=1001,type=1" },
				{ "resource/commonActivitiesList/101", BrandActivity.class, "fromH5=true,id=101" },
				{ "resource/customActivitiesDetail/1", CustomEventActivity.class, "customActivitiesId=1" },
				{ "resource/appCustomActivitiesDetail/15", CustomActivityActivity.class, "customActivityID=15" },
				{ "resource/home", TabMainActivity.class, "" },
				{ "account/coupon", TabMainActivity.class, "tab=2" },
				{ "account/coupon", CouponActivity.class, "" } };
		for (Object[] link : links) {
			// The coupon link opens CouponActivity only for a signed-in account. Before the
			// account id is set, the same link opens the tabs with tab=2, which is why the guest
			// row comes first.
			if (link[1] == CouponActivity.class) {
				app().dbCache.putValue("accountId", "1001");
			}
			// Resolved as a tapped link is: through the package manager, to the screen the manifest names.
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + link[0])).addCategory(Intent.CATEGORY_BROWSABLE);
			// Resolving through the package manager proves the manifest's intent filter routes the
			// link. The activity it names is the one that gets built.
			ActivityInfo resolved = app().getPackageManager().resolveActivity(view, 0).activityInfo;
			view.setClassName(resolved.packageName, resolved.name);
			Activity welcome = Robolectric.buildActivity(Class.forName(resolved.name).asSubclass(Activity.class), view).setup().get();
			@SuppressWarnings("unchecked")
			Intent target = next(welcome, (Class<? extends Activity>) link[1]);
			assertEquals((String) link[0], link[2], extras(target));
			// Links to the tabs open them directly. Any other screen hands on to the tabs once it
			// returns cancelled.
			if (link[1] != TabMainActivity.class) {
				// Back from the linked screen, the app goes on to its tabs.
				shadowOf(welcome).receiveResult(target, Activity.RESULT_CANCELED, null);
				next(welcome, TabMainActivity.class);
			}
		}
	}
}
