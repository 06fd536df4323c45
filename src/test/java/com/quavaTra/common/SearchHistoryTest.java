package com.quavaTra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.activity.OrderSearchActivity;
import com.quavaTra.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** Search histories as the search screens store and show them. */
public class SearchHistoryTest extends AppTest {
	private DBCache db;

	@Before
	public void openCache() {
		db = KplusApplication.getInstance().dbCache;
	}

	private static ListAdapter shownHistory(SearchActivity search) {
		return ((ListView) search.findViewById(R.id.search_histLv)).getAdapter();
	}

	/** The search screen lists the latest 15 words, newest first, a repeated word once at its latest place; a blank search is not kept. */
	@Test
	public void historyShowsLatestWordsOnceNewestFirst() {
		for (int i = 1; i <= 16; i++) {
			db.putSearchHistory("w" + i);
		}
		db.putSearchHistory("w3");
		db.putSearchHistory("");

		ListAdapter shown = shownHistory(Robolectric.buildActivity(SearchActivity.class).setup().get());
		assertEquals(15, shown.getCount());
		assertEquals("w3", shown.getItem(0));
		assertEquals("w16", shown.getItem(1));
		assertEquals("w4", shown.getItem(13));
		assertEquals("w2", shown.getItem(14));
	}

	/** Order searches have their own history; clearing the product history leaves it. */
	@Test
	public void orderHistoryIsKeptApartFromProductHistory() {
		db.putSearchHistory("奶粉");
		OrderSearchActivity orders = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
		((EditText) orders.findViewById(R.id.search_searchEt)).setText(" 20150101 ");
		orders.findViewById(R.id.search_search).performClick();
		assertEquals("20150101", shadowOf(orders).getNextStartedActivity().getStringExtra("searchKey"));

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals(1, shownHistory(search).getCount());
		search.findViewById(R.id.search_clear).performClick();

		assertTrue(db.getSearchHistory(15).isEmpty());
		assertEquals(Collections.singletonList("20150101"), db.getInfo("order_search_history", 15));
	}
}
