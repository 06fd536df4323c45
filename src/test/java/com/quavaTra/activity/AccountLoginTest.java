package com.quavaTra.activity;

import static com.quavaTra.activity.AccountRegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.Store;

/** Phone and third-party sign-in on the login screen. */
public class AccountLoginTest extends AppTest {

	@Test
	public void qqWeChatWeiboAndAlipaySignInsOpenTheirAccounts() throws Exception {
		JsonObject qq = signIn(R.id.login_qqLogin, "2");
		assertTrue(qq.get("nickname").getAsString().startsWith("QQ用户"));
		JsonObject weibo = signIn(R.id.login_weiboLogin, "4");
		assertTrue(weibo.get("nickname").getAsString().startsWith("微博用户"));
		JsonObject alipay = signIn(R.id.login_apliyLogin, "5");

		// WeChat: the code from the WeChat app gives the user's profile through WeChat's web API
		// (the replacement server), and the same WeChat user comes back to the same account.
		JsonObject weixin = signIn(R.id.login_weixinLogin, "3");
		assertTrue(weixin.get("nickname").getAsString().startsWith("微信用户"));
		assertEquals(server.url() + "img/wx-" + weixin.get("name").getAsString() + ".png", weixin.get("headImage").getAsString());
		assertTrue(weixin.get("unionId").getAsString().length() > 0);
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

	/** Signs in on a new login screen with the given button; the account the app is now signed in to. */
	private JsonObject signIn(int button, String type) throws Exception {
		final KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		app.setLogin(false);
		app.dbCache.putValue("accountId", null);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		type(login.get(), R.id.login_name, "13900000000");
		type(login.get(), R.id.login_password, "abc12345");
		login.get().findViewById(button).performClick();
		if (button == R.id.login_weixinLogin) {
			// The WeChat app answers to WXEntryActivity, which closes when it has the profile; the
			// login screen then comes back.
			final Intent answer = shadowOf(login.get()).getNextStartedActivity();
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
				return app.isLogin();
			}
		});
		JsonObject account = Store.find(server.store.list("accounts"), "accountId", app.getAccountId());
		assertEquals(type, account.get("type").getAsString());
		return account;
	}
}
