/*
 * Tests checkout from the cart tab into OrderActivity: the sub-orders, freight and discounts,
 * coupon choice and redeem codes, a change of address, the bonded ID-card demand, placing orders,
 * and the payment result. checkoutPage drives the cart tab to the order page and waits until the
 * coupon text is set, which marks that page as loaded. Screens opened for a result are built from
 * the captured intent, and their result is handed back with receiveResult. clearCoupon runs first,
 * so the waits can tell the page's fresh coupon answer from the old one. page flattens every text
 * on the window for substring checks, and the other helpers read or seed server.store.
 */
package com.quavaTra.activity;

import static com.quavaTra.fragment.CartTest.putInCart;
import static com.quavaTra.fragment.CartTest.signIn;
import static com.quavaTra.fragment.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.fragment.CartFragment;
import com.quavaTra.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.CartApi;
import server.Store;

/** Checkout: the order page, its discounts, the address, placing the order and paying. */
public class CartOrderTest extends AppTest {

	@Test
	public void orderPageShowsSubOrdersFreightAndDiscountsAndItsToggles() throws Exception {
		signIn();
		// One each of 1004 at 99, 1005 at 45 and 2001 at 59, 203 in goods before freight.
		putInCart(server, "1", "1001", new Object[] { "1004", 1, "1005", 1, "2001", 1 });
		OrderActivity order = checkout();
		String page = page(order);
		// The bonded 1004 ships from its own seller with freight to Zhejiang; the rest ships free.
		assertTrue(page, page.contains("订单1|宁波保税仓宁波保税区发货|纸尿裤L码|￥99.00|x1|快递：8元|合计：|￥107|"));
		assertTrue(page, page.contains("订单2|海淘自营杭州仓发货（包邮）|营养米粉|￥45.00|x1|保温杯|￥59.00|x1|快递：0元（包邮）|合计：|￥104|"));
		assertTrue(page, page.contains("张三|13800000000|收货地址：浙江省杭州市西湖区文三路100号|身份证号：|"));
		assertTrue(page, page.contains("保税商品需提供收货人身份证信息，用于海关清关"));
		// 211 less 20 full reduction (144 reaches 99) and the best coupon for the 59 outside it.
		assertTrue(page, page.contains("满减优惠|参加活动商品144.0元|立减￥20||优惠券|适用优惠券商品59.0元|立减10|使用6010积分抵￥60.10|"));
		// 203 + 8 freight = 211, then 211 − 20 − 10 = 181.
		assertEquals("总计￥181", text(order, R.id.orderFooter_amount2));
		assertTrue(text(order, R.id.order_time).startsWith("00:19:"));

		// Points pay at most half of what is left: 6010 of the account's 6010 points.
		order.findViewById(R.id.scoreViewGroup).performClick();
		// 181 − 60.10 in points = 120.90.
		assertEquals("总计￥120.90", text(order, R.id.orderFooter_amount2));
		// Without the full reduction its goods count for coupons again.
		order.findViewById(R.id.fullReduceLayoutView).performClick();
		// The toggle makes the page ask for coupons again, and the test waits for its dialog to
		// close.
		waitForCoupons(order);
		assertTrue(page(order).contains("满减优惠|参加活动商品0元|立减￥20||优惠券|适用优惠券商品203.0元|"));
		// 211 − 10 coupon − 60.10 points = 140.90; the 20 full reduction is no longer taken off.
		assertEquals("总计￥140.90", text(order, R.id.orderFooter_amount2));
	}

