/*
 * Robolectric tests of the native custom page that check its rows, banners, block taps,
 * pull-to-refresh and cart button. Most tests start the page with a page id through open, which
 * returns once the list has an adapter. The helpers find rows by the class of their adapter items:
 * rowKinds lists the classes between header and footers, and position and rowView find the n-th
 * item of a class. banner pages the carousel until a picture of a given type is attached, and
 * pullDown feeds a synthetic touch drag; a refresh is then detected by a new adapter object. One
 * test edits server.store before building the tab screen, so that the page appears as a home tab.
 */
package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.DoubleProductInfo;
import com.quavaTra.model.HomeCustomContentInfo;
import com.quavaTra.model.HomeDoubleCustomContentInfo;
import com.quavaTra.model.HomeFourCustomContentInfo;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The native custom page: its rows from the server, banners and blocks by type, the cart button. */
public class CustomPageTest extends AppTest {

	@Test
	public void nativePageShowsItsBlocksAndRefreshesWithoutRepeatingThem() throws Exception {
		// open returns only once the list has an adapter, so the assertions below see the loaded
		// rows.
		final CustomActivityActivity page = open("1");
		assertEquals("夏日好物专题", ((TextView) page.findViewById(R.id.titleView)).getText().toString());
		ListView list = (ListView) page.findViewById(R.id.customActivityListView);
		// 4 banners in the header's pager; block titles, 1/2/4-picture rows, the hot-sale strip,
		// product pairs (5 products: 3 rows), the end spacer.
		ViewPager banners = (ViewPager) page.findViewById(R.id.index_viewPager);
		// The indicator holds one child per banner, so its child count checks how many banners
		// there are without paging the carousel.
		assertEquals(4, ((ViewGroup) page.findViewById(R.id.index_pageIndicator)).getChildCount());
		// rowKinds skips the header and the footers, so this string lists only the data rows, in
		// adapter order.
		assertEquals("String,HomeCustomContentInfo,HomeDoubleCustomContentInfo,String,HomeFourCustomContentInfo,"
				+ "HomeDoubleCustomContentInfo,HomeScrollController,String,DoubleProductInfo,DoubleProductInfo,DoubleProductInfo,Boolean,",
				rowKinds(list));
		// With n = 1, rowView draws the second DoubleProductInfo row; the collected text is the
		// assertion message, so a failure shows what the row did hold.
		String products = texts(rowView(list, 1, DoubleProductInfo.class));
		assertTrue(products, products.contains("高腰阔腿裤") && products.contains("￥79.00") && products.contains("每日坚果礼盒 30袋"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.custom_cartLo).getVisibility());

		// These final copies let the anonymous Callable read the list and compare it with the
		// adapter that was there before the pull.
		final ListView rows = list;
		final ListAdapter first = list.getAdapter();
		pullDown(page.findViewById(R.id.refresh_view));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != first;
			}
		});
		// Equal counts show that the reload replaced the rows rather than appending them, and the
		// single header shows that the banner header was not added twice.
		assertEquals(first.getCount(), list.getAdapter().getCount());
		assertEquals(1, list.getHeaderViewsCount());
	}

	@Test
	public void unknownPageShowsTheRetryView() throws Exception {
		// The page is built directly rather than through open, because open waits for an adapter
		// that this test expects never to appear.
		final CustomActivityActivity page = Robolectric.buildActivity(CustomActivityActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomActivityActivity.class).putExtra("customActivityID", "99")).setup().get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.indexErr_loadLayout).getVisibility() == View.VISIBLE;
			}
		});
		// A null adapter means that no rows were shown for the failed page.
		assertEquals(null, ((ListView) page.findViewById(R.id.customActivityListView)).getAdapter());
	}

	@Test
	public void nativePageAsHomeTab() throws Exception {
		// A navigation bar entry of type 3 for page id 1 is appended to the stored home data
		// before the tab screen is built, so a tab titled with its name exists.
		JsonObject bar = new JsonObject();
		bar.addProperty("type", "3");
		bar.addProperty("name", "夏日专题");
		bar.addProperty("id", "1");
		server.store.obj("home").getAsJsonArray("navigationBarList").add(bar);
		final Activity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		selectTab(main, "夏日专题");
		final ListView list = (ListView) main.findViewById(R.id.customActivityListView);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Only the ends of the sequence are checked here; the full string is kept to show that a
		// refresh yields the same rows.
		String rows = rowKinds(list);
		assertTrue(rows, rows.startsWith("String,HomeCustomContentInfo,") && rows.endsWith("DoubleProductInfo,Boolean,"));
		// The tab has no title bar of its own; pulling refreshes it without repeating its rows.
		assertEquals(View.GONE, main.findViewById(R.id.about_topLayout).getVisibility());
		final ListAdapter first = list.getAdapter();
		// Here the drag goes to the list's parent, not to R.id.refresh_view as on the standalone
		// page.
		pullDown((View) list.getParent());
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != first;
			}
		});
		// The same kind string after the refresh means that no rows were duplicated.
		assertEquals(rows, rowKinds(list));
	}

	@Test
	public void addToCartFromThePageAndGoToTheCart() throws Exception {
		// The tab screen lies under the page, as when the app is started from its launcher.
		Robolectric.buildActivity(TabMainActivity.class).setup();
		final KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		final CustomActivityActivity page = open("1");
		// The badge is only checked once the application's cart list is set; at that point the
		// badge must still be hidden.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return app.getCartList() != null;
			}
		});
		final TextView badge = (TextView) page.findViewById(R.id.custom_cartCount);
		assertEquals(View.GONE, badge.getVisibility());
		ListView list = (ListView) page.findViewById(R.id.customActivityListView);
		View row = rowView(list, 0, DoubleProductInfo.class);
		// This taps the cart button of the left product in the first pair row, and the stored cart
		// must then hold that product.
		row.findViewById(R.id.leftProductView).findViewById(R.id.brandItem_cart).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", badge.getText().toString());
		JsonObject cart = null;
		// The stored carts are scanned for the one whose id equals the application's cart token.
		// If several match, the last one wins; if none does, cart stays null and the next
		// assertion throws a NullPointerException.
		for (JsonElement e : server.store.list("carts")) {
			if (app.getCartToekn().equals(e.getAsJsonObject().get("id").getAsString())) {
				cart = e.getAsJsonObject();
			}
		}
		// The products array is compared as serialized JSON, so the field order and the
		// string-typed count both matter.
		assertEquals("[{\"productId\":\"1001\",\"count\":\"1\"}]", cart.get("products").toString());

		// Tapping the cart area must start the tab screen with extra tab 3 and finish this page.
		page.findViewById(R.id.custom_cartLo).performClick();
		assertEquals(3, next(page, TabMainActivity.class).getIntExtra("tab", -1));
		assertTrue(page.isFinishing());
	}

	/** Waits for the home tabs and shows the one of the title, as a tap on its title does. */
	static void selectTab(final Activity main, final String title) throws Exception {
		// The Callable returns false until the pager and its adapter exist and a page title equals
		// the given one; it then sets that page as current and returns true.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
				if (pager == null || pager.getAdapter() == null) {
					return false;
				}
				for (int i = 0; i < pager.getAdapter().getCount(); i++) {
					if (title.equals(pager.getAdapter().getPageTitle(i))) {
						pager.setCurrentItem(i);
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void bannerOpensWhatItsTypeSays() throws Exception {
		CustomActivityActivity page = open("1");
		ViewPager pager = (ViewPager) page.findViewById(R.id.index_viewPager);
		// Each click is checked through the intent that next returns for the screen class expected
		// for that banner type.
		banner(pager, "2").performClick();
		Intent brand = next(page, BrandActivity.class);
		assertEquals("101", brand.getStringExtra("id"));
		assertEquals("春季女装特卖", brand.getStringExtra("name"));
		banner(pager, "3").performClick();
		assertEquals("1", next(page, CustomEventActivity.class).getStringExtra("customActivitiesId"));
		// 8: a mall product bought another way (buyType 2).
		banner(pager, "8").performClick();
		Intent product = next(page, ProductDetailActivity.class);
		assertEquals("2001", product.getStringExtra("id"));
		assertEquals("2", product.getStringExtra("type"));
		// The default of 1 makes the assertion fail both when buyType is missing and when it holds
		// the other value.
		assertEquals(2, product.getIntExtra("buyType", 1));
		// 5: another native page, fetched first.
		banner(pager, "5").performClick();
		Intent other = next(page, CustomActivityActivity.class);
		assertEquals("2", other.getStringExtra("customActivityID"));
		assertEquals("母婴专题", other.getStringExtra("title"));
	}

	@Test
	public void blockOpensWhatItsTypeSays() throws Exception {
		CustomActivityActivity page = open("1");
		ListView list = (ListView) page.findViewById(R.id.customActivityListView);
		View single = rowView(list, 0, HomeCustomContentInfo.class);
		// performItemClick needs the adapter position, so it is found apart from the drawn view;
		// the id argument reuses that position.
		int position = position(list, HomeCustomContentInfo.class);
		list.performItemClick(single, position, position);
		assertEquals("1", next(page, CustomEventActivity.class).getStringExtra("customActivitiesId"));

		View pair = rowView(list, 0, HomeDoubleCustomContentInfo.class);
		// The left picture opens a product by its id, and the right one a mall product, which
		// shows as type 2.
		pair.findViewById(R.id.leftImageView).performClick();
		assertEquals("1001", next(page, ProductDetailActivity.class).getStringExtra("id"));
		pair.findViewById(R.id.rightImageView).performClick();
		Intent mall = next(page, ProductDetailActivity.class);
		assertEquals("2001", mall.getStringExtra("id"));
		assertEquals("2", mall.getStringExtra("type"));

		View four = rowView(list, 0, HomeFourCustomContentInfo.class);
		four.findViewById(R.id.oneImageView).performClick();
		assertEquals("102", next(page, BrandActivity.class).getStringExtra("id"));
		four.findViewById(R.id.twoImageView).performClick();
		// The default of -1 tells a missing backTag apart from the expected 0.
		assertEquals(0, next(page, SignInActivity.class).getIntExtra("backTag", -1));
		// A guest asked to invite is sent to sign in first.
		four.findViewById(R.id.threeImageView).performClick();
		next(page, LoginActivity.class);
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		// With an account id and the login flag set, the same tap opens the invitation screen
		// instead of the login screen.
		app.setAccountId("1101");
		app.setLogin(true);
		four.findViewById(R.id.threeImageView).performClick();
		next(page, NormalInvationActivity.class);
		four.findViewById(R.id.fourImageView).performClick();
		Intent other = next(page, CustomActivityActivity.class);
		assertEquals("2", other.getStringExtra("customActivityID"));

		// 8 is not open yet: nothing happens.
		rowView(list, 1, HomeDoubleCustomContentInfo.class).findViewById(R.id.leftImageView).performClick();
		// Idling the main looper runs any posted work before the test checks that no activity was
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void unknownBlockOffersTheUpgrade() throws Exception {
		// The stored latest version, 2.5, is what the update dialog's title must show once the
		// prompt's ok button is tapped.
		RuntimeEnvironment.getApplication().getSharedPreferences(UmengUpdateAgent.SETTINGS, 0).edit()
				.putString(UmengUpdateAgent.KEY_LATEST_VERSION, "2.5").commit();
		CustomActivityActivity page = open("1");
		ListView list = (ListView) page.findViewById(R.id.customActivityListView);
		// The right picture of the second pair row carries a block type that the page does not
		// handle, which brings up the upgrade prompt.
		rowView(list, 1, HomeDoubleCustomContentInfo.class).findViewById(R.id.rightImageView).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(texts(prompt.getWindow().getDecorView()).contains("升级到新版本才能享用该功能哦～"));
		prompt.findViewById(R.id.okView).performClick();
		// Idling lets the ok handler show the alert dialog before its title is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("发现新版本 2.5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** The banner picture of the type, paging the carousel until it is on the pager. */
	static View banner(ViewPager pager, String type) {
		// At most the adapter count plus one passes are made, capped at 10, so a missing type ends
		// in an AssertionError. Only the children now attached to the pager are searched, which is
		// why each miss moves the current item forward without smooth scrolling.
		for (int k = 0; k <= pager.getAdapter().getCount() && k < 10; k++) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View img = pager.getChildAt(i).findViewById(R.id.viewPagerItem_img);
				// A picture found with a null tag throws a NullPointerException here, and a tag of
				// another type throws a ClassCastException.
				if (img != null && type.equals(((BannerInfo) img.getTag()).getType())) {
					return img;
				}
			}
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		}
		throw new AssertionError("no banner of type " + type);
	}

	/**
	 * Returns the first adapter index whose item is an instance of kind. The index counts the
	 * header views, as performItemClick expects, and an AssertionError is thrown when no item
	 * matches.
	 */
	static int position(ListView list, Class<?> kind) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (kind.isInstance(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no such row");
	}

	/**
	 * Builds the page with its id extra through the whole lifecycle and waits until its list has
	 * an adapter; use it only for ids that are expected to load.
	 */
	static CustomActivityActivity open(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomActivityActivity.class).putExtra("customActivityID", id);
		final CustomActivityActivity page = Robolectric.buildActivity(CustomActivityActivity.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) page.findViewById(R.id.customActivityListView)).getAdapter() != null;
			}
		});
		return page;
	}

	static String rowKinds(ListView list) {
		StringBuilder kinds = new StringBuilder();
		// For example, one header and an adapter count of 13 with no footers list items 1 to 12.
		// Each simple class name is followed by a comma, the last one included.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			kinds.append(list.getAdapter().getItem(i).getClass().getSimpleName()).append(',');
		}
		return kinds.toString();
	}

	/** The view of the n-th row (from 0) whose item is of the class, as the adapter draws it. */
	static View rowView(ListView list, int n, Class<?> kind) {
		// n is decremented only when an item matches, so n = 1 returns the second match. The view
		// is drawn anew, with no convertView, and is not attached to the list.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (kind.isInstance(item) && n-- == 0) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no such row");
	}

	/** A finger drawn down the view and lifted, as a user pulls to refresh. */
	static void pullDown(View view) {
		// All events share one timestamp. The finger goes down at y 10, makes 50 moves in steps of
		// 30 up to y 1480, and lifts at y 1500.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 1500; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
	}
}
