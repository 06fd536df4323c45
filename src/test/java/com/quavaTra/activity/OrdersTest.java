/*
 * Signs in as account 1001 before each test and drives the order screens against the test server's
 * store: OrderListActivity by its type extra, OrderDetailActivity, OrderCommentActivity,
 * RefundActivity, the order search screens, the cart's confirm page and the user centre. Tests
 * shape orders by editing server.store lists directly, often through unpaid, which clones a seed
 * unpaid order under a new id with pay-by and created-at times. They then open a screen and pass
 * waitUntil or settle a condition over the adapter's list. The tab on show is reached through
 * OrderListActivity's private pageViewList field and the ViewPager's current item. Rows are drawn
 * afresh from the adapter and found by order id.
 */
package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.activity.util.LoadLocalAddressUtil;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.OrderInfo;
import com.quavaTra.response.MergerOrderResponse;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.PhoneUtil;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.view.BasePageListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import server.Store;

/** The orders of the signed-in account: the list by status, its actions, search, detail and comments. */
public class OrdersTest extends AppTest {
	private KplusApplication app;

	@Before
	public void signIn() throws Exception {
		// app is set before each test and is read by the open and detail helpers for their
		// intents.
		app = (KplusApplication) RuntimeEnvironment.getApplication();
		app.setAccountId("1001");
		app.setLogin(true);
		app.dbCache.putValue("logintype", "1");
		// A fresh process: no reload or tab switch left asked for by an earlier test's screens.
		for (Class<?> screen : new Class<?>[] { OrderListActivity.class, SearchOrderResultActivity.class, OrderDetailActivity.class }) {
			for (String flag : new String[] { "isRefreshPage", "isSwitchPage" }) {
				try {
					Field f = screen.getDeclaredField(flag);
					f.setAccessible(true);
					f.setBoolean(null, false);
				} catch (NoSuchFieldException e) {
					// not kept by this screen
				}
			}
		}
	}

	@Test
	public void unpaidTabLoadsEveryPageAndDropsOrdersWhoseTimeRunsOut() throws Exception {
		// Eleven orders, 30010 to 30020, each payable for 1800 s and made 10 to 20 hours ago.
		for (int i = 10; i < 21; i++) {
			unpaid("300" + i, 1800, i);
		}
		// The oldest, on the last page: its time runs out first.
		unpaid("30099", 40, 99);
		ActivityController<OrderListActivity> screen = open(1);
		ListView view = listView(screen.get());
		// 14 orders are loaded page by page: the 11 added, 30099, and the two seeded unpaid orders
		// 20001 and 20002.
		waitForRows(view, 14);
		// endSecond is the number of seconds left to pay; the row shows it formatted by
		// TimeUtils.getDataTime from milliseconds, followed by the cancel and pay buttons.
		long left = Long.parseLong(endSecond(view, "30099"));
		assertTrue(rows(view).contains(TimeUtils.getDataTime(left * 1000) + "|取消订单|付款|"));

		// The order is gone once its time has run out, and the others still count down long after.
		String before = endSecond(view, "20001");
		// idle moves the main looper's clock, not wall time; one second past 30099's time removes
		// it and leaves 13 orders.
		idle(left + 1);
		assertEquals(13, adapter(view).getList().size());
		assertEquals(null, endSecond(view, "30099"));
		idle(11 * left);
		// 20001 has lost left + 1 seconds and then 11 × left more, 12 × left + 1 in all. Example:
		// with left at 40, its seconds fall by 481.
		assertEquals(Long.parseLong(before) - 12 * left - 1, Long.parseLong(endSecond(view, "20001")));
	}

