package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.model.DoubleProductInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The native custom page: its rows from the server, banners and blocks by type, the cart button. */
public class CustomPageTest extends AppTest {

	@Test
	public void nativePageShowsItsBlocksAndRefreshesWithoutRepeatingThem() throws Exception {
		final CustomActivityActivity page = open("1");
		assertEquals("夏日好物专题", ((TextView) page.findViewById(R.id.titleView)).getText().toString());
		ListView list = (ListView) page.findViewById(R.id.customActivityListView);
		// 4 banners in the header's pager; block titles, 1/2/4-picture rows, the hot-sale strip,
		// product pairs (5 products: 3 rows), the end spacer.
		ViewPager banners = (ViewPager) page.findViewById(R.id.index_viewPager);
		assertEquals(4, ((ViewGroup) page.findViewById(R.id.index_pageIndicator)).getChildCount());
		assertEquals("String,HomeCustomContentInfo,HomeDoubleCustomContentInfo,String,HomeFourCustomContentInfo,"
				+ "HomeDoubleCustomContentInfo,HomeScrollController,String,DoubleProductInfo,DoubleProductInfo,DoubleProductInfo,Boolean,",
				rowKinds(list));
		String products = texts(rowView(list, 1, DoubleProductInfo.class));
		assertTrue(products, products.contains("高腰阔腿裤") && products.contains("￥79.00") && products.contains("每日坚果礼盒 30袋"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.custom_cartLo).getVisibility());

		final ListView rows = list;
		final ListAdapter first = list.getAdapter();
		pullDown(page.findViewById(R.id.refresh_view));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != first;
			}
		});
		assertEquals(first.getCount(), list.getAdapter().getCount());
		assertEquals(1, list.getHeaderViewsCount());
	}

	@Test
	public void nativePageAsHomeTab() throws Exception {
		JsonObject bar = new JsonObject();
		bar.addProperty("type", "3");
		bar.addProperty("name", "夏日专题");
		bar.addProperty("id", "1");
		server.store.obj("home").getAsJsonArray("navigationBarList").add(bar);
		final Activity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
				return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 1;
			}
		});
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		final ListView list = (ListView) main.findViewById(R.id.customActivityListView);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		String rows = rowKinds(list);
		assertTrue(rows, rows.startsWith("String,HomeCustomContentInfo,") && rows.endsWith("DoubleProductInfo,Boolean,"));
		// The tab has no title bar of its own; pulling refreshes it without repeating its rows.
		assertEquals(View.GONE, main.findViewById(R.id.about_topLayout).getVisibility());
		final ListAdapter first = list.getAdapter();
		pullDown((View) list.getParent());
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != first;
			}
		});
		assertEquals(rows, rowKinds(list));
	}

	/** Runs the main looper with its clock going until done, at most 10 s. */
	static void settle(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		do {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		} while (!done.call());
	}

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
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			kinds.append(list.getAdapter().getItem(i).getClass().getSimpleName()).append(',');
		}
		return kinds.toString();
	}

	/** The view of the n-th row (from 0) whose item is of the class, as the adapter draws it. */
	static View rowView(ListView list, int n, Class<?> kind) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (kind.isInstance(item) && n-- == 0) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no such row");
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder out = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** A finger drawn down the view and lifted, as a user pulls to refresh. */
	static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 1500; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
	}
}
