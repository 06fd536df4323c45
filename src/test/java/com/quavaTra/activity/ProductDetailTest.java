package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quavaTra.ProductAreaTest;
import com.quavaTra.R;
import com.quavaTra.common.Constants;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

/** The product page: what it shows, its detail and comment pages, favourites and reminders. */
public class ProductDetailTest extends ProductAreaTest {

	@Test
	public void pageShowsTheProductAsTheServerHasItAndRetriesAfterAFailedLoad() throws Exception {
		Constants.SERVER_HOST = "http://127.0.0.1:9/";
		final ProductDetailActivity page = openProduct("1001", "1", 1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.indexErr_loadLayout).getVisibility());

		Constants.SERVER_HOST = server.url();
		page.findViewById(R.id.indexErr_load).performClick();
		settleOn(page, R.id.productDetail_salePrice, "￥89.00");
		assertEquals(View.GONE, page.findViewById(R.id.indexErr_loadLayout).getVisibility());
		assertTrue(text(page, R.id.productDetail_title).endsWith("包邮  纯棉印花连衣裙"));
		assertEquals("市场价 ￥299.00", text(page, R.id.productDetail_initialPrice));
		assertEquals("50", text(page, R.id.productDetail_stock));
		assertEquals("320", text(page, R.id.productDetail_sellCount));
		assertEquals("领券立减20元，券后只需69元", text(page, R.id.couponIntroduceView));
		assertEquals("春季女装特卖", text(page, R.id.productDetail_brandTx));
		assertEquals("商品评价  (23)", text(page, R.id.productDetail_commTitle));
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.productDetail_actTipLo)).getChildCount());
		// The sale's countdown runs: about three days left, one second less a second later.
		final String time = text(page, R.id.productDetail_time);
		assertTrue(time, time.startsWith("剩2天23时"));
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return !time.equals(text(page, R.id.productDetail_time));
			}
		});
	}

	@Test
	public void pullingUpShowsTheDetailRowsSpecsAndRecommendations() throws Exception {
		final ProductDetailActivity page = openProduct("1001", "1", 1);
		page.findViewById(R.id.detailView).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.productDetail_refreshView).getVisibility() == View.VISIBLE;
			}
		});
		ListView rows = (ListView) page.findViewById(R.id.productDetail_detailListView);
		// header, three picture-text rows, the recommendations
		assertEquals(5, rows.getAdapter().getCount());
		assertEquals("棉语", text(page, R.id.productDetail_brand));
		assertEquals("7天无理由退换", text(page, R.id.serviceView));
		assertEquals(View.GONE, page.findViewById(R.id.productDetail_storageMethodLayout).getVisibility());
		// Others of the same brand sale that can still be had: 1002 (1003 is sold out).
		rows.setSelection(4);
		final ListView recommendView = (ListView) page.findViewById(R.id.recommendView);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return recommendView.getChildCount() > 0;
			}
		});
		View recommended = recommendView.getChildAt(0);
		assertEquals("针织开衫外套", ((android.widget.TextView) recommended.findViewById(R.id.doubleBrandItem_left).findViewById(R.id.brandItem_name)).getText().toString());

		page.findViewById(R.id.scrollTopView).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.productDetail_scrollView).getVisibility());
	}

	@Test
	public void commentsComeInPagesOfTwentyAndTheirPhotosOpenFullScreen() throws Exception {
		final ProductDetailActivity page = openProduct("1001", "1", 1);
		// A photo of the comment summary, before the comment page was ever opened.
		View summary = ((ListView) page.findViewById(R.id.productDetail_commSimpleListView)).getChildAt(0);
		settle(cached(server.store.url("img/c1001-22-1.png")));
		summary.findViewById(R.id.prodCommItem_img2).performClick();
		Intent gallery = started(page);
		assertEquals(GalleryFileActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(2, gallery.getStringArrayListExtra("item").size());
		assertEquals(1, gallery.getIntExtra("index", -1));

		page.findViewById(R.id.productDetail_commMore).performClick();
		final ListView list = (ListView) page.findViewById(R.id.productDetail_commListView);
		settle(rows(list, 20));
		assertEquals("好评率 83%", text(page, R.id.prodCommHeader_rate));
		list.setSelection(20);
		settle(rows(list, 23));

		page.findViewById(R.id.prodCommHeader_imgComm).performClick();
		settle(rows(list, 7));
		settle(cached(server.store.url("img/c1001-20-0.png")));
		list.getChildAt(2).findViewById(R.id.prodCommItem_img1).performClick();
		// the photos of the second comment with photos, not of the second comment
		gallery = started(page);
		assertEquals(3, gallery.getStringArrayListExtra("item").size());
		assertEquals(0, gallery.getIntExtra("index", -1));
		GalleryFileActivity full = org.robolectric.Robolectric.buildActivity(GalleryFileActivity.class, gallery).setup().get();
		full.findViewById(R.id.simplePre_cancel).performClick();
		assertTrue(full.isFinishing());
	}

	@Test
	public void favouriteAsksGuestsToSignInAndTogglesOnTheServer() throws Exception {
		ProductDetailActivity page = openProduct("1001", "1", 1);
		page.findViewById(R.id.productDetail_fav).performClick();
		assertEquals(LoginActivity.class.getName(), started(page).getComponent().getClassName());

		signIn();
		page = openProduct("1001", "1", 1);
		View fav = page.findViewById(R.id.productDetail_fav);
		fav.performClick();
		settle(tag(fav, "1"));
		assertNotNull(collect("2", "1001"));
		settle(toastIs("收藏成功"));
		assertEquals(1, shadowOf(page).getResultCode());

		fav.performClick();
		settle(tag(fav, "0"));
		assertNull(collect("2", "1001"));
		assertEquals("取消收藏成功", toast());
	}

	@Test
	public void aFavouriteThatFailedCanBeTriedAgain() throws Exception {
		signIn();
		ProductDetailActivity page = openProduct("1001", "1", 1);
		Constants.SERVER_HOST = "http://127.0.0.1:9/";
		View fav = page.findViewById(R.id.productDetail_fav);
		fav.performClick();
		settle(toastIs("亲，您的网络不给力哦~"));
		Constants.SERVER_HOST = server.url();
		fav.performClick();
		settle(tag(fav, "1"));
		assertNotNull(collect("2", "1001"));
	}

	@Test
	public void aPresaleProductIsFavouritedFromItsFooterWithAReminderHint() throws Exception {
		signIn();
		ProductDetailActivity page = openProduct("1006", "1", 1);
		assertTrue(text(page, R.id.productDetail_time).endsWith("后开抢"));
		assertEquals("抢先收藏", text(page, R.id.productDetail_footer_addCart));
		page.findViewById(R.id.productDetail_footer_addCartLayout).performClick();
		settle(toastIs("收藏成功，开抢前5分钟将会有推送提醒~"));
		assertNotNull(collect("2", "1006"));
	}

	@Test
	public void arrivalReminderGoesToThePhoneAndAsksUnionSignInsForANumber() throws Exception {
		signIn();
		ProductDetailActivity page = openProduct("2004", "2", 1);
		assertEquals("到货提醒", text(page, R.id.productDetail_footer_addCart));
		page.findViewById(R.id.productDetail_footer_addCartLayout).performClick();
		settle(toastIs("订阅成功，到货后第一时间短信通知你~"));
		assertEquals("13800000000", Store.str(subscription("2004"), "mobileNumber"));

		com.quavaTra.userUtil.UserShare.setUnionLogin(page, true);
		page.findViewById(R.id.productDetail_footer_addCartLayout).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null;
			}
		});
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.EditText number = (android.widget.EditText) dialog.findViewById(R.id.sub_edit);
		assertEquals("13800000000", number.getText().toString());
		number.setText("1391111");
		dialog.findViewById(R.id.sub_ok).performClick();
		assertEquals("请输入正确格式的手机号", toast());
		number.setText("13911112222");
		dialog.findViewById(R.id.sub_ok).performClick();
		settle(toastIs("订阅成功，到货后第一时间短信通知你~"));
		assertEquals("13911112222", Store.str(subscription("2004"), "mobileNumber"));
	}

	private JsonObject collect(String type, String id) {
		return held("collects", "accountId", "1001", "type", type, "collectId", id);
	}

	private JsonObject subscription(String id) {
		return held("subscriptions", "accountId", "1001", "subscriptionId", id);
	}

	private static Callable<Boolean> tag(final View v, final String tag) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return tag.equals(v.getTag());
			}
		};
	}

	private static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		};
	}

	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
			}
		};
	}

	/** Waits for the image loader to keep the picture on disk, as the page shows it. */
	private Callable<Boolean> cached(final String url) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return app().imgLoader.getDiskCache().get(url) != null;
			}
		};
	}
}
