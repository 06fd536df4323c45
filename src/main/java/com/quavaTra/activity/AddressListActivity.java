/*
 * Lists the account's delivery addresses loaded from the server and lets the user pick one or
 * swipe it to delete. The chosen address goes back to the calling screen as result code 2 with an
 * "addressInfo" extra. The list is reloaded in every onResume through AddressTask, so addresses
 * added or changed in the add and manage screens show up on return. Loaded addresses are also
 * cached on the application object; this screen saves that cache in its instance state and
 * restores it in onCreate when the cache is gone. While it is open for management, the activity
 * registers itself in GlobalMapManager under "AddressListKey" and removes that entry in onDestroy.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavaTra.R;
import com.quavaTra.adapter.AddressListAdapter;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.request.AddressListRequest;
import com.quavaTra.request.DeleteAddressRequest;
import com.quavaTra.response.AddressListResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.Verifier;
import com.quavaTra.view.swipemenulistview.SwipeMenu;
import com.quavaTra.view.swipemenulistview.SwipeMenuCreator;
import com.quavaTra.view.swipemenulistview.SwipeMenuItem;
import com.quavaTra.view.swipemenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.List;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    private TextView tittle;
    private ImageView back;
    private TextView manageAddress;
    private SwipeMenuListView addressListView;
    private View loadErrLayout;
    private TextView addView;
    /**
     * Read from the launching intent, defaulting to false, and passed on to the add and manage
     * screens.
     */
    boolean needCardId;
    /**
     * Id from the launching intent, handed to the adapter each time a new list is shown.
     */
    private String addressId;
    /**
     * Null until the first successful load; onBack checks for that before reading the selected
     * address.
     */
    AddressListAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        initView();
        setListener();
        setListMenu();
        // Fills the shared cache only when it is empty, so a list already held by the application
        // is not replaced by an older saved copy.
        if (mApplication.getAddressList() == null && savedInstanceState != null
                && savedInstanceState.getSerializable("addList") != null) {
            mApplication.setAddressList((List<AddressInfo>) savedInstanceState
                    .getSerializable("addList"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "addList", the key onCreate reads back.
        if (mApplication.getAddressList() != null) {
            outState.putSerializable("addList", (Serializable) mApplication.getAddressList());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Nothing extra is restored here; the address list is read back in onCreate.
        super.onRestoreInstanceState(savedInstanceState);

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.AddressList_back);
        tittle = (TextView) findViewById(R.id.AddressList_tittle);
        manageAddress = (TextView) findViewById(R.id.AddressList_manage);
        addressListView = (SwipeMenuListView) findViewById(R.id.AddressList_ListView);
        loadErrLayout = findViewById(R.id.addressErr_loadLayout);
        addView = (TextView) findViewById(R.id.addressErr_add);
        needCardId = getIntent().getBooleanExtra("needCardId", false);
        addressId=getIntent().getStringExtra("addressId");
    }

    private void setData() {
        // Called from onResume, so each return to this screen shows the loading view and fetches
        // the list again.
        showloading(true);
        AddressTask addressTask = new AddressTask();
        addressTask.execute();

    }

    private void setListener() {
        back.setOnClickListener(this);
        manageAddress.setOnClickListener(this);
        addView.setOnClickListener(this);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // setResult only carries this intent's extras back to the caller; OrderActivity is
                // not started here.
                Intent intent = new Intent(AddressListActivity.this, OrderActivity.class);
                AddressInfo item = (AddressInfo) parent.getAdapter().getItem(position);
                intent.putExtra("addressInfo", item);
                // Result code 2 is also the code onBack uses, so the caller sees one code whether
                // an item was tapped or the screen was left with Back.
                setResult(2, intent);
                finish();
            }
        });
        // 添加按钮的监听事件
        View addAddressView = findViewById(R.id.addAddressView);
        addAddressView.setOnClickListener(this);

    }

    private void setListMenu() {
        // 设置菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Every row gets a single red delete button 90 dp wide, so menu index 0 below
                // always means delete.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setTitle("删除");
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitleSize(20);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        addressListView.setMenuCreator(creator);
        // listener item click event
        addressListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                    int index) {
                // The row's item is read from the adapter by position, so deleteAddress gets the
                // same AddressInfo that is later removed from the lists.
                AddressInfo item = (AddressInfo) addressListView
                        .getAdapter().getItem(position);
                switch (index) {
                    case 0:
                        // delete
                        deleteAddress(item);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // set SwipeListener
        addressListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.AddressList_back:
                onBack();
                break;
            case R.id.AddressList_manage:
                // Registers this activity so the manage screen can reach it; onDestroy removes the
                // entry.
                GlobalMapManager.putData("AddressListKey", this);
                Intent intent = new Intent(AddressListActivity.this,
                        ManageAddressListActivity.class);
                intent.putExtra("needCardId", needCardId);
                startActivity(intent);
                break;
            // The add button in the list and the one in the empty-list layout both open the same
            // add screen.
            case R.id.addAddressView: // 点击添加收运地址
            case R.id.addressErr_add:
                Intent addAddressIntent = new Intent(this, AddAddressActivity.class);
                addAddressIntent.putExtra("needCardId", needCardId);
                startActivity(addAddressIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // onBack sets the result and finishes before the default handling of the key runs.
            onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        Intent intent = new Intent(this, OrderActivity.class);
        // The current address is sent only when an adapter exists and Verifier accepts its list;
        // otherwise the caller gets result 2 with no address extra.
        if(adapter != null && Verifier.isEffectiveList(adapter.list)){
            AddressInfo currentAddress = adapter.getCurrentAddressInfo();
            intent.putExtra("addressInfo", currentAddress);
        }
        
        setResult(2, intent);
        finish();
    }

    /**
     * 显示收货地址列表
     * 
     * @param addressList
     */
    public void setAdapter(List<AddressInfo> addressList) {
        // A null or empty list shows the empty layout, which holds an add button, but a new
        // adapter is still set so any old rows disappear.
        if (addressList == null || addressList.size() < 1) {
            loadErrLayout.setVisibility(View.VISIBLE);
        } else {
            loadErrLayout.setVisibility(View.GONE);
        }
        adapter = new AddressListAdapter(this, addressList,addressId);
        addressListView.setAdapter(adapter);
    }

    /**
     * 删除地址
     * 
     * @param addressInfo
     */
    public void deleteAddress(AddressInfo addressInfo) {
        showloading(true);
        // Each delete runs on its own task, which holds the item to remove.
        DeleteAddressTask deleteAddressTask = new DeleteAddressTask(addressInfo);
        deleteAddressTask.execute();
    }

    class AddressTask extends AsyncTask<Void, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(Void... params) {
            AddressListRequest request = new AddressListRequest();
            request.setAccountId(mApplication.getAccountId());
            BaseResponse response = null;
            // Any failure is logged and leaves response null, which onPostExecute treats as a load
            // failure.
            try {
                response = mApplication.client.execute(request);

            } catch (Exception e) {
                Log.e("qcity", "获取收货地址异常" + e.toString());
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(BaseResponse result) {
            // Loading is hidden first so that every branch below, including the early return,
            // closes it.
            showloading(false);
            super.onPostExecute(result);
            if (result == null) {
                // 获取失败
                loadErrLayout.setVisibility(View.VISIBLE);
            } else {
                loadErrLayout.setVisibility(View.GONE);
                // A status other than 1 is reported through getResponMsg; the JSON body is parsed
                // only when the status is 1.
                if (result.getStatus() != 1) {
                    showToast(getResponMsg(result.getStatus()));
                    return;

                }
                Gson gson = new Gson();
                AddressListResponse response = gson.fromJson(result.getParams(), AddressListResponse.class);
                // A parsed body can still carry an error code, which ErrMsgUtil.getAddressErr
                // turns into the shown text.
                if (!ResponseUtils.isOk(response, AddressListActivity.this)) {
                    showToast(ErrMsgUtil.getAddressErr(response.getErrorCode()));
                } else {
                    tittle.setText("选择收货地址");
                    setAdapter(response.getAddressList());
                    // Caches the list on the application so onSaveInstanceState can keep it and
                    // deletions can update it.
                    mApplication.setAddressList(response.getAddressList());
                }

            }
        }
    }

    class DeleteAddressTask extends
            AsyncTask<Void, Void, BaseResponse> {

        AddressInfo addressInfo;

        public DeleteAddressTask(AddressInfo addressInfo) {
            this.addressInfo = addressInfo;
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            DeleteAddressRequest request = new DeleteAddressRequest();
            request.setAccountId(mApplication.getAccountId());
            System.out.println("delete地址id-----"+addressInfo.getAddressId());
            request.setAddressId(addressInfo.getAddressId());
            BaseResponse response = null;
            try {
                // A thrown exception leaves response null, reported below as a network failure.
                response = mApplication.client.execute(request);

            } catch (Exception e) {
                Log.e("qcity", "获取收货地址异常" + e.toString());
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(BaseResponse result) {
            showloading(false);
            super.onPostExecute(result);
            if (result == null) {
                // 删除失败
                showToast("亲，您的网络不给力哦~");
            } else {
                if (result.getStatus() != 1) {
                    // 删除失败
                    showToast(getResponMsg(result.getStatus()));

                } else {
                    ModelResponse deleteResponse = new Gson().fromJson(result.getParams(),
                            ModelResponse.class);
                    if (!ResponseUtils.isOk(deleteResponse, AddressListActivity.this)) {
                        showToast(ErrMsgUtil.getDeleteAddressErr(deleteResponse.getErrorCode()));
                    } else {
                        // Only after the server confirms is the item dropped from the adapter's
                        // list and from the application's cached list, and then the rows are
                        // refreshed; List.remove finds the item with equals.
                        adapter.list.remove(addressInfo);
                        mApplication.getAddressList().remove(addressInfo);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }

    @Override
    protected void onDestroy() {
        // Drops the reference put in onClick so the global map no longer holds this finished
        // activity.
        GlobalMapManager.removeData("AddressListKey");
        super.onDestroy();
    }

    private int dp2px(int dp) {
        // Converts dp to pixels for this screen's density and truncates the fraction; for example
        // 90 dp at density 2.0 gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
