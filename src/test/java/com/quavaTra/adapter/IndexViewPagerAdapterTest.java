package com.quavaTra.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavaTra.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The home banner pager: it starts at banners * 100 and can be swiped either way without end. */
public class IndexViewPagerAdapterTest extends AppTest {

	private static void layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 160);
	}

	/** Page p shows banner p % n, and its neighbours stay in the pager, whichever way it moves. */
	@Test
	public void everyPageShowsItsBannerBothWays() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<View> banners = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			banners.add(new View(activity));
		}
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager);
		pager.setAdapter(new IndexViewPagerAdapter(banners));
		pager.setCurrentItem(banners.size() * 100);
		layOut(pager);

		int[] pages = { 300, 299, 298, 297, 298, 299, 300, 301, 302, 303, 304 };
		for (int page : pages) {
			pager.setCurrentItem(page, false);
			layOut(pager);
			View shown = banners.get(page % 3);
			assertSame("page " + page, pager, shown.getParent());
			assertEquals("page " + page, pager.getScrollX(), shown.getLeft());
			assertEquals("page " + page, 3, pager.getChildCount());
		}
	}
}
