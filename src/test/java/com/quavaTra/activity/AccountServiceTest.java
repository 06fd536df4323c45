/*
 * Drives the user-centre tab screen under Robolectric through feedback, customer service and the
 * chat, and checks both the screens and what the in-memory server store received. Each test builds
 * the tab screen with centre, taps a grid entry with item, and follows the screen that entry
 * started. centre sets the login flag, account id and dbCache entries on the application before it
 * builds TabMainActivity. It then waits for the user grid to fill, so item can click by child
 * position. The chat test also delivers messages through EMChatManager and marks the process as
 * cached to get a notification instead of a list row.
 */
package com.quavaTra.activity;

import static com.quavaTra.activity.AccountRegisterTest.type;
import static com.quavaTra.activity.AccountRegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.util.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import server.Store;

/** Feedback, customer service and the online chat, from the user centre. */
public class AccountServiceTest extends AppTest {

	@Test
	public void feedbackWithItsTypeReachesTheServer() throws Exception {
		// Account 1002, stored with username 13900000000; grid position 6 opens the feedback
		// screen, which must prefill that number as the contact.
		TabMainActivity main = centre("1002");
		item(main, 6);
		final Activity suggest = follow(main, SuggestActivity.class);
		assertEquals("13900000000", ((TextView) suggest.findViewById(R.id.contactView)).getText().toString());
		// Submitting with no feedback text is refused with a toast on the screen itself.
		suggest.findViewById(R.id.submitView).performClick();
		assertEquals("请填写反馈意见", ShadowToast.getTextOfLatestToast());

		// Choosing the logistics type is what the server later records as type "2".
		suggest.findViewById(R.id.logisticsView).performClick();
		// The text contains a percent sign, and the stored content must equal it exactly.
		type(suggest, R.id.suggestView, "物流太慢了 100%");
		suggest.findViewById(R.id.submitView).performClick();
		waitForToast("感谢您的反馈");
		// A successful submit finishes the feedback screen; the test waits for that before reading
		// the store.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return suggest.isFinishing();
			}
		});
		// New proposals are appended, so the one just sent is the last element.
		JsonArray proposals = server.store.list("proposals");
		JsonObject proposal = proposals.get(proposals.size() - 1).getAsJsonObject();
		assertEquals("1002", proposal.get("accountId").getAsString());
		assertEquals("2", proposal.get("type").getAsString());
		assertEquals("物流太慢了 100%", proposal.get("content").getAsString());
		assertEquals("13900000000", proposal.get("contact").getAsString());
	}

	@Test
	public void feedbackOfAnAccountTheServerLacksIsRefusedAndTheScreenStays() throws Exception {
		TabMainActivity main = centre("1002");
		item(main, 6);
		Activity suggest = follow(main, SuggestActivity.class);
		// Deleting account 1002 from the store after the screen opened makes the server refuse the
		// submit, and its message is shown as the toast.
		JsonArray accounts = server.store.list("accounts");
		accounts.remove(Store.find(accounts, "accountId", "1002"));
		type(suggest, R.id.suggestView, "物流太慢了");
		suggest.findViewById(R.id.submitView).performClick();
		waitForToast("accountId不存在");
		// Advancing the main looper two seconds gives any delayed close time to run; the screen
		// must still be open afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(suggest.isFinishing());
		// The refused submit must not create the proposals list at all.
		assertFalse(server.store.data.has("proposals"));
	}

	@Test
	public void customerServiceAnswersQuestionsAndOpensTheRefundPages() throws Exception {
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		// This value is what the WeChat-service row later copies to the clipboard.
		app.setGegeWeixin("service-account");
		TabMainActivity main = centre("1001");
		item(main, 5);
		final Activity customer = follow(main, CustomerActivity.class);
		final ListView problems = (ListView) customer.findViewById(R.id.problemListView);
		// The list needs an adapter and more than one child, because the assertions below read the
		// first question from child 1.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return problems.getAdapter() != null && problems.getChildCount() > 1;
			}
		});
		View first = problems.getChildAt(1);
		assertEquals("下单后多久发货?", ((TextView) first.findViewById(R.id.describleView)).getText().toString());
		first.performClick();
		Activity answer = follow(customer, ProblemActivity.class);
		assertTrue(((TextView) answer.findViewById(R.id.answerView)).getText().toString().startsWith("特卖商品在专场结束后3个工作日内发货"));

		// The hotline row starts an ACTION_CALL intent for the fixed service number rather than a
		// dialer screen.
		customer.findViewById(R.id.customer_hotlineLo).performClick();
		Intent call = shadowOf(customer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		customer.findViewById(R.id.customer_weixin).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("service-account", clipboard.getText().toString());
		// The refund list URL carries the account id and a sign made by MD5Util.Md516 over the
		// account id followed by a fixed string; both ends of the URL are checked.
		customer.findViewById(R.id.customer_refundLo).performClick();
		String list = next(customer, RefundActivity.class).getStringExtra("refundUrl");
		assertTrue(list, list.startsWith(server.url() + "ygg/orderrefund/getOrderInfo?")
				&& list.endsWith("&accountId=1001&sign=" + MD5Util.Md516("1001SIGN_SALT_PLACEHOLDER")));
		// The account's refunds: the seeded one in its state.
		assertTrue(CustomEventTest.html(list).contains("<li>坚果礼盒 申请中</li>"));
		// The refund-process row opens the same RefundActivity with a different server path.
		customer.findViewById(R.id.customer_refundProcessLo).performClick();
		String process = next(customer, RefundActivity.class).getStringExtra("refundUrl");
		assertTrue(process, process.startsWith(server.url() + "ygg/orderrefund/getReturnProcessInfo?"));
		assertTrue(CustomEventTest.html(process).contains("<title>退款流程</title>"));
	}

	@Test
	public void chatOpensFromServiceShowsIncomingMessagesAndOpensTheirLinks() throws Exception {
		// A guest, with null account id, can still open the chat from customer service.
		TabMainActivity main = centre(null);
		item(main, 5);
		final Activity customer = follow(main, CustomerActivity.class);
		// The tab screen's chat sign-in (account/getHuanXinInfo) has to be done before the chat opens.
		final Intent[] opened = new Intent[1];
		// The tap is repeated on every poll because a tap made before the chat sign-in finishes
		// starts nothing; polling stops at the first started intent.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				customer.findViewById(R.id.customer_onlineLo).performClick();
				opened[0] = shadowOf(customer).getNextStartedActivity();
				return opened[0] != null;
			}
		});
		assertEquals(ChatActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals("shopservices", opened[0].getStringExtra("userId"));
		// The chat is built from the captured intent so it receives the userId extra
		// "shopservices".
		final Activity chat = Robolectric.buildActivity(ChatActivity.class, opened[0]).setup().get();
		final ListView messages = (ListView) chat.findViewById(R.id.chat_messageList);
		type(chat, R.id.chat_input, "你好");
		chat.findViewById(R.id.chat_send).performClick();
		// An incoming message carrying a product link; the wait below needs at least two rows and
		// the link in the last one, so the sent 你好 is the row before it.
		EMChatManager.getInstance().deliverIncomingMessage("shopservices", "这款在卖：http://m.shop.example/item-1001.htm");
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return messages.getAdapter().getCount() >= 2 && row(messages, messages.getAdapter().getCount() - 1).contains("item-1001");
			}
		});
		int last = messages.getAdapter().getCount() - 1;
		assertEquals("你好", row(messages, last - 1));
		// Clicking the link row must open the product page with id 1001, the number in the link's
		// item-1001.htm.
		messages.performItemClick(messages.getAdapter().getView(last, null, messages), last, last);
		Intent product = next(chat, ProductDetailActivity.class);
		assertEquals("1001", product.getStringExtra("id"));

		// With the app in the background, a message is announced in a notification that opens the chat.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(chat.getPackageName(), 1, null);
		// With the only listed process marked IMPORTANCE_CACHED, the app counts as backgrounded
		// and the next message should produce a notification.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		EMChatManager.getInstance().deliverIncomingMessage("shopservices", "还在吗？");
		final NotificationManager notifications = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications).getAllNotifications().size() > 0;
			}
		});
		// The first notification's text and its content intent, which must reopen ChatActivity.
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertTrue(shadowOf(notification).getContentText().toString().startsWith("客服发来了"));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
	}

	/**
	 * Builds the view for the position fresh from the adapter and returns the text of the receive
	 * bubble if it is visible, otherwise that of the send bubble; the sent 你好 row therefore yields
	 * its send text.
	 */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		TextView receive = (TextView) row.findViewById(R.id.chatItem_receive);
		TextView send = (TextView) row.findViewById(R.id.chatItem_send);
		return (receive.getVisibility() == View.VISIBLE ? receive : send).getText().toString();
	}

	/** The tab screen on its user tab, signed in to the account (null: a guest). */
	private static TabMainActivity centre(final String accountId) throws Exception {
		// A null accountId gives login false and a null username; any other id logs in with
		// username 13900000000. logintype is "1" in both cases.
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		app.setLogin(accountId != null);
		app.setAccountId(accountId);
		app.dbCache.putValue("logintype", "1");
		app.dbCache.putValue("username", accountId == null ? null : "13900000000");
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		main.findViewById(R.id.tabMian_tab_userLayout).performClick();
		// The grid must hold exactly 8 children before returning, so item can address positions 5
		// and 6 by child index.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = (GridView) main.findViewById(R.id.user_gridView);
				return grid != null && grid.getChildCount() == 8;
			}
		});
		return main;
	}

	/**
	 * Clicks with the child view at the position; the position has to be below the grid's 8
	 * children, or getChildAt returns null.
	 */
	private static void item(Activity main, int position) {
		GridView grid = (GridView) main.findViewById(R.id.user_gridView);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}
}
