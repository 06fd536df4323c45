package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.OrderInfo;
import com.quavaTra.response.MergerOrderResponse;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.view.BasePageListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

/** The orders of the signed-in account: the list by status, its actions, search, detail and comments. */
public class OrdersTest extends AppTest {
	private KplusApplication app;

	@Before
	public void signIn() {
		app = (KplusApplication) RuntimeEnvironment.getApplication();
		app.setAccountId("1001");
		app.setLogin(true);
	}

	@Test
	public void unpaidTabLoadsEveryPageAndDropsOrdersWhoseTimeRunsOut() throws Exception {
		for (int i = 10; i < 21; i++) {
			unpaid("300" + i, 1800, i);
		}
		// The oldest, on the last page: its time runs out first.
		unpaid("30099", 40, 99);
		ActivityController<OrderListActivity> screen = open(1);
		ListView view = listView(screen.get());
		waitForRows(view, 14);
		long left = Long.parseLong(endSecond(view, "30099"));
		assertTrue(rows(view).contains(TimeUtils.getDataTime(left * 1000) + "|取消订单|付款|"));

		// The order is gone once its time has run out, and the others still count down long after.
		String before = endSecond(view, "20001");
		idle(left + 1);
		assertEquals(13, adapter(view).getList().size());
		assertEquals(null, endSecond(view, "30099"));
		idle(11 * left);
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
		assertEquals("5", order("20001").get("status").getAsString());
		screen.pause().stop().destroy();

		screen = open(3);
		view = listView(screen.get());
		waitForRows(view, 1);
		row(view, "20005").findViewById(R.id.orderListItem_confirm).performClick();
		confirmDialog("是否确认收货？");
		waitForRows(view, 0);
		assertEquals("收货成功，您可在待评价订单中对商品进行评价哦~", ShadowToast.getTextOfLatestToast());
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
		assertEquals("￥347.0", total.getText().toString());
		assertTrue(((CheckBox) page.findViewById(R.id.allSelectCheckView)).isChecked());
		page.findViewById(R.id.allSelectView).performClick();
		assertEquals("￥0.0", total.getText().toString());
		page.findViewById(R.id.allSelectView).performClick();
		assertEquals("￥347.0", total.getText().toString());

		page.findViewById(R.id.mergeOrderView).performClick();
		Intent pay = next(list, PayMergerOrderActivity.class);
		assertEquals("[20001, 20002]", pay.getStringArrayListExtra("orderList").toString());
		assertEquals("337.00", ((MergerOrderResponse) pay.getSerializableExtra("mergerOrderResponse")).getRealPrice());

		row(view, "20002").findViewById(R.id.orderListItem_pay).performClick();
		pay = next(list, PayMergerOrderActivity.class);
		assertEquals("[20002]", pay.getStringArrayListExtra("orderList").toString());
		assertEquals("248.00", ((MergerOrderResponse) pay.getSerializableExtra("mergerOrderResponse")).getRealPrice());
	}

	// --- helpers

	/** Adds an unpaid order, to be paid within the seconds, made the hours ago. */
	private void unpaid(String orderId, long seconds, int hours) {
		JsonObject order = Store.find(server.store.list("orders"), "status", "1").deepCopy();
		order.getAsJsonArray("orderDetailList").get(0).getAsJsonObject().addProperty("orderId", orderId);
		order.addProperty("_payUntil", System.currentTimeMillis() + seconds * 1000);
		order.addProperty("_createdAt", System.currentTimeMillis() - hours * 3600000L);
		server.store.list("orders").add(order);
	}

	private ActivityController<OrderListActivity> open(int type) {
		return Robolectric.buildActivity(OrderListActivity.class,
				new Intent(app, OrderListActivity.class).putExtra("type", type)).setup();
	}

	private JsonObject order(String orderId) {
		for (com.google.gson.JsonElement e : server.store.list("orders")) {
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
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The page of the tab on show (each tab's page has the same views). */
	@SuppressWarnings("unchecked")
	private static View page(OrderListActivity list) throws Exception {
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
				return view.getAdapter() != null && adapter(view).getList().size() == count;
			}
		});
	}

	private static String endSecond(ListView view, String orderId) {
		for (OrderInfo order : adapter(view).getList()) {
			if (order.getOrderDetailList().get(0).getOrderId().equals(orderId)) {
				return order.getEndSecond();
			}
		}
		return null;
	}

	/** The rows' texts as the adapter draws them, one line a row. */
	private static String rows(ListView view) {
		StringBuilder out = new StringBuilder();
		ListAdapter adapter = view.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts(adapter.getView(i, null, view), out);
			out.append('\n');
		}
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ListView) {
			ListAdapter inner = ((ListView) v).getAdapter();
			for (int i = 0; inner != null && i < inner.getCount(); i++) {
				texts(inner.getView(i, null, (ViewGroup) v), out);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Lets the main looper's clock run on by the seconds. */
	private static void idle(long seconds) {
		for (int i = 0; i < seconds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}
}
