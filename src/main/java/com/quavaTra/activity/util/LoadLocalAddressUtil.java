/*
 * Fills the application's address cache from a bundled file on a background thread. The raw
 * resource R.raw.area is read into a string and parsed as JSON into a NationwideResponse. Its
 * province, city and district lists then replace the cached ones. Any exception is printed and
 * swallowed, which can leave the cache partly cleared.
 */
package com.quavaTra.activity.util;

import android.content.res.Resources;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.NationwideResponse;
import com.quavaTra.util.JsonUtils;

import java.io.InputStream;

public class LoadLocalAddressUtil implements Runnable{
	private BaseActivity activity;
	
	public static void loadLocalAddress(BaseActivity activity) {
		Thread loadTask = new Thread(new LoadLocalAddressUtil(activity));
		loadTask.start();
	}
	
	private LoadLocalAddressUtil(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			String address = readAddress();
			saveAddressToDB(address);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String readAddress() throws Exception {
		Resources resources = activity.getResources();
		InputStream input = resources.openRawResource(R.raw.area);
		try {
			// The buffer is sized from available() and filled with a single read. The bytes are
			// decoded with the platform default charset.
			byte[] buffer = new byte[input.available()];
			input.read(buffer);
			String address = new String(buffer);
			return address;
		} finally {
			input.close();
		}
	}
	
	private void saveAddressToDB(String address) {
		NationwideResponse response = (NationwideResponse) JsonUtils.fromJson(
				address, NationwideResponse.class);
		KplusApplication mApplication = ((BaseActivity) activity).mApplication;
		// All three tables are cleared before the new lists go in, so loading again replaces the
		// data rather than adding to it.
		mApplication.dbCache.cleanProvince();
		mApplication.dbCache.cleanCity();
		mApplication.dbCache.cleanDistrict();
		mApplication.dbCache.putProvince(response.getProvinceList());
		mApplication.dbCache.putCity(response.getCityList());
		mApplication.dbCache.putDistrict(response.getDistrictList());
		// Writes the "getAddress" flag only after all three lists have been stored.
		mApplication.dbCache.putValue("getAddress", "false");
	}
}
