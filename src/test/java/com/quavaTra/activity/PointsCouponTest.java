/*
 * Robolectric tests that log in a member and check the coupon screen, code redemption and a paid
 * order's red packet. The first two read the coupon pager's ListViews by reflection into the
 * shared lists field. rows then waits for a tab's adapter and renders each coupon as one text
 * line. The third adds an order to the server store before starting the order result screen, then
 * checks what the red packet dialog shows and what it logs when shared.
 */
package com.quavaTra.activity;

import static com.quavaTra.activity.PointsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavaTra.R;
import com.quavaTra.dialog.RedPacketDialog;
import com.quavaTra.model.OrderResultParameters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** My coupons: unused, used and expired, from the account's coupons. */
public class PointsCouponTest extends AppTest {

	/**
	 * ListViews of the coupon pager by tab: 0 holds unused coupons, 1 used and 2 expired, as the
	 * assertions show. It must be set before rows is called.
	 */
	private List<ListView> lists;

	@SuppressWarnings("unchecked")
	@Test
	public void couponsAreSortedIntoTheirTabsAndOpenTheirRange() throws Exception {
		login("1001");
		// The main screen opens on tab 2, and clicking grid position 2 must lead to
		// CouponActivity.
		Activity main = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", 2)).setup().get();
		((GridView) main.findViewById(R.id.user_gridView)).performItemClick(null, 2, 2);
		Activity coupons = follow(main, CouponActivity.class);
		ViewPager pager = (ViewPager) coupons.findViewById(R.id.coupon_viewpager);
		// mViewList is private, so it is read by reflection, and renaming the field breaks these
		// tests at run time.
		java.lang.reflect.Field pages = CouponActivity.class.getDeclaredField("mViewList");
		pages.setAccessible(true);
		lists = (List<ListView>) pages.get(coupons);
		String unused = rows(0);
		assertTrue(unused, unused.contains("￥|10|现金券|有效期： 2024-01-01 至 2099-12-31|使用范围： 全店通用|\n"));
		assertTrue(unused, unused.contains("￥|20|满99元使用|有效期： 2024-01-01 至 2099-12-31|使用范围： 纯棉印花连衣裙|\n"));
		// Coupons that belong to the used and expired tabs must not also appear among the unused
		// ones.
		assertFalse(unused, unused.contains("满199元使用") || unused.contains("2023-02-01"));
		// Each later tab is selected before it is read, and rows waits until that tab's adapter is
		// set.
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

	@SuppressWarnings("unchecked")
	@Test
	public void aCodeGivesItsCouponOnce() throws Exception {
		login("1001");
		final Activity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
		java.lang.reflect.Field pages = CouponActivity.class.getDeclaredField("mViewList");
		pages.setAccessible(true);
		lists = (List<ListView>) pages.get(coupons);
		assertFalse(rows(0).contains("满50元使用"));

		// Redemption finishes later, so the wait polls for both the success toast and the new
		// coupon in the unused tab.
		redeem(coupons, "HT2024");
		final String success = coupons.getString(R.string.conversion_coupon_success);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return success.equals(ShadowToast.getTextOfLatestToast()) && rows(0).contains("￥|8|满50元使用|");
			}
		});
		// Without this reset the latest toast would still be the success text, and the next wait
		// would return at once.
		ShadowToast.reset();
		redeem(coupons, "HT2024");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertFalse(success.equals(ShadowToast.getTextOfLatestToast()));
		// Splitting on the marker gives one more piece than it has matches, so "a满50元使用b" yields 2
		// pieces and a count of 1. Each row line ends in a newline, so the split never drops a
		// trailing match.
		assertEquals(1, rows(0).split("满50元使用").length - 1);
	}

	@Test
	public void redPacketOfAPaidOrderIsSharedToWechatAndMoments() throws Exception {
		login("1001");
		// A paid order, in the shape the cart's order/add leaves it.
		JsonObject order = new JsonParser().parse("{accountId:'1001', status:'2', orderType:'1', totalPrice:'89.00', reducePrice:'0',"
				+ " realPrice:'89.00', operateTime:'2024-03-12 09:45:00', orderDetailList:[{orderId:'900', orderNumber:'N900',"
				+ " orderProductList:[]}], couponId:'0', usedPoint:'0', payChannel:'2', activitiesDeratePrice:'0',"
				+ " couponDeratePrice:'0', optionalPartDeratePrice:'0', isNeedConfirmReceiveName:'0', receiveName:'张三', idCard:''}")
				.getAsJsonObject();
		order.addProperty("_paidAt", System.currentTimeMillis());
		// The store may lack an orders array, so one is created before the order is added.
		if (!server.store.data.has("orders")) {
			server.store.data.add("orders", new JsonArray());
		}
		server.store.list("orders").add(order);
		OrderResultParameters paid = new OrderResultParameters();
		paid.setOrderIdList(Arrays.asList("900"));
		// isPay and the id list naming order 900 tie the result screen to the order just stored.
		Robolectric.buildActivity(OrderResultActivity.class,
				new Intent().putExtra("isPay", true).putExtra("Parameters", paid)).setup();
		// The dialog appears later, so the test waits until the latest dialog is a
		// RedPacketDialog.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof RedPacketDialog;
			}
		});
		Dialog packet = ShadowDialog.getLatestDialog();
		assertEquals("获得10个红包    ", ((TextView) packet.findViewById(R.id.redpacket_cntTv)).getText().toString());
		assertTrue(((TextView) packet.findViewById(R.id.redpacket_couponTv)).getText().toString().endsWith("5元无门槛现金券"));

		packet.findViewById(R.id.redpacket_wx).performClick();
		packet.findViewById(R.id.redpacket_friends).performClick();
		// Each share is logged under the UMSocialService tag, and the messages are joined one per
		// line so both targets can be checked in one string.
		String shares = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSocialService")) {
			shares += item.msg + "\n";
		}
		// The shared link and image must both point at the test server's own base URL.
		String link = server.url() + "redpacket.html";
		assertTrue(shares, shares.contains("share to WEIXIN: WeiXinShareContent[title=送你一个购物红包") && shares.contains(link)
				&& shares.contains("image=" + server.url() + "img/redpacket.png]"));
		assertTrue(shares, shares.contains("share to WEIXIN_CIRCLE: CircleShareContent[title=送你一个购物红包"));
	}

	/**
	 * Opens the add-coupon dialog, types the code and confirms. The result arrives later, so
	 * callers must wait for it.
	 */
	private static void redeem(Activity coupons, String code) {
		coupons.findViewById(R.id.coupon_add).performClick();
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.coupon_edit)).setText(code);
		dialog.findViewById(R.id.coupon_ok).performClick();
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
		// Position 0 is skipped, and each later row's texts are joined with a newline ending.
		for (int i = 1; i < adapter.getCount(); i++) {
			out.append(texts(adapter.getView(i, null, list))).append('\n');
		}
		return out.toString();
	}
}
