/*
 * Robolectric tests of web screens that each load one address, and of the club's article list.
 * start sets the screen class on the given intent, builds the screen through setup and returns it.
 * The web screens are checked through the last url their shadow WebView loaded, and click, taken
 * from CustomEventTest, taps a link and returns a boolean that several tests assert. The club test
 * keeps scrolling to the last data row and expects pages of 5 articles until the stored article
 * count is reached.
 */
package com.quavaTra.activity;

import static com.quavaTra.activity.CustomEventTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.AppTest;
import com.quavaTra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The web screens that show one address (advert, plain web, logistics, refund) and the club's article list. */
public class CustomWebTest extends AppTest {

	@Test
	public void advertPageLoadsItsLinkOrThePageOfItsId() throws Exception {
		String link = server.url() + "custom/event.html?id=2";
		Activity byLink = start(AdvertPageActivity.class, new Intent().putExtra("link", link).putExtra("name", "会员日"));
		assertEquals("会员日", ((TextView) byLink.findViewById(R.id.advert_tittle)).getText().toString());
		WebView web = (WebView) byLink.findViewById(R.id.advert_webView);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// Its links open inside it.
		assertTrue(click(web, server.url() + "custom/event.html?id=1"));
		// The clicked link becomes the last loaded url, showing that the web view loaded it itself
		// rather than handing it on.
		assertEquals(server.url() + "custom/event.html?id=1", shadowOf(web).getLastLoadedUrl());

		// Without a link, the page of the id is asked for.
		Activity byId = start(AdvertPageActivity.class, new Intent().putExtra("id", "1"));
		final WebView page = (WebView) byId.findViewById(R.id.advert_webView);
		// The url arrives only after the request, so the test waits for any loaded url before
		// comparing.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(page).getLastLoadedUrl() != null;
			}
		});
		assertEquals(server.url() + "custom/event.html?id=1", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void webScreensLoadTheAddressTheyAreGiven() throws Exception {
		// The rules page as the points screen opens it.
		String rules = server.url() + "point_rule/index.html";
		Activity plain = start(DefaultWebActivity.class, new Intent().putExtra("webUrl", rules).putExtra("webTitle", "签到规则"));
		assertEquals("签到规则", ((TextView) plain.findViewById(R.id.titleView)).getText().toString());
		WebView web = (WebView) plain.findViewById(R.id.promiseWebView);
		assertEquals(rules, shadowOf(web).getLastLoadedUrl());
		// A fragment link within the same page is loaded in place as well.
		assertTrue(click(web, rules + "#more"));
		assertEquals(rules + "#more", shadowOf(web).getLastLoadedUrl());

		// Logistics: a phone number in the page calls it.
		String logistics = server.url() + "custom/event.html?id=2";
		Activity more = start(LogisticsMoreActivity.class, new Intent().putExtra("url", logistics));
		WebView moreWeb = (WebView) more.findViewById(R.id.logisticsMore_webView);
		assertEquals(logistics, shadowOf(moreWeb).getLastLoadedUrl());
		// The result of the tel click is not asserted; instead, the data of the started activity
		// must be the tel Uri.
		click(moreWeb, "tel:4000000000");
		assertEquals(Uri.parse("tel:4000000000"), shadowOf(more).getNextStartedActivity().getData());

		// Refund: the page's own back link closes the screen.
		String refund = server.url() + "custom/event.html?id=1";
		Activity refundPage = start(RefundActivity.class, new Intent().putExtra(RefundActivity.refundUrl, refund));
		WebView refundWeb = (WebView) refundPage.findViewById(R.id.promiseWebView);
		assertEquals(refund, shadowOf(refundWeb).getLastLoadedUrl());
		assertFalse(refundPage.isFinishing());
		// A link with the custom ggj scheme is handled, since click returns true, and it finishes
		// the screen.
		assertTrue(click(refundWeb, "ggj://redirect"));
		assertTrue(refundPage.isFinishing());
	}

	@Test
	public void clubListsArticlesPageByPage() throws Exception {
		Activity club = start(ClubActivity.class, new Intent());
		final ListView list = (ListView) club.findViewById(R.id.club_listView);
		final int all = server.store.list("articles").size();
		// Each page of 5 arrives as the end of the list comes into view, until all are there.
		for (int shown = 5; shown < all + 5; shown += 5) {
			final int expected = Math.min(shown, all);
			settle(new Callable<Boolean>() {
				public Boolean call() {
					// Each poll selects the last data row, skipping the footer, to bring the end
					// of the list into view; the footer is also left out of the count.
					list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
					return list.getCount() - list.getFooterViewsCount() == expected;
				}
			});
		}
		// Once every article is loaded, the footer must be gone.
		assertEquals(0, list.getFooterViewsCount());
		// The last row the adapter draws must show the title of the last stored article, so the
		// rows follow the store's order.
		assertEquals(server.store.list("articles").get(all - 1).getAsJsonObject().get("title").getAsString(),
				((TextView) list.getAdapter().getView(all - 1, null, list).findViewById(R.id.clubItem_title)).getText().toString());
	}

	static Activity start(Class<? extends Activity> screen, Intent extras) {
		// setClass changes the given intent and returns it, so the extras the caller set go along
		// with the component.
		return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}
}
