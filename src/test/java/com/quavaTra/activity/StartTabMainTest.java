/*
 * Drives TabMainActivity under Robolectric. One test walks the four bottom tabs, the second-level
 * category intent, the custom-page back redirect and the two-press exit. The other checks the
 * new-user coupon overlay's register and cancel buttons. Both rely on the helpers at the end:
 * shown settles pending work before reading the fragment in the tab container, and back sends a
 * back key-down straight to onKeyDown. In the first test the order of steps matters, because each
 * back press acts on whatever screen the step before left on top.
 */
package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.fragment.CartFragment;
import com.quavaTra.fragment.HomeFragment;
import com.quavaTra.fragment.HomeTest;
import com.quavaTra.fragment.SecondCategoryFragment;
import com.quavaTra.fragment.TopCategoryFragment;
import com.quavaTra.fragment.UserFragment;
import com.quavaTra.util.GlobalMapManager;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The tab screen: its tabs, tab extras, back handling, exit, update check, new-user coupon. */
public class StartTabMainTest extends AppTest {

	@Test
	public void tabsSwitchBackStepsUpAndTwoBacksCloseEveryScreen() throws Exception {
		// A newer version is out: the check in onCreate offers it.
		RuntimeEnvironment.getApplication().getSharedPreferences(UmengUpdateAgent.SETTINGS, 0).edit()
				.putString(UmengUpdateAgent.KEY_LATEST_VERSION, "2.5").commit();
		// The preference is written before the activity is built so that the update check, run
		// during setup, sees 2.5 as the latest version. With auto popup on, that check shows a
		// dialog whose title is read after settling.
		UmengUpdateAgent.setUpdateAutoPopup(true);
		ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
		TabMainActivity main = controller.get();
		settle(null);
		assertEquals("发现新版本 2.5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		HomeTest.waitForHomeTabs(main);

		assertTrue(shown(main) instanceof HomeFragment);
		// Each pair is a bottom-bar button id and the fragment class that button must put in the
		// container. The list ends on home, so the loop also proves switching back to home from
		// another tab.
		Object[][] tabs = { { R.id.tabMian_tab_cateLayout, TopCategoryFragment.class },
				{ R.id.tabMian_tab_userLayout, UserFragment.class }, { R.id.tabMian_tab_cartLayout, CartFragment.class },
				{ R.id.tabMian_tab_indexLayout, HomeFragment.class } };
		for (Object[] tab : tabs) {
			View button = main.findViewById((Integer) tab[0]);
			button.performClick();
			assertEquals(tab[1], shown(main).getClass());
			// The clicked button must also end up selected.
			assertTrue(button.isSelected());
		}

		// A caller asks for the second-level category; back goes to the category tab.
		controller.newIntent(new Intent(main, TabMainActivity.class).putExtra("tab", 11).putExtra("id", "7").putExtra("anim", 1));
		// newIntent hands the extras to the running activity instead of a new one. Tab 11 picks
		// the second-level category, and the id extra must reach the fragment's arguments
		// unchanged.
		assertTrue(shown(main) instanceof SecondCategoryFragment);
		assertEquals("7", shown(main).getArguments().getString("id"));
		// Back from a second-level category stays in the app and returns to the top category tab.
		back(main);
		assertTrue(shown(main) instanceof TopCategoryFragment);

		// A custom page asked to be reopened on back.
		GlobalMapManager.putData("mainPageBackCustom", true);
		// Both global entries are set just before this back press. The flag makes the press open
		// CustomEventActivity with the stored id. The check after it confirms the flag was
		// removed, so the next press goes back to normal handling.
		GlobalMapManager.putData("customActivitiesId", "1");
		back(main);
		assertEquals("1", next(main, CustomEventActivity.class).getStringExtra("customActivitiesId"));
		assertNull(GlobalMapManager.getData("mainPageBackCustom"));

		// At the top, one back warns and a second closes every screen.
		AboutActivity other = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Another screen was opened first so the exit can be shown to finish screens besides the
		// tab screen.
		back(main);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
		// The first press at the top only shows the warning toast and leaves the activity open.
		assertFalse(main.isFinishing());
		back(main);
		// The exit is checked only after settling, so any work the second press posted has run.
		settle(null);
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
		// The exit also kills the process, which the process shadow records for this pid.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void newUserCouponLeadsToRegisterOrCloses() throws Exception {
		// What the configuration leaves for a guest on the first start.
		((KplusApplication) RuntimeEnvironment.getApplication()).setIsShowNewCoupon(true);
		// The application flag is set before creation, so the overlay is visible as soon as setup
		// ends.
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		View overlay = main.findViewById(R.id.newer_pager);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		main.findViewById(R.id.newer_register).performClick();
		// Register must both start RegisterActivity and hide the overlay.
		next(main, RegisterActivity.class);
		assertEquals(View.GONE, overlay.getVisibility());

		// A second activity tests cancel on its own: cancel must hide the overlay and start
		// nothing.
		main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		main.findViewById(R.id.newer_cancel).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.newer_pager).getVisibility());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	private static Fragment shown(TabMainActivity main) throws Exception {
		// Settling first lets pending fragment transactions finish, so the container holds the
		// fragment just chosen.
		settle(null);
		return main.getSupportFragmentManager().findFragmentById(R.id.tabMian_container);
	}

	private static void back(TabMainActivity main) {
		// A single key-down sent to onKeyDown counts as one back press for the tests' two-press
		// exit.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
