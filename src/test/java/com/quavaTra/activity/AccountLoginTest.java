/*
 * Drives phone, QQ, WeChat, Weibo and Alipay sign-in through LoginActivity and RegisterActivity
 * against the test server. Each test clicks through the screens and builds the next screen from
 * the intent the previous one started. It then checks the server's stored JSON lists (accounts and
 * carts) and the app's own state (account id, cart and dbCache values). The signIn helper resets
 * the signed-in state first, so each call starts from a signed-out app, and it sends the WeChat
 * button through WXEntryActivity. guestCart finds the cart entries whose type is "2".
 */
package com.quavaTra.activity;

import static com.quavaTra.activity.AccountRegisterTest.type;
import static com.quavaTra.activity.AccountRegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

/** Phone and third-party sign-in on the login screen. */
public class AccountLoginTest extends AppTest {

	@Test
	public void phoneSignInFromTheCentreBindsPushAndBringsTheGuestCart() throws Exception {
		final KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		// The push client is initialized before sign-in so that a client id exists; the test later
		// expects that same id on the account's first _pushIds entry.
		PushManager.getInstance().initialize(app);
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		main.findViewById(R.id.tabMian_tab_userLayout).performClick();
		// The login button has to exist, and so does a cart token, because the token is what
		// guestCart uses to pick this guest's cart on the server.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.user_login) != null && app.getCartToekn() != null;
			}
		});
		// The guest has a product in the cart.
		JsonObject line = new JsonObject();
		line.addProperty("productId", "1001");
		line.addProperty("count", "2");
		// The line is added straight to the server's stored cart, not through the app, so the only
		// way it can reach the app is through the merge at sign-in.
		guestCart(app.getCartToekn()).getAsJsonArray("products").add(line);

		main.findViewById(R.id.user_login).performClick();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main, LoginActivity.class)).setup().get();
		// The empty-field and "abc" cases are refused by the screen itself, so their toasts are
		// asserted at once without waiting. "wrong123" passes the screen's checks and is refused
		// by the server, which is why its toast needs waitForToast.
		login.findViewById(R.id.login_login).performClick();
		assertEquals("请输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_name, "13900000000");
		type(login, R.id.login_password, "abc");
		login.findViewById(R.id.login_login).performClick();
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password, "wrong123");
		login.findViewById(R.id.login_login).performClick();
		waitForToast("密码错误");
		type(login, R.id.login_password, "abc12345");
		login.findViewById(R.id.login_login).performClick();
		// The login screen finishing is taken as the sign of a successful sign-in.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});

		// The test expects the number 13900000000 with abc12345 to be account 1002 in the server's
		// data.
		assertEquals("1002", app.getAccountId());
		JsonObject account = Store.find(server.store.list("accounts"), "accountId", "1002");
		assertEquals(PushManager.getInstance().getClientid(app), account.getAsJsonArray("_pushIds").get(0).getAsJsonObject().get("pushId").getAsString());
		assertEquals("true", app.dbCache.getValue("bind"));
		// The guest's products are now the account's, and the app holds the merged cart.
		assertEquals(0, guestCart(null).getAsJsonArray("products").size());
		assertEquals(1, app.getCartList().size());
		assertEquals("1001", app.getCartList().get(0).getProductId());
		assertEquals("2", app.getCartList().get(0).getCount());
	}

	@Test
	public void signInAtCheckoutGoesOnToTheOrder() throws Exception {
		final KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		// The test opens the main screen with the extra tab set to 3 and uses it as the cart tab.
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", 3)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.getCartToekn() != null && main.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE;
			}
		});
		JsonObject line = new JsonObject();
		line.addProperty("productId", "2001");
		line.addProperty("count", "1");
		guestCart(app.getCartToekn()).getAsJsonArray("products").add(line);
		// The line is also given a _reservedUntil 20 minutes ahead: 20 × 60 × 1000 = 1,200,000 ms
		// after now.
		guestCart(app.getCartToekn()).addProperty("_reservedUntil", System.currentTimeMillis() + 20 * 60 * 1000L);
		// Back on the cart tab, the guest's cart is loaded.
		Fragment cart = main.getSupportFragmentManager().findFragmentById(R.id.tabMian_container);
		// The cart fragment loaded before the line was added, so it is paused and resumed to make
		// it fetch the cart again.
		cart.onPause();
		cart.onResume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The test waits for the row text it expects for product 2001 before pressing the
				// order button.
				return rows((ListView) main.findViewById(R.id.cart_ListView)).contains("保温杯");
			}
		});

		// Ordering while signed out starts the login screen.
		main.findViewById(R.id.cart_order).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main, LoginActivity.class)).setup().get();
		type(login, R.id.login_name, "13900000000");
		type(login, R.id.login_password, "abc12345");
		login.findViewById(R.id.login_login).performClick();
		// After sign-in, the login screen starts OrderActivity itself, with orderType "2" and a
		// serialized ConfirmOrderResponse that holds product 2001; it also finishes.
		Intent order = next(login, OrderActivity.class);
		assertEquals("2", order.getStringExtra("orderType"));
		ConfirmOrderResponse confirm = (ConfirmOrderResponse) order.getSerializableExtra("confirmOrderResponse");
		assertEquals("2001", confirm.getConfirmOrderList().get(0).getOrderDetailList().get(0).getProductId());
		assertTrue(login.isFinishing());
	}

	/** The server's guest cart (of the token, or the only one). */
	private JsonObject guestCart(String token) {
		// Only entries with type "2" are considered. A null token takes the first such entry,
		// while a non-null token must match the entry's id. When no entry matches, an
		// AssertionError ends the test.
		for (JsonElement e : server.store.list("carts")) {
			JsonObject cart = e.getAsJsonObject();
			if ("2".equals(cart.get("type").getAsString()) && (token == null || token.equals(cart.get("id").getAsString()))) {
				return cart;
			}
		}
		throw new AssertionError("no guest cart");
	}

	@Test
	public void qqWeChatWeiboAndAlipaySignInsOpenTheirAccounts() throws Exception {
		// signIn also asserts the account type: "2" for QQ, "4" for Weibo, "5" for Alipay, "3" for
		// WeChat and "1" for phone.
		JsonObject qq = signIn(R.id.login_qqLogin, "2");
		assertTrue(qq.get("nickname").getAsString().startsWith("QQ用户"));
		JsonObject weibo = signIn(R.id.login_weiboLogin, "4");
		assertTrue(weibo.get("nickname").getAsString().startsWith("微博用户"));
		JsonObject alipay = signIn(R.id.login_apliyLogin, "5");

		// WeChat: the code from the WeChat app gives the user's profile through WeChat's web API
		// (the replacement server), and the same WeChat user comes back to the same account.
		JsonObject weixin = signIn(R.id.login_weixinLogin, "3");
		assertTrue(weixin.get("nickname").getAsString().startsWith("微信用户"));
		// The test expects the WeChat picture at the server's url followed by img/wx-<account
		// name>.png.
		assertEquals(server.url() + "img/wx-" + weixin.get("name").getAsString() + ".png", weixin.get("headImage").getAsString());
		assertTrue(weixin.get("unionId").getAsString().length() > 0);
		// The account count is taken before a second WeChat sign-in; an equal count afterwards,
		// together with an equal account, shows that the existing account was reused.
		int accounts = server.store.list("accounts").size();
		assertEquals(weixin, signIn(R.id.login_weixinLogin, "3"));
		assertEquals(accounts, server.store.list("accounts").size());

		// A phone sign-in after an Alipay one keeps its own credentials for the next start.
		assertEquals("1002", signIn(R.id.login_login, "1").get("accountId").getAsString());
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		assertEquals("1", app.dbCache.getValue("logintype"));
		assertEquals("abc12345", app.dbCache.getValue("password"));
		assertTrue(!alipay.get("accountId").getAsString().equals(app.getAccountId()));
	}

	@Test
	public void signInsOnTheRegisterScreenSendTheProfilePicture() throws Exception {
		final KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		// WeChat: its picture and union id reach the new account; an authorization code is good once.
		ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
		// wxLoginEvent starts WXEntryActivity. The register screen is paused and stopped while
		// that screen runs, and it is restarted after WXEntryActivity finishes, as when the app
		// returns to the foreground.
		register.get().wxLoginEvent(null);
		Intent answer = next(register.get(), WXEntryActivity.class);
		register.pause().stop();
		final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return entry.isFinishing();
			}
		});
		register.restart().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.isLogin();
			}
		});
		JsonObject weixin = Store.find(server.store.list("accounts"), "accountId", app.getAccountId());
		assertEquals("3", weixin.get("type").getAsString());
		assertEquals(server.url() + "img/wx-" + weixin.get("name").getAsString() + ".png", weixin.get("headImage").getAsString());
		assertTrue(weixin.get("unionId").getAsString().length() > 0);
		// Toasts are cleared so that the assertion below sees only the toast of the second
		// attempt, which reuses the same intent and so the same code.
		ShadowToast.reset();
		final WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing();
			}
		});
		assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());

		// Weibo: the profile's large picture.
		app.setLogin(false);
		app.getSharedPreferences(SsoHandler.SETTINGS, Context.MODE_PRIVATE).edit().putString("avatar", server.url() + "img/weibo.png").commit();
		final RegisterActivity second = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		second.weiboLoginEvent(null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return second.isFinishing();
			}
		});
		JsonObject weibo = Store.find(server.store.list("accounts"), "accountId", app.getAccountId());
		assertEquals("4", weibo.get("type").getAsString());
		assertEquals(server.url() + "img/weibo.png", weibo.get("headImage").getAsString());
	}

	@Test
	public void aSignInWithNoGuestCartTokenClosesTheRegisterScreen() throws Exception {
		final KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		// Sign-in starts with no cart token. The toast reset keeps an earlier "密码错误" from
		// satisfying the checks below.
		app.setCartToekn(null);
		ShadowToast.reset();
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The first field holds the focus, as on a device; QqLoginTask hides its keyboard.
		shadowOf(register).setCurrentFocus(register.findViewById(R.id.register_name));
		register.qqLoginEvent(null);
		// The wait ends on either outcome, so a refused sign-in fails the assertions promptly.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing() || ShadowToast.showedToast("密码错误");
			}
		});
		assertTrue(register.isFinishing());
		assertTrue(app.isLogin());
		assertTrue(!ShadowToast.showedToast("密码错误"));
	}

	/** Signs in on a new login screen with the given button; the account the app is now signed in to. */
	private JsonObject signIn(int button, String type) throws Exception {
		final KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		// Clearing the login flag and the stored accountId keeps the previous call's account from
		// carrying over into this one.
		app.setLogin(false);
		app.dbCache.putValue("accountId", null);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// The phone credentials are filled in whichever button is then clicked.
		type(login.get(), R.id.login_name, "13900000000");
		type(login.get(), R.id.login_password, "abc12345");
		login.get().findViewById(button).performClick();
		if (button == R.id.login_weixinLogin) {
			// The WeChat app answers to WXEntryActivity, which closes when it has the profile; the
			// login screen then comes back.
			final Intent answer = shadowOf(login.get()).getNextStartedActivity();
			// getNextStartedActivity removes the intent it returns, so the same answer is not
			// picked up again by a later call.
			assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
			login.pause().stop();
			final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return entry.isFinishing();
				}
			});
			login.restart().resume();
		}
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.get().isFinishing();
			}
		});
		// The account is looked up by the id the app now holds, and its type must match the button
		// used.
		JsonObject account = Store.find(server.store.list("accounts"), "accountId", app.getAccountId());
		assertEquals(type, account.get("type").getAsString());
		return account;
	}
}
