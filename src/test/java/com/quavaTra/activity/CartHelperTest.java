/*
 * Checks the cart that the sign-in page shows: the badge count, and adding a recommended product
 * into it. putInCart seeds the server cart of account 1001 before the page is built. The page is
 * then built directly from an intent. firstProduct takes the product of the recommendation list's
 * first row whichever row type the adapter uses, so its id can be looked up in the server cart
 * after the add.
 */
package com.quavaTra.activity;

import static com.quavaTra.fragment.CartTest.putInCart;
import static com.quavaTra.fragment.CartTest.signIn;
import static com.quavaTra.fragment.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.fragment.CartTest;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.DoubleProductInfo;
import com.quavaTra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.Store;

/** CartHelper's cart for other screens: the sign-in page's cart badge. */
public class CartHelperTest extends AppTest {

	@Test
	public void signInPageShowsTheCartCount() throws Exception {
		signIn();
		// The array alternates product id and count: 2 of 2001 and 1 of 1005, so the badge must
		// read 2 + 1 = 3.
		putInCart(server, "1", "1001", new Object[] { "2001", 2, "1005", 1 });
		final SignInActivity page = Robolectric.buildActivity(SignInActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.signin_cartCount).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("3", text(page, R.id.signin_cartCount));

		// A recommended product goes into the cart with one more than it holds.
		final ListView recommended = (ListView) page.findViewById(R.id.recommendView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return recommended.getAdapter() != null && recommended.getAdapter().getCount() > 0;
			}
		});
		// The product is captured before the click, so its id can be found in the server cart
		// afterwards.
		final ActivitiesProductInfo first = firstProduct(recommended);
		// clickAddToCart must find and click an add button in row 0's view.
		assertTrue(CartTest.clickAddToCart(recommended.getAdapter().getView(0, null, recommended)));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The cart line for that product must exist with count "1".
				JsonObject line = Store.find(CartTest.cartOf(server, "1", "1001").getAsJsonArray("products"), "productId", first.getProductId());
				return line != null && "1".equals(line.get("count").getAsString());
			}
		});
	}

	/** The product of the list's first row (a row holds one or two). */
	static ActivitiesProductInfo firstProduct(ListView list) {
		// A row item is either a DoubleProductInfo, from which the left product is taken, or an
		// ActivitiesProductInfo itself; any other type fails the cast.
		Object row = list.getAdapter().getItem(0);
		return (ActivitiesProductInfo) (row instanceof DoubleProductInfo ? ((DoubleProductInfo) row).getLeftProduct() : row);
	}
}
