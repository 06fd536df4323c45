/*
 * Robolectric tests of the home tab set of TabMainActivity, run against the test server. They
 * cover the navigation tabs, the home list's rows, the banners, pull to refresh, the timed refresh
 * in HomeRefreshUtil, province choice, the last-sale and upcoming tabs, and favourites. startHome
 * builds the activity and settles until saleRows finds text in at least one NowInfo row; most
 * tests here call it first. Rows are located by the class of their adapter item through rowOf and
 * rendered through the adapter, and each click is checked through the next started intent. The
 * public static helpers, such as startHome, waitForHomeTabs, pull, rowOf and collected, can also
 * be called from other tests.
 */
package com.quavaTra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CustomActivityActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.MallActivity;
import com.quavaTra.activity.PointMallActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.SearchActivity;
import com.quavaTra.activity.SelectAddressActivity;
import com.quavaTra.activity.SignInActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.activity.TopSaleActivity;
import com.quavaTra.activity.util.HomeRefreshUtil;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.HomeFourCustomContentInfo;
import com.quavaTra.netTaskCallback.customActivity.CustomActivityCallback;
import com.quavaTra.model.LaterInfo;
import com.quavaTra.model.ThemeCombinationInfo;
import com.quavaTra.model.TitleBar;
import com.quavaTra.model.NowInfo;
import com.quavaTra.view.HorizontalListView;
import com.quavaTra.view.pullableview.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.Store;

/** The home tab set: its tabs, the home list, refresh, province and the rows' targets. */
public class HomeTest extends AppTest {