	@Test
	public void aRedeemedCodeIsAPickableCoupon() throws Exception {
		signIn();
		putInCart(server, "1", "1001", new Object[] { "1005", 1, "2001", 1 });
		final OrderActivity order = checkout();
		// 45 + 59 = 104, less the 10 coupon, gives 94.
		assertEquals("总计￥94", text(order, R.id.orderFooter_amount2));
		order.findViewById(R.id.couponView).performClick();
		Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
		final SelectCouponActivity select = Robolectric.buildActivity(SelectCouponActivity.class, pick).setup().get();
		final ListView coupons = (ListView) select.findViewById(R.id.couponListview);
		String rows = rows(coupons);
		// 45 + 59 reach 满100; the coupon for 1001 covers none of it.
		assertTrue(rows, rows.indexOf("满100元使用") < rows.indexOf("暂时不可用优惠券") && rows.indexOf("暂时不可用优惠券") < rows.indexOf("纯棉印花连衣裙"));

		// The redeem makes the server add a coupon worth 8 for account 1001, which then appears as
		// a 满50 entry.
		redeem(coupons, "HT2024");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(coupons).contains("满50元使用");
			}
		});
		JsonObject made = Store.find(server.store.list("coupons"), "reducePrice", "8");
		assertEquals("1001", made.get("accountId").getAsString());
		int at = com.quavaTra.fragment.CartTest.position(coupons, "满50元使用");
		// Picking the coupon finishes the select screen, and its result is handed to the order
		// page by hand.
		coupons.performItemClick(coupons.getAdapter().getView(at, null, coupons), at, 0);
		assertTrue(select.isFinishing());
		shadowOf(order).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// 104 − 8 = 96: the redeemed coupon replaces the 10 one.
		assertEquals("总计￥96", text(order, R.id.orderFooter_amount2));

		// A used code is refused with the server's message.
		order.findViewById(R.id.couponView).performClick();
		// A fresh select screen for the second redeem of the same code.
		SelectCouponActivity second = Robolectric.buildActivity(SelectCouponActivity.class, shadowOf(order).getNextStartedActivityForResult().intent).setup().get();
		redeem((ListView) second.findViewById(R.id.couponListview), "HT2024");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "该兑换码已被使用".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void anotherAddressFlagsWhatItCannotReceive() throws Exception {
		signIn();
		// A second address of account 1001, with its own region codes and an ID number, seeded
		// straight into the store.
		addAddress("2", "李四", "31", "3101", "310101");
		putInCart(server, "1", "1001", new Object[] { "1004", 1, "1005", 1, "2001", 1 });
		final OrderActivity order = checkout();
		order.findViewById(R.id.order_addressLayout).performClick();
		Intent choose = shadowOf(order).getNextStartedActivityForResult().intent;
		assertEquals(AddressListActivity.class.getName(), choose.getComponent().getClassName());
		final AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, choose).setup().get();
		final ListView addresses = (ListView) list.findViewById(R.id.AddressList_ListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(addresses).contains("李四");
			}
		});
		int at = com.quavaTra.fragment.CartTest.position(addresses, "李四");
		addresses.performItemClick(addresses.getAdapter().getView(at, null, addresses), at, 0);
		// Cleared before the result is delivered, so the wait below only passes once the new
		// address's coupon answer has arrived.
		clearCoupon(order);
		shadowOf(order).receiveResult(choose, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page(order).contains("新疆维吾尔自治区") && ((TextView) order.findViewById(R.id.couponTextView)).getText().length() > 0
						&& !order.isShowDialog();
			}
		});
		String page = page(order);
		// Xinjiang: the bonded diapers can't go there; the rest pays 25 freight.
		assertTrue(page, page.contains("保税商品暂不支持配送至西藏、新疆及港澳台地区"));
		assertTrue(page, page.contains("快递：25元"));
		// The full reduction stays on: 99 + 45 + 59 + 25 - 20 - 10.
		assertTrue(page, page.contains("参加活动商品144.0元|立减￥20|"));
		assertEquals("总计￥198", text(order, R.id.orderFooter_amount2));

		// Deleting the line that can't be delivered removes the diapers, and the confirmation then
		// carries the new address id.
		com.quavaTra.fragment.CartTest.clickText(order.getWindow().getDecorView(), "删除");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !page(order).contains("纸尿裤L码") && !order.isShowDialog();
			}
		});
		assertEquals("2", Store.str(confirm(), "addressId"));
	}

		@Test
	public void placingABondedOrderAsksForTheIdCardThenPaysAndStaysUnpaid() throws Exception {
		signIn();
		putInCart(server, "1", "1001", new Object[] { "1004", 1, "1005", 1, "2001", 1 });
		final OrderActivity order = checkout();
		order.findViewById(R.id.scoreViewGroup).performClick();
		// Points are turned on before paying; the address lacks an ID number, so paying opens the
		// address editor for a result, with removal forbidden.
		order.findViewById(R.id.orderFooter_pay).performClick();
		assertEquals("请在收货地址中填入身份证信息", ShadowToast.getTextOfLatestToast());
		Intent edit = shadowOf(order).getNextStartedActivityForResult().intent;
		assertEquals(AddAddressActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("forbidRemove", false));

		final AddAddressActivity address = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
		((TextView) address.findViewById(R.id.addAddress_card)).setText("33010619900101123X");
		address.findViewById(R.id.addAddress_save).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return address.isFinishing();
			}
		});
		// The ID number is saved on address 1, the one the order page uses.
		assertEquals("33010619900101123X", Store.find(server.store.list("addresses"), "addressId", "1").get("cardID").getAsString());
		clearCoupon(order);
		shadowOf(order).receiveResult(edit, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page(order).contains("身份证号：33010619900101123X") && ((TextView) order.findViewById(R.id.couponTextView)).getText().length() > 0
						&& !order.isShowDialog();
			}
		});
		assertEquals("总计￥120.90", text(order, R.id.orderFooter_amount2));

		// Placed: two orders (one per seller) wait for payment; Alipay answers unpaid.
		while (shadowOf(order).getNextStartedActivity() != null) {
			// the screens started before
		}
		// The loop above drained the screens started earlier, so the intent waited for next is the
		// result screen. The order count is noted so that the two new orders sit at seeded and
		// seeded + 1.
		int seeded = server.store.list("orders").size();
		order.findViewById(R.id.orderFooter_pay).performClick();
		final Intent[] result = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				result[0] = shadowOf(order).getNextStartedActivity();
				return result[0] != null;
			}
		});
		assertEquals(OrderResultActivity.class.getName(), result[0].getComponent().getClassName());
		assertEquals(false, result[0].getBooleanExtra("isPay", true));
		JsonArray orders = server.store.list("orders");
		assertEquals(seeded + 2, orders.size());
		// The bonded seller's order is placed first and the other second.
		JsonObject bonded = orders.get(seeded).getAsJsonObject(), other = orders.get(seeded + 1).getAsJsonObject();
		assertEquals("1", bonded.get("status").getAsString());
		assertEquals("107.00", bonded.get("totalPrice").getAsString());
		assertEquals("104.00", other.get("totalPrice").getAsString());
		// 20 off shared by the full-reduction goods (99 : 45), 10 off on the 59, 6010 points by what was left.
		assertEquals("13.75", bonded.get("activitiesDeratePrice").getAsString());
		assertEquals("6.25", other.get("activitiesDeratePrice").getAsString());
		assertEquals("10.00", other.get("couponDeratePrice").getAsString());
		// The two real prices are added as BigDecimal to avoid float error; they must sum to the
		// footer's 120.90.
		assertEquals("120.90", new java.math.BigDecimal(bonded.get("realPrice").getAsString()).add(new java.math.BigDecimal(other.get("realPrice").getAsString())).toPlainString());
		assertEquals("2", bonded.get("payChannel").getAsString());
		// After placing, the cart is empty, 1004's stock reads 99, coupon c1 is marked used and
		// the 6010 points are spent to a balance of 0.
		assertEquals(0, com.quavaTra.fragment.CartTest.cartOf(server, "1", "1001").getAsJsonArray("products").size());
		assertEquals("99", Store.find(server.store.list("products"), "productId", "1004").get("stock").getAsString());
		assertEquals("1", Store.find(server.store.list("coupons"), "id", "c1").get("_used").getAsString());
		assertEquals(0, pointBalance());
	}

	@Test
	public void aWeChatPaidOrderOpensItsResultAndTheOrderPageCloses() throws Exception {
		signIn();
		putInCart(server, "1", "1001", new Object[] { "2001", 1 });
		ActivityController<OrderActivity> controller = checkoutPage();
		final OrderActivity order = controller.get();
		order.findViewById(R.id.order_footer_weixinLayout).performClick();
		while (shadowOf(order).getNextStartedActivity() != null) {
			// the screens started before
		}
		final Intent[] next = new Intent[1];
		// setPaidForTest makes the WeChat pay report paid; the finally resets it so later tests
		// pay normally.
		WXAPIFactory.setPaidForTest(true);
		try {
			order.findViewById(R.id.orderFooter_pay).performClick();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					next[0] = shadowOf(order).getNextStartedActivity();
					return next[0] != null;
				}
			});
		} finally {
			WXAPIFactory.setPaidForTest(false);
		}
		// The server is told that the first payment's payNo was paid before the WXPayEntryActivity
		// is built from the captured intent.
		assertTrue(CartApi.notifyPaid(server.store, server.store.list("payments").get(0).getAsJsonObject().get("payNo").getAsString()));
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, next[0]).setup().get();
		Intent result = shadowOf(wx).getNextStartedActivity();
		assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getBooleanExtra("isPay", false));
		// Back from WeChat the order page, whose order is placed, closes.
		controller.pause().resume();
		assertTrue(order.isFinishing());
		JsonArray orders = server.store.list("orders");
		JsonObject placed = orders.get(orders.size() - 1).getAsJsonObject();
		// A paid order has status "2", and WeChat pay is channel "3", where the Alipay order above
		// was "2".
		assertEquals("2", placed.get("status").getAsString());
		assertEquals("3", placed.get("payChannel").getAsString());
	}

	@Test
	public void aGuestSignsInAtCheckoutAndOrdersFromTheGuestCart() throws Exception {
		// The extra 3 opens the cart tab for a guest. The wait ends on either a token with rows or
		// the error layout.
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", 3)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return com.quavaTra.fragment.CartTest.app().getCartToekn() != null && !rows((ListView) main.findViewById(R.id.cart_ListView)).isEmpty() || main.findViewById(R.id.cartErr_loadLayout).getVisibility() == View.VISIBLE;
			}
		});
		String token = com.quavaTra.fragment.CartTest.app().getCartToekn();
		// A guest cart is type "2" keyed by the token; pausing and resuming the fragment makes it
		// load the seeded lines.
		putInCart(server, "2", token, new Object[] { "2001", 2 });
		CartFragment cart = (CartFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabMian_container);
		cart.onPause();
		cart.onResume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows((ListView) main.findViewById(R.id.cart_ListView)).contains("保温杯") && main.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE;
			}
		});
		main.findViewById(R.id.cart_order).performClick();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The password is set on account 1001 so the login below succeeds.
		Store.find(server.store.list("accounts"), "accountId", "1001").addProperty("password", "abc12345");
		((TextView) login.findViewById(R.id.login_name)).setText("13800000000");
		((TextView) login.findViewById(R.id.login_password)).setText("abc12345");
		login.findViewById(R.id.login_login).performClick();
		// After login the app goes straight to the order page for the guest cart's goods.
		final OrderActivity order = follow(login, OrderActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) order.findViewById(R.id.couponTextView)).getText().length() > 0 && !order.isShowDialog();
			}
		});
		// 118 for two cups, less the 满100减10 coupon.
		assertEquals("总计￥108", text(order, R.id.orderFooter_amount2));
		// Paying adds exactly one order for 1001, closes the page and empties the guest cart.
		final int seeded = server.store.list("orders").size();
		order.findViewById(R.id.orderFooter_pay).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.store.list("orders").size() == seeded + 1 && order.isFinishing();
			}
		});
		assertEquals("1001", server.store.list("orders").get(seeded).getAsJsonObject().get("accountId").getAsString());
		assertEquals(0, com.quavaTra.fragment.CartTest.cartOf(server, "2", token).getAsJsonArray("products").size());
	}

	/**
	 * Collects the texts of every view in the window into one string for substring assertions.
	 */
	static String page(android.app.Activity a) {
		StringBuilder out = new StringBuilder();
		texts(a.getWindow().getDecorView(), out);
		return out.toString();
	}

	/**
	 * Appended directly to the store for account 1001, with a fixed mobile, street and ID number.
	 */
	void addAddress(String id, String name, String province, String city, String district) {
		JsonObject address = new JsonObject();
		address.addProperty("addressId", id);
		address.addProperty("accountId", "1001");
		address.addProperty("name", name);
		address.addProperty("mobile", "13900000000");
		address.addProperty("province", province);
		address.addProperty("city", city);
		address.addProperty("district", district);
		address.addProperty("detail", "人民路1号");
		address.addProperty("cardID", "650102198505054326");
		server.store.list("addresses").add(address);
	}

	/** Types the code into the coupon list's footer and taps 兑换. */
	static void redeem(ListView coupons, String code) {
		// The redeem footer is the adapter's last position; clickText must find the 兑换 button in
		// it.
		View footer = coupons.getAdapter().getView(coupons.getAdapter().getCount() - 1, null, coupons);
		((android.widget.EditText) footer.findViewById(R.id.conversionCodeView)).setText(code);
		assertTrue(com.quavaTra.fragment.CartTest.clickText(footer, "兑换"));
	}

	/**
	 * Sums the operatePoint of every point detail of account 1001; the bonded-order test expects 0
	 * once the 6010 points are used.
	 */
	int pointBalance() {
		int sum = 0;
		for (com.google.gson.JsonElement e : Store.find(server.store.list("pointAccounts"), "accountId", "1001").getAsJsonArray("pointDetails")) {
			sum += e.getAsJsonObject().get("operatePoint").getAsInt();
		}
		return sum;
	}

	/** The latest order confirmation on the server. */
	JsonObject confirm() {
		// Takes the last element; an empty list throws rather than returning null.
		JsonArray confirms = server.store.list("confirms");
		return confirms.get(confirms.size() - 1).getAsJsonObject();
	}

	/**
	 * After a new address the page reloads the address list, shows the new total without discounts and
	 * only then asks for the coupons, with no loading view; their answer alone sets the coupon text again.
	 */
	static void clearCoupon(OrderActivity order) {
		((TextView) order.findViewById(R.id.couponTextView)).setText("");
	}

	/**
	 * Waits for the page's loading dialog to close.
	 */
	void waitForCoupons(final OrderActivity order) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !order.isShowDialog();
			}
		});
	}

	/**
	 * Returns only the activity, for tests that need no lifecycle control.
	 */
	OrderActivity checkout() throws Exception {
		return checkoutPage().get();
	}

	/** From the cart tab: 去结算 submits the cart, confirms it and opens the order page. */
	ActivityController<OrderActivity> checkoutPage() throws Exception {
		// Waits until the cart list is visible, shows a row with a price and the loading view is
		// gone; tapping checkout earlier could find no goods.
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", 3)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) main.findViewById(R.id.cart_ListView);
				return list.getVisibility() == View.VISIBLE && rows(list).contains("￥") && main.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE;
			}
		});
		main.findViewById(R.id.cart_order).performClick();
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(main).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(OrderActivity.class.getName(), next[0].getComponent().getClassName());
		ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, next[0]).setup();
		final OrderActivity order = controller.get();
		// The coupon text is set only when the page's coupon answer arrives, so a non-empty text
		// marks the page as ready.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) order.findViewById(R.id.couponTextView)).getText().length() > 0;
			}
		});
		return controller;
	}
}
