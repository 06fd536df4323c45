/*
 * Robolectric tests of how pushed payloads reach the user. push hands a UTF-8 payload to the push
 * SDK's deliverPayload under fresh task and message ids and then settles. With the process marked
 * as cached, each payload type must post a notification whose content intent opens a given screen
 * with given extras. A type 3 notice must lead through the tab screen's dialog to the pushed link.
 * With the tab screen resumed in front, payloads show dialogs instead, and a last test checks that
 * a push signs in stored credentials.
 */
package com.quavaTra.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.activity.AboutActivity;
import com.quavaTra.activity.AdvertPageActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CouponActivity;
import com.quavaTra.activity.CustomActivityActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.FavActivity;
import com.quavaTra.activity.OrderDetailActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.SignInActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.common.KplusApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Pushes as the push SDK hands them to the app: a dialog in the foreground, a notification in the background. */
public class StartPushTest extends AppTest {
	/**
	 * Numbers deliveries within one test: the first push uses task0 and msg0, the second task1 and
	 * msg1.
	 */
	private int count;

	private static KplusApplication app() {
		return KplusApplication.getInstance();
	}

	private void push(String payload) throws Exception {
		// Java evaluates arguments left to right, so task and message share the current count
		// before count++ moves it on.
		PushManager.getInstance().deliverPayload(app(), "task" + count, "msg" + count++, payload.getBytes(StandardCharsets.UTF_8));
		settle(null);
	}

	@Test
	public void backgroundPushPostsANotificationThatOpensItsScreen() throws Exception {
		// A single process entry for this package with cached importance makes the app look to be
		// in the background, where pushes become notifications.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		// Each row holds a payload with &-joined fields, the activity its notification must open,
		// and the extras that intent must carry as rendered by extras(). Types 3 and 4 pass the
		// whole payload on as data; the others pass parsed fields such as the order or product id.
		Object[][] pushes = {
				{ "1&降价&收藏的商品降价了", FavActivity.class, "tab=1" },
				{ "2&开抢&收藏的品牌开抢了", FavActivity.class, "tab=2" },
				{ "3&活动&新活动&http://127.0.0.1/a3", TabMainActivity.class, "data=3&活动&新活动&http://127.0.0.1/a3" },
				{ "4&活动&新活动&http://127.0.0.1/a4", TabMainActivity.class, "data=4&活动&新活动&http://127.0.0.1/a4" },
				{ "5&分类&新品上架", TabMainActivity.class, "tab=1" },
				{ "6&订单&已发货&O1001", OrderDetailActivity.class, "orderId=O1001" },
				{ "7&签到&记得签到", SignInActivity.class, "backTag=0" },
				{ "8&特卖&好货&1001", ProductDetailActivity.class, "id=1001,type=1" },
				{ "9&商城&好货&2001", ProductDetailActivity.class, "id=2001,type=2" },
				{ "10&品牌&开抢&101", BrandActivity.class, "id=101" },
				{ "12&专题&上线&1", CustomEventActivity.class, "customActivitiesId=1" },
				{ "13&优惠券&快过期了", CouponActivity.class, "" },
				{ "14&专场&上线&15", CustomActivityActivity.class, "customActivityID=15" } };
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Object[] p : pushes) {
			push((String) p[0]);
			// Each row reads the notice at id 0 straight after its own push.
			Notification notice = shadowOf(manager).getNotification(0);
			Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
			// The payload is the assertion message, so a failure names its row.
			assertEquals((String) p[0], ((Class<?>) p[1]).getName(), opens.getComponent().getClassName());
			assertEquals((String) p[0], p[2], extras(opens));
			// Android replaces the extras of an updated pending intent, Robolectric adds to them.
			notice.contentIntent.cancel();
		}
		// Each delivery is acknowledged to the push service.
		assertTrue(logged("PushManager", "feedback 90001 for task task0, message msg0"));

		// The tab screen that a type 3 notice opens offers the pushed page.
		push("3&活动&新活动&http://127.0.0.1/a3");
		// A fresh type 3 push is needed because the loop cancelled every earlier pending intent.
		Intent opens = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
		// Starting the tab screen with the notice's saved intent stands in for a tap on it.
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, opens).setup().get();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog title is the payload's second field.
		assertEquals("活动", shadowOf(offer).getTitle());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button must start AdvertPageActivity with the fourth field as its link.
		assertEquals("http://127.0.0.1/a3", next(main, AdvertPageActivity.class).getStringExtra("link"));
	}

	@Test
	public void foregroundPushShowsItsDialogOnTheScreenInFront() throws Exception {
		// The user went into a screen and came back: the tab screen is in front again.
		ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		// The steps follow Android's order when a child screen closes. The tab screen stops under
		// AboutActivity, AboutActivity pauses, and the tab screen returns to resumed. Only then is
		// AboutActivity stopped and destroyed.
		main.pause().stop();
		about.pause();
		main.restart().start().resume();
		about.stop().destroy();

		push("4&活动&新活动上线&http://127.0.0.1/a4");
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// In the foreground, the third field becomes the dialog message.
		assertEquals("新活动上线", shadowOf(offer).getMessage());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("http://127.0.0.1/a4", next(main.get(), AdvertPageActivity.class).getStringExtra("link"));

		// Type 7 shows a plain Dialog rather than an AlertDialog, so it is fetched through
		// ShadowDialog and checked through its own title and button views.
		push("7&签到&记得签到");
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		assertEquals("签到提醒", ((TextView) hint.findViewById(R.id.dialogTitleView)).getText().toString());
		// Clicking konwView must dismiss the hint.
		hint.findViewById(R.id.konwView).performClick();
		assertFalse(hint.isShowing());
	}

	@Test
	public void pushSignsInTheStoredAccount() throws Exception {
		// Unlike the home tab test, no isAuto flag is stored; the type 5 push alone must lead to a
		// sign-in with these credentials.
		app().dbCache.putValue("username", "13800000000");
		app().dbCache.putValue("password", "PASSWORD_PLACEHOLDER");
		app().dbCache.putValue("logintype", "1");
		push("5&分类&新品上架");
		// Login state is checked only after account id 1001 reaches the cache.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "1001".equals(app().dbCache.getValue("accountId"));
			}
		});
		assertTrue(app().isLogin());
	}
}
