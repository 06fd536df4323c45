/*
 * Finds the user's province in two independent ways. A device fix from the network or GPS provider
 * is reverse-geocoded on a worker thread into the static province. Separately, an IP lookup is
 * sent through NetworkTask and its result is handled by IpLocateCallback. A device locate reports
 * completion to the static locateListener either from locateHandler after geocoding or from a
 * 50-second timeout in monitorLocate, and the listener is cleared once it fires. goNextPage polls
 * the static ipProvince before opening the next page. The Handlers are created without a Looper
 * argument, so constructing LocationUtil or calling goNextPage needs a thread with a Looper.
 */
package com.quavaTra.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.netTaskCallback.home.IpLocateCallback;
import com.quavaTra.request.LocationRequest;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.util.easeUtil.EaseManager;

import java.io.IOException;
import java.util.List;

public class LocationUtil implements LocationListener {

	/**
	 * Called at most once per registration, when a device locate finishes or times out.
	 */
	public interface locateListener {
		public void locationSuccess();
	}

	/**
	 * Last geocoded province, shared by all callers; a failed geocode leaves the previous value in
	 * place.
	 */
	private static String province;
	private static String ipProvince;
	private Context activity;
	private Geocoder geocoder;
	/**
	 * Poll counter for goNextPage; it is static, so every call shares it.
	 */
	private static int waitTimes = 0;
	private LocationManager locationManager;
	private static locateListener locateListener;
	/**
	 * Set by onLocationChanged; the timeout in monitorLocate reports completion only while this is
	 * still false.
	 */
	private boolean isLocateOver = false;

	public static void setLocateListener(locateListener l) {
		locateListener = l;
	}

	private LocationUtil(Context activity) {
		this.activity = activity;
		geocoder = new Geocoder(activity);
		locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is preferred and GPS is the fallback, both with 0 ms and 0 m
		// thresholds. If neither provider exists, no updates are requested and only the timeout
		// reports completion.
		if (locationManager
				.getProvider(android.location.LocationManager.NETWORK_PROVIDER) != null) {
			locationManager
					.requestLocationUpdates(
							android.location.LocationManager.NETWORK_PROVIDER,
							0, 0, this);
		} else if (locationManager
				.getProvider(android.location.LocationManager.GPS_PROVIDER) != null) {
			locationManager
					.requestLocationUpdates(
							android.location.LocationManager.GPS_PROVIDER, 0,
							0, this);
		}

		monitorLocate();
	}

	/**
	 * 通过设备信息获取地理位置信息
	 * 
	 * @param activity
	 */
	public static void startDeviceLocation(Context activity) {
		// No reference is kept here; the instance stays reachable through its listener
		// registration and the Handler messages it posts.
		new LocationUtil(activity);
	}

	/**
	 * 通过IP查询地理位置
	 * 
	 * @param context
	 */
	public static void startIpLocation(Context context) {

		// Runs on a new thread so that the public-IP lookup and the request start off the calling
		// thread.
		IpLocateThread ipLocateTask = new IpLocateThread(context);

		Thread locateThread = new Thread(ipLocateTask);
		locateThread.start();
	}

	public static String getIpProvince() {
		if (TextUtils.isEmpty(ipProvince)) {
			ipProvince = "全国";
		}
		return ipProvince;
	}

	public static void setIpProvince(String ipProvince) {
		LocationUtil.ipProvince = ipProvince;
	}

