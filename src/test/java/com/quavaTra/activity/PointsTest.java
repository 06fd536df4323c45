/*
 * Robolectric tests of the points screens, run against the test server's pointAccounts. A
 * partner's balance and history open from the user tab, and a withdrawal of the whole balance goes
 * to a picked Alipay account. The balance and partner rules for withdrawals are checked on the
 * page and by sending requests straight to the server. Payout accounts are added and edited from
 * the settings. Results between screens are handed back by hand with receiveResult, in the order
 * the screens finish. login is shared with the other points tests and sets the application up as a
 * phone login.
 */
package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.PointWithdrawalsRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

/** Points: balance, history, withdrawal and payout accounts. */
public class PointsTest extends AppTest {

	@Test
	public void balanceOpensFromTheUserTabAndShowsTheHistory() throws Exception {
		login("1001");
		final Activity main = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", 2)).setup().get();
		// The tab has shown the account's info (its level among it).
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.pointLevelView).getVisibility() == View.VISIBLE;
			}
		});
		GridView grid = (GridView) main.findViewById(R.id.user_gridView);
		// Position 3 of the user tab's grid is the points tile.
		grid.performItemClick(null, 3, 3);
		final Activity point = follow(main, PointActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// 0 is View.VISIBLE, so this waits until the loading view has been hidden.
				return point.findViewById(R.id.page_loading).getVisibility() != 0;
			}
		});
		assertEquals("6010", ((TextView) point.findViewById(R.id.point_count)).getText().toString());
		assertEquals(View.VISIBLE, point.findViewById(R.id.point_btnLayout).getVisibility());

		// The partner's query button opens the history: newest first, with the balance after each line.
		point.findViewById(R.id.point_queryBtn).performClick();
		final Activity detail = follow(point, PointDetailActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) detail.findViewById(R.id.point_detail_ListView)).getAdapter() != null;
			}
		});
		ListView rows = (ListView) detail.findViewById(R.id.point_detail_ListView);
		// Account 1001 has six history lines, newest first. Row 0 adds 3200 and leaves 6010, so
		// row 1 leaves 2810; row 2 takes 500 and leaves 2510, so row 1 itself added 300.
		assertEquals(6, rows.getAdapter().getCount());
		assertEquals("购物赠送|2024-03-12 09:45|+3200|余额：|6010|", texts(rows.getAdapter().getView(0, null, rows)));
		assertEquals("积分兑换|2024-03-08 21:30|-500|余额：|2510|", texts(rows.getAdapter().getView(2, null, rows)));

		point.findViewById(R.id.point_more).performClick();
		// The more button starts the rules web page, whose title and URL come as extras.
		Intent rule = shadowOf(point).getNextStartedActivity();
		assertEquals("示例商城积分规则", rule.getStringExtra("webTitle"));
		assertEquals(server.url() + "point_rule/index.html", rule.getStringExtra("webUrl"));
		assertTrue(CustomEventTest.html(rule.getStringExtra("webUrl")).contains("<title>积分规则</title>"));
	}

	@Test
	public void partnerWithdrawsAllPointsToTheAlipayAccountPicked() throws Exception {
		login("1001");
		Activity point = Robolectric.buildActivity(PointActivity.class).setup().get();
		point.findViewById(R.id.point_withdrawBtn).performClick();
		Intent drawIntent = shadowOf(point).getNextStartedActivity();
		final Activity draw = Robolectric.buildActivity(DrawPointActivity.class, drawIntent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return draw.findViewById(R.id.dp_bodyLayout).getVisibility() == View.VISIBLE;
			}
		});
		// 6010 points are shown as 60.10 yuan, that is, 100 points to one yuan.
		assertEquals("6010积分 (折合人民币 60.10元)", ((TextView) draw.findViewById(R.id.dp_point)).getText().toString());
		// No account picked yet: refused on the phone.
		draw.findViewById(R.id.dp_okBtn).performClick();
		// With no payout account picked yet, the page refuses the withdrawal without sending a
		// request.
		assertEquals("请选择提现账户", ShadowToast.getTextOfLatestToast());

		// The account has an Alipay account, so the row opens the picker.
		draw.findViewById(R.id.dp_cardLayout).performClick();
		Intent pickIntent = shadowOf(draw).getNextStartedActivity();
		final Activity pick = Robolectric.buildActivity(SelectCardActivity.class, pickIntent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pick.findViewById(R.id.selcard_aliLayout).getVisibility() == View.VISIBLE;
			}
		});
		// Account 1001 has no bank card, so only the Alipay row is shown.
		assertEquals(View.GONE, pick.findViewById(R.id.selcard_cardLayout).getVisibility());
		pick.findViewById(R.id.selcard_aliCheck).performClick();
		pick.findViewById(R.id.selcard_back).performClick();
		// The picker's result is delivered to the withdrawal screen by hand, using the intent that
		// started it.
		shadowOf(draw).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("支付宝 13800000000@example.com", ((TextView) draw.findViewById(R.id.dp_cardNum)).getText().toString());

		draw.findViewById(R.id.dp_okBtn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return draw.isFinishing();
			}
		});
		// The withdrawal screen's result code alone makes the points screen reload its balance.
		shadowOf(point).receiveResult(drawIntent, shadowOf(draw).getResultCode(), null);
		// The whole 6010 was withdrawn, so the balance reads 0.
		assertEquals("0", ((TextView) point.findViewById(R.id.point_count)).getText().toString());
		JsonObject account = Store.find(server.store.list("pointAccounts"), "accountId", "1001");
		JsonObject withdrawal = account.getAsJsonArray("withdrawals").get(0).getAsJsonObject();
		assertEquals("z1001", withdrawal.get("cardId").getAsString());
		assertEquals(6010, withdrawal.get("point").getAsInt());
	}

	@Test
	public void withdrawalsNeedAPartnerItsOwnAccountAnd5000Points() throws Exception {
		// The page refuses less than 5000 points before asking the server.
		login("1001");
		// Removing one seeded history line takes 1001's balance under 5000 points, the 50 yuan the
		// toast names at 100 points to a yuan.
		Store.find(server.store.list("pointAccounts"), "accountId", "1001").getAsJsonArray("pointDetails").remove(5);
		final Activity draw = Robolectric.buildActivity(DrawPointActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return draw.findViewById(R.id.dp_bodyLayout).getVisibility() == View.VISIBLE;
			}
		});
		draw.findViewById(R.id.dp_okBtn).performClick();
		assertEquals("金额低于50元时不可提现哦， 请继续加油!", ShadowToast.getTextOfLatestToast());

		// The server applies the same rules to what reaches it.
		assertEquals(4, withdraw("1001", "z1001"));
		assertEquals(3, withdraw("3002", "z1001"));
		assertEquals(2, withdraw("3003", "z1001"));
		assertEquals(1, withdraw("9999", "z1001"));
	}

	/** Sends a withdrawal as the page does; the error code of the refusal. */
	private static int withdraw(String accountId, String cardId) throws Exception {
		// A one-slot array carries the reply out of the callback, since the anonymous class cannot
		// assign a local.
		final BaseResponse[] reply = new BaseResponse[1];
		NetworkTask.executeNetwork(new PointWithdrawalsRequest(accountId, cardId), new NetTaskCallback() {
			public void netCallback(BaseResponse result) {
				reply[0] = result;
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
		// The reply's params hold a ModelResponse. Status 0 is asserted first, so only the error
		// code tells the refusals apart.
		ModelResponse inner = JsonUtils.fromJson(reply[0].getParams(), ModelResponse.class);
		assertEquals(0, inner.getStatus().intValue());
		return inner.getErrorCode();
	}

	@Test
	public void payoutAccountsAreAddedAndChangedFromTheSettings() throws Exception {
		login("1001");
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_cardLayout).performClick();
		final Activity mgr = follow(settings, MgrCardActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mgr.findViewById(R.id.mgrcard_selectedAliLayout).getVisibility() == View.VISIBLE;
			}
		});
		// With no bank card yet, the row to add a new card is shown.
		assertEquals(View.VISIBLE, mgr.findViewById(R.id.mgrcard_newCardLayout).getVisibility());

		// A new bank card: bank from the list, number, holder.
		mgr.findViewById(R.id.mgrcard_newCardLayout).performClick();
		Intent cardIntent = shadowOf(mgr).getNextStartedActivity();
		final Activity card = Robolectric.buildActivity(CardActivity.class, cardIntent).setup().get();
		card.findViewById(R.id.newcard_selectBk).performClick();
		// Item 5 is the sixth bank in the list, stored as bankType "6", one more than the index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		((EditText) card.findViewById(R.id.newcard_num)).setText("6225880012345678");
		((EditText) card.findViewById(R.id.newcard_name)).setText("张三");
		card.findViewById(R.id.newcard_okBtn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return card.isFinishing();
			}
		});
		shadowOf(mgr).receiveResult(cardIntent, shadowOf(card).getResultCode(), null);
		// The shown card is the bank name plus the last four digits of the number entered, 5678.
		assertEquals("招商银行 尾号5678", ((TextView) mgr.findViewById(R.id.mgrcard_selectedCard)).getText().toString());
		JsonObject account = Store.find(server.store.list("pointAccounts"), "accountId", "1001");
		assertEquals("6", account.getAsJsonObject("bankInfo").get("bankType").getAsString());

		// The Alipay account's holder changed; a save that fails leaves the old one shown.
		mgr.findViewById(R.id.mgrcard_selectedAliLayout).performClick();
		Intent aliIntent = shadowOf(mgr).getNextStartedActivity();
		final Activity ali = Robolectric.buildActivity(CardActivity.class, aliIntent).setup().get();
		((EditText) ali.findViewById(R.id.newcard_name)).setText("李四");
		// Stopping the server makes the save fail; the loading view's hiding marks the end of the
		// attempt.
		server.stop();
		ali.findViewById(R.id.newcard_okBtn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ali.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE;
			}
		});
		ali.findViewById(R.id.newcard_back).performClick();
		shadowOf(mgr).receiveResult(aliIntent, shadowOf(ali).getResultCode(), null);
		// The failed save leaves the manager showing the holder it had before.
		assertEquals("张三", ((TextView) mgr.findViewById(R.id.mgrcard_selectedAliNm)).getText().toString());
	}

	/** Signs the account in as the login screen leaves it (phone login). */
	static KplusApplication login(String accountId) {
		// The application is a KplusApplication, so the account id, login flag and cached user
		// data are set on it directly.
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		app.setAccountId(accountId);
		app.setLogin(true);
		// The username is phone-like, the account id appended to a fixed prefix, for example
		// "13800001001" for 1001.
		app.dbCache.putValue("username", "1380000" + accountId);
		// Login type "1" is the phone login that the partner application requires.
		app.dbCache.putValue("logintype", "1");
		return app;
	}
}
