/*
 * Checks the province chooser, SelectAddressActivity, against the home tab of TabMainActivity. One
 * test opens the chooser from the home tab's province button and taps a province row. The other
 * taps the location row and feeds the location manager and geocoder a fix so the chooser locates
 * the phone. Both wait until the home tab's province view shows the chosen short name. Both then
 * clear the static province state in LocationUtil that the choice left behind.
 */
package com.quavaTra.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.ProductAreaTest;
import com.quavaTra.R;
import com.quavaTra.activity.SelectAddressActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.model.SortModel;
import com.quavaTra.util.LocationUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowGeocoder;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The region chooser the home tab opens: a province row, or locating the phone again. */
public class ProductRegionTest extends ProductAreaTest {

	@Test
	public void aProvinceRowReloadsTheHomeTabForIt() throws Exception {
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		// The chooser is built from the intent the province button started, so it gets the same
		// extras the home tab sends.
		main.findViewById(R.id.selectProvinceView).performClick();
		Intent intent = started(main);
		SelectAddressActivity chooser = Robolectric.buildActivity(SelectAddressActivity.class, intent).setup().get();
		row(chooser, "广东").performClick();
		// Tapping a row finishes the chooser, and the home tab must then show that short name.
		assertTrue(chooser.isFinishing());
		settleOn(main, R.id.provinceView, "广东");
		// later home requests ask for that province
		assertEquals("广东", LocationUtil.getIpProvince());
		// The chosen province is static and outlives this test, so it is cleared here before later
		// tests run.
		LocationUtil.setIpProvince(null);
	}

	@Test
	public void theLocationRowLocatesThePhoneAgain() throws Exception {
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		// A null locateAddress leaves the location row reading as failed, which is the state the
		// tap starts from.
		Intent intent = new Intent(main, SelectAddressActivity.class).putExtra("locateAddress", (String) null);
		final SelectAddressActivity chooser = Robolectric.buildActivity(SelectAddressActivity.class, intent).setup().get();
		View located = row(chooser, "定位失败");
		located.performClick();
		assertEquals("定位中...", ((TextView) row(chooser, "定位中...")).getText().toString());

		// The phone's fix, and what its geocoder tells of it.
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The geocoder is a private field of each registered location listener, reached by
		// reflection so its shadow can be told which address any location maps to.
		java.lang.reflect.Field geocoder = LocationUtil.class.getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("浙江省");
		for (Object locating : shadowOf(manager).getLocationUpdateListeners()) {
			((ShadowGeocoder) org.robolectric.shadow.api.Shadow.extract(geocoder.get(locating))).setFromLocation(Collections.singletonList(address));
		}
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		// The fix goes to those listeners. Locating must then finish the chooser and leave the
		// home tab showing the short name.
		shadowOf(manager).simulateLocation(fix);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return chooser.isFinishing();
			}
		});
		settleOn(main, R.id.provinceView, "浙江");
		// the located province is kept for the app's run; later tests start without it
		LocationUtil.setIpProvince(null);
		java.lang.reflect.Field province = LocationUtil.class.getDeclaredField("province");
		province.setAccessible(true);
		// The private static province field is nulled as well, through reflection.
		province.set(null, null);
	}

	/** The row of the chooser's list that shows the name, as drawn. */
	private static View row(SelectAddressActivity chooser, String name) {
		ListView list = (ListView) chooser.findViewById(R.id.country_lvcountry);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((SortModel) list.getAdapter().getItem(i)).getName())) {
				// The row's title view is drawn fresh from the adapter, so its text is what the
				// list would show.
				return list.getAdapter().getView(i, null, list).findViewById(R.id.title);
			}
		}
		throw new AssertionError("no row " + name);
	}
}
