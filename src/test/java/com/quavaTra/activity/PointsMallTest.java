/*
 * Robolectric tests of the points mall and member level screens for a logged-in member, and of a
 * failed pull to refresh for a guest. Each test waits for a list adapter or a view to appear,
 * because the data loads after setup. It then reads the views' text and the intents the screens
 * start. The refresh test stops the server only after the first load, so only the refresh fails.
 */
package com.quavaTra.activity;

import static com.quavaTra.activity.PointsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.AppTest;
import com.quavaTra.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Point mall and member level. */
public class PointsMallTest extends AppTest {

	@Test
	public void mallShowsTheTiersWithTheMembersPointsAndOpensProducts() throws Exception {
		login("1001");
		final Activity mall = Robolectric.buildActivity(PointMallActivity.class).setup().get();
		final ListView list = (ListView) mall.findViewById(R.id.pointMall_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals("6010", ((TextView) mall.findViewById(R.id.pointMallHeader_pointNum)).getText().toString());
		assertEquals("V2", ((TextView) mall.findViewById(R.id.pointMallHeader_rankNum)).getText().toString());
		assertEquals("7", ((TextView) mall.findViewById(R.id.pointMall_totalCountTx)).getText().toString());
		StringBuilder rows = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		// Starting after the header views keeps the member header out of the rendered rows.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			rows.append(texts(adapter.getView(i, null, list))).append('\n');
		}
		// Four tiers, two products a row; the umbrella has none left, so it can't be redeemed.
		assertTrue(rows.toString(), rows.toString().startsWith("V|0|至|V3 会员可兑换|\n陶瓷马克杯|800|积分|￥29.00|便携雨伞|1200|积分|￥39.00|\n"));
		assertTrue(rows.toString(), rows.toString().contains("V3 会员可兑换|\n空气炸锅|20000|积分|￥399.00|\n"));
		// The row after the first tier label holds the mug on the left and the umbrella on the
		// right.
		View row = adapter.getView(list.getHeaderViewsCount() + 1, null, list);
		View umbrella = row.findViewById(R.id.doublePointMallItem_right);
		assertEquals(View.GONE, umbrella.findViewById(R.id.pointMallItem_cart).getVisibility());

		// The mug is redeemed: on to the order confirmation of a points order.
		row.findViewById(R.id.doublePointMallItem_left).findViewById(R.id.pointMallItem_cart).performClick();
		// orderType "3" is what the mug's cart button passes to the order confirmation.
		Intent order = next(mall, OrderActivity.class);
		assertEquals("3", order.getStringExtra("orderType"));

		// Clicking the umbrella's cell opens its detail with buyType 2, even though it cannot be
		// redeemed.
		umbrella.performClick();
		Intent detail = shadowOf(mall).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9002", detail.getStringExtra("id"));
		assertEquals(2, detail.getIntExtra("buyType", 0));

		mall.findViewById(R.id.pointMallHeader_checkinBtn).performClick();
		Intent signIn = shadowOf(mall).getNextStartedActivity();
		assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
		// The default of 0 makes sure a backTag of -1 was really passed.
		assertEquals(-1, signIn.getIntExtra("backTag", 0));
	}

	@Test
	public void levelPageShowsTheSpendingToTheNextLevelAndCopiesTheWechatId() throws Exception {
		login("1001");
		final Activity main = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", 2)).setup().get();
		// The level view is shown only after the member data loads, so clicking it earlier could
		// do nothing.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.pointLevelView).getVisibility() == View.VISIBLE;
			}
		});
		main.findViewById(R.id.pointLevelView).performClick();
		Activity level = follow(main, PointMemberActivity.class);
		assertEquals("V2", ((TextView) level.findViewById(R.id.pointLevelTextView)).getText().toString());
		assertEquals("累计消费：2350.50元", ((TextView) level.findViewById(R.id.costView)).getText().toString());
		// The amount and the next level are picked out in the line that holds them.
		Spanned toNext = (Spanned) ((TextView) level.findViewById(R.id.highestLevelView)).getText();
		// Spent plus remaining is 2350.50 + 7649.50 = 10000.00, the amount this line implies for
		// reaching V3.
		assertEquals("再消费7649.50元即可升级为V3会员", toNext.toString());
		ForegroundColorSpan[] marks = toNext.getSpans(0, toNext.length(), ForegroundColorSpan.class);
		// Exactly two colored spans, and the first must cover only the amount.
		assertEquals(2, marks.length);
		assertEquals("7649.50", toNext.subSequence(toNext.getSpanStart(marks[0]), toNext.getSpanEnd(marks[0])).toString());
		TextView intro = (TextView) level.findViewById(R.id.levelIntroduceView);
		// The introduction line carries no colored spans at all.
		assertEquals(0, ((Spanned) intro.getText()).getSpans(0, intro.length(), ForegroundColorSpan.class).length);

		intro.performClick();
		ClipboardManager clip = (ClipboardManager) level.getSystemService(Context.CLIPBOARD_SERVICE);
		// Clicking the introduction must put this id on the clipboard.
		assertEquals("service-account", clip.getText().toString());
	}

	@Test
	public void pullToRefreshThatFailsEndsAndOffersARetry() throws Exception {
		final Activity mall = Robolectric.buildActivity(PointMallActivity.class).setup().get();
		final ListView list = (ListView) mall.findViewById(R.id.pointMall_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// A guest gets the login button instead of points.
		assertEquals(View.VISIBLE, mall.findViewById(R.id.pointMallHeader_loginLo).getVisibility());
		// The server is stopped only after the first load, so only the refresh request fails.
		server.stop();
		View refresh = mall.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		// The touch goes down at y 10 and moves in 20-pixel steps from 30 to 990. It is released
		// at 1000, far enough down to start a refresh.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 1000; y += 20) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
		final TextView state = (TextView) mall.findViewById(R.id.state_tv);
		// Right after release, the header must already show that it is refreshing.
		assertEquals("正在刷新...", state.getText().toString());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The refresh is over once the activity's loading dialog is gone.
				return !((BaseActivity) mall).isShowDialog();
			}
		});
		// After the failure, the header shows the failure text and the retry layout is visible.
		assertEquals("刷新失败", state.getText().toString());
		assertEquals(View.VISIBLE, mall.findViewById(R.id.indexErr_loadLayout).getVisibility());
	}
}
