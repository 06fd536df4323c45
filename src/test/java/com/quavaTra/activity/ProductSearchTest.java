/*
 * Drives the search screen and the result screen under Robolectric against the test server's
 * store. The SearchActivity test watches the hot word layout and the history list, and follows a
 * tapped word into the intent it starts. results() builds SearchResultActivity from such an
 * intent, then waits for the loading dialog to close and the grid to hold the expected count. The
 * grid adapter puts two placeholder cells before the products and a null after the last loaded
 * one. So product() adds two to the index, and count() checks positions count+1 and count+2.
 * first() waits out a sort change by watching the product in the first cell.
 */
package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavaTra.ProductAreaTest;
import com.quavaTra.R;
import com.quavaTra.model.ActivitiesProductInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Search: hot words and history, then the paged and sorted results. */
public class ProductSearchTest extends ProductAreaTest {

	@Test
	public void hotWordsSearchAndTheSearchIsKeptInTheHistory() throws Exception {
		org.robolectric.android.controller.ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		final SearchActivity search = controller.get();
		final ViewGroup hot = (ViewGroup) search.findViewById(R.id.search_hotLo);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The hot words are laid out as three row views of word cells.
				return hot.getChildCount() == 3;
			}
		});
		// the twelve most searched words, most searched first
		TextView first = (TextView) ((ViewGroup) ((ViewGroup) hot.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertEquals("连衣裙", first.getText().toString());
		assertEquals(4, ((ViewGroup) hot.getChildAt(2)).getChildCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_noHis).getVisibility());

		// The second word of the first row.
		TextView word = (TextView) ((ViewGroup) ((ViewGroup) hot.getChildAt(0)).getChildAt(1)).getChildAt(0);
		word.performClick();
		Intent intent = started(search);
		assertEquals("保温杯", intent.getStringExtra("word"));
		// The started intent is fed to a real result screen, which finds one product.
		SearchResultActivity results = results(intent, 1);
		assertEquals("1", text(results, R.id.searchResult_totalCountTx));
		assertEquals("2001", product(results, 0).getProductId());
		// The server keeps a count for each search word; after this search it reads 36.
		assertEquals(36, held("searchWords", "word", "保温杯").get("count").getAsInt());

		// Pausing and resuming reloads the history, which now holds the one word searched.
		controller.pause().resume();
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_histLv).getVisibility());
		assertEquals(1, ((android.widget.ListView) search.findViewById(R.id.search_histLv)).getAdapter().getCount());
		search.findViewById(R.id.search_clear).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_noHis).getVisibility());
		// Clearing empties the local search history as well as hiding the list.
		assertEquals(0, app().dbCache.getSearchHistory(15).size());
	}

	@Test
	public void resultsSortByDefaultSalesAndPriceBothWays() throws Exception {
		// Two products match; the default order puts 1004 first.
		SearchResultActivity results = results(new Intent(app(), SearchResultActivity.class).putExtra("word", "母婴"), 2);
		assertEquals("1004", product(results, 0).getProductId());
		// The first tap on the price tab sorts by price ascending, putting 1005 first; a second
		// tap reverses it.
		results.findViewById(R.id.rank_priceLo).performClick();
		settle(first(results, "1005"));
		assertEquals(true, results.findViewById(R.id.rank_priceUp).isSelected());
		results.findViewById(R.id.rank_priceLo).performClick();
		settle(first(results, "1004"));
		assertEquals(true, results.findViewById(R.id.rank_priceDown).isSelected());
		// After switching to default and then to sales, 1004 leads and 1005 follows.
		results.findViewById(R.id.rank_default).performClick();
		results.findViewById(R.id.rank_sale).performClick();
		settle(first(results, "1004"));
		assertEquals("1005", product(results, 1).getProductId());

		// the cart button of a cell puts one in the cart
		((GridView) results.findViewById(R.id.searchResult_gridview)).getChildAt(2).findViewById(R.id.searchItem_cart).performClick();
		settleOn(results, R.id.searchResult_cartCount, "1");
		assertEquals("1004", held("carts", "type", "2").getAsJsonArray("products").get(0).getAsJsonObject().get("productId").getAsString());
	}

	@Test
	public void resultsComeInPagesOfTwentyAndOpenTheirProduct() throws Exception {
		// Twenty-one boxes, 3001 to 3021, with sell counts 1 to 21, make one product more than a
		// page.
		for (int i = 1; i <= 21; i++) {
			JsonObject box = new JsonObject();
			box.addProperty("productId", String.valueOf(3000 + i));
			box.addProperty("type", "2");
			box.addProperty("name", "收纳盒 " + i + "号");
			box.addProperty("price", "19.00");
			box.addProperty("marketPrice", "39.00");
			box.addProperty("stock", 10);
			box.addProperty("sellCount", i);
			box.addProperty("image", "img/box.png");
			server.store.list("products").add(box);
		}
		// The first page shows twenty products while the total reads 21.
		final SearchResultActivity results = results(new Intent(app(), SearchResultActivity.class).putExtra("word", "收纳盒"), 20);
		assertEquals("21", text(results, R.id.searchResult_totalCountTx));
		final GridView grid = (GridView) results.findViewById(R.id.searchResult_gridview);
		// Scrolling to the last cell loads the next page, bringing the grid to 21 products.
		grid.setSelection(grid.getCount() - 1);
		settle(count(results, 21));
		assertEquals("3021", product(results, 20).getProductId());

		// the placeholder cells above the first row and the footer open nothing
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, grid.getCount() - 1, 0);
		assertNull(started(results));
		// Position 2 is the first product, 3001, opened on the product page as type 2.
		grid.performItemClick(null, 2, 2);
		Intent page = started(results);
		assertEquals(ProductDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("3001", page.getStringExtra("id"));
		assertEquals("2", page.getStringExtra("type"));
	}

	@Test
	public void aSearchWithoutResultsSaysSoAndCanBeSearchedAgain() throws Exception {
		// A count of 0 makes results() wait for the empty layout instead of the grid.
		SearchResultActivity results = results(new Intent(app(), SearchResultActivity.class).putExtra("word", "钢琴"), 0);
		assertEquals(View.VISIBLE, results.findViewById(R.id.searchEmpty_layout).getVisibility());
		assertEquals("抱歉， 暂无\"钢琴\"相关的商品", text(results, R.id.searchEmpty_text));

		((TextView) results.findViewById(R.id.searchResult_searchEt)).setText("坚果");
		// Searching again from the result screen hides the empty layout and puts the new word
		// first in the history.
		results.findViewById(R.id.searchResult_search).performClick();
		settle(first(results, "1006"));
		assertEquals(View.GONE, results.findViewById(R.id.searchEmpty_layout).getVisibility());
		assertEquals("坚果", app().dbCache.getSearchHistory(15).get(0));
	}

	/** The result screen as the search screen starts it, once it shows the count of products. */
	private SearchResultActivity results(Intent intent, int count) throws Exception {
		final SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The count is checked only once the loading dialog has closed.
				return !results.isShowDialog();
			}
		});
		settle(count(results, count));
		return results;
	}

	/** The n-th product in the grid (after its two placeholder cells). */
	private static ActivitiesProductInfo product(SearchResultActivity results, int n) {
		return (ActivitiesProductInfo) ((GridView) results.findViewById(R.id.searchResult_gridview)).getAdapter().getItem(n + 2);
	}

	private static Callable<Boolean> count(final SearchResultActivity results, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = (GridView) results.findViewById(R.id.searchResult_gridview);
				// Example: with count 20, position 21 holds the 20th product and position 22 must
				// be null, meaning exactly twenty are loaded.
				return count == 0 ? results.findViewById(R.id.searchEmpty_layout).getVisibility() == View.VISIBLE
						: grid.getAdapter() != null && grid.getAdapter().getItem(count + 1) != null && grid.getAdapter().getItem(count + 2) == null;
			}
		};
	}

	private static Callable<Boolean> first(final SearchResultActivity results, final String id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = (GridView) results.findViewById(R.id.searchResult_gridview);
				// More than two cells means at least one product follows the placeholders, so
				// product(results, 0) can be read.
				return !results.isShowDialog() && grid.getAdapter() != null && grid.getAdapter().getCount() > 2
						&& id.equals(product(results, 0).getProductId());
			}
		};
	}
}
