/*
 * Shows the account's delivery addresses in a swipe-to-delete list, reloads them from the server
 * on every resume, and opens AddAddressActivity to add or edit one. AddressTask fetches the list
 * off the main thread and hands it to setAdapter, which binds it and toggles the empty-state
 * layout. The fetched list is also cached on mApplication. Swiping a row reveals a single delete
 * item whose tap runs DeleteAddressTask; on success that task removes the entry from both the
 * adapter and the cached list. Before the top add button or a row opens the editor, the activity
 * registers itself in GlobalMapManager under "ManageAddressListKey", and onDestroy removes that
 * entry.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavaTra.R;
import com.quavaTra.adapter.ManageAddressAdapter;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.request.AddressListRequest;
import com.quavaTra.request.DeleteAddressRequest;
import com.quavaTra.response.AddressListResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.view.swipemenulistview.SwipeMenu;
import com.quavaTra.view.swipemenulistview.SwipeMenuCreator;
import com.quavaTra.view.swipemenulistview.SwipeMenuItem;
import com.quavaTra.view.swipemenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.List;

public class ManageAddressListActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private TextView addAddress;
	private SwipeMenuListView addressListView;
	private View loadErrLayout,loadErr2Layout;
	private TextView loadAgain,addView;
	ManageAddressAdapter adapter;
	/**
	 * Read from the "needCardId" intent extra, false when absent, and forwarded unchanged to each
	 * AddAddressActivity launch.
	 */
	private boolean needCardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_manage);
		initView();
		setListener();
		setListMenu();

		// Restores the cached address list into the application only when the application has lost
		// it and the bundle holds one; onResume still reloads from the server afterwards.
		if (mApplication.getAddressList() == null
				&& savedInstanceState != null
				&& savedInstanceState.getSerializable("addList") != null) {
			mApplication.setAddressList((List<AddressInfo>) savedInstanceState
					.getSerializable("addList"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mApplication.getAddressList() != null) {
			// The cast assumes the list implementation is Serializable; onCreate reads it back
			// under the same "addList" key.
			outState.putSerializable("addList", (Serializable) mApplication
					.getAddressList());
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	private void initView(){
		back = (ImageView)findViewById(R.id.AddressList_back);
		addAddress = (TextView)findViewById(R.id.AddressList_add);
		addressListView = (SwipeMenuListView)findViewById(R.id.AddressList_ListView);
		loadErrLayout = findViewById(R.id.addressErr_loadLayout);
		loadErr2Layout = findViewById(R.id.indexErr_loadLayout);
		loadAgain = (TextView)findViewById(R.id.indexErr_load);
		addView = (TextView)findViewById(R.id.addressErr_add);
		needCardId = getIntent().getBooleanExtra("needCardId", needCardId);
	}
	private void setData(){
		showloading(true);
		AddressTask addressTask = new AddressTask();
		addressTask.execute();
	}
	private void setListener(){
		back.setOnClickListener(this);
		addAddress.setOnClickListener(this);
		addView.setOnClickListener(this);
		loadAgain.setOnClickListener(this);
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap while a row's swipe menu is open is ignored, so closing the menu does not
				// also open the editor.
				if (addressListView.isMenuVisible()) {
					return;
				}
				// Registered before starting the editor so AddAddressActivity can reach this
				// activity through the shared map; onDestroy removes the key.
				GlobalMapManager.putData("ManageAddressListKey", ManageAddressListActivity.this);
				final Adapter adapter = parent.getAdapter();
				AddressInfo addressItem = (AddressInfo) adapter.getItem(position);
				Intent intent =  new Intent(ManageAddressListActivity.this,AddAddressActivity.class);
				intent.putExtra("addressInfo", addressItem);
				intent.putExtra("needCardId", needCardId);
				// The "onlyOneAddress" extra is added only when the adapter holds exactly one
				// address; otherwise it is absent.
				boolean onlyOne = adapter.getCount() == 1;
				if(onlyOne) intent.putExtra("onlyOneAddress", true);
				startActivity(intent);
			}
		});


	}
	
	private void setListMenu() {
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item title
				deleteItem.setTitle("删除");
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title font size
				deleteItem.setTitleSize(20);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		addressListView.setMenuCreator(creator);
		addressListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The row's AddressInfo is taken from the adapter by position, and only index 0,
				// the delete item, acts on it.
				final AddressInfo addressInfo = (AddressInfo) addressListView.getAdapter().getItem(position);
				switch (index) {
				case 0:
					deleteAddress(addressInfo);
				}
				return false;
			}
		});

		// set SwipeListener

		addressListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.AddressList_back:
			finish();
			break;
		case R.id.AddressList_add:
			GlobalMapManager.putData("ManageAddressListKey", this);
			Intent intent = new Intent(ManageAddressListActivity.this,AddAddressActivity.class);
			intent.putExtra("needCardId", needCardId);
			startActivity(intent);
			break;
		// The empty-state add button starts the editor without registering this activity in
		// GlobalMapManager, unlike the top add button.
		case R.id.addressErr_add:
			Intent intent2 = new Intent(ManageAddressListActivity.this,AddAddressActivity.class);
			intent2.putExtra("needCardId", needCardId);
			startActivity(intent2);
			break;
		// Retry from the network-error layout reruns the full fetch with its loading indicator.
		case R.id.indexErr_load:
			setData();
			break;
		default:
			break;
		}

	}
	/**
	 * A null or empty list shows the empty-state layout with its add button; a new adapter is
	 * bound in every case.
	 */
	public void setAdapter(List<AddressInfo> addressList) {
		if(addressList == null || addressList.size() < 1) {
			loadErrLayout.setVisibility(View.VISIBLE);
		} else {
			loadErrLayout.setVisibility(View.GONE);
		}
		adapter = new ManageAddressAdapter(this,addressList);
		addressListView.setAdapter(adapter);

	}
	/**
	 * Fetches the list for mApplication's account id; any exception from the client is logged and
	 * becomes a null result.
	 */
	class AddressTask extends AsyncTask<Void, Void, BaseResponse>{

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse baseResponse = null;
			AddressListRequest addressListRequest = new AddressListRequest();
			addressListRequest.setAccountId(mApplication.getAccountId());
			try {
				baseResponse =  mApplication.client.execute(addressListRequest);
			} catch (Exception e) {
				Log.e("ShopApp", "获取收货地址异常"+e.toString());
				e.printStackTrace();
			}
			return baseResponse;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			// Null means the request threw, so the retry layout is shown; any non-null result
			// hides it again.
			if (result == null) {
				loadErr2Layout.setVisibility(View.VISIBLE);
				return;
			} else {
				loadErr2Layout.setVisibility(View.GONE);
			}
			// A status other than 1 is reported through getResponMsg; only status 1 carries params
			// worth parsing.
			if(result.getStatus().intValue() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {
				// The params string is JSON; ResponseUtils.isOk then decides whether the address
				// call itself succeeded, and a failure is mapped to a message from its error code.
				AddressListResponse addressListResponse = new Gson().fromJson(result.getParams(), AddressListResponse.class);
				if(!ResponseUtils.isOk(addressListResponse, ManageAddressListActivity.this)){
					showToast(ErrMsgUtil.getAddressErr(addressListResponse.getErrorCode()));

				} else {
					// The fetched list is both bound and cached on the application, which
					// onSaveInstanceState later writes into the bundle.
					setAdapter(addressListResponse.getAddressList());
					mApplication.setAddressList(addressListResponse.getAddressList());
				}
			}
		}
	}
	public void deleteAddress(AddressInfo addressInfo) {
		showloading(true);
		DeleteAddressTask deleteAddressTask = new DeleteAddressTask(addressInfo);
		deleteAddressTask.execute();
	}
	/**
	 * Keeps the AddressInfo chosen by the swipe so onPostExecute can remove exactly that entry
	 * once the server confirms.
	 */
	class DeleteAddressTask extends AsyncTask<Void, Void, BaseResponse>{
		AddressInfo addressInfo;
		public DeleteAddressTask(AddressInfo addressInfo){
			this.addressInfo = addressInfo;
		}
		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse baseResponse = null;
			DeleteAddressRequest deleteAddressRequest = new DeleteAddressRequest();
			deleteAddressRequest.setAccountId(mApplication.getAccountId());
			System.out.println("delete地址id-----"+addressInfo.getAddressId());
			deleteAddressRequest.setAddressId(addressInfo.getAddressId());
			try {
				baseResponse =  mApplication.client.execute(deleteAddressRequest);
			} catch (Exception e) {
				Log.e("qcity", "获取收货地址异常"+e.toString());
				e.printStackTrace();
			}
			return baseResponse;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			// A null result, meaning the client threw, only shows a toast; unlike the list load,
			// no retry layout appears.
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
				return;
			}
			if(result.getStatus().intValue() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {
				ModelResponse modelResponse = new Gson().fromJson(result.getParams(), ModelResponse.class);
				if(!ResponseUtils.isOk(modelResponse, ManageAddressListActivity.this)){
					showToast(ErrMsgUtil.getDeleteAddressErr(modelResponse.getErrorCode()));
				} else {
					// Removal happens only after the server confirms. The same object is removed
					// from the adapter's list and from the application's cached list, so both stay
					// in step. When the last address goes, the empty-state layout appears.
					adapter.list.remove(addressInfo);
					adapter.notifyDataSetChanged();
					mApplication.getAddressList().remove(addressInfo);
					boolean empty = adapter.getCount() == 0;
					if(empty) loadErrLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from AddAddressActivity shows the list as the server
		// now has it.
		setData();
	}
	@Override
	protected void onDestroy() {
		GlobalMapManager.removeData("ManageAddressListKey");
		super.onDestroy();
	}
	
	/**
	 * Converts density-independent pixels with the display metrics and truncates the float: 90 dp
	 * at density 1.5 gives 135 px, and at 2.75 gives 247.5, truncated to 247.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
