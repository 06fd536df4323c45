/*
 * Checks the settings screen reached from the user tab: the push switch, the image-cache clean,
 * the address and card managers, and logout. The test sets the application's login state and the
 * dbCache values before it builds TabMainActivity. The push SDK is initialised first, so that its
 * client id can be compared with the one the server stores. Each step waits on dbCache or
 * server.store through the two helpers, pushIds and guestCart, before asserting.
 */
package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.Store;

/** The settings from the user centre: push switch, cache, the managers they open, and logout. */
public class AccountSettingsTest extends AppTest {

	@Test
	public void pushSwitchAndLogoutAreKeptOnTheServer() throws Exception {
		final KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		// Initialised before any screen so a client id exists for binding and for the comparison
		// below.
		PushManager.getInstance().initialize(app);
		app.setLogin(true);
		app.setAccountId("1002");
		app.dbCache.putValue("username", "13900000000");
		app.dbCache.putValue("logintype", "1");
		// With bind stored as "true", the switch is expected to start checked.
		app.dbCache.putValue("bind", "true");
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		main.findViewById(R.id.tabMian_tab_userLayout).performClick();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.user_setting) != null;
			}
		});
		main.findViewById(R.id.user_setting).performClick();
		final Activity settings = follow(main, SettingActivity.class);
		assertEquals("V2.4", ((TextView) settings.findViewById(R.id.setting_verTv)).getText().toString());
		final CheckBox push = (CheckBox) settings.findViewById(R.id.setting_notice);
		assertTrue(push.isChecked());

		// The switch binds and unbinds this device's push id on the server.
		push.performClick();
		// dbCache's bind turns "false" once the unbind call finishes, and only then is the
		// server's list checked to be empty.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "false".equals(app.dbCache.getValue("bind"));
			}
		});
		assertEquals(0, pushIds().size());
		push.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "true".equals(app.dbCache.getValue("bind"));
			}
		});
		// Rebinding stores this device's client id as the first _pushIds entry of account 1002.
		assertEquals(PushManager.getInstance().getClientid(app), pushIds().get(0).getAsJsonObject().get("pushId").getAsString());

		// Clearing the image cache leaves the app's other files, and the label measures them again.
		File appDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.quavaTra");
		appDir.mkdirs();
		FileOutputStream kept = new FileOutputStream(new File(appDir, "kept.dat"));
		// 2048 bytes that the clean must keep; the label then reads 2048 / 1024 = 2.0KB.
		kept.write(new byte[2048]);
		kept.close();
		settings.findViewById(R.id.setting_cleanLayout).performClick();
		assertEquals("2.0KB", ((TextView) settings.findViewById(R.id.setting_fileSize)).getText().toString());
		settings.findViewById(R.id.setting_addrLayout).performClick();
		next(settings, ManageAddressListActivity.class);
		settings.findViewById(R.id.setting_cardLayout).performClick();
		next(settings, MgrCardActivity.class);

		// Logout: the account's push binding goes, and the app is a guest with a new guest cart.
		ShadowToast.reset();
		settings.findViewById(R.id.setting_logout).performClick();
		assertTrue(settings.isFinishing());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The short-circuit keeps guestCart from receiving a null token.
				return pushIds().size() == 0 && app.getCartToekn() != null && guestCart(app.getCartToekn()) != null;
			}
		});
		// The tab's loading view must be hidden before the cart badge is checked.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.page_loading).getVisibility() != View.VISIBLE;
			}
		});
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertFalse(app.isLogin());
		assertEquals("0", app.getAccountId());
		assertEquals("", app.dbCache.getValue("username"));
		assertEquals(View.GONE, main.findViewById(R.id.tabMian_tab_cartCount).getVisibility());
	}

	/**
	 * An account with no _pushIds yet yields an empty array, so size checks work before the first
	 * bind.
	 */
	private JsonArray pushIds() {
		JsonObject account = Store.find(server.store.list("accounts"), "accountId", "1002");
		return account.has("_pushIds") ? account.getAsJsonArray("_pushIds") : new JsonArray();
	}

	/**
	 * Finds the cart with type "2" whose id equals the token, or returns null. token must be
	 * non-null, since token.equals is called on it.
	 */
	private JsonObject guestCart(String token) {
		for (JsonElement e : server.store.list("carts")) {
			JsonObject cart = e.getAsJsonObject();
			if ("2".equals(cart.get("type").getAsString()) && token.equals(cart.get("id").getAsString())) {
				return cart;
			}
		}
		return null;
	}
}
