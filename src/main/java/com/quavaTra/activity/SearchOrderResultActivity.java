/*
 * Shows the results of an order search: the keyword from the intent or the search box goes out
 * page by page as an OrderSearchRequest in a background task, and the returned orders fill a paged
 * list adapter that is built on the first successful load and appended to afterwards. Each row
 * shows price, status and the actions its status allows. Taps on those actions come back to
 * onClick through the view tag, which holds the row's OrderInfo, and start the cancel,
 * confirm-receipt, pay, logistics or comment flows. A once-per-second countdown lowers every
 * loaded order's endSecond and drops rows that have run out. Several fields are static so that
 * refreshListView and refreshPage can reach the list from other screens, and onDestroy clears most
 * of them.
 */
package com.quavaTra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.adapter.OrderListItemAdapter;
import com.quavaTra.common.Client;
import com.quavaTra.model.OrderDetailInfo;
import com.quavaTra.model.OrderInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.netTaskCallback.order.MergerOrderCallback;
import com.quavaTra.request.MergeOrderRequest;
import com.quavaTra.request.OrderModifyRequest;
import com.quavaTra.request.OrderSearchRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.response.OrderListResponse;
import com.quavaTra.util.CountDownTimerUtil;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.MathUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.ViewUtil;
import com.quavaTra.util.WakeLockUtil;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.BasePageListAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchOrderResultActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Set in onCreate and cleared in onDestroy; OrderModifyTask uses it as the toast context after
	 * a confirmed receipt.
	 */
	private static SearchOrderResultActivity instance;
	private ImageView back;
	private EditText mSearchEt;
	/**
	 * Request code for opening an order's detail from a product row; onActivityResult pairs it
	 * with RESULT_CODE to update one row's status in place.
	 */
	public static int REQUEST_CODE = 1;
	public static int RESULT_CODE = 2;
	/**
	 * Request code for the logistics and comment screens; a result code of 1 from these, or from
	 * REQUEST_CODE, reloads the whole search.
	 */
	private static int REQUEST_COMM_CODE = 3;
	/**
	 * Raised by refreshPage, for example after pay, and read once by onResume, which clears it and
	 * reloads page 1 instead of reporting the analytics page start.
	 */
	private static boolean isRefreshPage = false;
	
	private WakeLockUtil wakeLock = new WakeLockUtil();
	private OrderListResponse orderLisresponse;
	/**
	 * One-based page index shared by OrderListTask, loadNextPage and the adapter's executeNext;
	 * setData resets it to 1 before each fresh search.
	 */
	private int page =1;
	/**
	 * Static so that it outlives the activity instance; onPostExecute shows it when a search
	 * returns no orders and hides it otherwise.
	 */
	private static View loadErrLayout;
	/**
	 * When true, leaving by the back button or back key first reopens TabMainActivity on tab 2.
	 */
	private boolean isOrderResult = false;
	private View errGo;
	private String searchKey = null;
	private boolean isShowLoading = false;
	
	/**
	 * Static so that the static refreshListView can reach it. A null value makes the next
	 * successful OrderListTask build a new adapter, while a non-null one gets the new page
	 * appended, which is why both search handlers null it before calling setData.
	 */
	private static OrderPageListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_search_result);

		instance = this;
		
		initView();
		setListener();
		hideSoftKey();
		
		wakeLock.acquireWakeLock(this);
		
		setData();
	}
	
	/**
	 * Reads the search keyword and the isOrderResult flag from the launching intent, and puts the
	 * keyword into the search box so that later searches start from it.
	 */
	private void initView(){
		searchKey = getIntent().getStringExtra("searchKey");
		
		back = (ImageView) findViewById(R.id.order_back);
		mSearchEt= (EditText) findViewById(R.id.search_searchEt);
		mSearchEt.setText(searchKey);
		
		loadErrLayout = findViewById(R.id.orderErr_loadLayout);
		errGo = findViewById(R.id.orderErr_go);
		isOrderResult = getIntent().getBooleanExtra("isOrderResult", false);
	}
	
	/**
	 * Exceptions from hiding the keyboard are printed and ignored, so a missing window does not
	 * stop the search flow.
	 */
	private void hideSoftKey(){
		try {
			ViewUtil.hideSoftKey(this, mSearchEt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts a search from page 1: the running countdown is stopped so it does not tick over rows
	 * about to be replaced, the adapter's rows are emptied so the reloaded page 1 is not appended
	 * after stale data, and a new OrderListTask fetches the page.
	 */
	private void setData(){
		if(timeTask!=null){
			timeTask.cancel();
		}
		if(null!=adapter && Verifier.isEffectiveList(adapter.linkeList)){
			adapter.linkeList.clear();			
		}
		page = 1;
		OrderListTask orderListTask = new OrderListTask();
		orderListTask.execute();
	}
	
	private void setListener(){
		back.setOnClickListener(this);
		errGo.setOnClickListener(this);
		
		View searchView = findViewById(R.id.searchView);
		searchView.setOnClickListener(this);
		SearchListener searchListener = new SearchListener();
		mSearchEt.setOnEditorActionListener( searchListener);
	}

	@Override
	public void onClick(View v) {
		// Row buttons reach this method because initItem sets this activity as their listener and
		// tags each one with its OrderInfo, so every row case reads the order from getTag.
		switch (v.getId()) {
		case R.id.order_back:
			if(isOrderResult){
				Intent intent = new Intent(SearchOrderResultActivity.this,TabMainActivity.class);
				intent.putExtra("tab", 2);
				startActivity(intent);
			}
			
			SearchOrderResultActivity.this.finish();
			break;
		case R.id.searchView:
			// Only a non-empty keyword is searched and saved to the search history; an empty box
			// leaves the current results unchanged.
			searchKey = mSearchEt.getText().toString();
			hideSoftKey();
			if (!TextUtils.isEmpty(searchKey)) {
				mApplication.dbCache.putInfor("order_search_history", searchKey);
				adapter = null;
				setData();
			}
			break;
		case R.id.orderErr_go:
			// Button inside the empty-results layout; it opens the main tabs on tab 0 and closes
			// this screen.
			Intent intent = new Intent(SearchOrderResultActivity.this,TabMainActivity.class);
			intent.putExtra("tab", 0);	
			startActivity(intent);	
			finish();
			break;
		case R.id.orderCancleView:
			OrderInfo orderInfor = (OrderInfo) v.getTag();
			cancleOrder(orderInfor);
			break;
		case R.id.payView:
		case R.id.orderListItem_pay:
			OrderInfo order = (OrderInfo) v.getTag();
			pay(order);
			break;
		case R.id.orderListItem_logistics:
			OrderInfo orderInfor2 = (OrderInfo) v.getTag();
			// Logistics are opened for the first detail's order id only, so an order is assumed to
			// have at least one detail here.
			List<OrderDetailInfo> orderList = orderInfor2.getOrderDetailList();
			OrderDetailInfo orderDetailInfo = orderList.get(0);
			String orderId = orderDetailInfo.getOrderId();
			Intent intent2 = new Intent(SearchOrderResultActivity.this, OrderDetailActivity.class);
			intent2.putExtra("orderId", orderId);
			intent2.putExtra("isLogistics", true);
			startActivityForResult(intent2, REQUEST_COMM_CODE);
			break;
		case R.id.orderListItem_confirm:
			OrderInfo orderInfor3 = (OrderInfo) v.getTag();
			confirm(orderInfor3);
			break;
		case R.id.orderListItem_com:
			OrderInfo orderInfor4 = (OrderInfo) v.getTag();
			Intent intent5 = new Intent(SearchOrderResultActivity.this, OrderCommentActivity.class);
			Bundle bundle = new Bundle();
			// The whole OrderInfo is passed to the comment screen as a Serializable extra under
			// the key orderInfo.
			bundle.putSerializable("orderInfo", orderInfor4);
			intent5.putExtras(bundle);
			startActivityForResult(intent5, REQUEST_COMM_CODE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks before confirming receipt. On yes it shows the loading state and sends an
	 * OrderModifyTask with status "2", whose success reloads the search and tells the main order
	 * list to refresh.
	 */
	private void confirm(final OrderInfo orderInfor){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确认收货？");
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showloading(true);
				OrderModifyTask orderModifyTask = new OrderModifyTask(orderInfor, "2");
				orderModifyTask.execute();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Overwritten by each row bind in initItem with that row's flattened product list.
	 */
	private static List<OrderProductInfo> orderItemList;
	
	/**
	 * The countdown started by setTimeStart; setData and onDestroy cancel it so that two timers
	 * never tick over the same rows.
	 */
	private CountDownTimerUtil timeTask;
	
	/**
	 * Runs only when the response has orders and an adapter exists. The timer is sized from the
	 * largest remaining endSecond among the new page's orders, but each tick walks every row held
	 * by the adapter.
	 */
	public void setTimeStart(final OrderListResponse response ){
		if(null != response && null != response.getOrderList() 
				&& response.getOrderList().size()>0
				&& adapter!=null){
			response.getOrderList();
			// Picks the order with the largest endSecond to size the countdown. The values are
			// compared as numbers, and a non-empty value always ranks above an empty one.
			OrderInfo timeMaxOrder = Collections.max(response.getOrderList(), new Comparator<OrderInfo>() {
				@Override
				public int compare(OrderInfo productInfo1, OrderInfo productInfo2) {
					String endTime1 = productInfo1.getEndSecond();
					String endTime2= productInfo2.getEndSecond();
					int compareResult = 0;
					if(!TextUtils.isEmpty(endTime1) && !TextUtils.isEmpty(endTime2)){
						compareResult = Long.valueOf(endTime1).compareTo(Long.valueOf(endTime2));
					}else if(TextUtils.isEmpty(endTime1) && TextUtils.isEmpty(endTime2)){
						compareResult = 0;
					}else if(!TextUtils.isEmpty(endTime1) && TextUtils.isEmpty(endTime2)){
						compareResult = 1;
					}else if(TextUtils.isEmpty(endTime1) && !TextUtils.isEmpty(endTime2)){
						compareResult = -1;
					}
					return compareResult;
				}
			});
			// When the largest order has no endSecond, no timer is started.
			if(!StringUtils.isEmpty(timeMaxOrder.getEndSecond()) ){
				// For example, a largest endSecond of "30" gives 30 × 11000 = 330000 ms, which is
				// 330 ticks at the 1000 ms interval.
				long timeCount = Long.valueOf(timeMaxOrder.getEndSecond())*11000;
				timeTask =new CountDownTimerUtil(timeCount, 1000) {
					public void onTick(long millisUntilFinished) {
						List<OrderInfo> timeOutOrderList = new ArrayList<OrderInfo>();
						boolean hasTimeOut = false;
						if(adapter != null){
							// Each tick lowers a row's endSecond by one and stores it back as a
							// string, so "2" becomes "1" and then "0", and on the tick after that
							// the row is collected for removal. Rows with an empty endSecond are
							// never touched.
							for(OrderInfo oi : adapter.linkeList){
								if(!TextUtils.isEmpty(oi.getEndSecond())){
									long count = Long.valueOf(oi.getEndSecond());
									if(count <= 0){
										hasTimeOut = true;
										timeOutOrderList.add(oi);
									}else{
										count = count -1;
										oi.setEndSecond(""+count);
									}
								}	
							}
							
							if(hasTimeOut){
								// Timed-out rows are removed after the loop rather than inside it,
								// because removing from adapter.linkeList while iterating it with
								// for-each would throw ConcurrentModificationException.
								for (OrderInfo order : timeOutOrderList) {
									adapter.linkeList.remove(order);
								}
								Verifier.isEffectiveList(adapter.linkeList);
							}
							adapter.notifyDataSetChanged();
						}else{
							// With no adapter, for example after a new search set it to null, the
							// timer stops itself.
							cancel();
						}
					}
					
					public void onFinish() {
						adapter.notifyDataSetChanged();
					}
				};
				timeTask.start();
			}
		}
	}
	
	/**
	 * The order last opened from a product row, or last cancelled; refreshListView changes this
	 * object's status, so the update shows in whichever row holds it.
	 */
	private static OrderInfo  orderInfor;
	//订单里面的商品信息
	private List<OrderProductInfo> getProductList(OrderInfo orderInfor){
		List<OrderDetailInfo> orderDetailList = orderInfor.getOrderDetailList();
		if(Verifier.isEffectiveList(orderDetailList)){
			List<OrderProductInfo> orderProductList = new ArrayList<OrderProductInfo>();
			for (OrderDetailInfo orderDetail : orderDetailList) {
				List<OrderProductInfo> currentProductList = orderDetail.getOrderProductList();
				if(Verifier.isEffectiveList(currentProductList)){
					orderProductList.addAll(currentProductList);
				}
			}
			for (OrderProductInfo info : orderProductList) {
				Log.i("", "------------商品的ID>>>：" + info.getOrderId());
			}
			return orderProductList;
		}
		return null;
	}
	
	/**
	 * Multiplies each product's price, taken by getPrice, by its count in float and adds the
	 * products as BigDecimal. For example, price "9.9" with count "2" adds 19.8, and the result is
	 * returned as the decimal string.
	 */
	public String getAmount(List<OrderProductInfo> orderProductList){
		BigDecimal num = new BigDecimal(0);
		for(OrderProductInfo osi : orderProductList){
			float salePrice = Float.valueOf( getPrice(osi)) ;
			int count = Integer.valueOf(osi.getCount());
			BigDecimal bd = new BigDecimal(Float.toString(count*salePrice));
			num = num.add(bd);
		}
		return num.toString();
	}
	
	/**
	 * A product marked isGroup "1" is priced at its group price, and any other value at its sales
	 * price.
	 */
	private String getPrice(OrderProductInfo info){
		return info.getIsGroup().equals("1")?info.getGroupPrice():info.getSalesPrice();
	}
	

	/**
	 * "1".endsWith(status) is true when status is exactly "1" (or empty), so each single-digit
	 * code gets its label; "5" and "6" share the cancelled label, and any other value gives an
	 * empty string.
	 */
	private CharSequence getOrderStatus(String status) {
		String msg = "";
		if ("1".endsWith(status)) {
			msg = "待付款";
		} else if ("2".endsWith(status)) {
			msg = "待发货";
		} else if ("3".endsWith(status)) {
			msg = "待收货";
		} else if ("4".endsWith(status)) {
			msg = "交易成功";
		} else if ("5".endsWith(status)) {
			msg = "已取消";
		} else if ("6".endsWith(status)) {
			msg = "已取消";
		}
		
		return msg;
	}
	
	private boolean loadNextPage(){
		boolean hasNext=false;
		boolean hasSurplus ;
		//根据总条数和页面展示条数计算是否有下一页
		int orderCount = Integer.parseInt(orderLisresponse.getOrderCount());
		int contentOfPage = 10;
		hasSurplus = orderCount%contentOfPage !=0;
		int pageCount = orderCount/contentOfPage + (hasSurplus? 1:0);
		
		if(page<pageCount){
			hasNext = true;
			page++;
			OrderListTask orderListTask = new OrderListTask();
			orderListTask.execute();
			showloading(true);//显示加载进度条
		}
		return hasNext;
	}
	

	
	/**
	 * Handles only the keyboard's search action. Whitespace-only text is rejected here because the
	 * check trims it, while the search button rejects only empty text. Returning true consumes
	 * every editor action.
	 */
	private class SearchListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				hideSoftKey();
				searchKey = mSearchEt.getText().toString();
				if (!TextUtils.isEmpty(v.getText().toString().trim())) {
					mApplication.dbCache.putInfor("order_search_history", searchKey);
					adapter = null;
					setData();
				}
			}

			return true;
		}
	}
	
	/**
	 * Collects the order id of each detail, in order. It returns an empty list, never null, when
	 * there are no details; both OrderModifyTask and pay send these ids.
	 */
	private List<String> getIdList(OrderInfo orderInfor){
		List<String> idList = new ArrayList<String>();
		List<OrderDetailInfo> orderDetailList = orderInfor.getOrderDetailList();
		if(Verifier.isEffectiveList(orderDetailList)){
			for (OrderDetailInfo orderInfo :orderDetailList) {
				String id = orderInfo.getOrderId();
				idList.add(id);
			}
			return idList;
		}
		return idList;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen hands back the new status in the extra "status", and only the stored
		// orderInfor row is updated, without a reload.
		if(requestCode == REQUEST_CODE && resultCode == RESULT_CODE){
			String status = data.getStringExtra("status");
			refreshListView(status);
		}
		if((requestCode == REQUEST_COMM_CODE ||requestCode == REQUEST_CODE) 
				&& resultCode == 1){
			OrderListActivity.refreshPage();
			setData();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Mirrors the back button in onClick; the key event is still passed to the superclass
			// after finish.
			if(isOrderResult){
				Intent intent = new Intent(SearchOrderResultActivity.this,TabMainActivity.class);
				intent.putExtra("tab", 2);
				startActivity(intent);
			}
			
			SearchOrderResultActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows on every return, so row changes made while the screen was hidden, such
		// as a status set by refreshListView, become visible.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if(isRefreshPage){
			isRefreshPage = false;
			setData();
		}else {
			MobclickAgent.onPageStart("OrderList");
			MobclickAgent.onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderList"); 
		MobclickAgent.onPause(this);
	}
	

	/**
	 * Fetches one page of search results for the current searchKey and page. Network or request
	 * exceptions are printed and turned into a null result, which onPostExecute reports as a
	 * network problem.
	 */
	class OrderListTask extends AsyncTask<Void, Void, BaseResponse>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloading(true);
		}
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			String accountID = mApplication.getAccountId();
			OrderSearchRequest request = new OrderSearchRequest(accountID,searchKey, String.valueOf(page));
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return response;
		}
		@Override
		protected void onPostExecute(BaseResponse result) {
			// Any exception here, such as a malformed body or a missing field, hides the loading
			// state and shows a message.
			try {
				super.onPostExecute(result);
				if(result == null){
					showToast("亲，您的网络不给力哦~");
					showloading(false);
				}else{
					String responseMsg = result.getParams();
					Log.i("", "订单查找返回信息:"+responseMsg);
					if(result.getStatus() != 1){
						showToast(getResponMsg(result.getStatus()));
						showloading(false);
					}else{
						OrderListResponse response = new Gson().fromJson(result.getParams(), OrderListResponse.class);
						
						if(!ResponseUtils.isOk(response,SearchOrderResultActivity.this)){
							showToast(ErrMsgUtil.getOrderListErr(response.getErrorCode()));
							showloading(false);
						}else {
							if(null!=response.getOrderList() && response.getOrderList().size()>= 1){
								loadErrLayout.setVisibility(View.GONE);
							}else{
								loadErrLayout.setVisibility(View.VISIBLE);
							}
							// executeFirst reads this field for the first page and the total
							// count, so it is assigned before any adapter is built below.
							orderLisresponse = response;
							if(adapter !=null){
								isShowLoading = true;
								adapter.showLoading(false);
							}
							boolean isCreateAdapter = adapter == null;
							
							// A new adapter takes its rows through executeFirst, while an existing
							// one has this page appended to the rows it already holds.
							if(isCreateAdapter){
								isShowLoading = true;
								
								ListView currentListView = (ListView) findViewById(R.id.order_listView);
								adapter = new OrderPageListAdapter(SearchOrderResultActivity.this);
								adapter.showLoading(false);
								currentListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}else{
								isShowLoading = false;
								List<OrderInfo> orderList = orderLisresponse.getOrderList();
								adapter.linkeList.addAll(orderList);
								adapter.showLoading(false);
								adapter.notifyDataSetChanged();
							}
							adapter.showLoading(false);
							showloading(false);
							// The countdown is started after the rows are in place, because its
							// ticks walk the adapter's list.
							setTimeStart(orderLisresponse);
							
							List<OrderInfo> orderInfoList = orderLisresponse.getOrderList();
							for (OrderInfo orderInfo : orderInfoList) {
								List<OrderDetailInfo> orderDetailList = orderInfo.getOrderDetailList();
								for (OrderDetailInfo order : orderDetailList) {
									Log.i("", "--------一个商品的ID："+order.getOrderId());
								}
							}
						}
					}
						
				}
			} catch (Exception e) {
				e.printStackTrace();
				showloading(false);
				showToast("亲，您的网络不给力哦~");
			}
		}
		
	}

	/**
	 * Static so other screens can call it. It changes only the status of the stored orderInfor and
	 * redraws, so it has no effect until a row click or cancel has set that field, and it also
	 * asks OrderListActivity to refresh.
	 */
	public static void refreshListView(String selectedProductStatus){
		if(adapter != null){
			LinkedList<OrderInfo> orderList = adapter.getList();
			if(adapter!=null && orderInfor!=null ){
				if(Verifier.isEffectiveList(orderList)){
					orderInfor.setStatus(selectedProductStatus);
					adapter.notifyDataSetChanged();
					OrderListActivity.refreshPage();
				}
			}
		}
	}
	/**
	 * Sends one status change for every order id of an order: "1" cancels it and "2" confirms
	 * receipt. The ids are collected in the constructor on the UI thread, before the background
	 * request runs.
	 */
	class OrderModifyTask extends AsyncTask<Void, Void, BaseResponse>{

		private List<String> orderIds;
		private String status ;
		private OrderInfo orderInfor;
		public OrderModifyTask(OrderInfo orderInfor,String status){
			this.orderInfor = orderInfor;
			this.orderIds = getIdList(orderInfor);
			this.status = status;
		}
		
		@Override
		protected BaseResponse doInBackground(Void... params) {

			OrderModifyRequest request = new OrderModifyRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setOrderIds(orderIds);
			request.setStatus(status);
			
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return response;
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			// The loading state set by confirm or cancleOrder is hidden before any outcome is
			// handled, so every path clears it.
			showloading(false);
			if(result == null){
				showToast("亲，您的网络不给力哦~");
			}else if(result.getStatus() != 1){
				showToast(getResponMsg(result.getStatus()));
			}else{
				ModelResponse response = new Gson().fromJson(result.getParams(), ModelResponse.class);
				if(!ResponseUtils.isOk(response,SearchOrderResultActivity.this)){
					showToast(ErrMsgUtil.getOrderModifyErr(response.getErrorCode()));
				}else{
					// A confirmed receipt changes which actions the order offers, so the whole
					// search is reloaded. A cancel only stores the order and marks it "5" in
					// place, which shows the cancelled label and hides its pay buttons.
					if(status.equals("2")){
						setData();
						OrderListActivity.refreshPage();
						String hint = "收货成功，您可在待评价订单中对商品进行评价哦~";
						ToastUtil.showToast(instance, hint);
					}else if(status.equals("1")){
						SearchOrderResultActivity.orderInfor = orderInfor;
						refreshListView("5");
					}
				}
			}
		}
	}
	
	/**
	 * Only raises the flag; the reload happens in the next onResume of this activity.
	 */
	public static void refreshPage() {        
		isRefreshPage = true;
	}
	
	@Override
	protected void onDestroy() {
		wakeLock.releaseWakeLock();
		wakeLock = null;
		instance = null;
		if(timeTask!=null){
			timeTask.cancel();
		}
		adapter = null;
		loadErrLayout = null;
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
	
	/**
	 * Redraws through whatever adapter the list view holds; exceptions, such as a list view that
	 * is gone, are printed and ignored.
	 */
	private void refreshCurrentPage(){
		try {
			ListView currentListView = (ListView) findViewById(R.id.order_listView);
			OrderPageListAdapter currentAdapter = (OrderPageListAdapter) currentListView.getAdapter();
			if(currentAdapter != null){
				currentAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Paged adapter over the found orders: executeFirst supplies the already-fetched first page,
	 * executeNext fetches following pages synchronously, getHolder and initItem bind each row, and
	 * showLoading resizes the list around the loading view.
	 */
	class OrderPageListAdapter extends BasePageListAdapter<OrderInfo>{
			
			/**
			 * Total order count from the first response; isAll compares it with the loaded row
			 * count to tell whether any page is left.
			 */
			private int total;
			
			public OrderPageListAdapter(Activity context) {
				super(context);
				
			}
			@Override
			public View getView(int id, View v, ViewGroup vg) {
				// Binding a position at or past the loaded rows loads the next page through
				// executeNext, once, with the countdown already running over all rows.
				View view = super.getView(id, v, vg);
				return view;
			}
			@Override
			public List<OrderInfo> executeNext(Client c) throws Exception {
				
				String accountID = mApplication.getAccountId();
				page++;
				OrderSearchRequest request = new OrderSearchRequest(accountID,searchKey, String.valueOf(page));
				BaseResponse response = mApplication.client.execute(request);
				OrderListResponse result = new Gson().fromJson(response.getParams(), OrderListResponse.class);		
				return result.getOrderList();
			}
			@Override
			public boolean isAll(List<OrderInfo> linkeList) {
				return total == linkeList.size();
			}
			@Override
			public void initItem(final OrderInfo orderInfor, Map<String, Object> holder,
					int positionId) {
				 
				TextView status = (TextView) holder.get("status");
				View checkBoxView = (View) holder.get("checkBoxView");
				CheckBox box = (CheckBox) holder.get("selectView");
				TextView amount = (TextView) holder.get("amount");
				TextView timeNotice = (TextView) holder.get("timeNotice");
				TextView time = (TextView) holder.get("time");
				TextView pay = (TextView) holder.get("pay");
				TextView commentView = (TextView) holder.get("com");
				final TextView confirm = (TextView) holder.get("confirm");
				TextView logistics = (TextView) holder.get("logistics");
				ListView itemListView= (ListView) holder.get("itemListView");
				View  payView = (View) holder.get("payView");
				View orderCancleView = (View) holder.get("orderCancleView");
				View payLineView = (View) holder.get("payLineView");
				TextView privilegePrice = (TextView) holder.get("privilegePrice");
				View privilegeLayout = (View) holder.get("privilegeLayout");
				View logisticLineView= (View) holder.get("logisticLineView");
				View commentLineView = (View) holder.get("commentLineView");
				
				// Prices are parsed as floats and formatted through MathUtil with a currency sign;
				// the reduction is shown with a minus sign, and its row is hidden when it is zero.
				String totalPrice = "￥"+ MathUtil.getFloatStr(MathUtil.transformFloat(Float.valueOf(orderInfor.getTotalPrice())));
				float reduceValue = MathUtil.transformFloat(Float.valueOf(orderInfor.getReducePrice()));
				String reducePriceStr = "-￥"+MathUtil.getFloatStr(reduceValue);
				privilegePrice.setText(reducePriceStr);
				if(reduceValue == 0){
					privilegeLayout.setVisibility(View.GONE);
				}else{
					privilegeLayout.setVisibility(View.VISIBLE);
				}
				String orderType = orderInfor.getOrderType();
				// Order type "1" is shown as a money total. Any other type is shown as a point
				// total with the reduction row hidden.
				if(orderType.equals("1")){
					amount.setText(totalPrice);			
				}else{
					String totalPoint = orderInfor.getTotalPoint()+"积分";
					amount.setText(totalPoint);	
					privilegeLayout.setVisibility(View.GONE);
				}
				
				
				String endSecond = orderInfor.getEndSecond();
				long endSecondInt = 0L;
				// endSecond is in seconds and is multiplied by 1000 before formatting; with an
				// empty value, endSecondInt stays 0 and the old time notice text is left in the
				// view.
				if(!StringUtils.isEmpty(endSecond)){
					endSecondInt = Long.valueOf(orderInfor.getEndSecond());
					String date = TimeUtils.getDataTime(endSecondInt*1000);
					timeNotice.setText(date);
					
				}
			
				time.setText(orderInfor.getOperateTime());
				// An unpaid order whose countdown is at 0 or below, or missing, is switched to
				// status "6" on the model itself, so the status label below reads cancelled and
				// the pay and cancel actions are hidden.
				if(orderInfor.getStatus().equals("1")){
					if(endSecondInt <= 0){
						orderInfor.setStatus("6");
						pay.setVisibility(View.GONE);
						payView.setVisibility(View.GONE);
						orderCancleView.setVisibility(View.GONE);
						payLineView.setVisibility(View.GONE);
					}else{
						orderCancleView.setVisibility(View.VISIBLE);
						payView.setVisibility(View.VISIBLE);
						pay.setVisibility(View.VISIBLE);
						payLineView.setVisibility(View.VISIBLE);
					}
				}else{
					pay.setVisibility(View.GONE);
					payView.setVisibility(View.GONE);
					orderCancleView.setVisibility(View.GONE);
					payLineView.setVisibility(View.GONE);
				}
				// Only status "3" shows confirm-receipt and logistics.
				if(orderInfor.getStatus().equals("3")){
					logisticLineView.setVisibility(View.VISIBLE);
					confirm.setVisibility(View.VISIBLE);
					logistics.setVisibility(View.VISIBLE);
				}else{
					logisticLineView.setVisibility(View.GONE);
					confirm.setVisibility(View.GONE);
					logistics.setVisibility(View.GONE);
				}
				
				
				status.setText(getOrderStatus(orderInfor.getStatus()));
				boolean isSuccess = orderInfor.getStatus().equals("4")?true:false;

				List<OrderDetailInfo> orderDetailList = orderInfor.getOrderDetailList();
				if(Verifier.isEffectiveList(orderDetailList)){
					// The comment state is read from the first detail only; it relabels the status
					// whatever the order status is, but the comment button needs status "4" as
					// well.
					boolean isAvaiableComment= "1".equals(orderDetailList.get(0).getCommentStatus());
					if (isAvaiableComment) {
						status.setText("待评价");
					}
					if(isSuccess && isAvaiableComment){
						commentLineView.setVisibility(View.VISIBLE);
						commentView.setVisibility(View.VISIBLE);
					}else{
						commentLineView.setVisibility(View.GONE);
						commentView.setVisibility(View.GONE);
					}
				}else{
					commentLineView.setVisibility(View.GONE);
					commentView.setVisibility(View.GONE);
				}
				
				// Each action view carries this row's order so onClick can act on the right one;
				// the views are reused, so the tag must be reset on every bind.
				confirm.setTag(orderInfor);
				pay.setTag(orderInfor);
				payView.setTag(orderInfor);
				orderCancleView.setTag(orderInfor);
				commentView.setTag(orderInfor);
				logistics.setTag(orderInfor);
				
				confirm.setOnClickListener((SearchOrderResultActivity) context);
				pay.setOnClickListener((SearchOrderResultActivity) context);
				payView.setOnClickListener((SearchOrderResultActivity) context);
				commentView.setOnClickListener((SearchOrderResultActivity) context);
				logistics.setOnClickListener((SearchOrderResultActivity) context);
				orderCancleView.setOnClickListener((SearchOrderResultActivity) context);
				
				
				// A new inner adapter is built on every bind, so the inner list always shows this
				// order's products, and its height is set from its children so it sits fully
				// inside the row.
				orderItemList = getProductList(orderInfor);
				final OrderListItemAdapter orderItemAdapter = new OrderListItemAdapter(orderItemList, (BaseActivity)context,null);
				
				itemListView.setAdapter(orderItemAdapter);
				ViewUtil.setListViewHeightBasedOnChildren(itemListView,80);
				
				 itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Storing the clicked order lets onActivityResult, through
						// refreshListView, update this row when the detail screen reports a new
						// status.
						SearchOrderResultActivity.orderInfor = orderInfor;
						Intent intent = new Intent(context,OrderDetailActivity.class);
						
						String orderID = orderItemAdapter.getItemId(position) + "";
						Log.i("", "----商品的订单ID：" + orderID + ", position: " + position + ", id: "+ id);
						intent.putExtra("orderId",orderID);
						context.startActivityForResult(intent, REQUEST_CODE);
					}
					
				});
			}

			@Override
			public Map<String, Object> getHolder(View v) {
				// The keys here must match the ones initItem reads; a missing key leaves that view
				// null in initItem.
				HashMap<String, Object> root = new HashMap<String, Object>();
				
				TextView status = (TextView) v.findViewById(R.id.orderListItem_status);
				View checkBoxView=  v.findViewById(R.id.checkBoxView);
				CheckBox selectView= (CheckBox) v.findViewById(R.id.selectView);
				TextView amount = (TextView) v.findViewById(R.id.orderListItem_amount);
				TextView timeNotice = (TextView) v.findViewById(R.id.orderListItem_timeNotice);
				TextView time = (TextView) v.findViewById(R.id.orderListItem_time);
				TextView pay = (TextView) v.findViewById(R.id.orderListItem_pay);
				TextView commentView = (TextView) v.findViewById(R.id.orderListItem_com);
				TextView confirm = (TextView) v.findViewById(R.id.orderListItem_confirm);
				TextView logistics = (TextView) v.findViewById(R.id.orderListItem_logistics);
				ListView itemListView = (ListView) v.findViewById(R.id.orderListItem_listView);
				View  payView = v.findViewById(R.id.payView);
				View  orderCancleView = v.findViewById(R.id.orderCancleView);
				View  payLineView =  v.findViewById(R.id.payLineView);
				TextView privilegePrice = (TextView) v.findViewById(R.id.privilegePrice);
				View privilegeLayout = v.findViewById(R.id.privilegeLayout);
				View logisticLineView =  v.findViewById(R.id.logisticLineView);
				View commentLineView = v.findViewById(R.id.commentLineView);

				root.put("logisticLineView", logisticLineView);
				root.put("commentLineView", commentLineView);
				
				root.put("orderCancleView", orderCancleView);
				root.put("payLineView", payLineView);
				root.put("payView", payView);
				root.put("status", status);
				root.put("checkBoxView", checkBoxView);
				root.put("selectView", selectView);
				root.put("amount", amount);
				root.put("timeNotice", timeNotice);
				root.put("privilegeLayout", privilegeLayout);
				root.put("time", time);
				root.put("pay", pay);
				root.put("com", commentView);
				root.put("confirm", confirm);
				root.put("logistics", logistics);
				root.put("itemListView", itemListView);
				root.put("privilegePrice", privilegePrice);
				
				return root;
			}

			@Override
			public int getLayoutId() {
				return R.layout.order_list_item;
			}

			/**
			 * Does not request anything: it returns the page OrderListTask already fetched and
			 * records the total, so orderLisresponse must be set before the adapter needs its
			 * first page.
			 */
			@Override
			public List<OrderInfo> executeFirst(Client c) throws Exception {

				//总记录数
				total = Integer.valueOf(orderLisresponse.getOrderCount());
				return orderLisresponse.getOrderList();
			}
			@Override
			public void showLoading(boolean show) {
				View loadView = findViewById(R.id.orderListLoadView);
				ListView listView = (ListView) findViewById(R.id.order_listView);
				
				if(show && !isShowDialog()){
					footerView = (ViewFlipper)LayoutInflater.from(context).inflate(R.layout.list_foot, null);
					
					LinearLayout.LayoutParams loadViewParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0, 2);
					loadView.setLayoutParams(loadViewParam);
					loadView.setVisibility(View.VISIBLE);
					
					LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0, 8);
					listView.setLayoutParams(listViewParams);
				}else{
					LinearLayout.LayoutParams loadViewParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0, 0);
					loadView.setLayoutParams(loadViewParam);
					loadView.setVisibility(View.GONE);

					LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0, 10);
					listView.setLayoutParams(listViewParams);
				}
			}
		}
	
	/**
	 * Sends every order id of the order in one MergeOrderRequest handled by MergerOrderCallback.
	 * refreshPage makes the list reload when this screen resumes after the payment flow.
	 */
	private void pay(OrderInfo order){
		String accountID = mApplication.getAccountId();
		ArrayList<String> orderIdList = new ArrayList<String>();
		List<String> currentIDlist = getIdList(order);
		orderIdList.addAll(currentIDlist);
		MergeOrderRequest request = new MergeOrderRequest(accountID, orderIdList);
		NetworkTask.executeNetwork(request, new MergerOrderCallback(this, orderIdList));
		showloading(true);
		refreshPage();
	}
	
	/**
	 * Asks before cancelling. On yes it sends an OrderModifyTask with status "1", whose success
	 * marks the row cancelled through refreshListView.
	 */
	private void cancleOrder(final OrderInfo order){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确认取消订单");
		
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showloading(true);
				String cancleOrderType = "1";
				OrderModifyTask orderModifyTask = new OrderModifyTask(order,cancleOrderType );
				orderModifyTask.execute();
			}
		});
		
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
		
}
