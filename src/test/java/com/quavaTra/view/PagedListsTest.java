/*
 * Checks two paging mechanisms under Robolectric, each against a plain Activity that is rebuilt
 * before every test. Orders, a BasePageListAdapter, serves 25 made-up rows in pages of ten. The
 * first test asks for the view at the loading row's position and waits for the list to grow,
 * checking that each page is fetched exactly once and that fetching stops at the total. The second
 * test feeds PagingGridView pages through onFinishLoading, lays it out again and again, and
 * records every index passed to onLoadMoreItems.
 */
package com.quavaTra.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.AppTest;
import com.quavaTra.common.Client;
import com.quavaTra.view.pagegridview.PagingBaseAdapter;
import com.quavaTra.view.pagegridview.PagingGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Lists that fetch their rows a page at a time. */
public class PagedListsTest extends AppTest {
	private Activity activity;

	@Before
	public void openActivity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static List<String> rows(int from, int to) {
		List<String> rows = new ArrayList<String>();
		// Yields "o"+i for i in [from, to), so rows(0, 25) equals the three pages joined in order,
		// which the order check relies on.
		for (int i = from; i < to; i++) {
			rows.add("o" + i);
		}
		return rows;
	}

	/** 25 orders, 10 a page, counted the way OrderListActivity's adapter does: the total comes with the first page, each next page number is counted up. */
	private static class Orders extends BasePageListAdapter<String> {
		private int total;
		private int page;

		Orders(Activity context) {
			super(context);
		}

		public List<String> executeFirst(Client client) {
			total = 25;
			page = 1;
			return rows(0, 10);
		}

		public List<String> executeNext(Client client) {
			++page;
			// For page 3 this is rows(20, min(30, 25)), that is rows(20, 25), so the list grows
			// 10, 20, 25.
			return rows((page - 1) * 10, Math.min(page * 10, total));
		}

		public boolean isAll(List<String> linkeList) {
			// True once all 25 rows are held, and from then on no loading row is counted: getCount
			// drops from size+1 to 25.
			return total == linkeList.size();
		}

		public int getLayoutId() {
			return android.R.layout.simple_list_item_1;
		}

		public Map<String, Object> getHolder(View v) {
			return null;
		}

		public void initItem(String item, Map<String, Object> holder, int position) {
		}
	}

	private void waitForRows(final Orders orders, final int size) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return orders.getList().size() == size;
			}
		});
	}

	/** A loading row follows the rows while some are missing; showing it asks for the next page once, however often it shows. */
	@Test
	public void loadingRowFetchesEachNextPageOnceUntilTheTotal() throws Exception {
		Orders orders = new Orders(activity);
		waitForRows(orders, 10);
		// Ten rows plus the trailing loading row make 11.
		assertEquals(11, orders.getCount());

		ListView list = new ListView(activity);
		orders.getView(10, null, list);
		// Showing the loading row a second time must not fetch again, otherwise page would end at
		// 4 and rows would repeat.
		orders.getView(10, null, list);
		waitForRows(orders, 20);
		orders.getView(20, null, list);
		waitForRows(orders, 25);

		assertEquals(25, orders.getCount());
		assertEquals(rows(0, 25), orders.getList());
		// Showing the last real row once the total is reached must not start a fetch; idling the
		// main looper runs any posted work before page is read.
		orders.getView(24, null, list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, orders.page);
	}

	private static class Products extends PagingBaseAdapter<String> {
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(parent.getContext());
			view.setText(items.get(position));
			return view;
		}
	}

	private static void layOut(View view) {
		// A fixed 320 by 2000 layout leaves room for every row, and this test relies on layout
		// passes to let the grid notice that its last row is shown.
		view.requestLayout();
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 2000);
	}

	/** Search and mall grids: reaching the last row asks for more once, with the grid's index; a delivered page re-arms it, "no more" ends it. */
	@Test
	public void gridAsksForMoreOncePerPageUntilToldNoMore() {
		final List<Integer> asked = new ArrayList<Integer>();
		PagingGridView grid = new PagingGridView(activity);
		grid.setIndex(2);
		grid.setHasMoreItems(true);
		grid.setPagingableListener(new PagingGridView.Pagingable() {
			public void onLoadMoreItems(int index) {
				asked.add(index);
			}
		});
		Products products = new Products();
		grid.setAdapter(products);

		grid.onFinishLoading(true, rows(0, 4));
		layOut(grid);
		// A second layout with no new page in between must not ask again, so the list stays [2].
		layOut(grid);
		assertEquals(Arrays.asList(2), asked);

		grid.onFinishLoading(true, rows(4, 8));
		layOut(grid);
		assertEquals(Arrays.asList(2, 2), asked);

		// false means no more items: the rows are still appended (count 10), but later layouts ask
		// nothing.
		grid.onFinishLoading(false, rows(8, 10));
		layOut(grid);
		assertEquals(Arrays.asList(2, 2), asked);
		assertEquals(10, products.getCount());
	}
}
