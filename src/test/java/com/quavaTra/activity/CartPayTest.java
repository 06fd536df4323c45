/*
 * Drives the app's screens after an order exists, under Robolectric and against the test server's
 * store, and checks both what the screens show and what the store holds afterwards. Each test
 * signs in, places orders through place (which sends the app's own confirm and add-order
 * requests), then opens a result, merged-payment or order screen and taps through it. Payment SDK
 * answers are forced in two ways: by the SDK classes' static test switches, or by calling
 * onActivityResult directly. Each switch is reset in a finally block so later tests start unpaid.
 * Store state is read back through order and pointBalance, while params and failure unwrap a
 * response and assert its status before it is used.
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

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.OrderResultParameters;
import com.quavaTra.dialog.RedPacketDialog;
import com.quavaTra.netTaskCallback.order.MergerOrderCallback;
import com.quavaTra.request.AddOrderRequest;
import com.quavaTra.request.MergeOrderRequest;
import com.quavaTra.request.PayRequeset;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.wxapi.WXPayEntryActivity;
import com.quavaTra.request.ConfirmOrderRequest;
import com.quavaTra.response.BaseResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.CartApi;
import server.Store;

/** After the order is placed: the pay result page, paying again, WeChat's answer, the receiver's name, merged payment. */
public class CartPayTest extends AppTest {