	@Test
	public void homeTabsFollowTheNavigationBarAndTheHomeListItsBlocks() throws Exception {
		TabMainActivity main = startHome(server);
		StringBuilder tabs = new StringBuilder();
		// texts() walks the indicator and appends each tab label followed by a bar.
		texts(main.findViewById(R.id.pagerindicator), tabs);
		assertEquals("首页|女装|母婴|最后疯抢|即将开抢|", tabs.toString());

		ListView list = (ListView) main.findViewById(R.id.index_nowListView);
		// A dot for each of the three banners for the whole country; the quads, the theme row and the hot strip.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.index_pageIndicator)).getChildCount());
		assertTrue(rowOf(list, HomeFourCustomContentInfo.class) > 0);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts(list.getAdapter().getView(i, null, list), rows);
		}
		assertTrue(rows.toString(), rows.toString().contains("编辑推荐|") && rows.toString().contains("今日特卖|"));
		// The hot strip's row is found by its HotSaleInfo item, and its horizontal list is taken
		// from the rendered row.
		HorizontalListView hot = (HorizontalListView) list.getAdapter().getView(rowOf(list, com.quavaTra.model.HotSaleInfo.class), null, list)
				.findViewById(R.id.horizontalListView);
		assertEquals(5, hot.getAdapter().getCount());
		// The centre's tiles are fetched ahead; the banners move on by themselves.
		final KplusApplication app = (KplusApplication) main.getApplication();
		// The centre's activities are expected to reach the application while the home tab is
		// shown.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return app.getCenterAct() != null;
			}
		});
		final ViewPager banners = (ViewPager) main.findViewById(R.id.index_viewPager);
		final int shown = banners.getCurrentItem();
		// Each round sleeps 4.5 s of real time and expects the pager one page further on: shown +
		// 1, then shown + 2. The touch down and up at the end of a round must not stop the next
		// advance.
		for (int i = 1; i <= 2; i++) {
			final int next = shown + i;
			Thread.sleep(4500);
			settle(new Callable<Boolean>() {
				public Boolean call() {
					return banners.getCurrentItem() == next;
				}
			});
			// A finger on the banner holds it; let go, it moves on again.
			long t = SystemClock.uptimeMillis();
			banners.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			banners.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		}
	}

	@Test
	public void aFailedLoadOffersToTryAgain() throws Exception {
		// Removing the store's home entry makes the first load fail, so the error layout shows.
		// The entry is put back before the retry click.
		JsonObject home = server.store.data.remove("home").getAsJsonObject();
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.indexErr_loadLayout).getVisibility() == View.VISIBLE;
			}
		});
		server.store.data.add("home", home);
		main.findViewById(R.id.indexErr_load).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return saleRows(main).length() > 0;
			}
		});
	}

	@Test
	public void aSaleThatEndsRefreshesTheHomeList() throws Exception {
		final TabMainActivity main = startHome(server);
		// Sale 102 is made to end four seconds from now, and the list pulled to show it so.
		JsonObject sale = Store.find(server.store.list("commonActivities"), "id", "102");
		// endSecond counts seconds from the store's start: (now - start) / 1000 + 4 puts the end
		// four seconds from now.
		long end = (System.currentTimeMillis() - server.store.startMillis) / 1000 + 4;
		sale.addProperty("endSecond", end);
		pull(main.findViewById(R.id.refresh_view));
		settle(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter rows = ((ListView) main.findViewById(R.id.index_nowListView)).getAdapter();
				for (int i = 0; rows != null && i < rows.getCount(); i++) {
					Object row = rows.getItem(i);
					// The pulled list must show sale 102 with an endSecond of at most 4, proving
					// the new end reached the client.
					if (row instanceof NowInfo && "102".equals(((NowInfo) row).getId()) && Long.parseLong(((NowInfo) row).getEndSecond()) <= 4) {
						return true;
					}
				}
				return false;
			}
		});
		// Sleeps until 1.1 s past the sale's end in wall-clock time, startMillis + end x 1000 +
		// 1100, or not at all if that moment has passed.
		Thread.sleep(Math.max(0, server.store.startMillis + end * 1000 + 1100 - System.currentTimeMillis()));
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll first sleeps a second, giving the countdown and the refresh time to
				// run before the ended sale must be gone and the other sale still listed.
				SystemClock.sleep(1000);
				return !saleRows(main).contains("母婴好物") && saleRows(main).contains("春季女装专场");
			}
		});
	}

	@Test
	public void pullAndTheHomeButtonRefreshTheHomeTab() throws Exception {
		final TabMainActivity main = startHome(server);
		Store.find(server.store.list("commonActivities"), "id", "101").addProperty("rightDesc", "1.9折起");
		pull(main.findViewById(R.id.refresh_view));
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return saleRows(main).contains("1.9折起");
			}
		});
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// After moving the pager to tab 3, the home button must bring it back to tab 0.
		pager.setCurrentItem(3);
		main.findViewById(R.id.tabMian_tab_indexLayout).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void theHomeListRefreshesAfterItsWaitWhichTheHomeKeyStartsOverAndExitStops() throws Exception {
		final TabMainActivity main = startHome(server);
		// countDown reads HomeRefreshUtil's static fields by reflection; the wait thread is
		// already running once startHome returns.
		final Thread first = countDown("refreshTask");
		assertTrue(first.isAlive());
		// A close-system-dialogs broadcast whose reason is homekey counts as the home key. The old
		// wait thread must end and a new one replace it.
		main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		settle(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return countDown("refreshTask") != first && !first.isAlive();
			}
		});
		// At the end of its 200 minutes the wait asks for the home list again, and waits anew.
		Store.find(server.store.list("commonActivities"), "id", "101").addProperty("rightDesc", "1.9折起");
		final Thread second = countDown("refreshTask");
		// Sending message 0 to the instance's private handler triggers what the wait does at its
		// end, so the test does not sit through the 200 minutes.
		Field handler = HomeRefreshUtil.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(countDown("refreshUtil"))).sendEmptyMessage(0);
		settle(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return saleRows(main).contains("1.9折起") && countDown("refreshTask") != second;
			}
		});
		// Leaving the app stops it.
		final Thread last = countDown("refreshTask");
		// Two back presses are sent; the last wait thread must end within 10 s and its static
		// field must be null afterwards.
		for (int i = 0; i < 2; i++) {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		last.join(10000);
		assertTrue(!last.isAlive() && countDown("refreshTask") == null);
	}

	/** HomeRefreshUtil's running wait ("refreshTask") or its instance ("refreshUtil"). */
	@SuppressWarnings("unchecked")
	private static <T> T countDown(String field) throws Exception {
		// The field is static, so get takes null. The unchecked cast yields whatever type the
		// caller assigns, and a mismatch fails with ClassCastException at the call site.
		Field f = HomeRefreshUtil.class.getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(null);
	}

	@Test
	public void aChosenProvinceReloadsTheHomeListForIt() throws Exception {
		final TabMainActivity main = startHome(server);
		main.findViewById(R.id.selectProvinceView).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectAddressActivity.class.getName(), next.getComponent().getClassName());
		// SelectAddressActivity is built from the intent the home screen started, so it keeps that
		// intent's extras.
		Activity select = Robolectric.buildActivity(SelectAddressActivity.class, next).setup().get();
		ListView provinces = (ListView) select.findViewById(R.id.country_lvcountry);
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			TextView name = (TextView) provinces.getAdapter().getView(i, null, provinces).findViewById(R.id.title);
			if ("浙江".equals(name.getText().toString())) {
				name.performClick();
			}
		}
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// Four dots mean the home list has reloaded with the province's banners.
				return ((ViewGroup) main.findViewById(R.id.index_pageIndicator)).getChildCount() == 4;
			}
		});
		assertEquals("浙江", ((TextView) main.findViewById(R.id.provinceView)).getText().toString());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void searchOpensFromHomeAndTheCategoryTabs() throws Exception {
		TabMainActivity main = startHome(server);
		main.findViewById(R.id.index_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.tabMian_tab_cateLayout).performClick();
		settle(null);
		main.findViewById(R.id.topCate_textLo).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A second TabMainActivity on tab 11 shows the second-level page, whose own search button
		// is checked.
		Activity second = Robolectric.buildActivity(TabMainActivity.class,
				new Intent().putExtra("tab", 11).putExtra("id", "1")).setup().get();
		second.findViewById(R.id.secCate_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeRowsOpenTheirTargetsByType() throws Exception {
		TabMainActivity main = startHome(server);
		ListView list = (ListView) main.findViewById(R.id.index_nowListView);
		// A sale row opens its brand sale.
		int row = rowOf(list, NowInfo.class);
		View rowView = list.getAdapter().getView(row, null, list);
		list.performItemClick(rowView, row, row);
		Intent brand = shadowOf(main).getNextStartedActivity();
		assertEquals(BrandActivity.class.getName(), brand.getComponent().getClassName());
		// The brand intent's id must equal the NowInfo id of the clicked row.
		assertEquals(((NowInfo) list.getAdapter().getItem(row)).getId(), brand.getStringExtra("id"));
		// The four cells of 编辑推荐: sign-in, invitations (sign in first), points mall.
		View quad = list.getAdapter().getView(rowOf(list, HomeFourCustomContentInfo.class), null, list);
		quad.findViewById(R.id.oneImageView).performClick();
		assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		quad.findViewById(R.id.twoImageView).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		quad.findViewById(R.id.threeImageView).performClick();
		assertEquals(PointMallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// 热卖单品, a native page: fetched, then opened (no fetch of one left pending by an earlier test).
		CustomActivityCallback.setLoading(false);
		quad.findViewById(R.id.fourImageView).performClick();
		Intent page = next(main, CustomActivityActivity.class);
		assertEquals("热卖单品", page.getStringExtra("title"));
		// The theme row: the theme door's page, sign-in.
		View themes = list.getAdapter().getView(rowOf(list, ThemeCombinationInfo.class), null, list);
		themes.findViewById(R.id.oneImageView).performClick();
		assertEquals("15", next(main, CustomEventActivity.class).getStringExtra("customActivitiesId"));
		themes.findViewById(R.id.twoImageView).performClick();
		next(main, SignInActivity.class);
		// A banner and a hot product.
		ViewPager banners = (ViewPager) main.findViewById(R.id.index_viewPager);
		// Position 300 moves the banner pager far from its start. Child 0 is whichever page is
		// attached first, so the test only checks that some activity starts.
		banners.setCurrentItem(300);
		settle(null);
		banners.getChildAt(0).findViewById(R.id.viewPagerItem_img).performClick();
		assertNotNull(shadowOf(main).getNextStartedActivity());
		HorizontalListView hot = (HorizontalListView) list.getAdapter().getView(rowOf(list, com.quavaTra.model.HotSaleInfo.class), null, list)
				.findViewById(R.id.horizontalListView);
		hot.performItemClick(null, 0, 0);
		Intent product = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		// Hot item 0 must open ProductDetailActivity with the id of its HotSaleInfo.
		assertEquals(((com.quavaTra.model.HotSaleInfo) hot.getAdapter().getItem(0)).getId(), product.getStringExtra("id"));
	}

	@Test
	public void theTopThemeOpensTheTopListWithItsTwoPages() throws Exception {
		final TabMainActivity main = startHome(server);
		ListView list = (ListView) main.findViewById(R.id.index_nowListView);
		list.getAdapter().getView(rowOf(list, ThemeCombinationInfo.class), null, list).findViewById(R.id.threeImageView).performClick();
		final Intent[] next = new Intent[1];
		// The top theme starts its activity only after a fetch, so the intent is polled for; the
		// one-slot array lets the callable hand it out.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(main).getNextStartedActivity();
				return next[0] != null;
			}
		});
		final TopSaleActivity top = Robolectric.buildActivity(TopSaleActivity.class, next[0]).setup().get();
		// The first page starts loading once shown.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// isFirstEnter turns false once the first page has begun loading.
				return !((IndicatorFragment) top.getSupportFragmentManager().getFragments().get(0)).isFirstEnter;
			}
		});
		StringBuilder tabs = new StringBuilder();
		texts(top.findViewById(R.id.pagerindicator), tabs);
		assertEquals("热卖单品|最热品牌|", tabs.toString());
		StringBuilder pages = new StringBuilder();
		for (Fragment f : top.getSupportFragmentManager().getFragments()) {
			// Each page fragment's customActivityID argument is collected in fragment order.
			pages.append(f.getArguments().getString("customActivityID")).append(' ');
		}
		assertEquals("31 32 ", pages.toString());
	}

	@Test
	public void lastSaleAndUpcomingTabsCountDownInSectionsAndGoBackToTop() throws Exception {
		ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
		final TabMainActivity main = controller.get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return saleRows(main).length() > 0;
			}
		});
		ViewGroup indicator = (ViewGroup) main.findViewById(R.id.pagerindicator);
		// Indicator children 3 and 4 are the last-sale and upcoming tabs, in the tab order checked
		// in the first test.
		indicator.getChildAt(3).performClick();
		settle(null);
		View last = fragment(main, LastSaleFragment.class).getRootView();
		ListView lastList = (ListView) last.findViewById(R.id.lastSaleListView);
		// The four sales that end within a day, each with its time left counting down.
		assertEquals("4", ((TextView) last.findViewById(R.id.totalCountView)).getText().toString());
		// Row 0's texts are read before and after two seconds of sleep and must differ, since the
		// remaining time counts down.
		String before = rowTexts(lastList, 0);
		settle(null);
		SystemClock.sleep(2000);
		settle(null);
		assertTrue(before.startsWith("剩") || before.contains("|剩"));
		assertTrue(!before.equals(rowTexts(lastList, 0)));
		// Scrolled down, the counter shows how far; its button goes back to the top.
		lastList.setSelection(3);
		settle(null);
		assertEquals(View.VISIBLE, last.findViewById(R.id.scrollStatusView).getVisibility());
		assertEquals("4", ((TextView) last.findViewById(R.id.currentPositionView)).getText().toString());
		last.findViewById(R.id.scrollStatusView).performClick();
		settle(null);
		assertEquals(0, lastList.getFirstVisiblePosition());

		// 即将开抢: the editors' quads, then the night and the morning sales under their bars.
		indicator.getChildAt(4).performClick();
		settle(null);
		ListView laterList = (ListView) fragment(main, LaterFragment.class).getRootView().findViewById(R.id.lastSaleListView);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < laterList.getAdapter().getCount(); i++) {
			Object item = laterList.getAdapter().getItem(i);
			// Each row is summed up as its bar title, its LaterInfo id, or otherwise the item's
			// simple class name.
			rows.append(item instanceof TitleBar ? ((TitleBar) item).getTitleStr()
					: item instanceof LaterInfo ? ((LaterInfo) item).getId() : item.getClass().getSimpleName()).append(' ');
		}
		assertEquals("明日预告 HomeFourCustomContentInfo 夜场特卖 103 107 109 早场特卖 108 110 ", rows.toString());
		// The app's state, the upcoming tab with it, is kept when it goes to the background.
		Bundle state = new Bundle();
		// The saved state is written to a Parcel, which fails if any saved value cannot be
		// parcelled; the parcel is then recycled.
		controller.saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.recycle();
	}

	@Test
	public void customCategoryTabShowsItsIconsBlocksAndTodaysSales() throws Exception {
		final TabMainActivity main = startHome(server);
		((ViewGroup) main.findViewById(R.id.pagerindicator)).getChildAt(2).performClick();
		final View root = fragment(main, CustomCategoryFragment.class).getRootView();
		final ListView list = (ListView) root.findViewById(R.id.customCategoryListView);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// NowInfo rows appear by id, String rows as themselves, and other rows by their simple
			// class name.
			rows.append(item instanceof NowInfo ? ((NowInfo) item).getId() : item instanceof String ? item : item.getClass().getSimpleName()).append(' ');
		}
		// The sales of the page that run now; 103 is still to come.
		assertTrue(rows.toString(), rows.toString().endsWith("宝宝必备 HomeDoubleCustomContentInfo 分割view 今日特卖|每天早10晚8点上新 102 104 105 106 "));
		View header = (View) list.getAdapter().getItem(0);
		StringBuilder icons = new StringBuilder();
		texts(header.findViewById(R.id.categoryViewGroup), icons);
		assertEquals("母婴专场|新人专享|热卖单品|奶粉辅食|", icons.toString());
		// At the bottom the counter has passed all four sales.
		list.setSelection(list.getAdapter().getCount() - 1);
		settle(null);
		assertEquals("4", ((TextView) root.findViewById(R.id.currentPositionView)).getText().toString());
		// A category icon opens its category's products.
		ViewGroup row = (ViewGroup) ((ViewGroup) header.findViewById(R.id.categoryViewGroup)).getChildAt(0);
		// Child 3 of the first icon row is the fourth icon.
		row.getChildAt(3).performClick();
		Intent mall = shadowOf(main).getNextStartedActivity();
		assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
		assertEquals("31|311|奶粉辅食", mall.getStringExtra("id") + "|" + mall.getStringExtra("subId") + "|" + mall.getStringExtra("name"));

		// A pull reloads without the full-page loading; one that fails closes again.
		server.store.list("customCategories").remove(0);
		list.setSelection(0);
		settle(null);
		final PullToRefreshLayout pull = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
		pull(pull);
		// isShowDialog must stay false: a pull does not bring up the full-page loading.
		assertTrue(!main.isShowDialog());
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// A pullDownY of 0 means the pull header has closed again after the failure.
				return root.findViewById(R.id.indexErr_loadLayout).getVisibility() == View.VISIBLE && pull.pullDownY == 0;
			}
		});
	}

	@Test
	public void anUpcomingSaleIsFavouritedAfterSigningInAndStaysInStep() throws Exception {
		final TabMainActivity main = startHome(server);
		((ViewGroup) main.findViewById(R.id.pagerindicator)).getChildAt(4).performClick();
		settle(null);
		final ListView later = (ListView) fragment(main, LaterFragment.class).getRootView().findViewById(R.id.lastSaleListView);
		// The first LaterInfo row is sale 103, the id the collected() checks below look for.
		final int row = rowOf(later, LaterInfo.class);
		// Signed out, the heart asks to sign in first.
		later.getAdapter().getView(row, null, later).findViewById(R.id.laterDetail_favBg).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		KplusApplication app = (KplusApplication) main.getApplication();
		// With an account id and the login flag set, the heart now toggles the favourite on the
		// server instead of asking to sign in.
		app.setAccountId("1001");
		app.setLogin(true);
		later.getAdapter().getView(row, null, later).findViewById(R.id.laterDetail_favBg).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(((LaterInfo) later.getAdapter().getItem(row)).getIsCollect());
			}
		});
		assertEquals(R.drawable.heart_on, heart(later, row));
		assertTrue(collected(server, "1001", "1", "103"));
		later.getAdapter().getView(row, null, later).findViewById(R.id.laterDetail_favBg).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(((LaterInfo) later.getAdapter().getItem(row)).getIsCollect());
			}
		});
		assertEquals(R.drawable.heart_off, heart(later, row));
		assertTrue(!collected(server, "1001", "1", "103"));

		// Favourited on its own page, the sale's heart is on here too.
		final BrandActivity brand = Robolectric.buildActivity(BrandActivity.class,
				new Intent(main, BrandActivity.class).putExtra("id", "103")).setup().get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(brand.findViewById(R.id.brand_fav).getTag());
			}
		});
		brand.findViewById(R.id.brand_fav).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return collected(server, "1001", "1", "103");
			}
		});
		// The upcoming row's heart turns on without being clicked again.
		assertEquals(R.drawable.heart_on, heart(later, row));
	}

	/** Whether the server keeps the favourite. */
	public static boolean collected(server.Server server, String accountId, String type, String id) {
		for (com.google.gson.JsonElement e : server.store.list("collects")) {
			JsonObject c = e.getAsJsonObject();
			// Store.str reads each field as a string. Account, type and collectId must all match,
			// and the first match returns true.
			if (accountId.equals(Store.str(c, "accountId")) && type.equals(Store.str(c, "type")) && id.equals(Store.str(c, "collectId"))) {
				return true;
			}
		}
		return false;
	}

	/** The picture of a later row's heart. */
	static int heart(ListView list, int row) {
		ImageView heart = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.laterDetail_favImg);
		// Robolectric's drawable shadow gives the resource id the image was made from, which is
		// compared with heart_on or heart_off.
		return shadowOf(heart.getDrawable()).getCreatedFromResId();
	}

	/** The home tab's fragment of the class. */
	static IndicatorFragment fragment(TabMainActivity main, Class<?> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				// The first fragment of the class is returned, cast to IndicatorFragment; if none
				// is found the test fails with the class name.
				return (IndicatorFragment) f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The texts of a list row. */
	static String rowTexts(ListView list, int row) {
		StringBuilder texts = new StringBuilder();
		texts(list.getAdapter().getView(row, null, list), texts);
		return texts.toString();
	}

	/**
	 * Starts the tab screen and waits for the home list, the seeded navigation bar naming a brand
	 * sale tab (女装, sale 101) and a custom category tab (母婴, page 201).
	 */
	public static TabMainActivity startHome(server.Server server) throws Exception {
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The home list counts as loaded once some NowInfo row renders text.
				return saleRows(main).length() > 0;
			}
		});
		return main;
	}

	/**
	 * Waits until the home tabs are built, before a tab switch: HomeFragment.initViews, run after the
	 * home tab was left, gives its pager no fragment manager.
	 */
	public static void waitForHomeTabs(final Activity main) throws Exception {
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The home pager counts as built once it has an adapter.
				return ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null;
			}
		});
	}

	/** The texts of the home list's sale rows. */
	static String saleRows(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.index_nowListView);
		StringBuilder texts = new StringBuilder();
		// A missing list or adapter gives empty text rather than an exception, so this can be
		// polled before the home list exists.
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof NowInfo) {
				texts(adapter.getView(i, null, list), texts);
			}
		}
		return texts.toString();
	}

	/** The first row of the list whose item is of the class. */
	public static int rowOf(AdapterView<?> list, Class<?> itemClass) {
		// Items are checked in order; if none is of the class, an AssertionError names it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (itemClass.isInstance(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError("no row of " + itemClass.getSimpleName());
	}

	/** Drags the view down by a finger, as a user pulls to refresh. */
	public static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// The finger goes down at y 10, moves in 50 px steps from 60 to 1160 (23 moves), then
		// lifts at 1200. All the events share one time stamp.
		for (int y = 60; y <= 1200; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1200, 0));
	}
}