	@Test
	public void cancellingAnUnpaidOrderAndConfirmingAShippedOneChangeThemOnTheServer() throws Exception {
		ActivityController<OrderListActivity> screen = open(1);
		ListView view = listView(screen.get());
		waitForRows(view, 2);
		row(view, "20001").findViewById(R.id.orderCancleView).performClick();
		confirmDialog("是否确认取消订单");
		waitForRows(view, 1);
		// Cancelling leaves status "5" on the server.
		assertEquals("5", order("20001").get("status").getAsString());
		// Scrolled to its end, the tab holds no loading row for a missing order.
		final ListView tab = view;
		rows(tab);
		// After rows has drawn the list, the adapter must still count exactly one item, with no
		// extra row added.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tab.getAdapter().getCount() == 1;
			}
		});
		// The first screen is paused, stopped and destroyed before the next tab opens on a new
		// controller.
		screen.pause().stop().destroy();

		// Type 3 is the tab of shipped orders waiting for receipt, the one the user centre opens
		// from its waitReceive entry.
		screen = open(3);
		view = listView(screen.get());
		waitForRows(view, 1);
		row(view, "20005").findViewById(R.id.orderListItem_logistics).performClick();
		// The logistics button opens the order's detail with isLogistics set, and the extras are
		// compared as one joined string.
		assertEquals("isLogistics=true,orderId=20005", extras(next(screen.get(), OrderDetailActivity.class)));
		row(view, "20005").findViewById(R.id.orderListItem_confirm).performClick();
		confirmDialog("是否确认收货？");
		waitForRows(view, 0);
		assertEquals("收货成功，您可在待评价订单中对商品进行评价哦~", ShadowToast.getTextOfLatestToast());
		// Confirming receipt leaves status "4"; with no rows left, the tab shows its error layout.
		assertEquals("4", order("20005").get("status").getAsString());
		assertTrue(screen.get().findViewById(R.id.orderErr_loadLayout).isShown());
	}

	@Test
	public void unpaidOrdersArePaidOneByOneOrTogetherForTheirTotal() throws Exception {
		OrderListActivity list = open(1).get();
		ListView view = listView(list);
		waitForRows(view, 2);
		row(view, "20001").findViewById(R.id.checkBoxView).performClick();
		row(view, "20002").findViewById(R.id.checkBoxView).performClick();
		View page = page(list);
		TextView total = (TextView) page.findViewById(R.id.totalPriceView);
		// Ticking both unpaid orders totals ￥347.0 and checks select-all, so select-all's taps
		// then toggle the total between ￥0.0 and ￥347.0.
		assertEquals("￥347.0", total.getText().toString());
		assertTrue(((CheckBox) page.findViewById(R.id.allSelectCheckView)).isChecked());
		page.findViewById(R.id.allSelectView).performClick();
		assertEquals("￥0.0", total.getText().toString());
		page.findViewById(R.id.allSelectView).performClick();
		assertEquals("￥347.0", total.getText().toString());

		page.findViewById(R.id.mergeOrderView).performClick();
		// Merging sends both ids and the server's merged answer; its real price of 337.00 comes
		// from the response, not from the ticked total.
		Intent pay = next(list, PayMergerOrderActivity.class);
		assertEquals("[20001, 20002]", pay.getStringArrayListExtra("orderList").toString());
		assertEquals("337.00", ((MergerOrderResponse) pay.getSerializableExtra("mergerOrderResponse")).getRealPrice());

		// Paying a single order goes through the same payment screen, with only that order's id.
		row(view, "20002").findViewById(R.id.orderListItem_pay).performClick();
		pay = next(list, PayMergerOrderActivity.class);
		assertEquals("[20002]", pay.getStringArrayListExtra("orderList").toString());
		assertEquals("248.00", ((MergerOrderResponse) pay.getSerializableExtra("mergerOrderResponse")).getRealPrice());
	}

	@Test
	public void detailShowsTheOrderAndOpensItsProductsLogisticsAndRefunds() throws Exception {
		// Type 0 is the tab with all 9 of the account's seeded orders.
		ActivityController<OrderListActivity> screen = open(0);
		final OrderListActivity list = screen.get();
		// The regions the app's first start reads into its database.
		app.dbCache.putValue("getAddress", "true");
		LoadLocalAddressUtil.loadLocalAddress(list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "false".equals(app.dbCache.getValue("getAddress"));
			}
		});
		ListView view = listView(list);
		waitForRows(view, 9);
		ListView products = (ListView) row(view, "20005").findViewById(R.id.orderListItem_listView);
		// Clicking a product line inside order 20005's row opens the order's detail.
		products.performItemClick(products.getAdapter().getView(1, null, products), 1, products.getAdapter().getItemId(1));
		ActivityController<OrderDetailActivity> shown = Robolectric.buildActivity(OrderDetailActivity.class,
				next(list, OrderDetailActivity.class)).setup();
		final OrderDetailActivity detail = shown.get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.orderDetail_scrollView).getVisibility() == View.VISIBLE;
			}
		});
		String page = texts(detail.findViewById(R.id.orderDetail_scrollView));
		for (String text : new String[] { "待收货", "DD200050815", "顺丰速运", "SF1000200030", "【杭州】快件已从杭州转运中心发出",
				"张三", "浙江省杭州市西湖区文三路100号", "营养米粉", "退款", "坚果礼盒", "申请中", "快递：0元（包邮）", "￥159.00", "6天23:" }) {
			assertTrue(text + " in " + page, page.contains(text));
		}
		// The detail shows only the latest trace line; the earlier one appears on the full
		// logistics page checked below.
		assertTrue(page, !page.contains("【杭州仓】商家已发货"));

		final ListView lines = (ListView) detail.findViewById(R.id.orderDetail_ListView);
		lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
		assertEquals("id=1006,type=1", extras(next(detail, ProductDetailActivity.class)));

		lines.getAdapter().getView(0, null, lines).findViewById(R.id.orderListItem_item_status).performClick();
		// Md516 of the account id joined to a fixed string gives the sign; both refund urls carry
		// the same one.
		String sign = MD5Util.Md516("1001SIGN_SALT_PLACEHOLDER");
		assertEquals("refundUrl=" + server.url() + "api/orderrefund/getSubmitApplicationInfo?orderId=20005&reqSource=2&productId=1005&accountId=1001&sign=" + sign,
				extras(next(detail, RefundActivity.class)));
		lines.getAdapter().getView(1, null, lines).findViewById(R.id.orderListItem_item_status).performClick();
		String refund = next(detail, RefundActivity.class).getStringExtra("refundUrl");
		assertEquals(server.url() + "api/orderrefund/refundInfo?orderId=20005&reqSource=2&productId=1006&accountId=1001&sign=" + sign, refund);
		assertTrue(CustomEventTest.html(refund).contains("<p>申请中</p>"));

		detail.findViewById(R.id.orderDetail_logisticsMore).performClick();
		LogisticsMoreActivity logistics = follow(detail, LogisticsMoreActivity.class);
		String url = shadowOf((WebView) logistics.findViewById(R.id.logisticsMore_webView)).getLastLoadedUrl();
		// Robolectric's WebView only records the url it was given, so the page is fetched here
		// with URL.openStream.
		String trail = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(trail, trail.contains("【杭州仓】商家已发货") && trail.contains("<a href=\"tel:13900000000\">"));

		// Applying for a refund has the detail page and the list reload when the user is back on them.
		final ListAdapter before = lines.getAdapter();
		final ListAdapter listBefore = view.getAdapter();
		// pause followed by resume on each controller stands for the user coming back to the
		// screen.
		shown.pause().resume();
		screen.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return lines.getAdapter() != before && listView(list).getAdapter() != listBefore;
			}
		});
	}

	@Test
	public void detailConfirmsTheReceiversRealNameAndSharesTheRedPacket() throws Exception {
		// Order 20004 is opened straight from an intent, with only its orderId.
		final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app, OrderDetailActivity.class).putExtra("orderId", "20004")).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.orderDetail_scrollView).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("海关清关需收货人真实姓名，请确认收货人姓名", ((TextView) detail.findViewById(R.id.confirmNameHintView)).getText().toString());
		detail.findViewById(R.id.confirmNameView).performClick();
		// The latest dialog's decor view holds the name field and its OK button.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.editNameView)).setText("王小明");
		dialog.findViewById(R.id.okView).performClick();
		final TextView name = (TextView) detail.findViewById(R.id.orderDetail_address_name);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "王小明".equals(name.getText().toString());
			}
		});
		assertEquals("保存成功，已为您更新订单中的收货人姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, detail.findViewById(R.id.confirmNameView).getVisibility());
		// The new name is also saved as the order's receiveName on the server.
		assertEquals("王小明", order("20004").get("receiveName").getAsString());

		// The red packet goes to a WeChat friend or to Moments, with the order's share texts.
		String shared = "[title=送你一个购物红包, content=我刚下单了心仪的宝贝，分享红包给你，下单立减, url=" + server.url()
				+ "redpacket.html, image=" + server.url() + "img/redpacket.png]";
		detail.findViewById(R.id.orderDetail_redPacket).performClick();
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The QQ and Sina buttons are hidden on the red-packet sheet.
		assertEquals(View.GONE, sheet.findViewById(R.id.share_qq).getVisibility());
		assertEquals(View.GONE, sheet.findViewById(R.id.share_sina).getVisibility());
		sheet.findViewById(R.id.share_weixin).performClick();
		assertTrue(logged("UMSocialService", "share to WEIXIN: WeiXinShareContent" + shared));
		detail.findViewById(R.id.orderDetail_redPacket).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_pengyouq).performClick();
		assertTrue(logged("UMSocialService", "share to WEIXIN_CIRCLE: CircleShareContent" + shared));
	}

	@Test
	public void aReceivedOrderIsCommentedProductByProductAndLeavesTheCommentableState() throws Exception {
		// Type 4 is the tab whose two orders wait for comments.
		ActivityController<OrderListActivity> screen = open(4);
		final ListView view = listView(screen.get());
		waitForRows(view, 2);
		row(view, "20006").findViewById(R.id.orderListItem_com).performClick();
		Intent toComment = next(screen.get(), OrderCommentActivity.class);
		OrderCommentActivity comment = Robolectric.buildActivity(OrderCommentActivity.class, toComment).setup().get();
		ViewGroup rows = (ViewGroup) comment.findViewById(R.id.comm_container);
		// The comment screen adds one row per product of order 20006.
		assertEquals(2, rows.getChildCount());
		assertTrue(texts(rows).startsWith("保温杯|￥59.00|") && texts(rows).contains("全棉四件套|￥199.00|"));

		// The first product: good, a text and a photo from the camera; the second: middle.
		Robolectric.setupContentProvider(AccountProfileTest.MediaProvider.class, MediaStore.AUTHORITY);
		View first = rows.getChildAt(0);
		((EditText) first.findViewById(R.id.commItem_comm)).setText("保温效果很好");
		first.findViewById(R.id.commItem_pic).performClick();
		// Item 0 of the picture dialog starts the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(comment).getNextStartedActivity();
		// A 200×150 JPEG is written where PhoneUtil.getCameraResponse points, then the camera
		// intent returns RESULT_OK with no data, so the screen reads the photo from that file.
		File photo = new File(PhoneUtil.getCameraResponse());
		BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", photo);
		shadowOf(comment).receiveResult(camera, Activity.RESULT_OK, null);
		rows.getChildAt(1).findViewById(R.id.commItem_midTxt).performClick();

		comment.findViewById(R.id.comm_okBtn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "评价成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(comment.isFinishing());
		JsonObject made = Store.find(server.store.list("comments"), "orderId", "20006");
		// The first product's comment carries level 3, its text and one image.
		assertEquals("2001|3|保温效果很好|1", made.get("productId").getAsString() + "|" + made.get("level").getAsString() + "|"
				+ made.get("content").getAsString() + "|" + made.getAsJsonArray("contentImage").size());
		// The photo is kept as sent, and served back.
		assertEquals(200, ImageIO.read(new URL(server.url() + made.getAsJsonArray("contentImage").get(0).getAsString())).getWidth());
		// After commenting, the order's first line has commentStatus "0" on the server.
		assertEquals("0", order("20006").getAsJsonArray("orderDetailList").get(0).getAsJsonObject().get("commentStatus").getAsString());

		// Back on the list, it reloads: the order is no more to comment.
		shadowOf(screen.get()).receiveResult(toComment, shadowOf(comment).getResultCode(), null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ids(view).contains("20006") && !rows(view).contains("待评价");
			}
		});
		assertTrue(texts(row(view, "20006")).contains("交易成功|"));
	}

	@Test
	public void aReceivedOrdersLineIsRefundedThroughItsPageAndTheListAndTheCentreShowIt() throws Exception {
		ActivityController<OrderListActivity> screen = open(4);
		final ListView view = listView(screen.get());
		waitForRows(view, 2);
		ListView products = (ListView) row(view, "20006").findViewById(R.id.orderListItem_listView);
		products.performItemClick(products.getAdapter().getView(0, null, products), 0, products.getAdapter().getItemId(0));
		final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next(screen.get(), OrderDetailActivity.class))
				.setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.orderDetail_scrollView).getVisibility() == View.VISIBLE;
			}
		});
		ListView lines = (ListView) detail.findViewById(R.id.orderDetail_ListView);
		lines.getAdapter().getView(0, null, lines).findViewById(R.id.orderListItem_item_status).performClick();
		Activity refund = Robolectric.buildActivity(RefundActivity.class, next(detail, RefundActivity.class)).setup().get();
		WebView web = (WebView) refund.findViewById(R.id.promiseWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		String page = CustomEventTest.html(url);
		assertTrue(page, page.contains("保温杯 ×1") && page.contains("未申请退款"));
		// A page fetched with a changed sign has no 申请退款 link.
		assertEquals(null, CustomEventTest.links(CustomEventTest.html(url.replace("sign=", "sign=0"))).get("申请退款"));
		// The page's link applies (the WebView loads it); the answer's link closes the screen.
		String apply = CustomEventTest.links(page).get("申请退款");
		// click returns false for the apply link, so the WebView loads it itself, and true for the
		// answer's back link, which the screen handles by finishing.
		assertEquals(false, CustomEventTest.click(web, apply));
		assertTrue(CustomEventTest.click(web, CustomEventTest.links(CustomEventTest.html(apply)).get("返回")));
		assertTrue(refund.isFinishing());

		// Back on the list, it reloads with the line in the refund; the user centre counts it.
		detail.finish();
		screen.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ids(view).contains("20006") && texts(row(view, "20006")).contains("申请中|");
			}
		});
		// The centre's return count reads 2, one more than the 1 it shows with the seeded orders.
		assertEquals("2", text(centre(), R.id.returnCountView));
	}

	@Test
	public void searchKeepsItsHistoryAndListsTheMatchingOrdersPageByPageWithTheirActions() throws Exception {
		// Twelve more unpaid orders, 30010 to 30021, all copied from the seed unpaid order.
		for (int i = 10; i < 22; i++) {
			unpaid("300" + i, 1800, i);
		}
		ActivityController<OrderListActivity> screen = open(0);
		final OrderListActivity list = screen.get();
		list.findViewById(R.id.searchView).performClick();
		OrderSearchActivity search = follow(list, OrderSearchActivity.class);
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_noHis).getVisibility());
		((EditText) search.findViewById(R.id.search_searchEt)).setText("连衣裙");
		search.findViewById(R.id.search_search).performClick();
		final SearchOrderResultActivity results = follow(search, SearchOrderResultActivity.class);

		// 12 added and 2 seeded orders hold the dress: all of them, once each, the second page as the list reaches it.
		final ListView view = (ListView) results.findViewById(R.id.order_listView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getAdapter() != null && adapter(view).getList().size() >= 10;
			}
		});
		// Drawing the last position asks for the next page of results.
		view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view);
		waitForRows(view, 14);
		// 14 distinct ids in a set show that no order appears twice across the pages.
		assertEquals(14, new HashSet<String>(ids(view)).size());
		String before = endSecond(view, "20001");
		idle(10);
		// Search results count down too: ten idled seconds take ten off 20001's time.
		assertEquals(Long.parseLong(before) - 10, Long.parseLong(endSecond(view, "20001")));

		// Cancelling marks the order; confirming receipt reloads the results.
		row(view, "20001").findViewById(R.id.orderCancleView).performClick();
		confirmDialog("是否确认取消订单");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(row(view, "20001")).contains("已取消");
			}
		});
		assertEquals("5", order("20001").get("status").getAsString());
		// and the list below reloads when the user is back on it.
		screen.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				ListView orders = listView(list);
				return adapter(orders).getList().size() > 0 && texts(row(orders, "20001")).contains("已取消");
			}
		});

		// History: the word searched, offered again, and cleared.
		search.onResume();
		TextView word = (TextView) search.findViewById(R.id.word);
		assertEquals("连衣裙", word.getText().toString());
		word.performClick();
		assertEquals("searchKey=连衣裙", extras(next(search, SearchOrderResultActivity.class)));
		search.findViewById(R.id.search_clear).performClick();
		search.onResume();
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_noHis).getVisibility());
		// The history is read from dbCache under order_search_history, with 15 passed as the
		// limit.
		assertTrue(app.dbCache.getInfo("order_search_history", 15).isEmpty());
	}

	@Test
	public void aProductThatCannotBeSentToTheAddressIsTakenOutOfTheOrderBeingConfirmed() throws Exception {
		JsonObject address = Store.find(server.store.list("addresses"), "accountId", "1001");
		// The account's address is given region codes 26, 2601 and 260101.
		address.addProperty("province", "26");
		address.addProperty("city", "2601");
		address.addProperty("district", "260101");
		// A bonded warehouse's product, which is not sent to Tibet.
		server.store.list("productSellers").add(JsonParser.parseString("{productId: '1002', sellerId: 's2'}"));
		// A type-1 cart with id 1001 holds products 1001 and 1002, each once, reserved for ten
		// minutes (600,000 ms).
		JsonObject cart = new JsonObject();
		cart.addProperty("type", "1");
		cart.addProperty("id", "1001");
		cart.add("products", JsonParser.parseString("[{productId: '1001', count: 1}, {productId: '1002', count: 1}]"));
		cart.addProperty("_reservedUntil", System.currentTimeMillis() + 600000);
		// A fresh carts array replaces the store's carts, so this cart is the only one.
		server.store.data.add("carts", new JsonArray());
		server.store.list("carts").add(cart);
		// Tab 3 of the main screen is the cart.
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", 3)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) main.findViewById(R.id.cart_ListView);
				return list != null && list.getAdapter() != null && rows(list).contains("针织开衫");
			}
		});
		main.findViewById(R.id.cart_order).performClick();
		final OrderActivity confirm = follow(main, OrderActivity.class);
		final ListView orders = (ListView) confirm.findViewById(R.id.order_ListView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return orders.getAdapter() != null && products(orders).contains("针织开衫");
			}
		});
		View undeliverable = null;
		// The line with a remove button is the one that cannot be sent; if several had one, the
		// last would be kept.
		for (View line : productViews(orders)) {
			if (line.findViewById(R.id.removeOrderView) != null) {
				undeliverable = line;
			}
		}
		assertTrue(texts(undeliverable).contains("针织开衫|") && texts(undeliverable).contains("保税商品暂不支持配送至西藏"));

		undeliverable.findViewById(R.id.removeOrderView).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !products(orders).contains("针织开衫") && products(orders).contains("印花连衣裙");
			}
		});
		// Once the line is removed, no line carries a remove button.
		for (View line : productViews(orders)) {
			assertEquals(null, line.findViewById(R.id.removeOrderView));
		}
	}

	@Test
	public void upgradePromptChecksForANewerVersionAndOffersNoneWhileTheAppIsCurrent() throws Exception {
		// A category of a kind this version does not know, on the home's category tab.
		server.store.list("customCategories").get(0).getAsJsonObject().getAsJsonArray("classificationList")
				.add(JsonParser.parseString("{id: '9', type: '7', image: 'img/cc-cat-new.png', title: '新玩法', umname: '新玩法'}"));
		final TabMainActivity main = com.quavaTra.fragment.HomeTest.startHome(server);
		((ViewGroup) main.findViewById(R.id.pagerindicator)).getChildAt(2).performClick();
		final View[] icon = new View[1];
		settle(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) main.findViewById(R.id.customCategoryListView);
				// clickable searches the first list item's views for the 新玩法 text and climbs from
				// it to the nearest ancestor with a click listener.
				icon[0] = list == null || list.getAdapter() == null ? null : clickable((View) list.getAdapter().getItem(0), "新玩法");
				return icon[0] != null;
			}
		});
		icon[0].performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(texts(prompt.getWindow().getDecorView()).contains("升级到新版本才能享用该功能哦～"));
		// OK on the prompt starts an update check; the logged line shows the app's version against
		// no newer one, so no download dialog follows.
		prompt.findViewById(R.id.okView).performClick();
		settle(null);
		assertTrue(logged("UmengUpdateAgent", "version 2.4, latest null"));
		assertTrue(!prompt.isShowing() && ShadowAlertDialog.getLatestAlertDialog() == null);
		assertTrue(!main.isShowDialog());
	}

	@Test
	public void theClockCancelsUnpaidOrdersWithWhatTheyHeldAndConfirmsShippedOnes() throws Exception {
		JsonObject unpaid = order("20001");
		// 20001's time to pay ended a second ago; it used 100 points and coupon c1.
		unpaid.addProperty("_payUntil", System.currentTimeMillis() - 1000);
		unpaid.addProperty("usedPoint", "100");
		JsonObject coupon = Store.find(server.store.list("coupons"), "id", "c1");
		coupon.addProperty("_used", "1");
		coupon.addProperty("_order", "20001");
		// The stock is read before the list opens, so the cancel's return of the held item shows
		// as one more.
		int stock = Store.find(server.store.list("products"), "productId", "1001").get("stock").getAsInt();
		// 20005's automatic confirmation time is also in the past.
		order("20005").addProperty("_autoConfirmAt", System.currentTimeMillis() - 1000);

		// Opening the list is what has the server act on both past times.
		ListView view = listView(open(0).get());
		waitForRows(view, 9);
		assertTrue(texts(row(view, "20001")).contains("|已取消|"));
		assertTrue(texts(row(view, "20005")).contains("|待评价|") && texts(row(view, "20005")).endsWith("|评价|"));
		// The clock's cancel leaves status "6", unlike the user's cancel, which leaves "5".
		assertEquals("6", unpaid.get("status").getAsString());
		assertTrue(!coupon.has("_used"));
		assertEquals(stock + 1, Store.find(server.store.list("products"), "productId", "1001").get("stock").getAsInt());
		JsonArray points = Store.find(server.store.list("pointAccounts"), "accountId", "1001").getAsJsonArray("pointDetails");
		JsonObject back = points.get(points.size() - 1).getAsJsonObject();
		// The last point entry gives the 100 used points back under the cancel type.
		assertEquals("订单取消退还积分 100", back.get("type").getAsString() + " " + back.get("operatePoint").getAsString());
	}

	@Test
	public void whatTheServerRefusesIsToldAsTheScreensReadIt() throws Exception {
		// Paid meanwhile on another device: it can't be cancelled any more.
		ActivityController<OrderListActivity> screen = open(1);
		ListView view = listView(screen.get());
		waitForRows(view, 2);
		// Status "2" on the server stands for a payment made on another device after the list
		// loaded.
		order("20001").addProperty("status", "2");
		row(view, "20001").findViewById(R.id.orderCancleView).performClick();
		confirmDialog("是否确认取消订单");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "当前订单状态不可修改".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("2", order("20001").get("status").getAsString());
		// The refused cancel leaves both unpaid orders in the list.
		assertEquals(2, adapter(view).getList().size());
		screen.pause().stop().destroy();

		// Commented meanwhile: a second comment is refused.
		order("20006").getAsJsonArray("orderDetailList").get(0).getAsJsonObject().addProperty("commentStatus", "1");
		screen = open(4);
		view = listView(screen.get());
		waitForRows(view, 2);
		row(view, "20006").findViewById(R.id.orderListItem_com).performClick();
		OrderCommentActivity comment = follow(screen.get(), OrderCommentActivity.class);
		order("20006").getAsJsonArray("orderDetailList").get(0).getAsJsonObject().addProperty("commentStatus", "0");
		comment.findViewById(R.id.comm_okBtn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "评价失败， 请重试~".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused comment keeps the screen open.
		assertTrue(!comment.isFinishing());
		screen.pause().stop().destroy();

		// Another account's order shows nothing; an account the server doesn't know is told so.
		final OrderDetailActivity other = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app, OrderDetailActivity.class).putExtra("orderId", "21001")).setup().get();
		settle(null);
		assertEquals(View.GONE, other.findViewById(R.id.orderDetail_scrollView).getVisibility());
		// Account 9999 is not known to the server, so the list gets the re-login toast.
		app.setAccountId("9999");
		open(0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "账户信息有误，请重新登录".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void userCentreCountsTheOrdersByStatusAndOpensTheirTab() throws Exception {
		TabMainActivity main = centre();
		// Unpaid, waiting to ship, waiting for receipt and refunds, joined by bars.
		assertEquals("2|2|1|1", text(main, R.id.user_noPaymentCount) + "|" + text(main, R.id.user_waitShippedCount) + "|"
				+ text(main, R.id.user_waitReceiveCount) + "|" + text(main, R.id.returnCountView));
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_completeCount).getVisibility());
		assertEquals("2", text(main, R.id.user_completeCount));
		main.findViewById(R.id.user_waitReceiveLayout).performClick();
		// The waitReceive entry opens the order list with type 3.
		assertEquals(3, next(main, OrderListActivity.class).getIntExtra("type", 0));
	}

	// --- helpers

	/** The user centre, once it shows the order counts. */
	private static TabMainActivity centre() throws Exception {
		// Tab 2 is the user centre; a visible return count means the order counts have arrived.
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", 2)).setup().get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				TextView returns = (TextView) main.findViewById(R.id.returnCountView);
				return returns != null && returns.getVisibility() == View.VISIBLE;
			}
		});
		return main;
	}

	/** Adds an unpaid order, to be paid within the seconds, made the hours ago. */
	private void unpaid(String orderId, long seconds, int hours) {
		// Copies the first status-"1" order in the store; deepCopy leaves the seed as it is.
		JsonObject order = Store.find(server.store.list("orders"), "status", "1").deepCopy();
		// An order's id is kept on its first detail line, which is how order, row and ids find it.
		order.getAsJsonArray("orderDetailList").get(0).getAsJsonObject().addProperty("orderId", orderId);
		order.addProperty("_payUntil", System.currentTimeMillis() + seconds * 1000);
		// 3600000L keeps the product of the hours in long arithmetic.
		order.addProperty("_createdAt", System.currentTimeMillis() - hours * 3600000L);
		server.store.list("orders").add(order);
	}

	private ActivityController<OrderListActivity> open(int type) {
		return Robolectric.buildActivity(OrderListActivity.class,
				new Intent(app, OrderListActivity.class).putExtra("type", type)).setup();
	}

	private JsonObject order(String orderId) {
		for (com.google.gson.JsonElement e : server.store.list("orders")) {
			// Orders are matched by their first detail line's orderId; null comes back when none
			// matches.
			if (e.getAsJsonObject().getAsJsonArray("orderDetailList").get(0).getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The row of the order, drawn by the list's adapter. */
	private static View row(ListView view, String orderId) {
		List<OrderInfo> orders = adapter(view).getList();
		for (int i = 0; i < orders.size(); i++) {
			// The index in the adapter's list is also the adapter position drawn.
			if (orders.get(i).getOrderDetailList().get(0).getOrderId().equals(orderId)) {
				return view.getAdapter().getView(i, null, view);
			}
		}
		throw new AssertionError("no row " + orderId);
	}

	/** Checks the message of the dialog on show and answers yes. */
	private static void confirmDialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// The positive button answers yes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The page of the tab on show (each tab's page has the same views). */
	@SuppressWarnings("unchecked")
	private static View page(OrderListActivity list) throws Exception {
		// pageViewList is private, so it is read by reflection and indexed by the ViewPager's
		// current item.
		Field pages = OrderListActivity.class.getDeclaredField("pageViewList");
		pages.setAccessible(true);
		return ((List<View>) pages.get(list)).get(((ViewPager) list.findViewById(R.id.order_viewpager)).getCurrentItem());
	}

	private static ListView listView(OrderListActivity list) throws Exception {
		return (ListView) page(list).findViewById(R.id.order_listView);
	}

	@SuppressWarnings("unchecked")
	private static BasePageListAdapter<OrderInfo> adapter(ListView view) {
		return (BasePageListAdapter<OrderInfo>) view.getAdapter();
	}

	private static void waitForRows(final ListView view, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The size must equal count exactly, so a list that has more rows keeps the
				// condition false.
				return view.getAdapter() != null && adapter(view).getList().size() == count;
			}
		});
	}

	private static List<String> ids(ListView view) {
		List<String> ids = new ArrayList<String>();
		for (OrderInfo order : adapter(view).getList()) {
			ids.add(order.getOrderDetailList().get(0).getOrderId());
		}
		return ids;
	}

	private static String endSecond(ListView view, String orderId) {
		for (OrderInfo order : adapter(view).getList()) {
			if (order.getOrderDetailList().get(0).getOrderId().equals(orderId)) {
				return order.getEndSecond();
			}
		}
		return null;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view holding the text that takes the clicks, or null. */
	private static View clickable(View root, String text) {
		// A matching TextView with no listener of its own hands the click to the nearest ancestor
		// that has one; null when none does.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (v != null && !v.hasOnClickListeners()) {
				v = v.getParent() instanceof View ? (View) v.getParent() : null;
			}
			return v;
		}
		// Children are searched depth first, and the first match found is returned.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = clickable(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The product lines of the orders being confirmed, as their lists draw them. */
	private static List<View> productViews(ListView orders) {
		List<View> lines = new ArrayList<View>();
		for (int i = 0; i < orders.getAdapter().getCount(); i++) {
			View order = orders.getAdapter().getView(i, null, orders);
			ListView products = (ListView) order.findViewById(R.id.confirmOrder_item_listView);
			// Order rows without an inner product list are skipped.
			for (int j = 0; products != null && j < products.getAdapter().getCount(); j++) {
				lines.add(products.getAdapter().getView(j, null, products));
			}
		}
		return lines;
	}

	private static String products(ListView orders) {
		StringBuilder out = new StringBuilder();
		for (View line : productViews(orders)) {
			// texts appends each line's texts to out in turn.
			texts(line, out);
		}
		return out.toString();
	}

	/** Lets the main looper's clock run on by the seconds. */
	private static void idle(long seconds) {
		// The clock advances in one-second steps, running what falls due at each step.
		for (int i = 0; i < seconds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}
}
