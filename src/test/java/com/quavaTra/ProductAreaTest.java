package com.quavaTra;


import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.common.KplusApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

/** Helpers of the product area's tests: the product page as the app opens it, a signed-in account, waits with the clock going. */
public abstract class ProductAreaTest extends AppTest {

	protected static KplusApplication app() {
		return (KplusApplication) RuntimeEnvironment.getApplication();
	}

	/** Signs in the seed account as the login screen leaves it. */
	protected static void signIn() {
		app().setAccountId("1001");
		app().setLogin(true);
	}

	/** The product page as the app's lists open it: extras id, type and buyType. */
	protected ProductDetailActivity openProduct(String id, String type, int buyType) throws Exception {
		Intent intent = new Intent(app(), ProductDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("buyType", buyType);
		final ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return !page.isShowDialog();
			}
		});
		return page;
	}

	/** Waits until the text view shows the text. */
	protected static void settleOn(final Activity a, final int id, final String text) throws Exception {
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The entry of a server list whose fields have the given values (field, value, ...), or null. */
	protected JsonObject held(String list, String... fieldsAndValues) {
		if (server.store.list(list) == null) {
			return null;
		}
		for (JsonElement e : server.store.list(list)) {
			JsonObject o = e.getAsJsonObject();
			boolean all = true;
			for (int i = 0; i < fieldsAndValues.length; i += 2) {
				all &= fieldsAndValues[i + 1].equals(Store.str(o, fieldsAndValues[i]));
			}
			if (all) {
				return o;
			}
		}
		return null;
	}

	/** The screen the activity started last, or null. */
	protected static Intent started(Activity a) {
		return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
	}
}
