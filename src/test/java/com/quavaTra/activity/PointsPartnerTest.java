/*
 * Robolectric tests of the points-partner screens, run against the test server whose records are
 * read back through server.store. Account 1001 is a partner: its dashboard counts, the three
 * partner lists, the recommend-points history and the invitation page and copied link are checked.
 * Account 3001 fills in and submits the application form, and the stored codes and the review
 * status are checked. Accounts 3004 and 3003, and a non-phone login, show the refusals. The shared
 * helpers open the invite tile from the user tab, wait for the invitation page's status text,
 * press the submit button by its label and read a partner list's rows.
 */
package com.quavaTra.activity;

import static com.quavaTra.activity.PointsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.view.wheel.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.Store;

/** Partners: dashboard, their lists, the invitation code; a normal user's application. */
public class PointsPartnerTest extends AppTest {

	@Test
	public void partnerSeesItsFriendsTheirFriendsAndSharesItsCode() throws Exception {
		login("1001");
		// For account 1001 the invite tile starts the partner dashboard; follow builds the screen
		// the tap started.
		final Activity dashboard = follow(inviteFromUserTab(), PartenrActivity.class);
		// The counts are read only after the loading dialog has closed, so they are not read
		// before the dashboard's data has arrived.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !((BaseActivity) dashboard).isShowDialog();
			}
		});
		assertEquals("2人", text(dashboard, R.id.invationCountView));
		assertEquals("2人", text(dashboard, R.id.subPartenerView));
		assertEquals("1人", text(dashboard, R.id.growPartenerCountView));
		assertEquals("1300", text(dashboard, R.id.invationScoreView));

		dashboard.findViewById(R.id.growPartnerView).performClick();
		Dialog rule = ShadowDialog.getLatestDialog();
		assertTrue(rule.isShowing());
		// Tapping the grow row shows a rule dialog, and its title is checked by prefix only.
		assertTrue(texts(rule.findViewById(R.id.dialogTitleView)).startsWith("成功培育10位新合伙人"));

		// Friends: what each brought the partner and their own points.
		assertEquals("138****3001|邀请时间：|2024-03-01 09:00|伙伴积分：|20000|1000|为我贡献积分|\n"
				+ "138****3002|邀请时间：|2024-03-02 14:30|伙伴积分：|8000|0|为我贡献积分|\n",
				rows(dashboard, R.id.invitedPartnerView, InvitedPartnerListActivity.class));
		// Their friends, with the friend in between.
		String sub = rows(dashboard, R.id.sonPartnerView, SonPartnerListActivity.class);
		// Rows of the second-level list hold the friend's friend, its points and the friend in
		// between, so the row is matched by parts rather than as a whole string.
		assertTrue(sub, sub.contains("138****3003") && sub.contains("300") && sub.contains("138****3002"));
		assertTrue(sub, sub.contains("138****3004"));
		String grown = rows(dashboard, R.id.growPartnerForMeView, GrowPartnerListActivity.class);
		// The rows helper ends each row with a newline. split drops the trailing empty string, so
		// a single row gives length 1.
		assertEquals(grown, 1, grown.split("\n").length);
		assertTrue(grown, grown.startsWith("138****3002|"));

		// The recommend points' own history.
		dashboard.findViewById(R.id.scoreView).performClick();
		// The started intent is taken before the detail screen is built by hand; scoreType "2"
		// selects the recommend points rather than the general history.
		Intent score = shadowOf(dashboard).getNextStartedActivity();
		assertEquals("2", score.getStringExtra("scoreType"));
		// The detail screen is built from the captured intent so that its extras reach onCreate.
		final Activity detail = Robolectric.buildActivity(PointDetailActivity.class, score).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) detail.findViewById(R.id.point_detail_ListView)).getAdapter() != null;
			}
		});
		// Two history lines are seeded for this account's recommend points.
		assertEquals(2, ((ListView) detail.findViewById(R.id.point_detail_ListView)).getAdapter().getCount());

		// The invitation page, and its link copied from the share popup.
		dashboard.findViewById(R.id.invationPartner).performClick();
		Activity share = follow(dashboard, ShareInvationCodeActivity.class);
		// The share screen shows the invitation page in a WebView, and the shadow records the last
		// URL it was asked to load.
		String page = shadowOf((WebView) share.findViewById(R.id.shareView)).getLastLoadedUrl();
		assertEquals(server.url() + "ygg/appSpreadGift/Y1001", page);
		assertTrue(CustomEventTest.html(page).contains("邀请码 Y1001"));
		share.findViewById(R.id.rightTextView).performClick();
		// The share popup is its own window, outside the activity's view tree, so shownWindow
		// searches every window for the copy button.
		shownWindow(R.id.share_copy).findViewById(R.id.share_copy).performClick();
		// The copied link is the share address and is not the page loaded in the WebView.
		assertEquals("http://m.shop.example/ygg/spreadGift/Y1001",
				((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void userWithEnoughPointsAppliesAndTheApplicationIsUnderReview() throws Exception {
		login("3001");
		// The controller is kept so that the page can be paused and resumed later, which makes it
		// load its status again.
		ActivityController<NormalInvationActivity> pageShown = Robolectric.buildActivity(NormalInvationActivity.class,
				next(inviteFromUserTab(), NormalInvationActivity.class)).setup();
		final Activity page = pageShown.get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The status label changes to its apply text only after the server has confirmed
				// that 3001 may apply.
				return "马上申请".equals(text(page, R.id.applyStatusView));
			}
		});
		page.findViewById(R.id.applyView).performClick();
		final Activity form = follow(page, ApplyPartnerActivity.class);
		type(form, R.id.nameView, "王五");
		type(form, R.id.ageView, "30");
		type(form, R.id.telphoneView, "13800003001");
		type(form, R.id.weixinView, "wangwu");
		type(form, R.id.weixinFriendCountView, "300");
		// One WheelView serves both the profession and salary fields. Each field is tapped to bind
		// the wheel, an item is set, and tempView is tapped after the salary pick before either
		// text is checked.
		WheelView wheel = (WheelView) form.findViewById(R.id.wheelView);
		form.findViewById(R.id.professionView).performClick();
		wheel.setCurrentItem(1);
		form.findViewById(R.id.salaryView).performClick();
		wheel.setCurrentItem(2);
		form.findViewById(R.id.tempView).performClick();
		assertEquals("已工作", text(form, R.id.professionView));
		assertEquals("5001 - 8000元", text(form, R.id.salaryView));
		// The first submit has no self-introduction, so the form shows a toast and stays open.
		submit(form);
		assertEquals("请输入您的自荐理由", ShadowToast.getTextOfLatestToast());
		type(form, R.id.selfIntroduceView, "朋友多");
		submit(form);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		// The application is stored on the account's record in pointAccounts.
		JsonObject application = Store.find(server.store.list("pointAccounts"), "accountId", "3001").getAsJsonObject("application");
		// Wheel index 1 is stored as jobType "2" and index 2 as monthlyIncomeType "3", so these
		// stored codes are the index plus one.
		assertEquals("2", application.get("jobType").getAsString());
		assertEquals("3", application.get("monthlyIncomeType").getAsString());

		// Back on the invitation page it reloads: under review.
		pageShown.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "审核中".equals(text(page, R.id.applyStatusView));
			}
		});
	}

	@Test
	public void applicationsAreRefusedWhereTheRulesSay() throws Exception {
		// Refused less than the waiting time ago.
		login("3004");
		// normalPage returns once the status text is non-empty, that is, once the account's status
		// has loaded.
		Activity refused = normalPage();
		assertEquals("审核未通过", text(refused, R.id.applyStatusView));
		refused.findViewById(R.id.applyView).performClick();
		// A recent refusal blocks the apply tap on the phone; the toast gives the remaining wait.
		assertEquals("审核未通过，3天后才能再次提交申请哦: )", ShadowToast.getTextOfLatestToast());

		// Too few points: the page says how many are missing, and the server refuses the form too.
		login("3003");
		Activity few = normalPage();
		few.findViewById(R.id.applyView).performClick();
		// The toast's numbers add to the threshold: 99 points held plus 99901 still needed gives
		// 100000.
		assertEquals("您已累计获得99积分，还需获得99901积分，才能申请格格家合伙人哦~", ShadowToast.getTextOfLatestToast());
		// The form is built directly, skipping the page's points check, to show that the server
		// refuses the same account.
		Activity form = Robolectric.buildActivity(ApplyPartnerActivity.class).setup().get();
		for (int id : new int[] { R.id.nameView, R.id.ageView, R.id.telphoneView, R.id.weixinView, R.id.weixinFriendCountView, R.id.selfIntroduceView }) {
			type(form, id, "1");
		}
		((TextView) form.findViewById(R.id.professionView)).setText("学生");
		((TextView) form.findViewById(R.id.salaryView)).setText("2000元以下");
		submit(form);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "服务器未知错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// On a server refusal the form stays open and the account's applyStatus is left at "1".
		assertEquals(false, form.isFinishing());
		assertEquals("1", Store.find(server.store.list("pointAccounts"), "accountId", "3003").get("applyStatus").getAsString());

		// Only a phone login may apply.
		PointsTest.login("3001").dbCache.putValue("username", "wx-user");
		normalPage().findViewById(R.id.applyView).performClick();
		assertEquals("只有使用手机号登录才能申请成为格格家合伙人哦", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the user tab's invite tile; the screen that then opens depends on the account's info. */
	private static Activity inviteFromUserTab() {
		// Tab extra 2 opens the user tab, and grid position 4 is the invite tile. Which screen the
		// tile then starts depends on the account's info.
		Activity main = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", 2)).setup().get();
		((GridView) main.findViewById(R.id.user_gridView)).performItemClick(null, 4, 4);
		return main;
	}

	private Activity normalPage() throws Exception {
		final Activity page = Robolectric.buildActivity(NormalInvationActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(page, R.id.applyStatusView).length() > 0;
			}
		});
		return page;
	}

	/**
	 * The text is set directly on the EditText, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the form's submit button (the one the layout gives applyPartnerEvent). */
	private static void submit(Activity form) {
		ArrayList<View> found = new ArrayList<View>();
		// The submit button is found by its visible label, and the first match is clicked. If no
		// view carries the label, get(0) throws.
		form.getWindow().getDecorView().findViewsWithText(found, "提交申请", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** The newest window on screen (a popup's) that holds the view. */
	@SuppressWarnings("unchecked")
	static View shownWindow(int id) throws Exception {
		// WindowManagerGlobal's private mViews list holds the root view of each added window,
		// popups included, so reflection reaches windows that the activity does not own.
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		java.lang.reflect.Field views = global.getDeclaredField("mViews");
		views.setAccessible(true);
		java.util.List<View> roots = (java.util.List<View>) views.get(global.getMethod("getInstance").invoke(null));
		// The search runs from the end of the list, so the most recently added window that holds
		// the id wins.
		for (int i = roots.size() - 1; i >= 0; i--) {
			if (roots.get(i).findViewById(id) != null) {
				return roots.get(i);
			}
		}
		// The error fails the test when no window holds the id.
		throw new AssertionError("no window shows the view");
	}

	/** Opens a partner list from its dashboard row and gives its rows' texts. */
	private String rows(Activity dashboard, int row, Class<? extends Activity> list) throws Exception {
		dashboard.findViewById(row).performClick();
		Activity page = follow(dashboard, list);
		// All three partner list screens use the same ListView id, so one helper serves them.
		final ListView view = (ListView) page.findViewById(R.id.partnerListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getAdapter() != null;
			}
		});
		// The inherited rows(ListView) gives one line per row, each text followed by "|", as the
		// expected strings above show.
		return rows(view);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
