package com.quavaTra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.activity.SelectAddressActivity;
import com.quavaTra.activity.util.LoadLocalAddressUtil;
import com.quavaTra.model.CityInfo;
import com.quavaTra.model.DistrictInfo;
import com.quavaTra.model.ProvinceInfo;
import com.quavaTra.model.SortModel;
import com.quavaTra.util.LocationUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The province/city/district tables as the app fills them from res/raw/area.json and reads them back. */
public class AddressRegionsTest extends AppTest {
	private DBCache db;

	@Before
	public void loadAreaFile() throws Exception {
		db = KplusApplication.getInstance().dbCache;
		ProvinceInfo stale = new ProvinceInfo();
		stale.setProvinceId("99");
		stale.setName("旧省");
		db.putProvince(Collections.singletonList(stale));
		load();
	}

	/** What TabMainActivity does on first start: the file is read in the background and replaces the tables. */
	private void load() throws Exception {
		db.putValue("getAddress", "true");
		LoadLocalAddressUtil.loadLocalAddress(picker(null));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "false".equals(db.getValue("getAddress"));
			}
		});
	}

	/** The province picker as HomeFragment starts it: the located province's short name, or null. */
	private static SelectAddressActivity picker(String located) {
		Intent intent = new Intent().putExtra("locateAddress", located);
		return Robolectric.buildActivity(SelectAddressActivity.class, intent).setup().get();
	}

	@Test
	public void loadingReplacesTheTablesWithTheFilesRegionsInOrder() throws Exception {
		load();
		List<ProvinceInfo> provinces = db.getProvince();
		assertEquals(34, provinces.size());
		assertEquals("北京市", provinces.get(0).getName());
		assertNull(db.getProvinceById("99"));

		List<CityInfo> cities = db.getCity("19");
		assertEquals(3, cities.size());
		assertEquals("广州市", cities.get(0).getName());
		assertEquals("19", cities.get(0).getProvinceId());
		List<DistrictInfo> districts = db.getDistrict("1902");
		assertEquals(4, districts.size());
		assertEquals("福田区", districts.get(0).getName());
	}

	/** Addresses come from the server as ids and are shown as names; located names turn back into ids. */
	@Test
	public void regionsAreFoundByIdAndByName() {
		assertEquals("广东省", db.getProvinceById("19"));
		assertEquals("深圳市", db.getCityById("1902"));
		assertEquals("南山区", db.getDistrictById("190203"));

		// the address form looks up the geocoded full name, the province picker the short one
		assertEquals("19", db.getProvinceByName("广东省"));
		assertEquals("19", db.getProvinceByName("广东"));
		assertEquals("5", db.getProvinceByName("内蒙古"));
		assertEquals("27", db.getProvinceByName("陕西"));
		assertEquals("1902", db.getCityByName("深圳市"));
		assertEquals("190203", db.getDistrictByName("南山区"));

		// an address whose part is missing or unknown shows no name rather than failing
		assertNull(db.getProvinceById(null));
		assertNull(db.getProvinceById("0"));
		assertNull(db.getProvinceByName(""));
		assertNull(db.getDistrictByName(null));
		assertEquals("0", LocationUtil.getProvinceID(""));
	}

	/** The province picker: located area first, then short names by their pinyin's first letter. */
	@Test
	public void provincePickerSortsByPinyinLetter() {
		ListAdapter adapter = ((ListView) picker("广东").findViewById(R.id.country_lvcountry)).getAdapter();

		assertEquals(35, adapter.getCount());
		SortModel located = (SortModel) adapter.getItem(0);
		assertEquals("广东", located.getName());
		assertEquals("19", located.getId());

		StringBuilder letters = new StringBuilder();
		List<String> names = new ArrayList<String>();
		for (int i = 1; i < adapter.getCount(); i++) {
			SortModel row = (SortModel) adapter.getItem(i);
			letters.append(row.getSortLetters());
			names.add(row.getName());
		}
		assertEquals("AABCFGGGGHHHHHHJJJLNNQSSSSSTTXXXYZ", letters.toString());
		// same letter: the file's order; 重庆 under C, 澳门 and 陕西 by their readings
		assertEquals("安徽", names.get(0));
		assertEquals("澳门特别行政区", names.get(1));
		assertEquals("重庆", names.get(3));
		assertEquals("广西", names.get(6));
		assertEquals("陕西", names.get(26));
	}
}
