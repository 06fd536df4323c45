/*
 * Robolectric tests of the product page against the test server's store: loading and retrying, the
 * detail rows and recommendations, paged comments and their photos, favourites, presale and
 * arrival reminders, group buying by code, sharing and copying, the cart badge and hold countdown,
 * purchase limits, stock held in other carts and points exchange. Failures are made by pointing
 * Constants.SERVER_HOST at a loopback port where nothing is expected to answer, then setting it
 * back to the test server. The private helpers turn waits into Callable conditions for settle, or
 * look records up with held.
 */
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
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavaTra.ProductAreaTest;
import com.quavaTra.R;
import com.quavaTra.common.Constants;
import com.quavaTra.groupon.GoGrouponDialog;
import com.quavaTra.groupon.NewGrouponDialog;
import com.quavaTra.groupon.OrgGrouponDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

/** The product page: what it shows, its detail and comment pages, favourites and reminders. */
public class ProductDetailTest extends ProductAreaTest {

	@Test
	public void pageShowsTheProductAsTheServerHasItAndRetriesAfterAFailedLoad() throws Exception {
		// The host is switched before the page opens, so its first load fails and the error layout
		// shows.
		Constants.SERVER_HOST = "http://127.0.0.1:9/";
		final ProductDetailActivity page = openProduct("1001", "1", 1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.indexErr_loadLayout).getVisibility());

