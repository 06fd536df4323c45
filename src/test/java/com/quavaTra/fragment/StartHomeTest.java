/*
 * Robolectric tests of the home tab in TabMainActivity. The first test seeds the province tables
 * from the bundled area.json and waits for the IP province to be stored. It then checks the
 * province label against a value worked out from the server's ipRanges and this machine's public
 * address. Next it feeds a location fix, which the nested shadow geocoder always resolves to 广东省,
 * and checks that the province picker is handed it. The second test stores an account marked for
 * auto-login and waits until the home tab has signed it in.
 */
package com.quavaTra.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.activity.SelectAddressActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.NationwideResponse;
import com.quavaTra.util.IpAddressUtil;
import com.quavaTra.util.LocationUtil;
import com.quavaTra.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The home tab's province and its silent sign-in. */
public class StartHomeTest extends AppTest {
	/**
	 * Set in app() before each test; both tests write the cache through it and read login state
	 * from it.
	 */
	private KplusApplication app;

	@Before
	public void app() {
		app = KplusApplication.getInstance();
	}

	/** The device's position lies in 广东省. */
	@Implements(Geocoder.class)
	public static class GuangdongGeocoder {
		/**
		 * Replaces Geocoder.getFromLocation whatever the coordinates, so any fix reverse-geocodes
		 * to one address whose admin area is 广东省.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("广东省");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = GuangdongGeocoder.class)
	public void homeTabShowsTheProvinceOfThisMachinesAddressAndOffersTheDevicesOwn() throws Exception {
		// The region tables an earlier start left; the IP location of this start then names its province.
		NationwideResponse regions = new Gson().fromJson(
				new String(Files.readAllBytes(Paths.get("src/main/res/raw/area.json")), StandardCharsets.UTF_8), NationwideResponse.class);
		// Stored before any activity is built; expectedProvince reads the same parsed tables, so
		// the label and the expectation come from one source.
		app.dbCache.putProvince(regions.getProvinceList());
		// Waits until the IP province has been written to the user's shared preferences, so the
		// activity is built only after that value exists.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return ShareUtil.getString(app, ShareUtil.getUserFileName(), "ipProvince", null) != null;
			}
		});
		final TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		settle(null);
		// With no ipRanges entry holding this machine's address, or no public address at all, the
		// expected label is 全国.
		String province = expectedProvince(regions);
		assertEquals(province, ((TextView) main.findViewById(R.id.provinceView)).getText().toString());

		// The device's location comes in: the province picker is offered it.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		// The shadow geocoder ignores these coordinates; they only need to form a fix.
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		// The fix goes out through the shadow LocationManager; the wait below ends once
		// LocationUtil reports 广东, the shadow's 广东省 without its final 省.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "广东".equals(LocationUtil.getProvinceName());
			}
		});
		// Clicking the picker must start SelectAddressActivity carrying the located province as
		// the locateAddress extra.
		main.findViewById(R.id.selectProvinceView).performClick();
		assertEquals("广东", next(main, SelectAddressActivity.class).getStringExtra("locateAddress"));
	}

	/** The short name of the seed's province for this machine's address, or 全国 when no range holds it. */
	private String expectedProvince(NationwideResponse regions) {
		String address = IpAddressUtil.getPublicIp();
		String id = null;
		// The loop does not break, so when ranges overlap the last one containing the address
		// decides the province id.
		for (JsonElement e : server.store.list("ipRanges")) {
			JsonObject range = e.getAsJsonObject();
			if (address != null && ip(range.get("from").getAsString()) <= ip(address) && ip(address) <= ip(range.get("to").getAsString())) {
				id = range.get("province").getAsString();
			}
		}
		for (int i = 0; id != null && i < regions.getProvinceList().size(); i++) {
			if (id.equals(regions.getProvinceList().get(i).getProvinceId())) {
				String name = regions.getProvinceList().get(i).getName();
				// Only a trailing 省 is dropped: 广东省 gives 广东, and a name without it is returned
				// whole.
				return name.endsWith("省") ? name.substring(0, name.length() - 1) : name;
			}
		}
		return "全国";
	}

	private static long ip(String address) {
		long n = 0;
		for (String part : address.split("\\.")) {
			n = n * 256 + Integer.parseInt(part);
		}
		return n;
	}

	@Test
	public void homeTabSignsInTheAccountKeptForAutoLogin() throws Exception {
		// Credentials, login type and the isAuto flag are stored before the activity is built, so
		// they are in place when the home tab starts.
		app.dbCache.putValue("username", "13800000000");
		app.dbCache.putValue("password", "PASSWORD_PLACEHOLDER");
		app.dbCache.putValue("logintype", "1");
		app.dbCache.putValue("isAuto", "true");
		Robolectric.buildActivity(TabMainActivity.class).setup();
		// The wait ends once account id 1001 is cached, and only then is the login state checked.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "1001".equals(app.dbCache.getValue("accountId"));
			}
		});
		assertEquals(true, app.isLogin());
	}
}
