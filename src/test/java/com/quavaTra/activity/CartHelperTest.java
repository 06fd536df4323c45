package com.quavaTra.activity;

import static com.quavaTra.fragment.CartTest.putInCart;
import static com.quavaTra.fragment.CartTest.signIn;
import static com.quavaTra.fragment.CartTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.quavaTra.AppTest;
import com.quavaTra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** CartHelper's cart for other screens: the sign-in page's cart badge. */
public class CartHelperTest extends AppTest {

	@Test
	public void signInPageShowsTheCartCount() throws Exception {
		signIn();
		putInCart(server, "1", "1001", new Object[] { "2001", 2, "1005", 1 });
		final SignInActivity page = Robolectric.buildActivity(SignInActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.signin_cartCount).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("3", text(page, R.id.signin_cartCount));
	}
}
