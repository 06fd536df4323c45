/*
 * Robolectric tests of the sign-in calendar screen, run against the test server's pointAccounts,
 * coupons, accounts and carts records. A signed-in account signs in once a day for points; the
 * tenth sign-in of a month pays a coupon; a second account on the same phone, or a second tap, is
 * refused; and guests are sent to login. The push reminder toggle registers and removes this
 * phone's push client id on the account, and a recommended product can be put in the cart. open()
 * builds the screen and waits until its calendar rows exist, and signInAndWaitForToast taps
 * sign-in and waits for a given toast.
 */
package com.quavaTra.activity;

import static com.quavaTra.activity.PointsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.model.ActivitiesProductInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import server.Store;

/** Sign-in calendar: today's sign-in and its reward, once a day. */
public class PointsSignInTest extends AppTest {

	@Test
	public void signingInTodayFlipsTheCellAndPaysTheReward() throws Exception {
		login("1001");
		Activity main = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", 2)).setup().get();
		((GridView) main.findViewById(R.id.user_gridView)).performItemClick(null, 0, 0);
		final Activity signIn = follow(main, SignInActivity.class);
		final LinearLayout days = (LinearLayout) signIn.findViewById(R.id.signinLayoutView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return days.getChildCount() > 0;
			}
		});
		// The calendar is a column of row layouts; summing their children counts the day cells,
		// which must equal the current month's length, for example 31 in March.
		int cells = 0;
		for (int row = 0; row < days.getChildCount(); row++) {
			cells += ((LinearLayout) days.getChildAt(row)).getChildCount();
		}
		assertEquals(LocalDate.now().lengthOfMonth(), cells);
		// The month label uses the unpadded month number from the device clock.
		assertEquals(LocalDate.now().getMonthValue() + "月签到奖金", text(signIn, R.id.signinMonthView));
		assertEquals("本月已成功签到0天", text(signIn, R.id.signinCountView));
		signIn.findViewById(R.id.rightTextView).performClick();
		// The rules link starts a web screen, and the URL passed in its extra is checked against
		// the test server.
		String rules = next(signIn, DefaultWebActivity.class).getStringExtra("webUrl");
		assertEquals(server.url() + "signin_rule/index.html", rules);
		assertTrue(CustomEventTest.html(rules).contains("<title>签到规则</title>"));

		signIn.findViewById(R.id.signinView).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "签到成功，10积分已被你收入囊中！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("今日已领", text(signIn, R.id.signinView));
		assertEquals("本月已成功签到1天", text(signIn, R.id.signinCountView));
		// The roll view is hidden once today is signed.
		assertEquals(View.GONE, signIn.findViewById(R.id.rollView).getVisibility());
		JsonObject account = Store.find(server.store.list("pointAccounts"), "accountId", "1001");
		// The stored day is LocalDate's ISO form of today, the same form this test writes in the
		// second test.
		assertEquals(LocalDate.now().toString(), account.getAsJsonArray("signIns").get(0).getAsJsonObject().get("day").getAsString());
		// Account 1001 starts with six point lines, so the sign-in reward is appended at index 6.
		assertEquals("签到奖励", account.getAsJsonArray("pointDetails").get(6).getAsJsonObject().get("type").getAsString());

		signIn.findViewById(R.id.signinView).performClick();
		// The toast is read straight after the tap with no wait, so the repeat is refused on the
		// phone.
		assertEquals("今天的奖励已经领取了哦，明天见~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guestsSeeTheMonthAndAPhoneSignsInOnceADay() throws Exception {
		Activity guestPage = open();
		guestPage.findViewById(R.id.signinView).performClick();
		// Without a login, the sign-in tap starts the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(guestPage).getNextStartedActivity().getComponent().getClassName());

		// Nine sign-ins already this month: the tenth pays a cash coupon.
		JsonObject account = Store.find(server.store.list("pointAccounts"), "accountId", "3001");
		// Nine entries, all dated the first of this month, make the next sign-in the tenth of the
		// month.
		JsonArray signIns = new JsonArray();
		for (int i = 0; i < 9; i++) {
			JsonObject day = new JsonObject();
			day.addProperty("day", LocalDate.now().withDayOfMonth(1).toString());
			signIns.add(day);
		}
		account.add("signIns", signIns);
		login("3001");
		signInAndWaitForToast(open(), "签到成功，5元现金券已被你收入囊中！");
		JsonObject coupon = Store.find(server.store.list("coupons"), "accountId", "3001");
		// The coupon is stored with a reduce price of 5.
		assertEquals("5", coupon.get("reducePrice").getAsString());

		// Another account on the same phone the same day is refused.
		login("1001");
		// The same app instance stands for one phone, so the second account's sign-in the same day
		// is refused by the server, and the button keeps its unsigned label.
		Activity page = signInAndWaitForToast(open(), "这台手机今天已经签到过了哦~");
		assertEquals("签到领钱", text(page, R.id.signinView));
		assertEquals(View.GONE, page.findViewById(R.id.rollView).getVisibility());
	}

	@Test
	public void reminderIsTurnedOnAndOffForThisPhone() throws Exception {
		// The push client id the start registers.
		PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
		String pushId = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
		login("1001");
		final Activity page = open();
		assertEquals("提醒已关闭", text(page, R.id.signinPushView));
		page.findViewById(R.id.signinPushView).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "提醒已开启".equals(text(page, R.id.signinPushView));
			}
		});
		// The account record is looked up once and read again after the reminder is turned off.
		JsonObject account = Store.find(server.store.list("accounts"), "accountId", "1001");
		assertEquals(pushId, account.getAsJsonArray("_pushIds").get(0).getAsJsonObject().get("pushId").getAsString());
		// The page remembers it for this account.
		assertEquals("提醒已开启", text(open(), R.id.signinPushView));

		page.findViewById(R.id.signinPushView).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "提醒已关闭".equals(text(page, R.id.signinPushView));
			}
		});
		// Turning the reminder off leaves no push ids on the account.
		assertEquals(0, account.getAsJsonArray("_pushIds").size());
	}

	@Test
	public void recommendedProductGoesIntoTheCartAndTheCartOpens() throws Exception {
		login("1001");
		Activity page = open();
		final ListView recommend = (ListView) page.findViewById(R.id.recommendView);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return recommend.getAdapter() != null;
			}
		});
		// Each list row holds two products; the left one of row 0 is used.
		View first = recommend.getAdapter().getView(0, null, recommend).findViewById(R.id.doubleBrandItem_left);
		// The cart button's tag carries the product it adds, which gives the id to look for in the
		// server's cart.
		String productId = ((ActivitiesProductInfo) first.findViewById(R.id.brandItem_cart).getTag()).getProductId();
		first.findViewById(R.id.brandItem_cart).performClick();
		final TextView badge = (TextView) page.findViewById(R.id.signin_cartCount);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", badge.getText().toString());
		// The cart record is keyed by the account id, and its first line must be the product just
		// added.
		JsonObject line = Store.find(server.store.list("carts"), "id", "1001").getAsJsonArray("products").get(0).getAsJsonObject();
		assertEquals(productId, line.get("productId").getAsString());

		page.findViewById(R.id.signinCartView).performClick();
		// The cart button opens the main screen on tab 3.
		assertEquals(3, next(page, TabMainActivity.class).getIntExtra("tab", 0));
	}

	private Activity open() throws Exception {
		// A built page counts as open only once the calendar has rows, so callers never read an
		// empty month.
		final Activity page = Robolectric.buildActivity(SignInActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) page.findViewById(R.id.signinLayoutView)).getChildCount() > 0;
			}
		});
		return page;
	}

	private Activity signInAndWaitForToast(Activity page, final String toast) throws Exception {
		page.findViewById(R.id.signinView).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		return page;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
