package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.NowInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Store;

/** The start: launcher, guide on the first run, the tab screen and its home tab. */
public class StartTest extends AppTest {

	@Test
	public void guideShowsOnceThenTheAppOpensOnItsHomeTab() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomActivity.class, launcher()).setup().get();
		Activity guide = follow(welcome, SplashActivity.class);
		final ViewPager pager = (ViewPager) guide.findViewById(R.id.splash_viewPage);
		// One dot a page; the guide turns its pages every 3 s.
		assertEquals(pager.getAdapter().getCount(), ((ViewGroup) guide.findViewById(R.id.splash_pageIndicator)).getChildCount());
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getCurrentItem() == 1;
			}
		});
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		settle(null);
		lastPagePicture(pager).performClick();
		final TabMainActivity main = (TabMainActivity) follow(guide, TabMainActivity.class);
		// A guest on the first run is offered the new-user coupon.
		assertEquals(View.VISIBLE, main.findViewById(R.id.newer_pager).getVisibility());

		// 今日特卖 holds the brand sales running now, with the server's texts.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) main.findViewById(R.id.index_nowListView);
				return list != null && list.getAdapter() != null && saleRows(list).length() > 0;
			}
		});
		String rows = saleRows((ListView) main.findViewById(R.id.index_nowListView));
		for (JsonElement e : server.store.list("commonActivities")) {
			JsonObject sale = e.getAsJsonObject();
			boolean running = server.store.secondsLeft(sale, "startSecond") <= 0;
			assertEquals(sale.get("name").getAsString(), running, rows.contains(sale.get("leftDesc").getAsString()));
		}
		assertTrue(rows, rows.contains(Store.find(server.store.list("commonActivities"), "id", "101").get("rightDesc").getAsString()));
		// The navigation bar's brand sale and custom category; sale 102 ends within a day and sale 103
		// is still to come: their tabs follow.
		StringBuilder tabs = new StringBuilder();
		texts(main.findViewById(R.id.pagerindicator), tabs);
		assertEquals("首页|女装|母婴|最后疯抢|即将开抢|", tabs.toString());

		// A later run skips the guide: the start-up ad the first run fetched, then the tabs.
		Activity again = Robolectric.buildActivity(WelcomActivity.class, launcher()).setup().get();
		follow(follow(again, AdActivity.class), TabMainActivity.class);
	}

	@Test
	public void tabScreenFindsEveryViewItLooksUp() throws Exception {
		// The state the configuration reply leaves for a guest: the coupon overlay is shown.
		((KplusApplication) RuntimeEnvironment.getApplication()).setIsShowNewCoupon(true);
		Activity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		int count = 0;
		for (String file : new String[] { "activity/TabMainActivity.java", "uiController/TabMianCartUiController.java" }) {
			String source = new String(Files.readAllBytes(Paths.get("src/main/java/com/quavaTra/" + file)), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("findViewById\\(R\\.id\\.(\\w+)\\)").matcher(source);
			while (m.find()) {
				assertNotNull(m.group(1), main.findViewById(R.id.class.getField(m.group(1)).getInt(null)));
				count++;
			}
		}
		assertTrue(count >= 14);
	}

	/** The picture of the guide's last page: the one that takes a tap. */
	private static View lastPagePicture(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View picture = pager.getChildAt(i).findViewById(R.id.splash_itme_img);
			if (picture != null && picture.hasOnClickListeners()) {
				return picture;
			}
		}
		throw new AssertionError("no last page");
	}

	/** The texts of the list's sale rows, as the adapter draws them. */
	private static String saleRows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof NowInfo) {
				texts(adapter.getView(i, null, list), texts);
			}
		}
		return texts.toString();
	}
}
