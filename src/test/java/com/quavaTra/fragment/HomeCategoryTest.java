/*
 * Robolectric tests of the category screens in TabMainActivity. One covers the first-level
 * category tab reached from the home tab; the other starts the second-level page directly with tab
 * 11 and a category id. Each test waits with settle() for the adapters to fill from the test
 * server, then renders rows through their adapters and checks texts and the intents that clicks
 * start. For the brand hall, the test looks through the activity's fragments for a
 * CustomActivityFragment whose list has been filled.
 */
package com.quavaTra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.MallActivity;
import com.quavaTra.activity.TabMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The category tabs: first-level categories and the brand page, then a category's second and third levels. */
public class HomeCategoryTest extends AppTest {

	@Test
	public void categoryHomeShowsTheCategoriesActivitiesAndBrandPage() throws Exception {
		final TabMainActivity main = HomeTest.startHome(server);
		main.findViewById(R.id.tabMian_tab_cateLayout).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				ListView grid = (ListView) main.findViewById(R.id.firstCate_gridItem);
				return grid != null && grid.getAdapter() != null;
			}
		});
		ListView grid = (ListView) main.findViewById(R.id.firstCate_gridItem);
		View row = grid.getAdapter().getView(0, null, grid);
		// texts() joins a cell's texts, each followed by a bar.
		assertEquals("服饰鞋包|女装 鞋靴|", texts(row.findViewById(R.id.topCateGrid_item1)));
		// Categories sit two to a row, so three categories make 2 rows.
		assertEquals(2, grid.getAdapter().getCount());
		// The third category is alone in its row: the right cell is kept empty.
		assertEquals(View.INVISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.topCateGrid_item2).getVisibility());
		// An activity picture opens its brand sale.
		AdapterView<?> pictures = (AdapterView<?>) main.findViewById(R.id.firstCate_gridImg);
		assertEquals(4, pictures.getAdapter().getCount());
		// Activity picture 0 belongs to sale 101.
		pictures.performItemClick(null, 0, 0);
		Intent brand = shadowOf(main).getNextStartedActivity();
		assertEquals(BrandActivity.class.getName() + " 101", brand.getComponent().getClassName() + " " + brand.getStringExtra("id"));
		// A category opens its second level in the tab screen.
		row.findViewById(R.id.topCateGrid_item2).performClick();
		Intent second = shadowOf(main).getNextStartedActivity();
		// The started class, tab and id are joined into one string so a single assert checks all
		// three; tab 11 is the second-level category page.
		assertEquals(TabMainActivity.class.getName() + " 11 2", second.getComponent().getClassName() + " "
				+ second.getIntExtra("tab", 0) + " " + second.getStringExtra("id"));
		// 品牌: the brand hall page, with its blocks.
		main.findViewById(R.id.commLayoutView).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : main.getSupportFragmentManager().getFragments()) {
					if (f instanceof CustomActivityFragment && f.getView() != null) {
						ListView blocks = (ListView) f.getView().findViewById(R.id.customActivityListView);
						// Block 1 of the custom activity list must be the brand hall title.
						return blocks.getAdapter() != null && blocks.getAdapter().getCount() > 1
								&& "品牌馆|".equals(texts(blocks.getAdapter().getView(1, null, blocks)));
					}
				}
				return false;
			}
		});
	}

	@Test
	public void secondLevelListsTheCategoryAndOpensItsProducts() throws Exception {
		// Tab 11 with id 1 opens the second level of category 1 directly, without going through
		// the home tab.
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class,
				new Intent().putExtra("tab", 11).putExtra("id", "1")).setup().get();
		final ListView right = (ListView) main.findViewById(R.id.secCate_rightLv);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return right.getAdapter() != null;
			}
		});
		ListView left = (ListView) main.findViewById(R.id.secCate_leftLv);
		// The left list holds the three first-level categories.
		assertEquals(3, left.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.cateBanner).getVisibility());
		// Row 0 is the banner header: 女装 with its third levels, 鞋靴 with none.
		View women = right.getAdapter().getView(1, null, right);
		assertEquals("女装", ((TextView) women.findViewById(R.id.cateDetail_name)).getText().toString());
		// Right row 2 has no third levels, so its grid is GONE.
		assertEquals(View.GONE, right.getAdapter().getView(2, null, right).findViewById(R.id.cateDetail_itemGrid).getVisibility());
		AdapterView<?> threes = (AdapterView<?>) women.findViewById(R.id.cateDetail_itemGrid);
		assertEquals(2, threes.getAdapter().getCount());
		threes.getAdapter().getView(0, null, threes).findViewById(R.id.thirCateGrid_name).performClick();
		Intent mall = shadowOf(main).getNextStartedActivity();
		// A third-level cell passes the second-level id, its own id as subId, and its name.
		assertEquals(MallActivity.class.getName() + " 11|111|连衣裙", mall.getComponent().getClassName() + " "
				+ mall.getStringExtra("id") + "|" + mall.getStringExtra("subId") + "|" + mall.getStringExtra("name"));
		women.findViewById(R.id.cateDetail_nameLo).performClick();
		mall = shadowOf(main).getNextStartedActivity();
		// The second-level name link passes subId 0 together with the second-level name.
		assertEquals("11|0|女装", mall.getStringExtra("id") + "|" + mall.getStringExtra("subId") + "|" + mall.getStringExtra("name"));

		// Another first level from the side list: its own categories, no banners.
		left.performItemClick(left.getAdapter().getView(1, null, left), 1, 1);
		// The wait ends when the right list has two rows and row 1 is the new first level's
		// category.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return right.getAdapter().getCount() == 2
						&& "厨房用品".equals(((TextView) right.getAdapter().getView(1, null, right).findViewById(R.id.cateDetail_name)).getText().toString());
			}
		});
		assertEquals(View.GONE, main.findViewById(R.id.cateBanner).getVisibility());
	}
}
