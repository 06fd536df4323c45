/*
 * Lets the user create, edit or delete a delivery address and pick its province, city and district
 * on three linked wheels. The fields province, city and district hold the chosen region ids, and
 * the matching Str fields hold their display names. Wheel listeners, showPlace, the location tasks
 * and setPlaceView all write these fields, and the add and modify tasks send them to the server.
 * The wheels are filled from the region lists in dbCache. AddressRegioninfoTask downloads those
 * lists unless the "getAddress" cache value is "false". When no place is known yet, LocationTask
 * tries the device geocoder first, and LocationTask2 falls back to the server's IP lookup.
 */
package com.quavaTra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavaTra.R;
import com.quavaTra.adapter.CityAdapter;
import com.quavaTra.adapter.DistrictAdapter;
import com.quavaTra.adapter.ProvinceAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.model.CityInfo;
import com.quavaTra.model.DistrictInfo;
import com.quavaTra.model.ProvinceInfo;
import com.quavaTra.request.AddAddressRequest;
import com.quavaTra.request.DeleteAddressRequest;
import com.quavaTra.request.LocationRequest;
import com.quavaTra.request.ModifyAddressRequest;
import com.quavaTra.request.NationwideRequest;
import com.quavaTra.response.AddAddressResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.LocationResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.response.NationwideResponse;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.IpAddressUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.ViewUtil;
import com.quavaTra.view.wheel.OnWheelChangedListener;
import com.quavaTra.view.wheel.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 增加收货地址(选择省市区需要联网)
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Three cascading wheels: a province change refills the city wheel, and a city change refills
	 * the district wheel.
	 */
	private WheelView provinceView;
	private WheelView cityView;
	private WheelView districView;
	private TextView placeView;

	/**
	 * Combined display text of the chosen region; an empty value means no region is chosen yet,
	 * which triggers location lookup and blocks saving.
	 */
	private String place = "";
	/**
	 * Region ids sent to the server; setPlaceView treats null or "0" as unset.
	 */
	private String province = "";
    private String city = "";
	private String district = "";
	
	/**
	 * Display names matching the ids above, concatenated into place.
	 */
	private String provinceStr;
	private String cityStr;
	private String districtStr;

	private ImageView back;
	private TextView submit;
	private TextView title;
	private EditText nameView;
	private EditText mobileView;
	private EditText detailPlaceView;
	private View touchLayout;
	private View footerView;
	private View msgLayout;
	private EditText cardView;
	private TextView isCardIdView;
	private View deleteView;
	/**
	 * Set to 0 when the region picker opens; otherwise only used in the tag of the add/modify
	 * error logs.
	 */
	private Integer type;
	private ScrollView myScrollView;
	private Button saveBtn;

	/**
	 * Snapshot of the form taken when save is clicked; the add and modify tasks read these fields
	 * on their background thread.
	 */
	private String name;
	private String mobile;
	private String detail;
	private String cardID;
	/**
	 * Non-null in edit mode (passed in the intent); after a successful add it is replaced by the
	 * newly built address.
	 */
	private AddressInfo addressInfo;
	/**
	 * When true, a successful delete also finishes the address list screens through
	 * closeAddressActivity.
	 */
	private boolean onlyOneAddress;
	/**
	 * Hides the delete control even in edit mode.
	 */
	private boolean forbidRemove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);
		initView();
		setData();
		setListener();
		// The shared address list is put back from the saved bundle only when the application no
		// longer holds one, so a live list is never replaced.
		if (mApplication.getAddressList() == null && savedInstanceState != null) {
			if (savedInstanceState.getSerializable("addList") != null) {
				Log.i("","restore address");
				mApplication.setAddressList((List<AddressInfo>) savedInstanceState.getSerializable("addList"));
			}
		}		
	}	
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("","save address");
		if(mApplication.getAddressList() != null) {
			outState.putSerializable("addList", (Serializable) mApplication.getAddressList());
		}		
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		

	}


	private void initView() {
		back = (ImageView) findViewById(R.id.addAddress_back);
		title = (TextView) findViewById(R.id.addAddress_tittle);
		myScrollView = (ScrollView) findViewById(R.id.addAddress_scrollViw);
		submit = (TextView) findViewById(R.id.addAddress_submit);
		placeView = (TextView) findViewById(R.id.addAddress_place);
		nameView = (EditText) findViewById(R.id.addAddress_name);

		initPhoneView();

		detailPlaceView = (EditText) findViewById(R.id.addAddress_detailPlace);
		cardView = (EditText) findViewById(R.id.addAddress_card);
		isCardIdView = (TextView) findViewById(R.id.addAddress_isCardId);
		deleteView = (View) findViewById(R.id.addAddress_delete);
		msgLayout = (View) findViewById(R.id.addAddress_msgLayout);

		saveBtn = (Button) findViewById(R.id.addAddress_save);

		footerView = (View) findViewById(R.id.addressFooter_layout);
		touchLayout = (View) findViewById(R.id.addressFooter_touchLayout);
		provinceView = (WheelView) findViewById(R.id.addressFooter_province);
		cityView = (WheelView) findViewById(R.id.addressFooter_city);
		districView = (WheelView) findViewById(R.id.addressFooter_distric);

		Intent intent = getIntent();		
		// needCardId is read here before setData runs, so the card field visibility is set before
		// any existing address is shown.
		forbidRemove = intent.getBooleanExtra("forbidRemove", false);
		onlyOneAddress = intent.getBooleanExtra("onlyOneAddress", false);
		addressInfo = (AddressInfo) intent.getSerializableExtra("addressInfo");
		needCardId = intent.getBooleanExtra("needCardId", false);		
		// Both the ID card label and message layout depend on this flag; the flag also makes the
		// card number mandatory in onClick.
		if (needCardId) {// 从确认订单过来  要输入身份证号码
			isCardIdView.setVisibility(View.VISIBLE);
			msgLayout.setVisibility(View.VISIBLE);	
		} else {// 从地址管理过来 不输入身份证号码 
			isCardIdView.setVisibility(View.INVISIBLE);
			msgLayout.setVisibility(View.GONE);																	
		}
		//没有身份证信息的时候，聚焦身份证输入框
		if (addressInfo != null && StringUtils.isEmpty(addressInfo.getCardID())) {
           cardView.requestFocus();
		}
		initWheel();
	};

	/**
	 * 用户名是手机号码时，填入手机号码输入框
	 */
	private void initPhoneView() {
		// Prefills the mobile field only when the cached login name passes the phone number check;
		// in edit mode setData later overwrites it with the address's own mobile.
		mobileView = (EditText) findViewById(R.id.addAddress_mobile);
		String phone = mApplication.dbCache.getValue("username");
		boolean isTelphoneUser = Verifier.isEffectivePhoneNum(phone);
		if (isTelphoneUser) {
			mobileView.setText(phone);
		}

	}

	private void initWheel() {
		provinceView.setVisibleItems(5);
		cityView.setVisibleItems(5);
		districView.setVisibleItems(5);

		provinceView.setWheelBackground(R.drawable.wheel_bg_holo);
		provinceView.setWheelForeground(R.drawable.wheel_val_holo);
		cityView.setWheelBackground(R.drawable.wheel_bg_holo);
		cityView.setWheelForeground(R.drawable.wheel_val_holo);
		districView.setWheelBackground(R.drawable.wheel_bg_holo);
		districView.setWheelForeground(R.drawable.wheel_val_holo);
	}

	/**
	 * Fills the form in edit mode, then starts background lookups: location when no place is
	 * known, and a region download when the region cache is not marked as loaded.
	 */
	private void setData() {
		Log.i("","yyyyyyyyy aa");
		if (getIntent() != null) {
			addressInfo = (AddressInfo) getIntent().getSerializableExtra("addressInfo");
			if (addressInfo != null) {
				Log.i("","yyyyyyyyy bb");
				title.setText("修改地址");
				deleteView.setVisibility(View.VISIBLE);
				if (forbidRemove) {
					deleteView.setVisibility(View.GONE);
				}

				nameView.setText(addressInfo.getName());
				mobileView.setText(addressInfo.getMobile());
				// The ids go into the fields, and their names are looked up in the local region
				// cache to build the place text.
				province = addressInfo.getProvince();
				city = addressInfo.getCity();
				district = addressInfo.getDistrict();
				String provinceName = mApplication.dbCache.getProvinceById(addressInfo.getProvince());
				String cityName = mApplication.dbCache.getCityById(addressInfo.getCity());
				String districtName = mApplication.dbCache.getDistrictById(addressInfo.getDistrict());
				place = provinceName + cityName + districtName;
				placeView.setText(place);
				detailPlaceView.setText(addressInfo.getDetail());
				cardView.setText(addressInfo.getCardID());
			}
		}
		// Only a new address, or one whose names built an empty place, triggers automatic location
		// lookup.
		if (TextUtils.isEmpty(place)) {
			getLocation();
		}
		String address = mApplication.dbCache.getValue("getAddress");
		boolean flag;
		// The region lists count as cached only when the stored value is exactly "false", which
		// saveAddress writes after a successful download; empty or any other value means download
		// again.
		if (TextUtils.isEmpty(address) || (!TextUtils.isEmpty(address) && !address.equals("false"))) {// 没有省份城市信息	
			flag = true;
		} else {// 有省份城市信息
			flag = false;		
		}
		if (flag) {
			getAddress();
		}

	}

	private void getAddress() {
		AddressRegioninfoTask addressRegioninfoTask = new AddressRegioninfoTask(this);
		addressRegioninfoTask.execute();

	}

	private void getLocation() {
		LocationTask task = new LocationTask();
		task.execute();
	}

	/**
	 * Each wheel listener reads the newly selected item, stores its id and name, refills the
	 * dependent wheel, and rebuilds the place text.
	 */
	private void setListener() {
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		placeView.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		touchLayout.setOnClickListener(this);
		provinceView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				ProvinceAdapter provinceAdapter = (ProvinceAdapter) provinceView.getViewAdapter();
				ProvinceInfo pi = (ProvinceInfo) provinceAdapter.getItemInfo(provinceView.getCurrentItem());
				province = pi.getProvinceId();
				provinceStr = pi.getName();
				// The previous city id is passed so the city wheel keeps it if it exists in the
				// new province; otherwise getcurrentCity falls back to the first city.
				showCity(mApplication.dbCache.getCity(province), city);
				showPlace();
			}
		});

		cityView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				CityAdapter adapter = (CityAdapter) wheel.getViewAdapter();
				CityInfo ci = (CityInfo) adapter.getItemInfo(wheel.getCurrentItem());
				city = ci.getCityId();
				cityStr = ci.getName();
				// Same rule one level down: the previous district is kept when the new city
				// contains it, otherwise the first district is chosen.
				showDistrict(mApplication.dbCache.getDistrict(city), district);
				showPlace();

			}
		});

		districView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				DistrictAdapter districtAdapter = (DistrictAdapter) districView.getViewAdapter();
				DistrictInfo di = (DistrictInfo) districtAdapter.getItemInfo(districView.getCurrentItem());
				district = di.getDistrictId();
				districtStr = di.getName();
				showPlace();

			}
		});

	}

	/**
	 * Reads the current item of each wheel back into the id and name fields and rebuilds place.
	 * The province wheel must already have an adapter, since it is cast and used without a null
	 * check. Every caller runs only after showfooter has called showProvince. The city and
	 * district wheels are skipped while they have no adapter.
	 */
	protected void showPlace() {
		ProvinceAdapter provinceAdapter = (ProvinceAdapter) provinceView.getViewAdapter();
		ProvinceInfo pi = (ProvinceInfo) provinceAdapter.getItemInfo(provinceView.getCurrentItem());
		province = pi.getProvinceId();
		provinceStr = pi.getName();

		CityAdapter cityAdapter = (CityAdapter) cityView.getViewAdapter();
		if (cityAdapter != null) {
			CityInfo ci = (CityInfo) cityAdapter.getItemInfo(cityView.getCurrentItem());
			city = ci.getCityId();
			cityStr = ci.getName();

		}

		DistrictAdapter districtAdapter = (DistrictAdapter) districView.getViewAdapter();
		if (districtAdapter != null) {
			DistrictInfo di = (DistrictInfo) districtAdapter.getItemInfo(districView.getCurrentItem());
			district = di.getDistrictId();
			districtStr = di.getName();
		}

		// Example: names "A", "B" and "C" give place "ABC"; no separator is inserted.
		place = provinceStr + cityStr + districtStr;
		placeView.setText(place);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.addAddress_back:
			ViewUtil.hideSoftKey(this, v);
			finish();
			break;

		// Both the header submit and the bottom save button run the same validation chain. The
		// first failing rule shows a toast and stops, so only one message appears at a time.
		case R.id.addAddress_submit:
		case R.id.addAddress_save:			
			name = nameView.getText().toString();
			mobile = mobileView.getText().toString();
			detail = detailPlaceView.getText().toString();
			cardID = cardView.getText().toString();

			// 验证输入
			// 1.姓名
			if (StringUtils.isEmpty(name)) {
				showToast("请输入收货人");
				return;
			}

			// 2.手机号码
			if (!StringUtils.isMobile(mobile)) {
				showToast("请输入正确的手机号码");
				return;
			}
			
			// 3.详细地址
			if (StringUtils.isEmpty(detail)) {
				showToast("请输入详细地址");
				return;
			} 		
			// Length is measured after invalid XML characters are stripped: 4 remaining characters
			// are rejected, 5 through 60 are accepted, and 61 are rejected.
			if (StringUtils.stripNonValidXMLCharacters(detail).length() < 5
					|| StringUtils.stripNonValidXMLCharacters(detail).length() > 60) {
				showToast("详细地址的字数必须在5至60之间");
				return;
			}
			
			// 4.省市县区
			if (StringUtils.isEmpty(place)) {
				showToast("请选择城区");
				return;
			}
			// 5.身份证号码
			if (!needCardId) { // 从地址管理进来，身份证号码为可选
				if (!StringUtils.isEmpty(cardID) && !StringUtils.isIdCard(cardID)) {
					showToast("请输入正确身份证号码");
					return;
				}
			} else { // 从确认订单进来，身份证号码为必填
				if (!StringUtils.isIdCard(cardID)) {
					showToast("请输入正确身份证号码");
					return;
				}
			}

			submit();
			break;
		case R.id.addAddress_place:
			
			// Uses the same cache test as setData: the picker opens only after the region lists
			// have been downloaded and marked with "false".
			String address = mApplication.dbCache.getValue("getAddress");
			boolean flag;
			if (TextUtils.isEmpty(address) || (!TextUtils.isEmpty(address) && !address.equals("false"))) {// 没有省份城市信息	
				flag = true;
			} else {// 有省份城市信息
				flag = false;		
			}
			if (flag) {
				ToastUtil.showToast(this, "未能获取省市区信息， 请检查网络");
				return;
			}
					

			// Place is cleared while the picker is open, so saving before a region is confirmed
			// fails the place check; closing the footer through touchLayout calls showPlace, which
			// rebuilds it.
			place = "";
			type = 0;
			showfooter();
			placeView.setFocusable(true);  
			placeView.requestFocus();  
			placeView.findFocus();  
			placeView.requestFocusFromTouch(); 
			break;

		case R.id.addAddress_delete:
			// Deletion only runs after the user confirms; the negative button just closes the
			// dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要删除该地址吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteAddress(addressInfo);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			break;
		case R.id.addressFooter_touchLayout:
			// Tapping outside the wheels closes the picker and commits the wheel selection into
			// the fields and place text.
			if (footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
				showPlace();
			}
			break;
		}
	}

	/**
	 * Set from the "needCardId" intent extra in initView; when true the card number is required
	 * and its views are shown.
	 */
	private boolean needCardId; // 是否要输入身份证号

	/**
	 * The keyboard is hidden before the footer appears. The province wheel is then filled with the
	 * current province id preselected, which cascades into the city and district wheels.
	 */
	private void showfooter() {
		// 隐藏键盘
		ViewUtil.hideSoftKey(this, footerView);
		footerView.setVisibility(View.VISIBLE);
		showProvince(mApplication.dbCache.getProvince(), province);
	}

	/**
	 * A null addressInfo means a new address, so the add task runs; otherwise the existing record
	 * is modified.
	 */
	private void submit() {
		if (addressInfo == null) {
			showloading(true);
			AddAddressTask operateAddressTask = new AddAddressTask();
			operateAddressTask.execute();
		} else {
			ModifyAddressTask modifyAddressTask = new ModifyAddressTask();
			modifyAddressTask.execute();
		}

	}

	/**
	 * Shows the loading indicator; DeleteAddressTask turns it off in onPostExecute.
	 */
	public void deleteAddress(AddressInfo addressInfo) {
		showloading(true);
		DeleteAddressTask deleteAddressTask = new DeleteAddressTask(addressInfo);
		deleteAddressTask.execute();
	}

	/**
	 * 关闭地址管理界面
	 * 
	 */
	private void closeAddressActivity() {
		// Both list screens are looked up in the global map by key; either may be absent, and each
		// found one is finished. The address list screen also gets result code 2, the same code
		// this screen returns after a save.
		Activity manageAddressListActivity = (Activity) GlobalMapManager.getData("ManageAddressListKey");
		if (manageAddressListActivity != null) {
			manageAddressListActivity.finish();
		}
		Activity AddressListActivity = (Activity) GlobalMapManager.getData("AddressListKey");
		if (AddressListActivity != null) {
			Intent intent = new Intent(AddressListActivity, OrderActivity.class);
			AddressListActivity.setResult(2, intent);
			AddressListActivity.finish();
		}
	}

	/**
	 * The adapter is set before selecting an item. getcurrentProvince also writes the province
	 * field, so the cascade to showCity uses the id that was actually selected.
	 */
	public void showProvince(List<ProvinceInfo> list, String provinceId) {
		ProvinceAdapter Provinceadapter = new ProvinceAdapter(this, list);
		provinceView.setViewAdapter(Provinceadapter);
		provinceView.setCurrentItem(getcurrentProvince(list, provinceId));
		showCity(mApplication.dbCache.getCity(province), city);
	}

	/**
	 * Returns the index of the matching province and stores its id. When nothing matches, the
	 * first province is stored and index 0 returned. The list must not be empty, and provinceId
	 * must not be null because equals is called on it.
	 */
	public int getcurrentProvince(List<ProvinceInfo> list, String provinceId) {
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getProvinceId();
			if (provinceId.equals(id)) {
				this.province = list.get(i).getProvinceId();
				return i;
			}
		}
		province = list.get(0).getProvinceId();
		return 0;
	}

	/**
	 * Fills the city wheel, selects the match for cityId or the first city, then cascades into the
	 * district wheel using the city id that getcurrentCity just stored.
	 */
	public void showCity(List<CityInfo> list, String cityId) {
		CityAdapter adapter = new CityAdapter(list, this);
		cityView.setViewAdapter(adapter);
		cityView.setCurrentItem(getcurrentCity(list, cityId));
		showDistrict(mApplication.dbCache.getDistrict(city), district);
	}

	/**
	 * Same lookup rule as getcurrentProvince: a match wins, otherwise the first city is stored and
	 * 0 returned. The list must be non-empty and cityId non-null.
	 */
	private int getcurrentCity(List<CityInfo> list, String cityId) {
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getCityId();
			if (cityId.equals(id)) {
				this.city = list.get(i).getCityId();
				return i;
			}
		}
		city = list.get(0).getCityId();
		return 0;
	}

	/**
	 * The wheel is set to -1 before the real index, so the district selection is always set afresh
	 * on each refill.
	 */
	public void showDistrict(List<DistrictInfo> list, String districtId) {
		DistrictAdapter adapter = new DistrictAdapter(list, this);
		districView.setViewAdapter(adapter);
		districView.setCurrentItem(-1);
		districView.setCurrentItem(getcurrentDistrict(list, districtId));
	}

	/**
	 * A matching district id is stored and its index returned; otherwise the first district is
	 * stored and 0 returned. The list must be non-empty and districtId non-null.
	 */
	private int getcurrentDistrict(List<DistrictInfo> list, String districtId) {
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getDistrictId();
			if (districtId.equals(id)) {
				this.district = list.get(i).getDistrictId();
				return i;
			}
		}
		district = list.get(0).getDistrictId();
		return 0;
	}

	/**
	 * Turns the province, city and district ids set by the location tasks into names and the place
	 * text. A missing province stops everything and leaves place unchanged. A missing city or
	 * district is replaced by the first entry under its parent.
	 */
	private void setPlaceView() {

		// A null or "0" province id means the location could not be matched, so the id is cleared
		// and nothing is shown.
		if (province != null && !"0".equals(province)) {

		} else {
			province = "";
			return;
		}

		if (city != null && !"0".equals(city)) {
			cityStr = mApplication.dbCache.getCityById(city);
		} else {
			// Example: with province set and city "0", the first cached city of that province
			// becomes both the city id and cityStr.
			CityInfo info = (CityInfo) mApplication.dbCache.getCity(province).get(0);
			city = info.getCityId();
			cityStr = info.getName();
		}

		if (district != null && !"0".equals(district)) {
			districtStr = mApplication.dbCache.getDistrictById(district);
		} else {
			// The default district is taken from the city chosen just above, so the three levels
			// always stay consistent.
			DistrictInfo info = (DistrictInfo) mApplication.dbCache.getDistrict(city).get(0);
			district = info.getDistrictId();
			districtStr = info.getName();

		}

		// The province name is looked up last, after both lower levels have been settled.
		provinceStr = mApplication.dbCache.getProvinceById(province);
		place = provinceStr + cityStr + districtStr;
		placeView.setText(place);

	}

	
	
	
	/**
	 * 新增地址
	 */
	class AddAddressTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Every request field comes from the snapshot that onClick took after validation, plus
			// the region ids chosen on the wheels or by location.
			AddAddressRequest request = new AddAddressRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setFullName(name);
			request.setMobileNumber(mobile);
			request.setProvince(province);
			request.setCity(city);
			request.setDistrict(district);
			request.setDetailAddress(detail);
			request.setIdCard(cardID);
			BaseResponse response = null;
			try {
				// Any exception leaves response null, which onPostExecute reports as a network
				// problem.
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				Log.v(type + "地址添加或修改异常", e.toString());
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			// Three outcomes: no response means a network toast; a non-1 transport status shows
			// getResponMsg's text; otherwise the body is parsed as JSON and checked.
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {
				Gson gson = new Gson();
				AddAddressResponse response = gson.fromJson(result.getParams(), AddAddressResponse.class);
				System.out.println("增加收货地址" + result.getParams());
				if (!ResponseUtils.isOk(response, AddAddressActivity.this)) {
					// The server's own error message is shown when present; otherwise text is
					// looked up from the error code.
					if (StringUtils.isEmpty(response.getErrorMessage())) {
						showToast(ErrMsgUtil.getAddErr(response.getErrorCode()));
					} else {
						showToast(response.getErrorMessage());
					}
				} else {
					Toast.makeText(AddAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

					// The new address is built locally from the submitted values plus the
					// server-assigned id, so the list and caller get it without a reload.
					addressInfo = new AddressInfo();

					addressInfo.setName(name);
					addressInfo.setMobile(mobile);
					addressInfo.setProvince(province);
					addressInfo.setCity(city);
					addressInfo.setDistrict(district);
					addressInfo.setDetail(detail);
					addressInfo.setCardID(cardID);
					addressInfo.setAddressId(response.getAddressId());
					// Appends to the shared list; onCreate restores this list from the saved
					// bundle when the application lost it.
					mApplication.getAddressList().add(addressInfo);

					Intent intent = new Intent(AddAddressActivity.this, OrderActivity.class);
					intent.putExtra("addressInfo", addressInfo);
					// Result code 2 with the new address in the intent is what the caller receives
					// when this screen finishes.
					setResult(2, intent);
					finish();
				}
			}
		}
	}

	/**
	 * Downloads the full province, city and district lists and replaces the local region cache
	 * with them. It takes its own application instance and an activity reference, and uses them to
	 * turn off the loading indicator.
	 */
	public class AddressRegioninfoTask extends AsyncTask<Void, Void, BaseResponse> {

		private BaseResponse response;
		private KplusApplication mApplication;
		private BaseActivity baseActivity;

		public AddressRegioninfoTask(BaseActivity baseActivity) {
			this.baseActivity = baseActivity;
			mApplication = KplusApplication.getInstance();
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			NationwideRequest request = new NationwideRequest();
			// 获取IMEI
			String deviceId = ApkUtil.getUniqueID(baseActivity);

			request.setImei(deviceId);
			String address = mApplication.dbCache.getValue("getAddress");
			boolean flag;
			// The flag is sent to the server as isFirstInitApp: "1" while the region cache is not
			// marked loaded, "0" once it is.
			if (TextUtils.isEmpty(address) || (!TextUtils.isEmpty(address) && !address.equals("false"))) {// 没有省份城市信息										
				flag = true;
			} else {// 省份城市信息已缓存	
				flag = false;	
			}

			if (flag) {
				String firstLaunchApp = "1";
				request.setIsFirstInitApp(firstLaunchApp);
			} else {
				String notFirtstLaunchApp = "0";
				request.setIsFirstInitApp(notFirtstLaunchApp);
			}
			try {
				this.response = mApplication.client.execute(request);
				return response;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);

			baseActivity.showloading(false);
			// A failed request or a non-OK response leaves the existing cache and the "getAddress"
			// marker untouched, so the next screen visit downloads again.
			if (result != null && result.getStatus() == 1) {
				Gson gson = new Gson();
				NationwideResponse response = gson.fromJson(result.getParams(),
						NationwideResponse.class);
				if (ResponseUtils.isOk(response, baseActivity)) {
					saveAddress(response);
				}
			}
		}

		/**
		 * All three tables are cleared before inserting, so stale regions are never mixed with the
		 * new lists. The "false" marker is written last, only after all inserts, and it is what
		 * the picker and setData check before treating regions as available.
		 */
		private void saveAddress(NationwideResponse response) {
			mApplication.dbCache.cleanProvince();
			mApplication.dbCache.cleanCity();
			mApplication.dbCache.cleanDistrict();

			mApplication.dbCache.putProvince(response.getProvinceList());
			mApplication.dbCache.putCity(response.getCityList());
			mApplication.dbCache.putDistrict(response.getDistrictList());

			mApplication.dbCache.putValue("getAddress","false");

		}

	}
	
	
	/**
	 * 删除地址
	 */
	class DeleteAddressTask extends AsyncTask<Void, Void, BaseResponse> {

		/**
		 * The address to delete; its id is sent, and the same object is removed from the shared
		 * list on success.
		 */
		AddressInfo addressInfo;

		public DeleteAddressTask(AddressInfo addressInfo) {
			this.addressInfo = addressInfo;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			DeleteAddressRequest request = new DeleteAddressRequest();
			request.setAccountId(mApplication.getAccountId());
			System.out.println("delete地址id-----" + addressInfo.getAddressId());
			request.setAddressId(addressInfo.getAddressId());
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				Log.e("qcity", "获取收货地址异常" + e.toString());
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {
				Gson gson = new Gson();
				ModelResponse response = gson.fromJson(result.getParams(), ModelResponse.class);
				if (!ResponseUtils.isOk(response, AddAddressActivity.this)) {
					showToast(ErrMsgUtil.getDeleteAddressErr(response.getErrorCode()));
				} else {
					showToast("删除地址成功");
					// Removal from the shared list depends on that list containing this same
					// object, as passed in the intent or restored from the saved state.
					mApplication.getAddressList().remove(addressInfo);
					finish();
					// With only one address left, the list screens are also closed after this one
					// finishes.
					if (onlyOneAddress) {
						closeAddressActivity();
					}
				}
			}
		}
	}
	
	/**
	 * Sends the edited address to the server. The fields of addressInfo are overwritten in
	 * doInBackground before the request, so the local object holds the new values even if the
	 * server rejects them.
	 */
	class ModifyAddressTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			ModifyAddressRequest request = new ModifyAddressRequest();

			request.setAccountId(mApplication.getAccountId());

			addressInfo.setName(name);
			addressInfo.setMobile(mobile);
			addressInfo.setProvince(province);
			addressInfo.setCity(city);
			addressInfo.setDistrict(district);
			addressInfo.setDetail(detail);
			addressInfo.setCardID(cardID);

			request.setAddress(addressInfo);

			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				Log.v(type + "地址添加或修改异常", e.toString());
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {
				Gson gson = new Gson();
				ModelResponse response = gson.fromJson(result.getParams(), ModelResponse.class);
				if (!ResponseUtils.isOk(response, AddAddressActivity.this)) {
					if (StringUtils.isEmpty(response.getErrorMessage())) {
						showToast(ErrMsgUtil.getAddErr(response.getErrorCode()));
					} else {
						showToast(response.getErrorMessage());
					}
				} else {
					Toast.makeText(AddAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

					// Every list entry with the same address id is replaced by the edited object;
					// entries are compared by id, not by reference.
					for (int i = 0; i < mApplication.getAddressList().size(); i++) {
						AddressInfo ai = (AddressInfo) mApplication.getAddressList().get(i);
						if (ai.getAddressId().equals(addressInfo.getAddressId())) {
							mApplication.getAddressList().set(i, addressInfo);
						}
					}
					// Like the add task, result code 2 returns the edited address to the caller.
					Intent intent = new Intent(AddAddressActivity.this, OrderActivity.class);
					intent.putExtra("addressInfo", addressInfo);
					setResult(2, intent);
					finish();
				}
			}
		}
	}
	
	/**
	 * Turns the device's last known position into a list of address line, locality and
	 * thoroughfare using the platform Geocoder; returns null at the first missing step.
	 */
	private class LocationTask extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			LocationManager mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设置准确度
			criteria.setAltitudeRequired(false); // 是否获取高度
			criteria.setBearingRequired(false); // 是否获取方向
			criteria.setCostAllowed(false); // 是否允许付费
			criteria.setSpeedRequired(false); // 是否需要速度
			criteria.setPowerRequirement(Criteria.POWER_LOW); // 配置电池电量要求

			// Only enabled providers are considered. No fresh fix is requested, so a device
			// without a cached location yields null.
			String type = mgr.getBestProvider(criteria, true);
			Log.i("", "location type" + type);
			if (type != null) {

				Location location = mgr.getLastKnownLocation(type);
				if (location != null) {
					double lat = location.getLatitude();
					double lng = location.getLongitude();
					List<Address> addList = null;
					Geocoder ge = new Geocoder(AddAddressActivity.this);
					try {
						// Asks for at most one result; an exception leaves addList null, which is
						// handled like an empty result.
						addList = ge.getFromLocation(lat, lng, 1); // 可能获取为null或者空list
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (addList != null && addList.size() > 0) {
						Address addr = addList.get(0);
						if (addr.getMaxAddressLineIndex() >= 0) {
							Log.i("", "address=" + addList.get(0));
							List<String> locationResult = new ArrayList<String>();
							if (addr.getAddressLine(0) != null) {

							}
							// The full address line is always first. Locality and thoroughfare are
							// only added when present, so a list of size 3 means all three are
							// available.
							locationResult.add(addr.getAddressLine(0));
							if (addr.getLocality() != null) {
								locationResult.add(addr.getLocality());
							}
							if (addr.getThoroughfare() != null) {
								locationResult.add(addr.getThoroughfare());
							}

							return locationResult;
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// Parsing runs only with all three parts and while the user has not chosen a place.
			// Example: line "AAABBBCCCDDD", locality "BBB" and thoroughfare "DDD" give locIndex 3
			// and provinceStr "AAA". They also give thorIndex 9 and districtStr substring(6, 9) =
			// "CCC", while cityStr is "BBB".
			if (result != null && result.size() == 3 && TextUtils.isEmpty(place)) {
				String line = result.get(0);
				String loc = result.get(1);
				String thor = result.get(2);

				int locIndex = line.indexOf(loc);
				// An index of 0 or -1 leaves provinceStr as it was.
				if (locIndex > 0) {
					provinceStr = line.substring(0, locIndex);// 省
				}

				int thorIndex = line.indexOf(thor);
				if (thorIndex > 0) {
					districtStr = line.substring(locIndex + loc.length(), thorIndex); // 区
				}

				cityStr = loc;// 市

				// The parsed names are mapped to ids through the region cache; setPlaceView then
				// fills in defaults for unmatched city or district and stops if the province is
				// unmatched.
				province = mApplication.dbCache.getProvinceByName(provinceStr);
				city = mApplication.dbCache.getCityByName(cityStr);
				district = mApplication.dbCache.getDistrictByName(districtStr);

				setPlaceView();
			}
			// Whenever device geocoding leaves place empty, the server lookup by public IP is
			// tried next.
			if (TextUtils.isEmpty(place)) {
				LocationTask2 task = new LocationTask2();
				task.execute();
			}
		}
	}
	
	/**
	 * Fallback location: sends the account id and the public IP to the server, which replies with
	 * region ids rather than names.
	 */
	private class LocationTask2 extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			LocationRequest request = new LocationRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setIpAddress(IpAddressUtil.getPublicIp());
			Log.i("", "ip=" + request.getIpAddress());
			try {
				BaseResponse response = mApplication.client.execute(request);
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			if (result != null && result.getStatus() == 1) {
				Gson gson = new Gson();
				LocationResponse response = gson.fromJson(result.getParams(), LocationResponse.class);
				Log.i("", "result=" + result.getParams());
				// The place check is repeated because the user may have picked a region while the
				// request was running; the user's choice is not overwritten.
				if (ResponseUtils.isOk(response, AddAddressActivity.this) && TextUtils.isEmpty(place)) {
					province = response.getProvince();
					city = response.getCity();
					district = response.getDistrict();
					// The returned ids go through the same defaulting and naming as the geocoder
					// path.
					setPlaceView();
				}
			}

		}
	}
}