	/**
	 * An unpaid result page paid again by WeChat shows its failure view again after the reload.
	 * The order keeps status 1, and a WeChat payment record (channel 3) is stored.
	 */
	@Test
	public void unpaidResultPaysAgainByWeChatAndStaysUnpaid() throws Exception {
		signIn();
		List<String> ids = place("59.00", "2001");
		ActivityController<OrderResultActivity> controller = resultPage(ids, false, 59f);
		final OrderResultActivity result = controller.get();
		String page = CartOrderTest.page(result);
		// The page must show the failure text with a remaining time whose minutes still read 29,
		// so the order was placed moments ago.
		assertTrue(page, page.contains("支付失败|请在 |29:"));
		// The order number is read from the first detail entry of the stored order, so the page
		// must show the server's own number, not one the app made up.
		assertTrue(page, page.contains("订单编号|" + order(ids.get(0)).getAsJsonArray("orderDetailList").get(0).getAsJsonObject().get("orderNumber").getAsString()));
		// The amount paid, 59, is promised as 59 points, the same one-to-one rate the paid test
		// checks with 107.
		assertTrue(page, page.contains("实付款|￥59|付款成功后将获得59积分"));

		// WeChat is chosen before the pay tap, so the pay request is sent with that channel.
		result.findViewById(R.id.order_footer_weixinLayout).performClick();
		result.findViewById(R.id.orderFooter_pay).performClick();
		// A one-element array lets the anonymous Callable hand the started intent back out,
		// because locals captured by an inner class must be effectively final.
		final Intent[] answer = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				answer[0] = shadowOf(result).getNextStartedActivity();
				return answer[0] != null;
			}
		});
		// WeChat answers unpaid to its callback screen, which has the result page load again.
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get();
		assertTrue(wx.isFinishing());
		// Right after the callback the failure view is hidden. It comes back only once the page
		// resumes and loads its result again, which the pause and resume below force.
		assertEquals(View.GONE, result.findViewById(R.id.orderResult_failureLayout).getVisibility());
		controller.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return result.findViewById(R.id.orderResult_failureLayout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("微信支付", text(result, R.id.orderResult_payWay));
		// Status "1" is unpaid in these tests, and paid orders read "2".
		assertEquals("1", order(ids.get(0)).get("status").getAsString());
		// Store.find picks the payment whose channel is "3". If none existed, the get would throw,
		// so this line also proves that a WeChat payment was recorded.
		assertEquals("3", Store.find(server.store.list("payments"), "channel", "3").get("channel").getAsString());
	}

	/**
	 * A paid order shows points and a red packet. It also asks to confirm the receiver's name,
	 * which the server checks before storing it.
	 */
	@Test
	public void paidResultShowsPointsRedPacketAndHasTheReceiverNameConfirmed() throws Exception {
		signIn();
		// The stored address gets a name and ID card number before the order is placed, so the
		// order carries them and the result page shows them in its hint.
		JsonObject address = Store.find(server.store.list("addresses"), "addressId", "1");
		address.addProperty("name", "Lily");
		address.addProperty("cardID", "33010619900101123X");
		List<String> ids = place("107.00", "1004");
		final OrderResultActivity result = resultPage(ids, false, 107f).get();
		// This static switch has PayTask report the payment as done. It is reset in the finally
		// block, so a failed wait cannot leave later tests paying.
		PayTask.setPaidForTest(true);
		try {
			result.findViewById(R.id.orderFooter_pay).performClick();
			// The payment provider tells the server before the app asks for the result.
			long end = System.currentTimeMillis() + 10000;
			while ((!server.store.data.has("payments") || server.store.list("payments").size() == 0)
					&& System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			// notifyPaid must accept the record's payNo, which marks the payment paid on the
			// server before the page asks for its result.
			assertTrue(CartApi.notifyPaid(server.store, server.store.list("payments").get(0).getAsJsonObject().get("payNo").getAsString()));
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return result.findViewById(R.id.orderResult_successLayout).getVisibility() == View.VISIBLE;
				}
			});
		} finally {
			PayTask.setPaidForTest(false);
		}
		// A successful payment ends with the red-packet dialog as the latest dialog shown.
		assertTrue(ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
		// Paying 107 gives 107 shopping points.
		assertEquals("107购物积分已发送至您的账户中", text(result, R.id.scoreHintView));
		assertEquals("2", order(ids.get(0)).get("status").getAsString());
		assertTrue(text(result, R.id.hintConfirmView), text(result, R.id.hintConfirmView).contains("收货人姓名为Lily, 身份证号为33010619900101123X"));

		// A name that is no real name is refused; a real one is kept and the hint goes.
		confirmName(result, "Lily Z");
		// The odd name is refused only by the server's check, so the test waits for the toast
		// rather than asserting at once.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "收货人姓名验证不通过，请填写身份证上的真实姓名".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		confirmName(result, "李丽");
		// Once a real name is accepted, the confirm-receiver block hides, and the store holds the
		// new name with the confirm flag set to "0".
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return result.findViewById(R.id.confirmReceiverView).getVisibility() == View.GONE;
			}
		});
		assertEquals("李丽", order(ids.get(0)).get("receiveName").getAsString());
		assertEquals("0", order(ids.get(0)).get("isNeedConfirmReceiveName").getAsString());
	}

	/**
	 * Two unpaid orders are paid in one merged payment. A cancelled UnionPay try leaves them
	 * unpaid, and a WeChat payment then marks both paid by channel 3.
	 */
	@Test
	public void unpaidOrdersArePaidTogether() throws Exception {
		signIn();
		// The list is copied into a mutable ArrayList because the second order's ids are added to
		// it.
		List<String> ids = new ArrayList<>(place("59.00", "2001"));
		ids.addAll(place("45.00", "1005"));
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		// The callback gets its own copy of the ids, so the test's list stays as placed whatever
		// the callback does with its list.
		NetworkTask.executeNetwork(new MergeOrderRequest("1001", ids), new MergerOrderCallback(main, new ArrayList<>(ids)));
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(main).getNextStartedActivity();
				return next[0] != null;
			}
		});
		final PayMergerOrderActivity merger = Robolectric.buildActivity(PayMergerOrderActivity.class, next[0]).setup().get();
		// The total is 59 + 45 = 104. The two views format it differently, one decimal for the
		// total and two for the real price.
		assertEquals("￥104.0", text(merger, R.id.totalPriceView));
		assertEquals("￥104.00", text(merger, R.id.realPriceView));
		// The remaining time starts at 00:29 because both orders were placed just now.
		assertTrue(text(merger, R.id.surplusTimeView).startsWith("00:29:"));

		// UnionPay's plugin answers "cancel": the page stays with its orders unpaid.
		merger.findViewById(R.id.order_footer_uppayLayout).performClick();
		com.quavaTra.fragment.CartTest.clickText(merger.getWindow().getDecorView(), "立即付款");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(merger).getNextStartedActivity();
				// Only the UnionPay plugin's screen ends the wait; any other started intent is
				// read and skipped.
				return next[0] != null && next[0].getComponent().getClassName().equals(com.unionpay.uppay.PayActivity.class.getName());
			}
		});
		// The plugin's answer is fed straight into onActivityResult with the plugin's own request
		// code, as the plugin would return it.
		merger.onActivityResult(UPPayAssistEx.REQUEST_CODE, android.app.Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals(" 你已取消了本次订单的支付！ ", ShadowToast.getTextOfLatestToast());
		// The first payment record, made for the UnionPay try, keeps channel 1. The WeChat try
		// below adds a second record.
		assertEquals("1", server.store.list("payments").get(0).getAsJsonObject().get("channel").getAsString());

		merger.findViewById(R.id.order_footer_weixinLayout).performClick();
		// The switch has the WeChat API report success; it is reset in finally like the Alipay
		// one.
		WXAPIFactory.setPaidForTest(true);
		try {
			com.quavaTra.fragment.CartTest.clickText(merger.getWindow().getDecorView(), "立即付款");
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// The WeChat callback intent is looked for among the application's started
					// activities, not the merged page's.
					next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					return next[0] != null;
				}
			});
		} finally {
			WXAPIFactory.setPaidForTest(false);
		}
		// WeChat took the money: the provider tells the server, WeChat's callback screen closes the payment page.
		assertTrue(CartApi.notifyPaid(server.store, server.store.list("payments").get(1).getAsJsonObject().get("payNo").getAsString()));
		WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, next[0]).setup().get();
		assertTrue(wx.isFinishing());
		// WeChat's callback closes the merged payment page as well as itself.
		assertTrue(merger.isFinishing());
		// Every merged order must be paid (status 2) through WeChat (channel 3).
		for (String id : ids) {
			assertEquals("2", order(id).get("status").getAsString());
			assertEquals("3", order(id).get("payChannel").getAsString());
		}
	}

	/**
	 * Redeeming a point-mall product opens a points order. That order is paid in points alone and
	 * goes straight to its detail page.
	 */
	@Test
	public void aPointsOrderTakesPointsAndOpensItsDetail() throws Exception {
		signIn();
		// The cart icon of a point-mall product.
		final PointMallActivity mall = Robolectric.buildActivity(PointMallActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PointMallActivity.class)).setup().get();
		final ListView products = (ListView) mall.findViewById(R.id.pointMall_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(products).contains("马克杯");
			}
		});
		// redeem must find the view tagged with product 9001 inside the mug's row and have its
		// click handled.
		assertTrue(redeem(com.quavaTra.fragment.CartTest.row(products, "马克杯"), "9001"));
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(mall).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// Order type "3" marks the order as a points order.
		assertEquals("3", next[0].getStringExtra("orderType"));
		final OrderActivity order = Robolectric.buildActivity(OrderActivity.class, next[0]).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends only when the loading dialog is gone and the footer shows a points
				// total, so the texts below are final.
				return !order.isShowDialog() && text(order, R.id.orderFooter_amount2).contains("积分");
			}
		});
		assertEquals("总计: 800积分", text(order, R.id.orderFooter_amount2));
		assertEquals("兑换", text(order, R.id.orderFooter_pay));
		order.findViewById(R.id.orderFooter_pay).performClick();
		// The confirm dialog has to be accepted before the exchange is sent.
		com.quavaTra.fragment.CartTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(order).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// A points order opens the order detail page, not the result page used for money payments.
		assertEquals(OrderDetailActivity.class.getName(), next[0].getComponent().getClassName());
		JsonObject placed = order(next[0].getStringExtra("orderId"));
		assertEquals("2", placed.get("status").getAsString());
		assertEquals("800", placed.get("totalPoint").getAsString());
		// Worked example: 6010 − 800 = 5210. The 6010 is the balance the lapse test ends with
		// after its points come back.
		assertEquals(5210, pointBalance());
	}

	/**
	 * An unpaid order whose pay time is over is refused on payment and set to status 6. Its stock,
	 * points and coupon are all given back.
	 */
	@Test
	public void anUnpaidOrderLapsesAndGivesBackStockCouponAndPoints() throws Exception {
		signIn();
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		// Two units of product 2001 are put in the cart, which is why stock drops from 200 to 198
		// below.
		putInCart(server, "1", "1001", new Object[] { "2001", 2 });
		ConfirmOrderRequest confirm = new ConfirmOrderRequest();
		confirm.setAccountId("1001");
		confirm.setType("1");
		confirm.setProductIds(Arrays.asList("2001"));
		JsonObject confirmed = params(app.client.execute(confirm));
		AddOrderRequest add = new AddOrderRequest();
		add.setAccountId("1001");
		add.setType("1");
		add.setAddressId("1");
		add.setConfirmId(confirmed.get("confirmId").getAsString());
		add.setActivitiesIsOpen("0");
		add.setCouponId("9001");
		// 118 less 10, less 100 points: a price that is not the server's is refused.
		add.setUsedPoint("100");
		add.setCouponPrice("100.00");
		// A coupon price the server did not compute is refused with its "order amount changed"
		// message.
		assertEquals("订单金额有变化，请重新确认订单", failure(app.client.execute(add)).get("errorMessage").getAsString());
		add.setCouponPrice("107.00");
		String orderId = params(app.client.execute(add)).getAsJsonArray("orderIds").get(0).getAsString();
		assertEquals(198, Store.find(server.store.list("products"), "productId", "2001").get("stock").getAsInt());
		// The 100 points used leave 6010 − 100 = 5910.
		assertEquals(5910, pointBalance());

		// Moving _payUntil one millisecond into the past makes the order's pay time over without
		// waiting.
		order(orderId).addProperty("_payUntil", System.currentTimeMillis() - 1);
		PayRequeset pay = new PayRequeset();
		pay.setAccountId("1001");
		pay.setChannel("2");
		pay.setOrderIdList(Arrays.asList(orderId));
		pay.setSourceType("3");
		pay.setPayPrice("107.00");
		// Paying after the deadline fails with error code 3, and the same request turns the order
		// to status 6.
		assertEquals(3, failure(app.client.execute(pay)).get("errorCode").getAsInt());
		assertEquals("6", order(orderId).get("status").getAsString());
		assertEquals(200, Store.find(server.store.list("products"), "productId", "2001").get("stock").getAsInt());
		assertEquals(6010, pointBalance());
		assertTrue(!Store.find(server.store.list("coupons"), "id", "9001").has("_used"));
	}

	// ---- helpers

	/** Places an order for the products (in the account's cart) through the app's own requests; its ids. */
	List<String> place(String price, String... productIds) throws Exception {
		// The cart lines alternate id and quantity, one each. For example, place("59.00", "2001",
		// "1005") puts ["2001", 1, "1005", 1].
		List<Object> lines = new ArrayList<>();
		for (String id : productIds) {
			lines.add(id);
			lines.add(1);
		}
		putInCart(server, "1", "1001", lines.toArray());
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		ConfirmOrderRequest confirm = new ConfirmOrderRequest();
		confirm.setAccountId("1001");
		confirm.setType("1");
		confirm.setProductIds(Arrays.asList(productIds));
		// The confirm step returns the confirmId and the default addressId that the add-order
		// request must quote.
		JsonObject confirmed = params(app.client.execute(confirm));
		AddOrderRequest add = new AddOrderRequest();
		add.setAccountId("1001");
		add.setType("1");
		add.setAddressId(confirmed.get("addressId").getAsString());
		add.setConfirmId(confirmed.get("confirmId").getAsString());
		// The same price is sent as total and coupon price, with no points, coupon or discounts.
		// The caller must therefore pass the price the server computes, or the order is refused.
		add.setTotalPrice(price);
		add.setCouponPrice(price);
		add.setUsedPoint("0");
		add.setCouponId("0");
		add.setActivitiesIsOpen("0");
		add.setActivitiesDeratePrice("0");
		add.setOptionalPartDeratePrice("0");
		// One add-order request may create several orders; all their ids are returned in server
		// order.
		JsonArray orderIds = params(app.client.execute(add)).getAsJsonArray("orderIds");
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < orderIds.size(); i++) {
			ids.add(orderIds.get(i).getAsString());
		}
		return ids;
	}

	/**
	 * Parses the response's params JSON and asserts status 0, a refusal, with the JSON as the
	 * failure message. The parsed object is returned for its error fields.
	 */
	static JsonObject failure(BaseResponse response) {
		JsonObject inner = JsonParser.parseString(response.getParams()).getAsJsonObject();
		assertEquals(inner.toString(), 0, inner.get("status").getAsInt());
		return inner;
	}

	/**
	 * Same as failure but asserts status 1, so callers read data only from a successful response.
	 */
	static JsonObject params(BaseResponse response) {
		JsonObject inner = JsonParser.parseString(response.getParams()).getAsJsonObject();
		assertEquals(inner.toString(), 1, inner.get("status").getAsInt());
		return inner;
	}

	/** Taps the cart icon of the point-mall product in the row. */
	static boolean redeem(View v, String productId) {
		// This is a depth-first search of the view tree. The first view tagged with a
		// PointProductInfo for this product is clicked, and its performClick result is returned.
		// If no view matches, the result is false.
		if (v.getTag() instanceof com.quavaTra.model.PointProductInfo && productId.equals(((com.quavaTra.model.PointProductInfo) v.getTag()).getProductId())) {
			return v.performClick();
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (redeem(((android.view.ViewGroup) v).getChildAt(i), productId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The balance is the sum of operatePoint over every point detail of account 1001, so spending
	 * shows as negative entries and refunds as positive ones.
	 */
	int pointBalance() {
		int sum = 0;
		for (com.google.gson.JsonElement e : Store.find(server.store.list("pointAccounts"), "accountId", "1001").getAsJsonArray("pointDetails")) {
			sum += e.getAsJsonObject().get("operatePoint").getAsInt();
		}
		return sum;
	}

	/**
	 * Orders are matched only by the orderId of their first detail entry. The result is null when
	 * none matches, so callers fail on their next get.
	 */
	JsonObject order(String orderId) {
		for (com.google.gson.JsonElement e : server.store.list("orders")) {
			JsonObject order = e.getAsJsonObject();
			if (orderId.equals(order.getAsJsonArray("orderDetailList").get(0).getAsJsonObject().get("orderId").getAsString())) {
				return order;
			}
		}
		return null;
	}

	/** Taps 确认姓名 and enters the name in the dialog. */
	static void confirmName(OrderResultActivity result, String name) {
		// The dialog opened by the confirm-name tap is taken as the latest dialog, so nothing else
		// may open one in between.
		result.findViewById(R.id.confirmNameView).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((TextView) dialog.findViewById(R.id.editNameView)).setText(name);
		dialog.findViewById(R.id.okView).performClick();
	}

	/** The result page as the order page opens it after the SDK's answer. */
	ActivityController<OrderResultActivity> resultPage(List<String> ids, boolean paid, float price) throws Exception {
		// The intent carries the order ids, prices and the isPay flag in the same form the order
		// page uses. The wait below ensures the pay detail has arrived before callers read the
		// page.
		OrderResultParameters pars = new OrderResultParameters();
		pars.setOrderIdList(ids);
		pars.setTotalPrice(price);
		pars.setRealPrice(price);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderResultActivity.class).putExtra("isPay", paid).putExtra("Parameters", pars);
		ActivityController<OrderResultActivity> controller = Robolectric.buildActivity(OrderResultActivity.class, intent).setup();
		final OrderResultActivity result = controller.get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return result.payDetail != null;
			}
		});
		return controller;
	}
}