	@SuppressLint("HandlerLeak")
	public static void goNextPage(final BaseActivity activity,
			final boolean isGoChat) {
		// Message 0 opens the next page; message 1 is a poll that repeats until ipProvince is set
		// or the wait limit is reached.
		Handler GoNextHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int type = msg.what;
				switch (type) {
				case 0:
					goPage(activity, isGoChat);
					break;
				case 1:
					if (!TextUtils.isEmpty(ipProvince)) {
						sendEmptyMessage(0);
					} else if (waitTimes >= 100) {
						// 等待约5秒定位不出来直接进入
						sendEmptyMessage(0);
					} else {
						// 继续等待
						sendEmptyMessageDelayed(1, 50);
						waitTimes++;
					}
					break;
				}
			}
		};

		if (!TextUtils.isEmpty(ipProvince)) {
			GoNextHandler.sendEmptyMessage(0);
		} else {
			// The first poll comes after 500 ms and the rest every 50 ms. Starting from waitTimes
			// 0, the poll that sees 100 runs at 500 + 99 × 50 = 5450 ms; a later call starts from
			// whatever count earlier calls left.
			GoNextHandler.sendEmptyMessageDelayed(1, 500);
			waitTimes++;
		}
	}

	private static void goPage(BaseActivity activity, boolean isGoChat) {
		if (isGoChat) {
			String data = (String) GlobalMapManager.getData("chatUserID");

			EaseManager.openChatPage(activity, true);
			activity.finish();
		} else {
			activity.startActivity(new Intent(activity, TabMainActivity.class));
			activity.finish();
		}
	}

	/**
	 * 通过省份获取省份ID
	 * 
	 * @param provinceName
	 * @return
	 */
	public static String getProvinceID(String provinceName) {
		// An empty or null name gives "0" without touching the database cache; otherwise the
		// cache's answer is returned as is.
		String provinceId = "0";
		if (TextUtils.isEmpty(provinceName)) {
			return provinceId;
		}

		KplusApplication application = KplusApplication.getInstance();
		provinceId = application.dbCache.getProvinceByName(provinceName);
		return provinceId;
	}

	public static String getProvinceName() {
		if (TextUtils.isEmpty(province)) {
			province = "全国";
		}
		return province;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Marked done even for a null fix, which also keeps the timeout from reporting.
		isLocateOver = true;
		if (location != null) {
			// Updates stop at the first non-null fix, so later fixes start no more geocoding
			// threads.
			locationManager.removeUpdates(this);
			GetProvinceThread provinceThread = new GetProvinceThread(location);
			Thread getProvinceTask = new Thread(provinceThread);
			getProvinceTask.start();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	private String getProvince(Location location) {
		double lat = 0;
		double lng = 0;
		List<Address> addList = null;

		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		} else {
			System.out.println("无法获取地理信息");
		}
		try {
			// Asks the geocoder for at most one address; an IOException leaves addList null, and
			// province keeps its old value.
			addList = geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (Verifier.isEffectiveList(addList)) {
			for (int i = 0; i < addList.size(); i++) {
				Address add = addList.get(i);
				// With maxResults 1 the loop runs at most once.
				// Cut before it is stored: the start's locate and a new one can share one fix, and
				// each thread would cut the other's result again.
				String adminArea = add.getAdminArea();
				province = TextUtils.isEmpty(adminArea) ? adminArea : adminArea.substring(0, adminArea.length() - 1);
			}
		}
		Log.i("", "---获得的省份：" + province);
		return province;
	}

	private class GetProvinceThread implements Runnable {
		private Location location;

		public GetProvinceThread(Location location) {
			this.location = location;
		}

		@Override
		public void run() {
			getProvince(location);
			// Posted to locateHandler so that the listener runs on the thread that created this
			// instance, not on the worker thread.
			locateHandler.sendEmptyMessage(0);
		}
	}

	private static class IpLocateThread implements Runnable {

		private Context context;

		public IpLocateThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			// 请求参数
			LocationRequest request = new LocationRequest();
			// 账号id
			request.setAccountId("0");
			// 获取IP
			String ip = IpAddressUtil.getPublicIp();
			request.setIpAddress(ip);
			// 实例化回调
			IpLocateCallback netCallback = new IpLocateCallback(context);

			NetworkTask.executeNetwork(request, netCallback);
		}

	}

	// 获取省份的handler
	private Handler locateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clearing the listener here stops the timeout from calling it a second time.
			if (locateListener != null) {
				locateListener.locationSuccess();
				locateListener = null;
			}
		}
	};

	/**
	 * 监听并处理定位超时的问题
	 */
	private void monitorLocate() {

		try {
			new Handler() {

				@Override
				public void handleMessage(Message msg) {

					// If no onLocationChanged call arrived within 50 seconds, updates are removed
					// and completion is reported anyway, with province unchanged.
					if (!isLocateOver) {// 定位未完成，强行结束定位操作返回
						locationManager.removeUpdates(LocationUtil.this);
						if (locateListener != null) {
							locateListener.locationSuccess();
							locateListener = null;
						}
					}
				}
			}.sendEmptyMessageDelayed(0, 50 * 1000);// 50秒后执行
		} catch (Exception e) {
			Log.i("", "定位操作失败");
			e.printStackTrace();
		}
	}

}
