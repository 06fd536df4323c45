package com.quavaTra.activity;

import static com.quavaTra.activity.PointsTest.login;
import static com.quavaTra.activity.PointsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavaTra.AppTest;
import com.quavaTra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** My coupons: unused, used and expired, from the account's coupons. */
public class PointsCouponTest extends AppTest {

	private List<ListView> lists;

	@SuppressWarnings("unchecked")
	@Test
	public void couponsAreSortedIntoTheirTabsAndOpenTheirRange() throws Exception {
		login("1001");
		Activity main = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", 2)).setup().get();
		((GridView) main.findViewById(R.id.user_gridView)).performItemClick(null, 2, 2);
		Activity coupons = follow(main, CouponActivity.class);
		ViewPager pager = (ViewPager) coupons.findViewById(R.id.coupon_viewpager);
		java.lang.reflect.Field pages = CouponActivity.class.getDeclaredField("mViewList");
		pages.setAccessible(true);
		lists = (List<ListView>) pages.get(coupons);
		String unused = rows(0);
		assertTrue(unused, unused.contains("￥|10|现金券|有效期： 2024-01-01 至 2099-12-31|使用范围： 全店通用|\n"));
		assertTrue(unused, unused.contains("￥|20|满99元使用|有效期： 2024-01-01 至 2099-12-31|使用范围： 纯棉印花连衣裙|\n"));
		assertFalse(unused, unused.contains("满199元使用") || unused.contains("2023-02-01"));
		pager.setCurrentItem(1);
		assertEquals("￥|30|满199元使用|有效期： 2024-01-01 至 2099-12-31|使用范围： 全店通用|已使用|\n", rows(1));
		pager.setCurrentItem(2);
		assertEquals("￥|5|现金券|有效期： 2023-01-01 至 2023-02-01|使用范围： 全店通用|\n", rows(2));

		// A coupon for one sale product opens that product.
		int row = Arrays.asList(unused.split("\n")).indexOf("￥|20|满99元使用|有效期： 2024-01-01 至 2099-12-31|使用范围： 纯棉印花连衣裙|");
		ListView list = lists.get(0);
		list.getAdapter().getView(row + 1, null, list).findViewById(R.id.coupon_range).performClick();
		Intent product = shadowOf(coupons).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1001", product.getStringExtra("id"));
		assertEquals("1", product.getStringExtra("type"));
	}

	/** The texts of a tab's coupons, once loaded. */
	private String rows(int tab) throws Exception {
		final ListView list = lists.get(tab);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		ListAdapter adapter = list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 1; i < adapter.getCount(); i++) {
			out.append(texts(adapter.getView(i, null, list))).append('\n');
		}
		return out.toString();
	}
}
