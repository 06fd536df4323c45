/*
 * Robolectric tests of the user tab of TabMainActivity, run against the test server held by
 * AppTest. Each test seeds the server's store, opens the tab through centre(), then reads views
 * and follows the intents the screen starts. centre() sets the application's sign-in state before
 * the activity is built and waits for the home tabs, so the tab switch is safe. It then settles
 * until the event tiles are present and, for a signed-in account, the user name as well. item()
 * and text() are small view helpers; other tests in the package can use them too.
 */
package com.quavaTra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.activity.AboutActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.PartenrActivity;
import com.quavaTra.activity.PointMemberActivity;
import com.quavaTra.activity.RefundActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.ScreenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.concurrent.Callable;

/** The user centre tab: the account's overview and the screens it leads to. */
public class AccountCentreTest extends AppTest {

	@Test
	public void centreShowsTheSignedInAccountFromTheServer() throws Exception {
		// Account 1002 has spent enough for V2, has signed in today and holds no coupon.
		JsonObject points = new JsonObject();
		// The seeded point account stores every field as a string. The test expects a totalPrice
		// of 2500.00 to place it at member level V2.
		points.addProperty("accountId", "1002");
		points.addProperty("totalPrice", "2500.00");
		points.addProperty("isPartner", "0");
		points.addProperty("inviteCode", "Y1002");
		points.addProperty("parentId", "");
		points.addProperty("applyStatus", "1");
		JsonArray signIns = new JsonArray();
		JsonObject today = new JsonObject();
		// Today's ISO date comes from LocalDate.now(), so the sign-in record counts as today's
		// whatever day the test runs.
		today.addProperty("day", LocalDate.now().toString());
		signIns.add(today);
		points.add("signIns", signIns);
		server.store.list("pointAccounts").add(points);

		final TabMainActivity main = centre("1002");
		assertEquals("小美", text(main, R.id.user_name));
		assertEquals("V2会员", text(main, R.id.pointLevelTextView));
		GridView grid = (GridView) main.findViewById(R.id.user_gridView);
		// The subtitle at grid position 0 is expected to be GONE, while position 2 shows the
		// coupon prompt because the account holds no coupon.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.userItem_subTv).getVisibility());
		assertEquals("兑换优惠券", ((TextView) grid.getChildAt(2).findViewById(R.id.userItem_subTv)).getText().toString());

		// Back on the tab, the event tiles are laid out once, and a brand tile opens its sale.
		main.findViewById(R.id.tabMian_tab_indexLayout).performClick();
		// Going to the home tab and back rebuilds the user view. The first settle waits until the
		// event layout has left the hierarchy and the second until it is back, so the tiles
		// counted come from the fresh layout.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.user_eventLo) == null;
			}
		});
		main.findViewById(R.id.tabMian_tab_userLayout).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.user_eventLo) != null;
			}
		});
		ViewGroup tiles = (ViewGroup) main.findViewById(R.id.user_eventLo);
		assertEquals(4, tiles.getChildCount());
		// The tiles' layout-param widths are summed and must not exceed the screen width from
		// ScreenUtils. A failing sum is printed in the assertion message.
		int width = 0;
		for (int i = 0; i < tiles.getChildCount(); i++) {
			width += tiles.getChildAt(i).getLayoutParams().width;
		}
		assertTrue(width + " > screen", width <= ScreenUtils.getScreenWidth(main));
		tiles.getChildAt(0).performClick();
		Intent brand = next(main, BrandActivity.class);
		// The first tile carries brand sale 101 as the started intent's "id" extra.
		assertEquals("101", brand.getStringExtra("id"));
	}

	@Test
	public void shortcutsOpenTheirScreensAndAskGuestsToSignIn() throws Exception {
		// A null account id makes centre() sign out, so the login view is visible and shortcuts
		// that need an account start LoginActivity instead.
		TabMainActivity main = centre(null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_login).getVisibility());
		main.findViewById(R.id.user_allLayout).performClick();
		next(main, LoginActivity.class);
		// Grid positions are clicked by index: 1 needs an account, while 7 leads to the about
		// screen, which is reached through follow() so its version label can be read.
		item(main, 1);
		next(main, LoginActivity.class);
		item(main, 7);
		Activity about = follow(main, AboutActivity.class);
		assertEquals("版本 2.4", text(about, R.id.about_version));

		// Account 1001 is a partner: its invitation shortcut opens the partner page; the member
		// level and the refund page open with the account.
		main = centre("1001");
		// It has no picture: none is kept to show.
		assertEquals("", UserShare.getHead(main));
		// Position 4 is the invitation shortcut; for this partner account it starts
		// PartenrActivity.
		item(main, 4);
		next(main, PartenrActivity.class);
		main.findViewById(R.id.pointLevelView).performClick();
		next(main, PointMemberActivity.class);
		main.findViewById(R.id.returnView).performClick();
		String url = next(main, RefundActivity.class).getStringExtra("refundUrl");
		// The refund URL must end with the account id and a sign made by MD5Util.Md516 over the id
		// followed by a fixed suffix. Changing the parameter order or the signing input breaks
		// this check.
		assertTrue(url, url.endsWith("accountId=1001&sign=" + MD5Util.Md516("1001SIGN_SALT_PLACEHOLDER")));
	}

	/** The tab screen on its user tab, signed in to the account (null: a guest), once the server answered. */
	static TabMainActivity centre(final String accountId) throws Exception {
		// The sign-in state is written to the application before the activity is built, so
		// TabMainActivity sees it during setup; logintype is set to 1 in the app's cache.
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		app.setLogin(accountId != null);
		app.setAccountId(accountId);
		app.dbCache.putValue("logintype", "1");
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		// The home pager must have its adapter before the tab switch, which is why
		// HomeTest.waitForHomeTabs runs first.
		HomeTest.waitForHomeTabs(main);
		main.findViewById(R.id.tabMian_tab_userLayout).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				View tiles = main.findViewById(R.id.user_eventLo);
				// The tab is ready once the event layout exists with at least one child. For a
				// guest the name is not awaited, since no account is loaded to fill it.
				return tiles != null && ((ViewGroup) tiles).getChildCount() > 0
						&& (accountId == null || text(main, R.id.user_name).length() > 0);
			}
		});
		return main;
	}

	static void item(Activity main, int position) {
		GridView grid = (GridView) main.findViewById(R.id.user_gridView);
		// The child is taken as the grid is currently laid out, so the position must be one of the
		// grid's attached children; the position is also passed as the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
