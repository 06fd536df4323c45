package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.OrderInfo;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.view.BasePageListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

	/** The list of the tab on show. */
	@SuppressWarnings("unchecked")
	private static ListView listView(OrderListActivity list) throws Exception {
		Field pages = OrderListActivity.class.getDeclaredField("pageViewList");
		pages.setAccessible(true);
		int current = ((ViewPager) list.findViewById(R.id.order_viewpager)).getCurrentItem();
		return (ListView) ((List<View>) pages.get(list)).get(current).findViewById(R.id.order_listView);
	}

	@SuppressWarnings("unchecked")
	private static BasePageListAdapter<OrderInfo> adapter(ListView view) {
		return (BasePageListAdapter<OrderInfo>) view.getAdapter();
	}

	private static void waitForRows(final ListView view, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getAdapter() != null && adapter(view).getList().size() == count && adapter(view).getCount() == count;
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
