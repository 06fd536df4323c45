/*
 * Opens MallActivity for a category and checks its first page of 20 products, sold-out and
 * low-stock cells, loading the rest on scroll, the three sort buttons, the second third-level tab,
 * and adding to the cart. open puts id, subId and name extras on the intent and gives settle a
 * condition on the shown tab's grid having an adapter. grid finds that tab's PagingGridView from
 * the ViewPager's scroll position, products reads its product entries from adapter position 2
 * onward, and assertOrder checks each shown product's field in the server store against the
 * expected direction.
 */
package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.fragment.HomeTest;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.view.pagegridview.PagingGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

/** A category's product grid (MallActivity): its third-level tabs, pages of 20, sorts and cart. */
public class HomeMallTest extends AppTest {

	@Test
	public void gridPagesByTwentyAndSortsBySalesAndPrice() throws Exception {
		final MallActivity mall = open("11", "111", "连衣裙");
		final PagingGridView grid = grid(mall);
		assertEquals("22", ((TextView) mall.findViewById(R.id.mall_totalCountTx)).getText().toString());
		// The first page holds 20 of the category's 22 products.
		assertEquals(20, products(grid).size());
		// 3007 has none left and 3009 only three: neither can be added to the cart.
		StringBuilder few = new StringBuilder();
		// Positions 0 and 1 are skipped as header cells, so positions 2 to 21 are the 20 products
		// of the first page.
		for (int i = 2; i < 22; i++) {
			ActivitiesProductInfo info = (ActivitiesProductInfo) grid.getAdapter().getItem(i);
			View cell = grid.getAdapter().getView(i, null, grid);
			if (cell.findViewById(R.id.brandItem_cart).getVisibility() == View.GONE) {
				few.append(info.getProductId()).append(':').append(info.getType()).append(' ');
			}
		}
		// Each product whose cart button is hidden is recorded as id:type, in grid order.
		assertEquals("3007:4 3009:2 ", few.toString());
		// Scrolled to its end, the grid fetches the rest.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return products(grid).size() == 22;
			}
		});
		// Best sellers first, then cheapest first, then dearest first.
		mall.findViewById(R.id.rank_sale).performClick();
		assertTrue(mall.findViewById(R.id.rank_sale).isSelected());
		assertOrder(mall, "sellCount", -1);
		mall.findViewById(R.id.rank_priceLo).performClick();
		// One button, rank_priceLo, toggles: the first click selects price rising, the second
		// price falling.
		assertTrue(mall.findViewById(R.id.rank_priceUp).isSelected());
		assertOrder(mall, "price", 1);
		mall.findViewById(R.id.rank_priceLo).performClick();
		assertTrue(mall.findViewById(R.id.rank_priceDown).isSelected());
		assertOrder(mall, "price", -1);

		// The second tab, T恤, and a product's page.
		((ViewPager) mall.findViewById(R.id.mall_viewpager)).setCurrentItem(1, false);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				PagingGridView shirts = grid(mall);
				return shirts != null && shirts.getAdapter() != null && products(shirts).size() == 2;
			}
		});
		assertEquals("圆领纯棉T恤", products(grid(mall)).get(0).getName());
		// Position 2 is the tab's first product, as positions 0 and 1 are header cells.
		grid(mall).performItemClick(null, 2, 2);
		Intent product = shadowOf(mall).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName() + " 3101 2", product.getComponent().getClassName() + " "
				+ product.getStringExtra("id") + " " + product.getStringExtra("type"));
	}

	@Test
	public void aCategoryWithoutThirdLevelsIsOnePageAndItsProductsGoToTheCart() throws Exception {
		// A subId of "0" opens a category without third-level tabs, so the tab strip is hidden.
		final MallActivity mall = open("12", "0", "鞋靴");
		assertEquals(View.GONE, mall.findViewById(R.id.mall_pagertab).getVisibility());
		assertEquals(2, products(grid(mall)).size());
		final TextView badge = (TextView) mall.findViewById(R.id.mall_cartCount);
		assertEquals(View.GONE, badge.getVisibility());
		// A guest gets a cart of its own; its list is then known, and each tap adds the product.
		final KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return app.getCartList() != null;
			}
		});
		for (final String count : new String[] { "1", "2" }) {
			// grid(mall) is looked up again on every pass, and the product at position 2 is tapped
			// each time.
			grid(mall).getAdapter().getView(2, null, grid(mall)).findViewById(R.id.brandItem_cart).performClick();
			settle(new Callable<Boolean>() {
				public Boolean call() {
					return badge.getVisibility() == View.VISIBLE && count.equals(badge.getText().toString());
				}
			});
		}
		// The server's first cart holds product 3201, with the count the badge shows.
		assertEquals("3201", Store.str(server.store.list("carts").get(0).getAsJsonObject().getAsJsonArray("products").get(0).getAsJsonObject(), "productId"));
		assertEquals(Store.str(server.store.list("carts").get(0).getAsJsonObject().getAsJsonArray("products").get(0).getAsJsonObject(), "count"),
				badge.getText().toString());
	}

	static MallActivity open(String id, String subId, String name) throws Exception {
		final MallActivity mall = Robolectric.buildActivity(MallActivity.class, new Intent(RuntimeEnvironment.getApplication(), MallActivity.class)
				.putExtra("id", id).putExtra("subId", subId).putExtra("name", name)).setup().get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// grid can return null until the pager has laid out a page, so it is checked
				// before its adapter.
				return grid(mall) != null && grid(mall).getAdapter() != null;
			}
		});
		return mall;
	}

	/** The grid of the shown tab: the pager's page at its scroll position. */
	static PagingGridView grid(MallActivity mall) {
		ViewPager pager = (ViewPager) mall.findViewById(R.id.mall_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// x is the left edge of what the pager shows, and the child whose span holds it is the
			// page on screen. Example: scrolled to 1080 with no padding, a child laid out from
			// 1080 to 2160 is returned.
			int x = pager.getScrollX() + pager.getPaddingLeft();
			if (page.getLeft() <= x && x < page.getRight()) {
				return (PagingGridView) page;
			}
		}
		// Null when no child covers the shown edge yet.
		return null;
	}

	/** The grid's products, without its header and end cells. */
	static List<ActivitiesProductInfo> products(PagingGridView grid) {
		List<ActivitiesProductInfo> products = new ArrayList<ActivitiesProductInfo>();
		// Position 0 and 1 are header cells; entries without a productId are filler cells and are
		// left out.
		for (int i = 2; i < grid.getAdapter().getCount(); i++) {
			try {
				ActivitiesProductInfo info = (ActivitiesProductInfo) grid.getAdapter().getItem(i);
				if (info.getProductId() != null) {
					products.add(info);
				}
			} catch (IndexOutOfBoundsException e) {
				// The walk ends at the first position getItem cannot serve.
				break;
			}
		}
		return products;
	}

	/** Waits for the first page in the new order: by the seed field, direction 1 rising, -1 falling. */
	private void assertOrder(final MallActivity mall, final String field, final int direction) throws Exception {
		settle(new Callable<Boolean>() {
			public Boolean call() {
				List<ActivitiesProductInfo> shown = products(grid(mall));
				// The start value lies below any rising value or above any falling one, so the
				// first product always passes.
				double last = direction > 0 ? -1 : Double.MAX_VALUE;
				for (ActivitiesProductInfo info : shown) {
					double v = Double.parseDouble(Store.str(Store.find(server.store.list("products"), "productId", info.getProductId()), field));
					// A negative product means a step against the order. Example: rising, 120
					// after 150 gives 1 × (120 − 150) = −30, so the condition is not met yet.
					if (direction * (v - last) < 0) {
						return false;
					}
					last = v;
				}
				// Exactly 20 in order are needed, so a page that is still half loaded does not
				// count.
				return shown.size() == 20;
			}
		});
	}
}
