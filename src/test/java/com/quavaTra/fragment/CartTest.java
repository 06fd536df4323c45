/*
 * Robolectric tests of the cart tab of TabMainActivity, driven against the test server's store.
 * putInCart writes cart lines straight into the store's "carts" list, and openCart or openCartTab
 * starts the screen on tab 3. The tests then click rendered rows and wait until the store or the
 * views reflect the change. waitFor pairs each server-side check with the page-loading view being
 * hidden, so the next click does not land while a reload is still running. Rows are found by their
 * visible text rather than by position. Account carts are type 1 keyed by account id, guest carts
 * type 2 keyed by the cart token.
 */
package com.quavaTra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.common.KplusApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

/** The cart tab: groups, discounts, totals, the hold countdown, edits, checkout's first step. */
public class CartTest extends AppTest {

	@Test
	public void cartShowsItsGroupsDiscountsTotalsAndHold() throws Exception {
		signIn();
		// Five lines of one each. List prices sum to 421 = 99 + 45 + 89 + 129 + 59, which the
		// totals below are worked from.
		putInCart("1004", 1, "1005", 1, "1001", 1, "1002", 1, "2001", 1);
		final TabMainActivity main = openCart();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(recommendations(main)).contains("全棉四件套");
			}
		});
		String rows = rows(list(main));
		// 102: 99 + 45 reaches the 99 tier; 101: two for 150 instead of 89 + 129.
		assertTrue(rows, rows.contains("满减|满99减20，满199减50已减20元|"));
		assertTrue(rows, rows.contains("N元任选|已购2件, 已享【150元任选2件】|"));
		assertTrue(rows, rows.contains("|保温杯|￥59.00|"));
		assertTrue(rows, rows.contains("购物车中的商品为您保留20分钟，请尽快结算"));
		assertTrue(rows, rows.contains("— 为你推荐 —|"));
		// Group 102 takes 20 off and group 101 takes 218 - 150 = 68 off, 88 in all, so 421 - 88 =
		// 333 is payable.
		assertEquals("总计：￥333", text(main, R.id.cart_amout2));
		assertEquals("总额：￥421.00  立减：￥88.0", text(main, R.id.cart_amount_discount));
		// The tab badge counts all five units in the cart.
		assertEquals("5", text(main, R.id.tabMian_tab_cartCount));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tabMian_tab_cartTimeLayout).getVisibility());
		// putInCart set a 20-minute hold, which has already started counting down, so the timer
		// shows 19 minutes and some seconds.
		assertTrue(text(main, R.id.cart_time), text(main, R.id.cart_time).startsWith("19:"));

		// Unticking a product takes it out of the total and its group's discount.
		click(row(list(main), "营养米粉"), R.id.checkBoxView);
		// 99 reaches the 99 tier exactly.
		assertTrue(rows(list(main)).contains("满99减20，满199减50已减20元"));
		// Unticking the 45 item leaves 376 at list price; the same 88 is still off, giving 288.
		assertEquals("总计：￥288", text(main, R.id.cart_amout2));
		click(row(list(main), "纸尿裤L码"), R.id.checkBoxView);
		assertTrue(rows(list(main)).contains("满99减20，满199减50再购99.0元即享"));
		// With no ticked item left in group 102 its 20 off is gone: 376 - 99 = 277, less 68, gives
		// 209, and the tier text shows that 99 more must be bought.
		assertEquals("总计：￥209", text(main, R.id.cart_amout2));
	}

	@Test
	public void guestGetsACartTokenAndAnEmptyCart() throws Exception {
		final TabMainActivity main = openCartTab();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.cartErr_loadLayout).getVisibility() == View.VISIBLE;
			}
		});
		// The guest cart token the app obtained must name a type 2 cart in the store.
		String token = app().getCartToekn();
		JsonObject cart = Store.find(server.store.list("carts"), "id", token);
		assertEquals("2", cart.get("type").getAsString());
		assertTrue(main.findViewById(R.id.editView).getVisibility() != View.VISIBLE);
		main.findViewById(R.id.cartErr_go).performClick();
		// The main looper is idled so the switch to HomeFragment commits before the container is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tabMian_container) instanceof HomeFragment);
	}

	@Test
	public void quantitiesChangeOnTheServerAndZeroAsksFirst() throws Exception {
		signIn();
		putInCart("1004", 1, "1005", 1);
		final TabMainActivity main = openCart();
		click(row(list(main), "营养米粉"), R.id.cartItem_add);
		waitFor(main, "2", "1005");
		// 1005 is now at two: 2 x 45 + 99 = 189, and group 102's tier takes 20 off, giving 169.
		assertEquals("总计：￥169", text(main, R.id.cart_amout2));

		// Subtracting from a count of one asks for confirmation before the server line is deleted.
		click(row(list(main), "纸尿裤L码"), R.id.cartItem_subtraction);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否确认删除该商品？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(main, null, "1004");
		// Only two of 1005 remain, 90 in all. That is under the 99 tier, so there is no discount.
		assertEquals("总计：￥90", text(main, R.id.cart_amout2));

		// More than the stock left: the server's message.
		for (int i = 0; i < 2; i++) {
			click(row(list(main), "营养米粉"), R.id.cartItem_add);
			waitFor(main, String.valueOf(3 + i), "1005");
		}
		product("1005").addProperty("stock", 3);
		click(row(list(main), "营养米粉"), R.id.cartItem_add);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "商品库存不足，仅剩3件".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void swipeAndBatchDeleteLeaveTheServerCart() throws Exception {
		signIn();
		putInCart("1004", 1, "1005", 1, "2001", 2, "2002", 1);
		final TabMainActivity main = openCart();
		// clickText searches the rendered row for the swipe menu's button by its label.
		clickText(row(list(main), "营养米粉"), "删除");
		waitFor(main, null, "1005");

		main.findViewById(R.id.editView).performClick();
		// The looper is idled for a second so the switch to edit mode finishes before rows are
		// ticked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		click(row(list(main), "保温杯"), R.id.checkBoxView);
		click(row(list(main), "全棉四件套"), R.id.checkBoxView);
		// In edit mode the order button turns into a delete button for the ticked rows.
		assertEquals("删除", text(main, R.id.cart_order));
		main.findViewById(R.id.cart_order).performClick();
		waitFor(main, null, "2001");
		assertNull(line("2002"));
		assertNotNull(line("1004"));
		// The last product of the discounted group: the emptied cart costs nothing.
		main.findViewById(R.id.editView).performClick();
		clickText(row(list(main), "纸尿裤L码"), "删除");
		waitFor(main, null, "1004");
		assertEquals("总计：￥0", text(main, R.id.cart_amout2));
	}

	@Test
	public void rowsOpenTheProductAndGroupHeadersTheirSale() throws Exception {
		signIn();
		putInCart("1004", 1, "1005", 1);
		TabMainActivity main = openCart();
		ListView list = list(main);
		// The row's position is found by matching its rendered text; the view passed in is null.
		list.performItemClick(null, position(list, "纸尿裤L码"), 0);
		Intent product = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1004", product.getStringExtra("id"));
		assertEquals("1", product.getStringExtra("type"));
		// The group header, matched by its discount label, opens sale 102.
		list.performItemClick(null, position(list, "满减"), 0);
		Intent sale = shadowOf(main).getNextStartedActivity();
		assertEquals(BrandActivity.class.getName(), sale.getComponent().getClassName());
		assertEquals("102", sale.getStringExtra("id"));
	}

	@Test
	public void aRecommendedProductJoinsTheCart() throws Exception {
		signIn();
		putInCart("2001", 1);
		final TabMainActivity main = openCart();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(recommendations(main)).contains("印花连衣裙");
			}
		});
		// clickAddToCart finds the row's view that is tagged with the product and has a click
		// listener.
		clickAddToCart(row(recommendations(main), "印花连衣裙"));
		waitFor(main, "1", "1001");
	}

	@Test
	public void guestCheckoutAsksToSignInFirst() throws Exception {
		final TabMainActivity main = openCartTab();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app().getCartToekn() != null && main.findViewById(R.id.cartErr_loadLayout).getVisibility() == View.VISIBLE;
			}
		});
		// The guest line goes into the type 2 cart under the token, and reopen() makes the
		// fragment load it again.
		putInCart("2", app().getCartToekn(), "2001", 1);
		reopen(main);
		main.findViewById(R.id.cart_order).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries isCartLogin set to true.
		assertTrue(login.getBooleanExtra("isCartLogin", false));

		// Signed in, the cart tab merges the guest cart into the account's.
		signIn();
		reopen(main);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Once the guest cart has been merged the token is cleared, and the account cart
				// lists the guest's product.
				return app().getCartToekn() == null && rows(list(main)).contains("保温杯");
			}
		});
		// After merging, the first line of account 1001's cart holds a count of one.
		assertEquals("1", cartOf("1", "1001").getAsJsonArray("products").get(0).getAsJsonObject().get("count").getAsString());
	}

	@Test
	public void aLapsedHoldIsTakenAgainOnCheckoutAndShortStockLeaves() throws Exception {
		signIn();
		putInCart("2001", 1, "2002", 2);
		// Moving _reservedUntil a second into the past makes the hold lapsed; the test expects the
		// second message layout for that.
		cartOf("1", "1001").addProperty("_reservedUntil", System.currentTimeMillis() - 1000);
		final TabMainActivity main = openCart();
		assertEquals(View.VISIBLE, main.findViewById(R.id.cart_msg2Layout).getVisibility());
		assertEquals("总计：￥457", text(main, R.id.cart_amout2));
		// 2002's stock is cut to 1, under the 2 held, so taking the hold again at checkout must
		// fail for that line.
		product("2002").addProperty("stock", 1);
		main.findViewById(R.id.cart_order).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "部分商品已抢完或库存不足，将被移出购物车".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(line("2002"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !rows(list(main)).contains("全棉四件套") && main.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE;
			}
		});
		// A second checkout, now with only in-stock lines, takes the hold again: the first message
		// layout returns and the stored hold end moves into the future.
		main.findViewById(R.id.cart_order).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.cart_msg1Layout).getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(cartOf("1", "1001").get("_reservedUntil").getAsLong() > System.currentTimeMillis());
	}

	// ---- helpers

	public static KplusApplication app() {
		return (KplusApplication) RuntimeEnvironment.getApplication();
	}

	public static void signIn() {
		// Only the login flag and the account id are set. This must happen before openCart so the
		// fragment loads account 1001's cart.
		app().setLogin(true);
		app().setAccountId("1001");
	}

	TabMainActivity openCartTab() {
		// Tab index 3 in the start intent selects the cart tab.
		return Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", 3)).setup().get();
	}

	/** Waits for the recommendations too: their answer hides the loading view that edits wait on. */
	TabMainActivity openCart() throws Exception {
		final TabMainActivity main = openCartTab();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The cart is ready once the list is shown with an adapter and a row containing a
				// price sign, and the footer's recommendation list has an adapter.
				ListView list = list(main);
				return list.getVisibility() == View.VISIBLE && list.getAdapter() != null && rows(list).contains("￥")
						&& recommendations(main).getAdapter() != null;
			}
		});
		return main;
	}

	/** Leaves the cart tab and comes back: the fragment's onResume loads it again. */
	void reopen(final TabMainActivity main) throws Exception {
		// The fragment in the tab container gets onPause and onResume called directly; the wait
		// then lasts until the loading view is hidden.
		CartFragment cart = (CartFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabMian_container);
		cart.onPause();
		cart.onResume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE;
			}
		});
	}

	static ListView list(TabMainActivity main) {
		return (ListView) main.findViewById(R.id.cart_ListView);
	}

	/** The "为你推荐" list in the cart list's footer. */
	static ListView recommendations(TabMainActivity main) {
		ListView list = list(main);
		// The footer is rendered from the adapter's last position, and its inner list is returned.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return (ListView) footer.findViewById(R.id.cartFooter_listView);
	}

	public static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the server's account cart holds the product count (null: no line). */
	void waitFor(final TabMainActivity main, final String count, final String productId) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				JsonObject line = line(productId);
				// A null count waits for the line to disappear; otherwise the line's count string
				// must equal count. In both cases loading must also have ended.
				return (count == null ? line == null : line != null && count.equals(line.get("count").getAsString()))
						&& main.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE;
			}
		});
	}

	JsonObject product(String id) {
		return Store.find(server.store.list("products"), "productId", id);
	}

	JsonObject cartOf(String type, String id) {
		return cartOf(server, type, id);
	}

	public static JsonObject cartOf(server.Server server, String type, String id) {
		for (JsonElement e : server.store.list("carts")) {
			JsonObject cart = e.getAsJsonObject();
			// A cart matches only if both type and id match; with no match the method returns
			// null.
			if (type.equals(cart.get("type").getAsString()) && id.equals(cart.get("id").getAsString())) {
				return cart;
			}
		}
		return null;
	}

	JsonObject line(String productId) {
		// Always reads account 1001's type 1 cart, returning null when that cart has no line for
		// the product.
		return Store.find(cartOf("1", "1001").getAsJsonArray("products"), "productId", productId);
	}

	/** Puts products (id, count pairs) in the account 1001's cart on the server, held for 20 minutes. */
	void putInCart(Object... idCounts) {
		putInCart(server, "1", "1001", idCounts);
	}

	void putInCart(String type, String id, String productId, int count) {
		putInCart(server, type, id, new Object[] { productId, count });
	}

	public static void putInCart(server.Server server, String type, String id, Object[] idCounts) {
		// The carts list is created on first use so that cartOf can iterate it.
		if (!server.store.data.has("carts")) {
			server.store.data.add("carts", new JsonArray());
		}
		JsonObject cart = cartOf(server, type, id);
		if (cart == null) {
			cart = new JsonObject();
			cart.addProperty("type", type);
			cart.addProperty("id", id);
			cart.add("products", new JsonArray());
			server.store.list("carts").add(cart);
		}
		// Entries are read two at a time: even slots are product ids cast to String, and odd slots
		// are counts stored as strings. A product already in the cart gets a second line rather
		// than a higher count.
		for (int i = 0; i < idCounts.length; i += 2) {
			JsonObject line = new JsonObject();
			line.addProperty("productId", (String) idCounts[i]);
			line.addProperty("count", String.valueOf(idCounts[i + 1]));
			cart.getAsJsonArray("products").add(line);
		}
		// Every call resets the hold end to now plus 20 x 60 x 1000 = 1,200,000 ms.
		cart.addProperty("_reservedUntil", System.currentTimeMillis() + 20 * 60 * 1000L);
	}

	public static int position(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			StringBuilder out = new StringBuilder();
			// Each row is rendered without a convert view and its texts are gathered by texts();
			// the first row whose texts contain the text wins.
			texts(adapter.getView(i, null, list), out);
			if (out.toString().contains(text)) {
				return i;
			}
		}
		// If no row matches, the test fails and names the text it looked for.
		throw new AssertionError("no row " + text);
	}

	public static View row(ListView list, String text) {
		return list.getAdapter().getView(position(list, text), null, list);
	}

	public static void click(View row, int id) {
		row.findViewById(id).performClick();
	}

	public static boolean clickText(View v, String text) {
		// A depth-first search for a TextView whose text matches exactly. The first match is
		// clicked, and returning true stops the search.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The recommendation row's cart icon (the view whose tag is the product). */
	public static boolean clickAddToCart(View v) {
		// The same depth-first search, matching the view tagged with an ActivitiesProductInfo that
		// also has a click listener.
		if (v.getTag() instanceof com.quavaTra.model.ActivitiesProductInfo && v.hasOnClickListeners()) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickAddToCart(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