		// The host is restored before the retry tap; the same page then loads normally.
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
		// Three sale tips are built as children of the tip layout.
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.productDetail_actTipLo)).getChildCount());
		// The sale's countdown runs: about three days left, one second less a second later.
		final String time = text(page, R.id.productDetail_time);
		assertTrue(time, time.startsWith("剩2天23时"));
		// The countdown is checked only for change, so the test does not depend on the exact
		// second it reads.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return !time.equals(text(page, R.id.productDetail_time));
			}
		});
	}

	@Test
	public void pullingUpShowsTheDetailRowsSpecsAndRecommendations() throws Exception {
		final ProductDetailActivity page = openProduct("1001", "1", 1);
		// Tapping the detail view swaps the page to the refresh view that holds the detail list.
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
		View recommended = recommendView.getChildAt(0).findViewById(R.id.doubleBrandItem_left);
		assertEquals("针织开衫外套", ((android.widget.TextView) recommended.findViewById(R.id.brandItem_name)).getText().toString());
		recommended.findViewById(R.id.brandItem_cart).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The recommended product's cart button adds 1002 to the cart record of type "2".
				JsonObject cart = held("carts", "type", "2");
				return cart != null && Store.find(cart.getAsJsonArray("products"), "productId", "1002") != null;
			}
		});

		// a picture row opens full screen once it is on disk
		rows.setSelection(1);
		// The picture row opens full screen only once its image is in the disk cache, so the test
		// waits for the cache first.
		settle(cached(server.store.url("img/p1001-d1.png")));
		rows.performItemClick(null, 1, 1);
		assertEquals(GalleryFileActivity.class.getName(), started(page).getComponent().getClassName());

		page.findViewById(R.id.scrollTopView).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.productDetail_scrollView).getVisibility());
	}

	@Test
	public void commentsComeInPagesOfTwentyAndTheirPhotosOpenFullScreen() throws Exception {
		final ProductDetailActivity page = openProduct("1001", "1", 1);
		// A photo of the comment summary, before the comment page was ever opened.
		View summary = ((ListView) page.findViewById(R.id.productDetail_commSimpleListView)).getChildAt(0);
		// Both photos of the summary comment are cached before the second one is tapped; the
		// gallery then gets both, starting at index 1.
		settle(cached(server.store.url("img/c1001-22-0.png")));
		settle(cached(server.store.url("img/c1001-22-1.png")));
		summary.findViewById(R.id.prodCommItem_img2).performClick();
		Intent gallery = started(page);
		assertEquals(GalleryFileActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(2, gallery.getStringArrayListExtra("item").size());
		assertEquals(1, gallery.getIntExtra("index", -1));

		page.findViewById(R.id.productDetail_commMore).performClick();
		final ListView list = (ListView) page.findViewById(R.id.productDetail_commListView);
		// The first page of comments has 20 rows; scrolling to row 20 loads the last 3, giving the
		// 23 in the title.
		settle(rows(list, 20));
		assertEquals("好评率 83%", text(page, R.id.prodCommHeader_rate));
		list.setSelection(20);
		settle(rows(list, 23));

		page.findViewById(R.id.prodCommHeader_imgComm).performClick();
		// Filtering to comments with photos leaves 7 rows, and the photos of the first three are
		// then cached.
		settle(rows(list, 7));
		for (int i = 0; i < 3; i++) {
			settle(cached(server.store.url("img/c1001-20-" + i + ".png")));
		}
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The selection is set on each poll, since the list may lay out again while the
				// filter loads.
				list.setSelection(0);
				return list.getFirstVisiblePosition() == 0 && list.getChildCount() > 2;
			}
		});
		list.getChildAt(2).findViewById(R.id.prodCommItem_img1).performClick();
		// the photos of the second comment with photos, not of the second comment
		gallery = started(page);
		assertEquals(3, gallery.getStringArrayListExtra("item").size());
		assertEquals(0, gallery.getIntExtra("index", -1));
		// The gallery screen is built from the captured intent, and its cancel button finishes it.
		GalleryFileActivity full = org.robolectric.Robolectric.buildActivity(GalleryFileActivity.class, gallery).setup().get();
		full.findViewById(R.id.simplePre_cancel).performClick();
		assertTrue(full.isFinishing());
	}

	@Test
	public void favouriteAsksGuestsToSignInAndTogglesOnTheServer() throws Exception {
		ProductDetailActivity page = openProduct("1001", "1", 1);
		page.findViewById(R.id.productDetail_fav).performClick();
		// A guest's favourite tap starts the login screen.
		assertEquals(LoginActivity.class.getName(), started(page).getComponent().getClassName());

		signIn();
		page = openProduct("1001", "1", 1);
		View fav = page.findViewById(R.id.productDetail_fav);
		fav.performClick();
		// The button's tag is "1" while favourited and "0" when not, and the server's collect
		// record follows it.
		settle(tag(fav, "1"));
		assertNotNull(collect("2", "1001"));
		settle(toastIs("收藏成功"));
		// The page sets result code 1 after a favourite, which the screen that opened it can read.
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
		// The host is switched only after the page has loaded, so only the favourite request
		// fails.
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
		// A presale product shows the time until the sale, and its footer button favourites
		// instead of adding to the cart.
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
		// The first reminder uses the signed-in account's phone number.
		assertEquals("13800000000", Store.str(subscription("2004"), "mobileNumber"));

		// With a union login, the page asks for a number in a dialog, prefilled with the account's
		// number.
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
		// A seven-digit number is refused on the phone; an eleven-digit one is sent and replaces
		// the stored number.
		assertEquals("请输入正确格式的手机号", toast());
		number.setText("13911112222");
		dialog.findViewById(R.id.sub_ok).performClick();
		settle(toastIs("订阅成功，到货后第一时间短信通知你~"));
		assertEquals("13911112222", Store.str(subscription("2004"), "mobileNumber"));
	}

	@Test
	public void startingAGroupGivesItsCodeAndAFullGroupGetsTheGroupPrice() throws Exception {
		signIn();
		ProductDetailActivity page = openProduct("2001", "2", 1);
		assertEquals("3人组团，低至49.00元", text(page, R.id.productDetail_groupon_title));
		page.findViewById(R.id.productDetail_groupon_redBtn).performClick();
		android.app.Dialog dialog = dialog(OrgGrouponDialog.class);
		// The group code shown in the dialog is the one stored with the group for product 2001.
		String code = text(dialog, R.id.orgGroupon_code);
		assertEquals("还差2人即可成团，火速召集小伙伴", text(dialog, R.id.orgGroupon_text));
		assertEquals(code, Store.str(held("groups", "productId", "2001"), "code"));
		dialog.findViewById(R.id.orgGroupon_code).performClick();
		assertEquals(code, clipboard().getText().toString());
		// shared to WeChat with the group's own address
		dialog.findViewById(R.id.orgGroupon_wxfriend).performClick();
		// The share is checked through the social service's log, which carries the group's
		// address.
		assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("UMSocialService").toString().contains("url=" + server.store.url("group/" + code)));
		dialog.findViewById(R.id.orgGroupon_cancel).performClick();
		assertEquals("继续组团", text(page, R.id.productDetail_groupon_redBtn));

		// Two others join; the page then tells the organiser once, and shows the group price.
		held("groups", "code", code).getAsJsonArray("members").add("1002");
		held("groups", "code", code).getAsJsonArray("members").add("1003");
		page = openProduct("2001", "2", 1);
		// The completed-group dialog is confirmed, which puts the product in the cart, so the
		// badge reads 1.
		dialog(GoGrouponDialog.class).findViewById(R.id.goGroupon_ok).performClick();
		settleOn(page, R.id.productDetail_cartCount, "1");
		assertEquals("组团成功", text(page, R.id.productDetail_groupon_redBtn));
		assertEquals("￥49.00", text(page, R.id.productDetail_salePrice));
		assertEquals("已省10元", text(page, R.id.productDetail_grouponDiscLn1));
		// After the dialogs are reset, reopening the page shows none, so the organiser is told
		// only once.
		org.robolectric.shadows.ShadowDialog.reset();
		openProduct("2001", "2", 1);
		assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}

	@Test
	public void aCodeFromTheClipboardJoinsItsGroupOnItsOwnProductPage() throws Exception {
		// The page reads a group code from the clipboard when the join button is tapped.
		clipboard().setText("M8D3");
		ProductDetailActivity page = openProduct("2001", "2", 1);
		page.findViewById(R.id.productDetail_groupon_greenBtn).performClick();
		assertEquals("请先登录才能组团哦~", toast());
		signIn();
		page.findViewById(R.id.productDetail_groupon_greenBtn).performClick();
		android.app.Dialog dialog = dialog(NewGrouponDialog.class);
		assertEquals("M8D3", text(dialog, R.id.joinGroupon_code));
		dialog.findViewById(R.id.joinGroupon_ok).performClick();
		// The code belongs to product 1004's group, so joining starts that product's page with the
		// code and finishes this one.
		Intent other = next(page);
		assertEquals("1004", other.getStringExtra("id"));
		assertEquals("M8D3", other.getStringExtra("code"));
		assertTrue(page.isFinishing());
		assertTrue(held("groups", "code", "M8D3").getAsJsonArray("members").toString().contains("1001"));

		// Opened with the code, the group's page shows how far the group is.
		page = org.robolectric.Robolectric.buildActivity(ProductDetailActivity.class, other).setup().get();
		// Opened with a code, the page shows how many members the group still lacks.
		dialog = dialog(OrgGrouponDialog.class);
		assertEquals("参与组团成功", text(dialog, R.id.orgGroupon_title));
		assertEquals("还差1人即可成团，火速召集小伙伴", text(dialog, R.id.orgGroupon_text));

		// The same code again, from another product: the account is in that group already.
		page = openProduct("2001", "2", 1);
		// The same code again starts 1004's page and tells the account that it has joined already.
		page.findViewById(R.id.productDetail_groupon_greenBtn).performClick();
		dialog(NewGrouponDialog.class).findViewById(R.id.joinGroupon_ok).performClick();
		assertEquals("1004", next(page).getStringExtra("id"));
		assertEquals("你已参加了该商品的组团", toast());
	}

	@Test
	public void pageLeadsToItsBrandTipsAndPromiseAndCopiesAndShares() throws Exception {
		ProductDetailActivity page = openProduct("1001", "1", 1);
		page.findViewById(R.id.productDetail_brandLo).performClick();
		// The brand row starts the brand's page with id 101.
		assertEquals("101", started(page).getStringExtra("id"));
		ViewGroup tips = (ViewGroup) page.findViewById(R.id.productDetail_actTipLo);
		tips.getChildAt(2).performClick();
		Intent event = started(page);
		assertEquals(CustomEventActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("1", event.getStringExtra("customActivitiesId"));
		((ViewGroup) page.findViewById(R.id.productDetail_msgLayout)).getChildAt(2).performClick();
		assertEquals(server.store.url("notice.html"), started(page).getStringExtra("link"));
		page.findViewById(R.id.promiseImageView).performClick();
		assertEquals(server.store.url("promise.html"), started(page).getStringExtra("webUrl"));

		page.findViewById(R.id.weixinView).performClick();
		// The service account name is copied to the clipboard.
		assertEquals("service-account", clipboard().getText().toString());
		page.findViewById(R.id.productDetail_share).performClick();
		// The share popup is found through the application's shadow, and its copy button copies
		// the item link and closes the popup.
		android.widget.PopupWindow share = shadowOf(app()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.share_copy).performClick();
		assertEquals(server.store.url("item/1001"), clipboard().getText().toString());
		assertTrue(!share.isShowing());
	}

	@Test
	public void cartBadgeAndHoldCountdownFollowTheCartWhenThePageComesBack() throws Exception {
		signIn();
		// The intent is built directly so that the controller is kept for the later pause and
		// resume.
		Intent intent = new Intent(app(), ProductDetailActivity.class).putExtra("id", "1001").putExtra("type", "1");
		org.robolectric.android.controller.ActivityController<ProductDetailActivity> controller =
				org.robolectric.Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
		final ProductDetailActivity page = controller.get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The wait needs both the cart record on the server and the loading dialog closed,
				// so that the badge is read after the first cart load.
				return held("carts", "id", "1001") != null && !page.isShowDialog();
			}
		});
		assertEquals(View.GONE, page.findViewById(R.id.productDetail_cartCount).getVisibility());

		// Another device of the account fills the cart; the page shows it on coming back.
		JsonObject line = new JsonObject();
		line.addProperty("productId", "1002");
		line.addProperty("count", "2");
		held("carts", "id", "1001").getAsJsonArray("products").add(line);
		// A reservation ten minutes ahead (600000 ms) makes the footer show the hold countdown.
		held("carts", "id", "1001").addProperty("_reservedUntil", System.currentTimeMillis() + 600000);
		// Pausing and resuming makes the page load the cart again and show the new count.
		controller.pause().resume();
		settleOn(page, R.id.productDetail_cartCount, "2");
		assertEquals(View.VISIBLE, page.findViewById(R.id.productDetail_cartCount).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.productDetail_footer_time).getVisibility());
		page.findViewById(R.id.productDetail_footer_cart).performClick();
		// The footer cart opens the main screen on tab 3.
		assertEquals(3, started(page).getIntExtra("tab", -1));
	}

	@Test
	public void recommendationsOpenTheirPageAndUpcomingOnesAreFavourited() throws Exception {
		signIn();
		final ProductDetailActivity page = openProduct("1006", "1", 1);
		page.findViewById(R.id.detailView).performClick();
		final ListView rows = (ListView) page.findViewById(R.id.productDetail_detailListView);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The last row is selected on each poll until the recommendations list has been
				// bound.
				rows.setSelection(rows.getCount() - 1);
				ListView recommended = (ListView) page.findViewById(R.id.recommendView);
				return recommended != null && recommended.getChildCount() > 0;
			}
		});
		View cell = ((ListView) page.findViewById(R.id.recommendView)).getChildAt(0).findViewById(R.id.doubleBrandItem_left);
		// Product 1007 is upcoming, so its cell's favourite button saves a collect record.
		cell.findViewById(R.id.brandItem_favBg).performClick();
		settle(toastIs("收藏成功"));
		assertNotNull(collect("2", "1007"));
		cell.performClick();
		Intent other = started(page);
		assertEquals("1007", other.getStringExtra("id"));
		assertEquals("1", other.getStringExtra("type"));
	}

	@Test
	public void chatOpensOnceTheChatAccountIsSignedIn() throws Exception {
		final ProductDetailActivity page = openProduct("1001", "1", 1);
		// As the cart tab does, chat signs in once the guest has a cart token.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// Chat logs in only after the guest has a cart token, so the test waits for one.
				return app().getCartToekn() != null;
			}
		});
		com.quavaTra.util.easeUtil.EaseManager.login(page);
		final Intent[] chat = new Intent[1];
		settle(new Callable<Boolean>() {
			public Boolean call() {
				// The chat button is tapped on each poll, since it starts the chat only after the
				// chat login has finished.
				page.findViewById(R.id.productDetail_footer_chatLayout).performClick();
				chat[0] = started(page);
				return chat[0] != null;
			}
		});
		assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
		assertEquals("shopservices", chat[0].getStringExtra("userId"));
		// The chat's input holds the product's link, ready to send.
		ChatActivity chatPage = Robolectric.buildActivity(ChatActivity.class, chat[0]).setup().get();
		assertEquals("http://m.shop.example/item-1001.htm", ((TextView) chatPage.findViewById(R.id.chat_input)).getText().toString());
	}

	@Test
	public void addingToTheCartCountsUpToThePurchaseLimit() throws Exception {
		signIn();
		ProductDetailActivity page = openProduct("1001", "1", 1);
		// Each add waits for the badge to show the new count before the next tap.
		for (int count = 1; count <= 3; count++) {
			page.findViewById(R.id.productDetail_footer_addCartLayout).performClick();
			settleOn(page, R.id.productDetail_cartCount, String.valueOf(count));
		}
		assertEquals("3", Store.str(cartLine("1001", "1001"), "count"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.productDetail_footer_time).getVisibility());
		// The fourth add is refused with the limit toast and the cart line stays at 3.
		page.findViewById(R.id.productDetail_footer_addCartLayout).performClick();
		assertEquals("数量有限，限购3件哦", toast());
		assertEquals("3", Store.str(cartLine("1001", "1001"), "count"));
	}

	@Test
	public void whatOtherCartsHoldIsNotForSaleAndTheCartSaysSo() throws Exception {
		signIn();
		assertEquals("8", text(openProduct("2003", "2", 1), R.id.productDetail_stock));
		// another shopper's cart holds seven of the eight
		JsonObject other = new JsonObject();
		other.addProperty("type", "1");
		other.addProperty("id", "1002");
		com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
		JsonObject line = new JsonObject();
		line.addProperty("productId", "2003");
		line.addProperty("count", "7");
		lines.add(line);
		other.add("products", lines);
		// Another cart's reservation ten minutes ahead counts against stock.
		other.addProperty("_reservedUntil", System.currentTimeMillis() + 600000);
		server.store.list("carts").add(other);
		final ProductDetailActivity page = openProduct("2003", "2", 1);
		// The page shows 8 − 7 = 1 left.
		assertEquals("1", text(page, R.id.productDetail_stock));
		page.findViewById(R.id.productDetail_footer_addCartLayout).performClick();
		settleOn(page, R.id.productDetail_cartCount, "1");
		page.findViewById(R.id.productDetail_footer_addCartLayout).performClick();
		// A second add would exceed the one left, so the server refuses it and the count stays 1.
		settle(toastIs("商品库存不足，仅剩1件"));
		assertEquals("1", Store.str(cartLine("1001", "2003"), "count"));

		// with all eight in the other cart, the page says someone may still not pay
		held("carts", "id", "1001").getAsJsonArray("products").remove(cartLine("1001", "2003"));
		// line is the same object already in the other cart in the store, so this raises that
		// cart's hold to all 8.
		line.addProperty("count", "8");
		assertEquals("还有机会", text(openProduct("2003", "2", 1), R.id.productDetail_footer_addCart));
	}

	@Test
	public void pointsProductsAreExchangedThroughTheOrderPage() throws Exception {
		// the cash page's tip leads to the points page of the same product
		ProductDetailActivity cash = openProduct("9001", "2", 1);
		((ViewGroup) cash.findViewById(R.id.productDetail_actTipLo)).getChildAt(0).performClick();
		// The cash page's first tip starts the points page with buyType 2 and finishes the cash
		// page.
		Intent points = started(cash);
		assertEquals(2, points.getIntExtra("buyType", 0));
		assertTrue(cash.isFinishing());

		final ProductDetailActivity page = org.robolectric.Robolectric.buildActivity(ProductDetailActivity.class, points).setup().get();
		settleOn(page, R.id.productDetail_pointPrice, "800");
		assertEquals("兑换", text(page, R.id.productDetail_footer_addCart));
		page.findViewById(R.id.productDetail_footer_addCartLayout).performClick();
		// A guest's exchange tap starts the login screen.
		assertEquals(LoginActivity.class.getName(), started(page).getComponent().getClassName());

		signIn();
		page.findViewById(R.id.productDetail_footer_addCartLayout).performClick();
		Intent order = next(page, OrderActivity.class);
		// Exchange goes through the order page with orderType "3", and a confirm record of type
		// "3" holds the product line.
		assertEquals("3", order.getStringExtra("orderType"));
		assertEquals("9001", Store.str(held("confirms", "accountId", "1001", "type", "3").getAsJsonArray("lines").get(0).getAsJsonObject(), "productId"));
	}

	private JsonObject collect(String type, String id) {
		// A record is found only if the account, collect type and product all match.
		return held("collects", "accountId", "1001", "type", type, "collectId", id);
	}

	private JsonObject cartLine(String accountId, String productId) {
		return Store.find(held("carts", "type", "1", "id", accountId).getAsJsonArray("products"), "productId", productId);
	}

	private JsonObject subscription(String id) {
		return held("subscriptions", "accountId", "1001", "subscriptionId", id);
	}

	private static ClipboardManager clipboard() {
		return (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/** Waits for the page to show a dialog of the class. */
	private static android.app.Dialog dialog(final Class<?> type) throws Exception {
		// The wait needs both the right dialog class and that dialog showing, since an older
		// dialog of another class may still be the latest.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(org.robolectric.shadows.ShadowDialog.getLatestDialog())
						&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	private static String text(android.app.Dialog d, int id) {
		return ((android.widget.TextView) d.findViewById(id)).getText().toString();
	}

	/** Waits for the page to start another screen. */
	private static Intent next(final android.app.Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		// started is read on each poll until the page has started a screen.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = started(a);
				return next[0] != null;
			}
		});
		return next[0];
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
				// The adapter's count includes header and footer views, so they are subtracted to
				// count data rows only.
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
			}
		};
	}

	/** Waits for the image loader to keep the picture on disk, as the page shows it. */
	private Callable<Boolean> cached(final String url) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// A non-null disk cache entry means the loader has written the image for that URL.
				return app().imgLoader.getDiskCache().get(url) != null;
			}
		};
	}
}
