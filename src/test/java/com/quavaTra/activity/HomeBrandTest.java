/*
 * Drives a brand sale's screen, both as BrandActivity and as the BrandFragment tab inside
 * TabMainActivity, against the test server's store. It checks the header texts, the two-cell
 * product grid, the countdown, the cart badge, favourites and the share sheet. Each activity test
 * opens a sale through openBrand, which builds the activity with an "id" extra and gives settle a
 * condition on the grid's adapter being set, so assertions start after the first load has drawn
 * the grid. Tests reshape what the next request sees by editing server.store's JSON lists
 * (products, commonActivities, carts) directly, then give settle conditions over the views. The
 * cells and text helpers draw rows afresh through the adapter's getView, so they do not depend on
 * what the ListView has laid out.
 */
package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.fragment.BrandFragment;
import com.quavaTra.fragment.HomeTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import server.Store;

/** A brand sale's page (BrandActivity, and BrandFragment as a home tab): its header, grid, countdown, share. */
public class HomeBrandTest extends AppTest {

	@Test
	public void brandPageShowsItsBannerEditorsTextCountdownAndGrid() throws Exception {
		BrandActivity brand = openBrand("101");
		assertEquals("春季女装特卖", text(brand, R.id.brand_title));
		assertEquals("小编说：轻薄透气的春装，一件搭出好心情。", text(brand, R.id.brand_gegesay));
		assertEquals("3", text(brand, R.id.brand_totalCountTx));
		// Two products a row; 1003 has none left.
		ListView grid = (ListView) brand.findViewById(R.id.brand_listview);
		// Row 1 holds the first two products, so row 0 is the grid's header; cells joins the left
		// and right names, each followed by a bar.
		assertEquals("纯棉印花连衣裙|针织开衫外套|", cells(grid, 1, R.id.brandItem_name));
		// Row 2's left cell is the third product, the one with none left: its sold-out image shows
		// and its cart button is gone.
		View soldOut = grid.getAdapter().getView(2, null, grid).findViewById(R.id.doubleBrandItem_left);
		assertEquals("高腰阔腿裤", ((TextView) soldOut.findViewById(R.id.brandItem_name)).getText().toString());
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.brandItem_overImg).getVisibility());
		assertEquals(View.GONE, soldOut.findViewById(R.id.brandItem_cart).getVisibility());
		// The time left counts down by the second.
		String time = text(brand, R.id.brand_time);
		assertTrue(time, time.startsWith("剩"));
		// Over two seconds of wall time lets at least one one-second tick pass; settle(null) then
		// runs what was posted, so the text read afterwards differs from the one read before.
		Thread.sleep(2100);
		settle(null);
		assertFalse(time.equals(text(brand, R.id.brand_time)));
		// A product opens its page.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.doubleBrandItem_left).performClick();
		Intent product = shadowOf(brand).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1001|1", product.getStringExtra("id") + "|" + product.getStringExtra("type"));
		// Back from a product page that changed something, the page reloads, with the products the
		// sale has gained since.
		for (String id : new String[] { "1091", "1092" }) {
			JsonObject copy = Store.find(server.store.list("products"), "productId", "1002").deepCopy();
			copy.addProperty("productId", id);
			server.store.list("products").add(copy);
		}
		int rows = grid.getAdapter().getCount();
		// Result code 1 is what tells the page something changed; the condition waits for the
		// total to read 5, which only the reloaded response can carry.
		shadowOf(brand).receiveResult(product, 1, null);
		final BrandActivity reloaded = brand;
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "5".equals(text(reloaded, R.id.brand_totalCountTx));
			}
		});
		assertEquals(rows + 1, grid.getAdapter().getCount());
	}

	@Test
	public void aProductsDetailRowsShowPicturesAtTheirRatioAndTexts() throws Exception {
		BrandActivity brand = openBrand("101");
		ListView grid = (ListView) brand.findViewById(R.id.brand_listview);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.doubleBrandItem_left).performClick();
		final ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class,
				shadowOf(brand).getNextStartedActivity()).setup().get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return !page.isShowDialog();
			}
		});
		page.findViewById(R.id.detailView).performClick();
		final ListView rows = (ListView) page.findViewById(R.id.productDetail_detailListView);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null;
			}
		});
		// Row 0 is the list's header: a 750x900 picture, a text, a 750x600 picture.
		int width = page.getResources().getDisplayMetrics().widthPixels - 40;
		View picture = rows.getAdapter().getView(1, null, rows).findViewById(R.id.detail_img);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertEquals(width + "x" + width * 900 / 750, picture.getLayoutParams().width + "x" + picture.getLayoutParams().height);
		View text = rows.getAdapter().getView(2, null, rows);
		assertEquals(View.GONE, text.findViewById(R.id.detail_img).getVisibility());
		assertEquals("100%纯棉面料，亲肤透气，春夏皆宜。", ((TextView) text.findViewById(R.id.detail_text)).getText().toString());
		assertEquals(width * 600 / 750, rows.getAdapter().getView(3, null, rows).findViewById(R.id.detail_img).getLayoutParams().height);
	}

	@Test
	public void aSaleWhoseTimeRunsOutReloadsAsEnded() throws Exception {
		// On sale: its time left, its products for the cart.
		BrandActivity selling = openBrand("102");
		ListView sellingGrid = (ListView) selling.findViewById(R.id.brand_listview);
		assertEquals(View.VISIBLE, selling.findViewById(R.id.brand_timeLayout).getVisibility());
		assertEquals(View.VISIBLE, sellingGrid.getAdapter().getView(1, null, sellingGrid).findViewById(R.id.brandItem_cart).getVisibility());
		// Opened when it ends four seconds later: at zero the page reloads as ended.
		JsonObject sale = Store.find(server.store.list("commonActivities"), "id", "102");
		// The sale's endSecond is counted in whole seconds from the store's startMillis. Example:
		// 90,500 ms after start gives 90,500 / 1000 = 90, plus 4 = 94, an end 3.5 s from now.
		long end = (System.currentTimeMillis() - server.store.startMillis) / 1000 + 4;
		sale.addProperty("endSecond", end);
		final BrandActivity brand = openBrand("102");
		final ListView grid = (ListView) brand.findViewById(R.id.brand_listview);
		assertEquals(View.VISIBLE, brand.findViewById(R.id.brand_timeLayout).getVisibility());
		// Sleeps until 1.1 s past the end, or not at all if that moment has passed; from then the
		// countdown is at zero, and the condition waits for the reload to hide the time row and
		// the cart buttons.
		Thread.sleep(Math.max(0, server.store.startMillis + end * 1000 + 1100 - System.currentTimeMillis()));
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return brand.findViewById(R.id.brand_timeLayout).getVisibility() == View.GONE
						&& grid.getAdapter().getView(1, null, grid).findViewById(R.id.brandItem_cart).getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void theBrandTabShowsItsSale() throws Exception {
		TabMainActivity main = HomeTest.startHome(server);
		((android.view.ViewGroup) main.findViewById(R.id.pagerindicator)).getChildAt(1).performClick();
		final View tab = fragment(main).getRootView();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				ListView grid = (ListView) tab.findViewById(R.id.brand_listview);
				// More than two items means the header row plus at least two product rows have
				// been drawn.
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 2;
			}
		});
		// The tab puts a different prefix before the same editor's text than the activity does.
		assertEquals("格格说：轻薄透气的春装，一件搭出好心情。", ((TextView) tab.findViewById(R.id.brand_gegesay)).getText().toString());
		assertTrue(((TextView) tab.findViewById(R.id.brand_time)).getText().toString().startsWith("剩"));
		ListView grid = (ListView) tab.findViewById(R.id.brand_listview);
		assertEquals("纯棉印花连衣裙|针织开衫外套|", cells(grid, 1, R.id.brandItem_name));
		// Its products go to the cart too; the tab's badge and the tab bar's count show it.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.doubleBrandItem_left).findViewById(R.id.brandItem_cart).performClick();
		final TextView badge = (TextView) tab.findViewById(R.id.brand_cartCount);
		final TextView tabCount = (TextView) main.findViewById(R.id.tabMian_tab_cartCount);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString())
						&& "1".equals(tabCount.getText().toString());
			}
		});
	}

	@Test
	public void theSaleAndAComingProductAreFavourited() throws Exception {
		// Signs in as account 1001, so the favourite taps below are kept on the server for that
		// account.
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		app.setAccountId("1001");
		app.setLogin(true);
		final BrandActivity brand = openBrand("103");
		// The account keeps sale 103 among its favourites: a tap lets it go, and says so to the caller.
		final View fav = brand.findViewById(R.id.brand_fav);
		// The heart's tag holds its state as a string: "1" favourited, "0" not.
		assertEquals("1", fav.getTag());
		fav.performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(fav.getTag());
			}
		});
		// HomeTest.collected looks up the store by account, type and id; type "1" is used for the
		// sale here and "2" for a product below.
		assertFalse(HomeTest.collected(server, "1001", "1", "103"));
		// Letting the favourite go leaves result code 1 for whoever opened the page.
		assertEquals(1, shadowOf(brand).getResultCode());
		fav.performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(fav.getTag());
			}
		});
		assertTrue(HomeTest.collected(server, "1001", "1", "103"));

		// The sale is still to come: its product can be favourited, not bought.
		ListView grid = (ListView) brand.findViewById(R.id.brand_listview);
		View cell = grid.getAdapter().getView(1, null, grid).findViewById(R.id.doubleBrandItem_left);
		// A sale still to come hides the cart button, while the favourite background stays
		// clickable.
		assertEquals(View.GONE, cell.findViewById(R.id.brandItem_cart).getVisibility());
		cell.findViewById(R.id.brandItem_favBg).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return HomeTest.collected(server, "1001", "2", "1006");
			}
		});
		// Opened again, the page shows it favourited.
		BrandActivity again = openBrand("103");
		ListView grid2 = (ListView) again.findViewById(R.id.brand_listview);
		ImageView heart = (ImageView) grid2.getAdapter().getView(1, null, grid2).findViewById(R.id.doubleBrandItem_left).findViewById(R.id.brandItem_fav);
		// The heart is checked by the resource its drawable was made from, since a view's drawable
		// cannot be compared directly.
		assertEquals(R.drawable.brand_fav_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aProductFliesToTheCartAndTheBadgeCountsIt() throws Exception {
		final BrandActivity brand = openBrand("101");
		final KplusApplication app = (KplusApplication) brand.getApplication();
		// A guest gets a cart of its own; its list is then known.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return app.getCartList() != null;
			}
		});
		ListView grid = (ListView) brand.findViewById(R.id.brand_listview);
		final TextView badge = (TextView) brand.findViewById(R.id.brand_cartCount);
		// The badge stays hidden while the cart is empty.
		assertEquals(View.GONE, badge.getVisibility());
		for (final String count : new String[] { "1", "2" }) {
			// Each pass draws row 1 afresh and taps its left cell's cart button, then waits for
			// the badge to show the running count.
			grid.getAdapter().getView(1, null, grid).findViewById(R.id.doubleBrandItem_left).findViewById(R.id.brandItem_cart).performClick();
			settle(new Callable<Boolean>() {
				public Boolean call() {
					return badge.getVisibility() == View.VISIBLE && count.equals(badge.getText().toString());
				}
			});
		}
		// The server holds the guest's two.
		JsonObject cart = Store.find(server.store.list("carts"), "id", app.getCartToekn());
		// Two taps on one product keep one line with count 2, not two lines.
		assertEquals("1001", Store.str(cart.getAsJsonArray("products").get(0).getAsJsonObject(), "productId"));
		assertEquals("2", Store.str(cart.getAsJsonArray("products").get(0).getAsJsonObject(), "count"));
	}

	@Test
	public void shareOffersThePlatformsAndCopiesTheLink() throws Exception {
		BrandActivity brand = openBrand("101");
		brand.findViewById(R.id.brand_share).performClick();
		// Robolectric keeps the most recently shown popup on the application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.share_copy).performClick();
		// Copying the link closes the sheet.
		assertFalse(popup.isShowing());
		ClipboardManager clipboard = (ClipboardManager) brand.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link is the server's base url followed by share/sale and the sale's id.
		assertEquals(server.url() + "share/sale?id=101", clipboard.getText().toString());

		// The sheet is opened a second time because the copy tap closed it.
		brand.findViewById(R.id.brand_share).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.share_weixin).performClick();
		boolean shared = false;
		// The WeChat share is checked through log lines under the UMSocialService tag; any line
		// that starts with the WeChat share content and the sale's title makes it pass.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSocialService")) {
			shared |= item.msg.startsWith("share to WEIXIN: WeiXinShareContent[title=在优选铺发现一堆好吃的：春季女装特卖");
		}
		assertTrue(shared);
	}

	/** Opens a brand sale as the home list does, and waits for its grid. */
	static BrandActivity openBrand(String id) throws Exception {
		// The intent carries only the sale's id; setup takes the activity through creation to
		// resumed before the grid condition is checked.
		final BrandActivity brand = Robolectric.buildActivity(BrandActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BrandActivity.class).putExtra("id", id)).setup().get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) brand.findViewById(R.id.brand_listview)).getAdapter() != null;
			}
		});
		return brand;
	}

	static BrandFragment fragment(TabMainActivity main) {
		// Returns the first BrandFragment among the support fragment manager's fragments, and
		// fails the test when there is none.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof BrandFragment) {
				return (BrandFragment) f;
			}
		}
		throw new AssertionError("no brand tab");
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A text of both cells of a grid row. */
	static String cells(ListView grid, int row, int id) {
		// A null convertView makes the adapter inflate a new row on every call.
		View view = grid.getAdapter().getView(row, null, grid);
		return ((TextView) view.findViewById(R.id.doubleBrandItem_left).findViewById(id)).getText() + "|"
				+ ((TextView) view.findViewById(R.id.doubleBrandItem_right).findViewById(id)).getText() + "|";
	}
}
