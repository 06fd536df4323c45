/*
 * Drives the favourites screen under Robolectric against the shared test server of
 * ProductAreaTest. Each test signs in, builds FavActivity, switches tabs through tab(), and reads
 * rows through item(). It then checks the server store with held() after a swipe delete or a
 * returned result. now() finds the shown page's list by where the ViewPager laid it out, and
 * rows() waits until both the adapter and the laid-out children match a count. swipeDelete() feeds
 * raw touch events, so the row's own swipe handling uncovers its delete button.
 */
package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.ProductAreaTest;
import com.quavaTra.R;
import com.quavaTra.model.FavItemInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The favourites page: selling now, coming soon and arrival reminders; open and delete by swipe. */
public class ProductFavouritesTest extends ProductAreaTest {

	@Test
	public void favouritesOpenTheirPageAndASwipeDeletesThemOnTheServer() throws Exception {
		signIn();
		// setup() runs create, start and resume, so the first load has begun before any tab is
		// picked.
		final FavActivity fav = Robolectric.buildActivity(FavActivity.class, new Intent(app(), FavActivity.class)).setup().get();
		// Tab 0 must settle at three rows before any row is read.
		ListView now = tab(fav, 0, 3);
		// sale 101, its product 1002 (counting down to the sale's end) and mall product 2002
		assertEquals("2", item(now, 0).getType());
		assertEquals("1002", item(now, 1).getId());
		// The list starts at the top, so child 1 is the same row as adapter position 1, the 1002
		// product.
		final TextView time = (TextView) now.getChildAt(1).findViewById(R.id.favItem_time);
		final String started = time.getText().toString();
		assertTrue(started, started.startsWith("剩2天23时"));
		// a second later the row counts down
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return !started.equals(time.getText().toString());
			}
		});
		now.performItemClick(now.getChildAt(1), 1, 1);
		Intent page = started(fav);
		assertEquals("1002", page.getStringExtra("id"));
		assertEquals("1", page.getStringExtra("type"));

		// Position 2 is the mall product 2002; waiting for two rows lets the delete reach the
		// server before the store is checked.
		swipeDelete(now, 2);
		settle(rows(now, 2));
		assertNull(held("collects", "accountId", "1001", "collectId", "2002"));

		// Tab 1 holds one coming-soon row from sale 103, and tab 2 one arrival reminder,
		// subscription 1003.
		assertEquals("103", item(tab(fav, 1, 1), 0).getSaleId());
		ListView reminders = tab(fav, 2, 1);
		swipeDelete(reminders, 0);
		settle(rows(reminders, 0));
		assertNull(held("subscriptions", "accountId", "1001", "subscriptionId", "1003"));
		// With the last reminder gone the empty layout shows, and its button starts a screen with
		// the extra tab set to 0.
		assertEquals(View.VISIBLE, fav.findViewById(R.id.favEmpty_layout).getVisibility());
		fav.findViewById(R.id.favErr_go).performClick();
		assertEquals(0, started(fav).getIntExtra("tab", -1));
	}

	@Test
	public void aProductPageThatChangedAFavouriteReloadsTheList() throws Exception {
		signIn();
		FavActivity fav = Robolectric.buildActivity(FavActivity.class, new Intent(app(), FavActivity.class)).setup().get();
		ListView now = tab(fav, 0, 3);
		now.performItemClick(now.getChildAt(1), 1, 1);
		Intent page = started(fav);
		// the product page took 1002 out of the favourites and says so
		server.store.list("collects").remove(held("collects", "accountId", "1001", "collectId", "1002"));
		// A result with code 1 and no data makes the list reload from the store; 1002 is gone, so
		// 2002 moves up to position 1.
		org.robolectric.Shadows.shadowOf(fav).receiveResult(page, 1, null);
		settle(rows(now, 2));
		assertEquals("2002", item(now, 1).getId());
	}

	/** Shows the tab and waits for its list to show the count of rows. */
	private static ListView tab(final FavActivity fav, int index, int count) throws Exception {
		// The first child of the tab strip holds one view per tab, so the index picks the tab to
		// click.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) fav.findViewById(R.id.fav_pagertab)).getChildAt(0);
		tabs.getChildAt(index).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the dialog to close and an adapter to exist keeps the row count
				// below from reading a list that has not loaded.
				return !fav.isShowDialog() && now(fav) != null && now(fav).getAdapter() != null;
			}
		});
		ListView list = now(fav);
		settle(rows(list, count));
		return list;
	}

	/** The list of the tab that shows. */
	private static ListView now(FavActivity fav) {
		ViewPager pager = (ViewPager) fav.findViewById(R.id.fav_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// the pager lays page n out at n widths from its left
			if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (ListView) pager.getChildAt(i);
			}
		}
		return null;
	}

	private static FavItemInfo item(ListView list, int position) {
		return (FavItemInfo) list.getAdapter().getItem(position);
	}

	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Children are compared against the rows that fit: with count 3 and last visible
				// position 1, two children are expected.
				return list.getAdapter().getCount() == count && list.getChildCount() == Math.min(count, list.getLastVisiblePosition() + 1);
			}
		};
	}

	/** Swipes the row to the left as a finger would, then taps the 删除 it uncovers. */
	private static void swipeDelete(final ListView list, final int position) throws Exception {
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The selection is set again on each check until the row lies inside the visible
				// range.
				list.setSelection(position);
				return list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition();
			}
		});
		// The child index is the position minus the first visible position.
		final ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// Starting 10 pixels from the right edge, ten moves of 30 pixels 10 ms apart, then an up
		// 300 pixels left at 120 ms, make one steady leftward drag.
		float x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 30, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
		// The delete button is the first child of the row's second child, the panel the swipe
		// slides into view.
		final TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The button's left within the row is its own left plus its panel's; once that is
				// below the row width, the button shows.
				return delete.getLeft() + ((View) delete.getParent()).getLeft() < row.getWidth();
			}
		});
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
	}
}
