/*
 * Shows the account's orders in five swipeable tabs (all, awaiting payment, awaiting shipment,
 * awaiting receipt, completed) and lets the user pay, merge-pay, cancel, confirm receipt, review
 * or open an order. Selecting a tab sets the shared type, and setData then runs OrderListTask. Its
 * result goes to one static OrderPageListAdapter bound to the current tab's ListView. Later pages
 * come from the adapter's executeNext or, on the unpaid tab, from chained OrderListTask runs
 * started by loadNextPage. On the unpaid tab, check boxes keep selectUnPayOrderList,
 * selectUnpayOrderCount and totlaPrice in step, while a countdown decrements each order's
 * endSecond and drops expired orders. Static fields let the static refreshListView and other
 * screens reach the live instance, and onDestroy clears them.
 */
package com.quavaTra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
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
import com.quavaTra.request.OrderListRequest;
import com.quavaTra.request.OrderModifyRequest;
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
import com.quavaTra.view.PagerSlidingTabStrip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity implements OnClickListener{
	/**
	 * One adapter is shared by all tabs; OrderListTask replaces it with a new instance whenever
	 * the tab type changes, and binds it to the current tab's ListView.
	 */
	private static OrderPageListAdapter adapter;
	/**
	 * Index of the selected tab, also sent as the list request type; for tabs 1 to 4 it equals the
	 * order status code that tab shows, which refreshListView relies on.
	 */
	private static int type=0;
	/**
	 * Overwritten by initItem with the product list of the row being bound, so it holds only the
	 * most recently bound order's products.
	 */
	private static List<com.quavaTra.model.OrderProductInfo> orderItemList;
	/**
	 * Order last opened from the list or last modified by OrderModifyTask; refreshListView reads
	 * it as the order whose status changed.
	 */
	private static OrderInfo orderInfor;
	/**
	 * Request code for the order detail screen; paired with RESULT_CODE in onActivityResult to
	 * apply a status change without reloading.
	 */
	public static int REQUEST_CODE = 1;
	public static int RESULT_CODE = 2;
	/**
	 * Request code used for the logistics and comment screens; a result code of 1 for it or
	 * REQUEST_CODE forces a full reload.
	 */
	private static int REQUEST_COMM_CODE=3;
	/**
	 * Unpaid orders currently ticked for merged payment; static so refreshListView can remove
	 * orders from it.
	 */
	private static ArrayList<OrderInfo> selectUnPayOrderList = new ArrayList<OrderInfo>();
	private CheckBox allSelectCheckView;
	private static View loadErrLayout;
	private WakeLockUtil wakeLock = new WakeLockUtil();
	private CountDownTimerUtil timeTask;
	private ImageView back;
	private boolean isUnPay;
	private ListView unPayListView ;
	private View payFootView;
	private TextView totalPriceView;
	/**
	 * Running sum of the ticked unpaid orders' totalPrice values, shown in totalPriceView; kept in
	 * step with selectUnPayOrderList by the select listeners, the timer and refreshListView.
	 */
	private float totlaPrice;
	 private SelectAllUnpayViewListener checkAllListener;
	 private OrderListResponse orderLisresponse;
	 /**
	  * Set to the adapter's own list once every unpaid page has loaded, so changes to the adapter
	  * list show up here too.
	  */
	 private List<OrderInfo> unPayOrderList;
	 private View errGo;
	 /**
	  * Live instance, set in onCreate and cleared in onDestroy, so the static refreshListView can
	  * update the total price and select-all box.
	  */
	 private static OrderListActivity orderListActivity;
	 /**
	  * Page number of the last request; setData resets it to 1, and executeNext or loadNextPage
	  * increment it before fetching.
	  */
	 private int page=1;
	 /**
	  * Tab type of the last loaded list; -1 makes the next setData reload even if the tab did not
	  * change.
	  */
	 private int lastType = -1;
	 /**
	  * Set from another screen through switchPage and consumed in onResume.
	  */
	 private static boolean isSwitchPage=false;
	 private static boolean isRefreshPage = false;
	 private static int pageIndex = 0;
	 private boolean isOrderResult = false;
	 /**
	  * Number of ticked unpaid orders; compared with the list size to decide the select-all box
	  * and reaching 0 hides the pay footer.
	  */
	 private int selectUnpayOrderCount = 0;
	 private int mFootedIndex = 0;
	 /**
	  * Skips the page-selected callback caused by opening on a non-zero tab, because onCreate's
	  * setData already loads that tab.
	  */
	 private boolean isFirstChange = true;
	 private boolean isShowLoading = false;
	 
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			// Layout must be set before initView looks up its views.
			setContentView(R.layout.order_list);
			orderListActivity = this;
			initView();
			setListener();			
			
			// The wake lock is released again in onDestroy.
			wakeLock.acquireWakeLock(this);
			
		
			
			// Loads the tab chosen in initView from the "type" extra; lastType starts at -1 so
			// this always reaches OrderListTask.
			setData();

		}
		
	 
		/**
		 * Inflates one identical order page per tab, in the same order as mTabList, so a tab
		 * index, a pageViewList index and type all refer to the same page.
		 */
		private void initView(){
			 back = (ImageView) findViewById(R.id.order_back);
			 mTab = (PagerSlidingTabStrip) findViewById(R.id.order_pagertab);
			 
			 // Tab titles: all, awaiting payment, awaiting shipment, awaiting receipt, completed.
			 mTabList = new ArrayList<String>();
			 mTabList.add("全部");
			 mTabList.add("待付款");
			 mTabList.add("待发货");
			 mTabList.add("待收货");
			 mTabList.add("交易成功");
			 
			 mViewPager = (ViewPager) findViewById(R.id.order_viewpager);
			 
			 //全部
			 View allOrderView = LayoutInflater.from(mApplication).inflate(R.layout.order_page, null);
			 ListView allOrderList = (ListView) allOrderView.findViewById(R.id.order_listView);
				allOrderList.setScrollbarFadingEnabled(true);
			 pageViewList.add(allOrderView);
			 
			//待付款
			 unPayOrderView = LayoutInflater.from(mApplication).inflate(R.layout.order_page, null);
			 // The payment footer with select-all and merged payment is wired only on the unpaid
			 // page.
			 initFootPayView(unPayOrderView);
			 ListView unPayOrderList = (ListView) unPayOrderView.findViewById(R.id.order_listView);
			 unPayOrderList.setScrollbarFadingEnabled(true);
			 pageViewList.add(unPayOrderView);
			 
			//待发货
			 View waitSendOrderView = LayoutInflater.from(mApplication).inflate(R.layout.order_page, null);
			 ListView waitSendOrderList = (ListView) waitSendOrderView.findViewById(R.id.order_listView);
			 waitSendOrderList.setScrollbarFadingEnabled(true);
			 pageViewList.add(waitSendOrderView);
			 
				//待收货
			 View sendingOrderView = LayoutInflater.from(mApplication).inflate(R.layout.order_page, null);
			 ListView sendingOrderList = (ListView) sendingOrderView.findViewById(R.id.order_listView);
			 sendingOrderList.setScrollbarFadingEnabled(true);
			 pageViewList.add(sendingOrderView);
			 
				//交易成功
			 View successOrderView = LayoutInflater.from(mApplication).inflate(R.layout.order_page, null);
			 ListView successOrderList = (ListView) successOrderView.findViewById(R.id.order_listView);
			 successOrderList.setScrollbarFadingEnabled(true);
			 pageViewList.add(successOrderView);
			 
			 mViewPager.setAdapter(new MyViewPagerAdapter());
			 // The change listener is set before setCurrentItem below, so opening on a non-zero
			 // tab triggers onPageSelected, which isFirstChange then ignores.
			 mTab.setOnPageChangeListener(new MyOnPageChangeListener());
			 
			 //设置文字大小
			 mTab.setTextSize(sp2px(16));
			 mTab.setTextColor(0xff505050);
			 mTab.setViewPager(mViewPager);
			 
			 loadErrLayout = findViewById(R.id.orderErr_loadLayout);
			 errGo = findViewById(R.id.orderErr_go);
			 
			 Intent intent = getIntent();
			 type = intent.getIntExtra("type", 0);
			 
			 // Tab 0 is already the current page, so no page-selected callback will arrive to be
			 // skipped.
			 if(type==0){
				 isFirstChange = false;
			 }
			 
			 // True when opened after placing an order; back then returns to the main screen's tab
			 // 2 instead of just closing.
			 isOrderResult = getIntent().getBooleanExtra("isOrderResult", false);
			 mViewPager.setCurrentItem(type);
		}
		
		/**
		 * Clicking the row around the select-all box toggles the box itself and then runs the same
		 * listener as a direct tap, so both paths update selection and total identically.
		 */
		private void initFootPayView(View unPayOrderView ){
			 allSelectCheckView = (CheckBox) unPayOrderView.findViewById(R.id.allSelectCheckView);
			 checkAllListener = new SelectAllUnpayViewListener();
			 allSelectCheckView.setOnClickListener(checkAllListener);
			 totalPriceView = (TextView) unPayOrderView.findViewById(R.id.totalPriceView);
			 
			 View mergeOrderView = unPayOrderView.findViewById(R.id.mergeOrderView);
			 MergeOrderListener mergerListener = new MergeOrderListener();
			 mergeOrderView.setOnClickListener(mergerListener);
			 
			 View allSelectView = unPayOrderView.findViewById(R.id.allSelectView);
			 allSelectView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean isCheck = allSelectCheckView.isChecked();
					allSelectCheckView.setChecked(!isCheck);
					checkAllListener.onClick(allSelectCheckView);
					
				}
			});
		}
		
		private ViewPager mViewPager;
		PagerSlidingTabStrip mTab;
		private List<String> mTabList;
		
		View unPayOrderView;
		
		/**
		 * Reloads only when the tab type differs from the last loaded one. A change cancels the
		 * old countdown and clears the selection, and on any tab other than unpaid it unticks
		 * select-all and runs its listener so prices and ticks reset. It then restarts from page
		 * 1.
		 */
		private void setData(){
			boolean isSameType =  lastType == type;
			
			 if(!isSameType){
				 
				 if(timeTask != null){
					 timeTask.cancel();
				 }
				 
				 selectUnPayOrderList.clear();
				 
				 isUnPay = type == 1;
				 if(!isUnPay){
					 
					 allSelectCheckView.setChecked(false);
					 selectUnpayOrderCount = 0;
					 checkAllListener.onClick(allSelectCheckView);
				 }
				 
				 
				 page = 1;
				 OrderListTask orderListTask = new OrderListTask();
				 orderListTask.execute();
			 }
		}
		
		/**
		 * Collapses the payment footer to weight 0 and gives the content view weight 10, hiding
		 * the footer; used when no unpaid order is ticked.
		 */
		private void initUnpayView(){

			 // Works on whichever tab is showing, so it must run while the unpaid tab is current.
			 View currentView=pageViewList.get(mViewPager.getCurrentItem());
			 
			  payFootView = currentView.findViewById(R.id.payFootView);
				LayoutParams unPayViewParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, 0, 0);
				payFootView.setLayoutParams(unPayViewParams);
				payFootView.setVisibility(View.GONE);
				
				unPayListView = (ListView)currentView.findViewById(R.id.order_listView);
				LayoutParams listViewParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, 0, 10);
				View orderContentView = (View)currentView.findViewById(R.id.orderContentView);
				orderContentView.setLayoutParams(listViewParams);
		}
		
		
		/**
		 * Opposite of initUnpayView: footer weight 1 and content weight 9, so the footer takes a
		 * tenth of the height. payFootView must already have been looked up by initUnpayView.
		 */
		private void selectUnpayView(){
			View currentView=pageViewList.get(mViewPager.getCurrentItem());
			
			LayoutParams unPayViewParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 1);
			payFootView.setLayoutParams(unPayViewParams);
			payFootView.setVisibility(View.VISIBLE);
			
			LayoutParams listViewParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 9);
			View orderContentView = (View)currentView.findViewById(R.id.orderContentView);
			orderContentView.setLayoutParams(listViewParams);
		}
		
		private void setListener() {
			
			back.setOnClickListener(this);
			errGo.setOnClickListener(this);
			
			View searchView = findViewById(R.id.searchView);
			searchView.setOnClickListener(this);
			

		}
		
		/**
		 * Converts sp to pixels with the screen's display metrics, e.g. 16 sp at a scaled density
		 * of 2.0 gives 32.
		 */
		private int sp2px(int sp) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
					getResources().getDisplayMetrics());
		}

		/**
		 * Order buttons in list rows carry their OrderInfo as the view tag, set in initItem, so
		 * each case reads the order from v.getTag().
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.order_back:
				if(isOrderResult){
					Intent intent = new Intent(this, TabMainActivity.class);
					intent.putExtra("tab", 2);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.orderErr_go:
				Intent intent = new Intent(this, TabMainActivity.class);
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
				OrderInfo pay = (OrderInfo) v.getTag();
				pay(pay);
				break;
			// Opens the detail screen in logistics mode using the order id of the first detail
			// entry; that list must not be empty.
			case R.id.orderListItem_logistics:
				OrderInfo payInfo = (OrderInfo) v.getTag();
				List<OrderDetailInfo> orderList = payInfo.getOrderDetailList();
				OrderDetailInfo orderDetailInfo = orderList.get(0);
				String orderId = orderDetailInfo.getOrderId();
				
				Intent i = new Intent(this,OrderDetailActivity.class);
				i.putExtra("orderId", orderId);
				i.putExtra("isLogistics", true);
				this.startActivityForResult(i, REQUEST_COMM_CODE);
				
				break;
			case R.id.orderListItem_confirm:
				OrderInfo comfirmOrderInfo = (OrderInfo) v.getTag();
				confirm(comfirmOrderInfo);
				break;
			case R.id.orderListItem_com:
				OrderInfo orderInforCom = (OrderInfo) v.getTag();
				Intent intentCom = new Intent(this, OrderCommentActivity.class);
				Bundle bundleCom = new Bundle();
				bundleCom.putSerializable("orderInfo", orderInforCom);
				intentCom.putExtras(bundleCom);
				startActivityForResult(intentCom, REQUEST_COMM_CODE);
				break;
			case R.id.searchView:
				MobclickAgent.onEvent(this, "OrederPager_Search");
				Intent searchIntent = new Intent(this,OrderSearchActivity.class);
				startActivity(searchIntent);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Confirming sends status "2" through OrderModifyTask; on success that task moves the
		 * order to status "4".
		 */
		private void confirm(final OrderInfo orderInfor){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否确认收货？");
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showloading(true);
					OrderModifyTask orderModifyTask = new OrderModifyTask(orderInfor, "2");
					orderModifyTask.execute();
					
				}
			});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		
		/**
		 * Starts the countdown for unpaid orders; it does nothing when the response has no orders
		 * or no adapter exists. Each tick lowers every non-empty endSecond by one, so the values
		 * are live seconds left and initItem shows them on each redraw.
		 */
		public  void setTimeStart(OrderListResponse orderLisresponse){
			if(orderLisresponse==null||orderLisresponse.getOrderList()==null||orderLisresponse.getOrderList().size()<=0||adapter==null){
				return;
			}
	        
	        orderLisresponse.getOrderList();
	        // The timer length is taken from the order with the largest endSecond. Non-empty
	        // values rank above empty ones, and two non-empty values are compared as numbers.
	        // If every endSecond is empty, no timer is started.
	        List<OrderInfo> timeOrderList = new ArrayList<OrderInfo>(orderLisresponse.getOrderList());
	        // The adapter's list is added so orders from earlier pages count toward the maximum as
	        // well.
	        timeOrderList.addAll(adapter.linkeList);
	        OrderInfo timeMaxOrder = Collections.max(timeOrderList, new Comparator<OrderInfo>() {
	
	            @Override
	            public int compare(OrderInfo currentProduct, OrderInfo otherProduct) {
	                String currentEndTime = currentProduct.getEndSecond();
	                String otherEndTime = otherProduct.getEndSecond();
	
	                if(TextUtils.isEmpty(currentEndTime) && TextUtils.isEmpty(otherEndTime)){
	                    return 0;
	                }
	
	                if(!TextUtils.isEmpty(currentEndTime) && TextUtils.isEmpty(otherEndTime)){
	                    return 1;
	                }
	
	                if(TextUtils.isEmpty(currentEndTime) && !TextUtils.isEmpty(otherEndTime)){
	                    return -1;
	                }
	
	                return Long.valueOf(currentEndTime).compareTo(Long.valueOf(otherEndTime));

	            }
	        });
	
	        String endSecondStr = timeMaxOrder.getEndSecond();
	
	        if(!StringUtils.isEmpty(endSecondStr)){
	            // Total length is the largest endSecond times 11000 ms with one tick every 1000
	            // ms; for example an endSecond of 30 gives 330000 ms.
	            long timeCount = Long.valueOf(endSecondStr) * 11000;
	            timeTask=new CountDownTimerUtil(timeCount, 1000) {
	            	
	                @Override
	                public void onTick(long millisUntilFinished) {
	                	// Orders are collected first and removed after the loop, since removing
	                	// from adapter.linkeList while iterating it would break the loop.
	                	List<OrderInfo> timeOutOrderList = new ArrayList<OrderInfo>();
	                	boolean hasTimeOut = false;
	                	
	                	// The adapter is cleared in onDestroy, so a tick arriving after that stops
	                	// the timer instead of touching it.
	                	if(adapter==null){
	                		cancel();
	                		return ;
	                	}
	                		                	
	                	for(OrderInfo oi : adapter.linkeList){
	                		String endTime = oi.getEndSecond();
	                		if(!TextUtils.isEmpty(endTime)){
		                		long count = Long.valueOf(endTime);
		                		// An order already at zero or below is treated as expired; others
		                		// lose one second and are written back as a string.
		                		if(count <= 0){
		                			hasTimeOut = true;
		                			timeOutOrderList.add(oi);
		                			continue;
		                		}
		                		
		                		count--;
		                		oi.setEndSecond("" + count);
	                		}
	                		
	                	}
	                	
	                	// Expired orders leave the list only on the unpaid tab; elsewhere initItem
	                	// just hides their pay and cancel buttons.
	                	if(isUnPay){
	                		
	                		boolean hasRemoveTimeOut = false;
	                		if(hasTimeOut){
		                		for(OrderInfo order : timeOutOrderList){
		                			adapter.linkeList.remove(order);
		                			
		                			// If the expired order was ticked, its price leaves the total
		                			// and the count drops, keeping totlaPrice and
		                			// selectUnpayOrderCount in step with the selection.
		                			boolean isRemove = selectUnPayOrderList.remove(order);
		                			
		                			if(isRemove){
		                				float currentOrderPrice =  MathUtil.transformFloat(Float.valueOf(order.getTotalPrice()));
		                				hasRemoveTimeOut = true;
			                			totlaPrice =totlaPrice - currentOrderPrice;
			                    		String priceStr = "￥" + String.valueOf(totlaPrice);
			                    		totalPriceView.setText(priceStr);
			                    		
			                    		selectUnpayOrderCount--;
		                			}
		                			
		                		}
		                		
		                		if(hasRemoveTimeOut){
		                			// For example, with 3 orders left and 3 still ticked after
		                			// removals, the select-all box becomes checked.
		                			if(selectUnpayOrderCount == adapter.linkeList.size()){
		                				allSelectCheckView.setChecked(true);
		                			}else{
		                				allSelectCheckView.setChecked(false);
		                			}
		                		}
		                		
		                		// When nothing is ticked any more, the select-all listener resets
		                		// every order's tick, the total and the footer.
		                		if(!Verifier.isEffectiveList(selectUnPayOrderList)){
		                			allSelectCheckView.setChecked(false);
		                			checkAllListener.onClick(allSelectCheckView);
		                		}
		                		
		                		// An empty list shows the empty-order layout.
		                		if(!Verifier.isEffectiveList(adapter.linkeList)){
		                			loadErrLayout.setVisibility(View.VISIBLE);
		                		}
	                		}
                		}
	
	                	adapter.notifyDataSetChanged();
	                }
	
	                @Override
	                public void onFinish() {
	                	adapter.notifyDataSetChanged();
	                }
	            };
	            
	            timeTask.start();
	        }
			
		}

		/**
		 * Sums count times the group or sale price of each product. Each product's amount is
		 * computed in float, then converted via Float.toString into BigDecimal before adding. For
		 * example, 2 items at 9.9 add "19.8". An empty list gives "0".
		 */
		public String getAmount(List<OrderProductInfo> list) {
			BigDecimal num = new BigDecimal(0);

			for (OrderProductInfo osi : list) {
				float salePrice = Float.valueOf(getPrice(osi));
				int count =Integer.valueOf(osi.getCount());
				
				BigDecimal bd =new BigDecimal(Float.toString(count * salePrice));
				
				num = num.add(bd);
			}
	
			return num.toString();
		}
	
		/**
		 * Group price applies when isGroup is "1"; any other value uses the sale price. isGroup
		 * must not be null.
		 */
		private String getPrice(OrderProductInfo info){
			return info.getIsGroup().equals("1") ? info.getGroupPrice() : info.getSalesPrice(); 
		}
	
	
		/**
		 * Page list adapter for orders. Rows come from the first loaded response via executeFirst,
		 * and later pages via executeNext. isAll compares the loaded count with the server's order
		 * count.
		 */
		class OrderPageListAdapter extends BasePageListAdapter<OrderInfo> {
			private int total;
	
			public OrderPageListAdapter(Activity context) {
				super(context);
			}
	
			@Override
			public View getView(int id, View v, ViewGroup vg) {
				View view = super.getView(id, v, vg);
				
				if(id >= linkeList.size()){
					loadNextPage();
				}
				
				return view;
			}
			
			@Override
			public void showLoading(boolean show){
					int currentItem = mViewPager.getCurrentItem();
					View currentView=pageViewList.get(currentItem);
					View loadView = (View) currentView.findViewById(R.id.orderListLoadView);
					ListView listView =  (ListView) currentView.findViewById(R.id.order_listView);
					
					if(show && !isShowDialog()){
						
						footerView = (ViewFlipper) LayoutInflater.from(context).inflate(R.layout.list_foot, null);
						
						// Remembers which tab the loading footer was created for.
						mFootedIndex = mViewPager.getCurrentItem();
						
						LayoutParams loadViewParam = new LayoutParams(
								LayoutParams.MATCH_PARENT, 0, 2);
						loadView.setLayoutParams(loadViewParam);
						loadView.setVisibility(View.VISIBLE);
						
						LayoutParams listViewParams = new LayoutParams(
								LayoutParams.MATCH_PARENT, 0, 8);
						listView.setLayoutParams(listViewParams);
					}else{
						LayoutParams loadViewParam = new LayoutParams(
								LayoutParams.MATCH_PARENT, 0, 0);
						loadView.setLayoutParams(loadViewParam);
						loadView.setVisibility(View.GONE);
						
						LayoutParams listViewParams = new LayoutParams(
								LayoutParams.MATCH_PARENT, 0, 10);
						listView.setLayoutParams(listViewParams);
						
					}
			}
			
			@Override
			public List<OrderInfo> executeNext(Client client) throws Exception {
				List<OrderInfo> list = null;
				if(!isUnPay){	
					OrderListRequest request = new OrderListRequest();
					request.setAccountId(mApplication.getAccountId());
					// page is incremented before the request, so after page 1 this asks for page
					// 2.
					request.setPage(String.valueOf(++page));
					request.setType(String.valueOf(type));
					
					BaseResponse response = mApplication.client.execute(request);
					OrderListResponse result = new Gson().fromJson(response.getParams(), OrderListResponse.class);
					list = result.getOrderList();
				}
				return list;
			}
	
			@Override
			public boolean isAll(List<OrderInfo> linkeList) {
				// All orders are loaded once the list holds as many as the server's total.
				return total == linkeList.size();
			}
			
	
			@Override
			public void initItem(final OrderInfo orderInfor, Map<String, Object> holder, int position) {

				TextView status = (TextView) holder.get("status");
				final View checkBoxView = (View) holder.get("checkBoxView");
				final CheckBox selectView = (CheckBox) holder.get("selectView");
				TextView amount = (TextView) holder.get("amount");
				
				TextView timeNotice = (TextView) holder.get("timeNotice");
				TextView time = (TextView) holder.get("time");
				TextView pay = (TextView) holder.get("pay");
				TextView commentView = (TextView) holder.get("com");
				TextView confirm = (TextView) holder.get("confirm");
				TextView logistics = (TextView) holder.get("logistics");
				ListView itemListView = (ListView) holder.get("itemListView");
				
				View payView = (View) holder.get("payView");
				View orderCancleView = (View) holder.get("orderCancleView");
				View payLineView = (View) holder.get("payLineView");
				TextView privilegePrice = (TextView) holder.get("privilegePrice");
				
				View privilegeLayout = (View) holder.get("privilegeLayout");
				View logisticLineView = (View) holder.get("logisticLineView");
				View commentLineView = (View) holder.get("commentLineView");
				
				// On the unpaid tab the status label is replaced by a check box whose state
				// mirrors the order's select flag.
				boolean isUnpayOrderType = type == 1;
				if(isUnpayOrderType){	
					boolean isSelect = orderInfor.isSelect();
					selectView.setChecked(isSelect);
					checkBoxView.setVisibility(View.VISIBLE);
					status.setVisibility(View.GONE);
					
					final SelectUnPayViewListener unPayViewListener = new SelectUnPayViewListener(orderInfor);
					
					// Tapping the area around the check box flips it and then runs the same
					// listener a direct tap would.
					checkBoxView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							boolean  isCheck = selectView.isChecked();
							selectView.setChecked(!isCheck);
							unPayViewListener.onClick(selectView);
						}
					});
										
					
					selectView.setOnClickListener(unPayViewListener);

				}
				
				String totalPrice = "￥" + MathUtil.getFloatStr(MathUtil.transformFloat(Float.valueOf(orderInfor
						.getTotalPrice())));
				
				float reduceValue = MathUtil.transformFloat(Float.valueOf(orderInfor.getReducePrice()));
				String reducePriceStr = "-￥" + MathUtil.getFloatStr(reduceValue);
				privilegePrice.setText(reducePriceStr);
				// The discount row is hidden when the reduction comes out as zero.
				if(reduceValue == 0){
					privilegeLayout.setVisibility(View.GONE);
				}else{
					privilegeLayout.setVisibility(View.VISIBLE);
				}
				
				String orderType = orderInfor.getOrderType();
				
				// Order type "1" is shown as a money total; any other type shows points and never
				// a discount.
				if(orderType.equals("1")){
					amount.setText(totalPrice);
				}else{
					String totalPoint = orderInfor.getTotalPoint() + "积分";
					amount.setText(totalPoint);
					privilegeLayout.setVisibility(View.GONE);
				}
				
				long endTimeValue = 0;
				if (!StringUtils.isEmpty(orderInfor.getEndSecond())
						) {
					// endSecond is seconds left, so it is scaled to milliseconds for formatting.
					endTimeValue =Long.valueOf(orderInfor.getEndSecond());
					
					String surplusTime = TimeUtils
							.getDataTime(1000 * endTimeValue); 
					timeNotice.setText(surplusTime);
				}

				time.setText(orderInfor.getOperateTime());

				
				// An unpaid order whose time ran out is relabelled "6", which shows as cancelled,
				// and loses its pay and cancel buttons. An unpaid order with an empty endSecond
				// keeps a time of 0 and takes this path too.
				if(orderInfor.getStatus().equals("1")){
					if (endTimeValue <= 0) {

						orderInfor.setStatus("6");
						pay.setVisibility(View.GONE);
						payView.setVisibility(View.GONE);
						orderCancleView.setVisibility(View.GONE);
						payLineView.setVisibility(View.GONE);
					} else {
						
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
				
				// Orders awaiting receipt get the confirm and logistics buttons.
				if (orderInfor.getStatus().equals("3")) {
					logisticLineView.setVisibility(View.VISIBLE);
					confirm.setVisibility(View.VISIBLE);
					logistics.setVisibility(View.VISIBLE);
					
				} else {
					logisticLineView.setVisibility(View.GONE);
					confirm.setVisibility(View.GONE);
					logistics.setVisibility(View.GONE);		
				}
					
					
				
				
				status.setText(getOrderStatus(orderInfor.getStatus()));
				
				boolean isSuccess = orderInfor.getStatus().equals("4");
				
				List<OrderDetailInfo> orderDetailList = orderInfor.getOrderDetailList();
				if(Verifier.isEffectiveList(orderDetailList)){
					// Comment availability is read from the first detail entry only. When it is
					// "1" the label reads "awaiting review", and the review button appears only if
					// the order is also completed ("4").
					boolean isAvaiableComment = "1".equals(orderDetailList.get(0).getCommentStatus());
					
					if(isAvaiableComment){
						status.setText("待评价");
					}
					
					if(isSuccess && isAvaiableComment ){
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
				
				confirm.setTag(orderInfor);
				pay.setTag(orderInfor);
				payView.setTag(orderInfor);
				orderCancleView.setTag(orderInfor);
				commentView.setTag(orderInfor);
				logistics.setTag(orderInfor);
				
				confirm.setOnClickListener((OrderListActivity)context);
				pay.setOnClickListener((OrderListActivity)context);
				payView.setOnClickListener((OrderListActivity)context);
				commentView.setOnClickListener((OrderListActivity)context);
				logistics.setOnClickListener((OrderListActivity)context);
				orderCancleView.setOnClickListener((OrderListActivity)context);
				
				// Products of all detail entries are flattened into one sub-list; its height is
				// computed from an 80-unit item height so it can sit inside the outer list row.
				orderItemList = getProductList(orderInfor);
				final OrderListItemAdapter orderItemAdapter = new OrderListItemAdapter(orderItemList, (BaseActivity)context,null);
				itemListView.setAdapter(orderItemAdapter);
				int itemHeight = 80;
				ViewUtil.setListViewHeightBasedOnChildren(itemListView, itemHeight);
				itemListView.setOnItemClickListener(new OnItemClickListener() {  
			           @Override  
			           public void onItemClick(AdapterView<?> parent, View view,  
			                   int position, long id) {  
			        	   // Stored statically so refreshListView can find this order when the
			        	   // detail screen returns a new status.
			        	   OrderListActivity.orderInfor = orderInfor;
			               Intent intent = new Intent(context,OrderDetailActivity.class);
			              
			               // The sub-adapter's item id for the tapped product is sent as the order
			               // id.
			               String orderID = orderItemAdapter.getItemId(position) + "";
			               Log.i("", "----商品的订单ID：" +orderID + ", position: " + position + ", id: " + id);
			               intent.putExtra("orderId", orderID);
			               ((OrderListActivity)context).startActivityForResult(intent,REQUEST_CODE);
			           }  
					
				});
				
	
			}
	
	
			@Override
			public Map<String, Object> getHolder(View v) {
				Map<String, Object> root = new HashMap<String, Object>();
				
				TextView status = (TextView) v.findViewById(R.id.orderListItem_status);
				View checkBoxView = v.findViewById(R.id.checkBoxView);
				CheckBox selectView = (CheckBox) v.findViewById(R.id.selectView);
				TextView amount = (TextView) v.findViewById(R.id.orderListItem_amount);
				
				TextView timeNotice = (TextView) v.findViewById(R.id.orderListItem_timeNotice);
				TextView time = (TextView) v.findViewById(R.id.orderListItem_time);
				TextView pay = (TextView) v.findViewById(R.id.orderListItem_pay);
				TextView commentView = (TextView) v.findViewById(R.id.orderListItem_com);
				TextView confirm = (TextView) v.findViewById(R.id.orderListItem_confirm);
				TextView logistics = (TextView) v.findViewById(R.id.orderListItem_logistics);
				
				ListView itemListView = (ListView) v.findViewById(R.id.orderListItem_listView);
				
				View payView = v.findViewById(R.id.payView);
				View orderCancleView = v.findViewById(R.id.orderCancleView);
				View payLineView = v.findViewById(R.id.payLineView);
				TextView privilegePrice = (TextView) v.findViewById(R.id.privilegePrice);
				View privilegeLayout = v.findViewById(R.id.privilegeLayout);
				
				View logisticLineView = v.findViewById(R.id.logisticLineView);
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
	
			@Override
			public List<OrderInfo> executeFirst(Client client) throws Exception {
				OrderListResponse orderLisresponse2 = orderLisresponse;
				total = Integer.valueOf(orderLisresponse2.getOrderCount());
				return orderLisresponse2.getOrderList();
			}
			
					
		}
		
		private class  MergeOrderListener implements OnClickListener{
		
			@Override
			public void onClick(View v) {
				// Merged payment needs at least one ticked order.
				if(Verifier.isEffectiveList(selectUnPayOrderList)){
					mergePay();
				}
			}
		}
		
		 /**
		  * Handles the select-all box. Checking it ticks every loaded unpaid order, replaces the
		  * selection with all of them, sums their prices and sets the count to the list size.
		  * Unchecking it unticks them, clears the selection, zeroes the total and count, and hides
		  * the footer. It does nothing until the unpaid list and adapter exist.
		  */
		 private class SelectAllUnpayViewListener implements OnClickListener {
			 
			 @Override
			 public void onClick(View allCheckView) {
				 
				 if(unPayOrderList == null || adapter == null){
					 return ;
				 }
				 
				 boolean isCheck = ((CheckBox) allCheckView).isChecked();
				 
				 
				 if(isCheck){
					 totlaPrice = 0;
					 for(OrderInfo order : unPayOrderList){
						 order.setSelect(true);
						 String orderPriceStr = order.getTotalPrice();
						 // Prices are parsed with Float.valueOf, so a missing or non-numeric
						 // totalPrice throws here.
						 float orderPrice = Float.valueOf(orderPriceStr);
						 
						 if(isCheck){
							 totlaPrice += orderPrice;
						 }
					 }
					 
					 selectUnPayOrderList.clear();
					 
					 for(OrderInfo orderInfo : unPayOrderList){
						 orderInfo.setSelect(true);
					 }
					 
					 selectUnPayOrderList.addAll(unPayOrderList);
					 
					 selectUnpayOrderCount = unPayOrderList.size();
					 
				 }else{
					 totlaPrice = 0;
					 if(Verifier.isEffectiveList(unPayOrderList)){
						 for(OrderInfo orderInfo : unPayOrderList){
							 orderInfo.setSelect(false);
						 }
					 }

					 selectUnPayOrderList.clear();
					 
					 selectUnpayOrderCount = 0;
					 
					 initUnpayView();
				 }
				 
				 

				 // The total is passed through MathUtil.transformFloat before it is shown.
				 totlaPrice = MathUtil.transformFloat(totlaPrice);
				 totalPriceView.setText("￥" + String.valueOf(totlaPrice));
				 

				 
				 // Redraw so each row's check box follows its order's select flag.
				 adapter.notifyDataSetChanged();
			 }
		 }
		 
		 
		 /**
		  * Handles one unpaid order's check box. For example, with 3 orders all ticked (count 3),
		  * unticking one unchecks select-all, subtracts its price and leaves the count at 2.
		  * Ticking the first order shows the footer, and reaching a count of 0 hides it again.
		  */
		 private class SelectUnPayViewListener implements OnClickListener{
			 private OrderInfo orderInfo;
			 
			 public SelectUnPayViewListener( OrderInfo orderInfo){
				 this.orderInfo = orderInfo;
			 }

			@Override
			public void onClick(View checkView) {
				boolean isCheck = ((CheckBox) checkView).isChecked();
				
				orderInfo.setSelect(isCheck);
				
				String orderPriceStr = orderInfo.getTotalPrice();
				float orderPrice = Float.valueOf(orderPriceStr);
				
				boolean hasSelectedOrder = selectUnpayOrderCount > 0;
				
				if(isCheck){
					// The contains check keeps an order from being added twice, but the total and
					// count still change on every tick.
					if(!selectUnPayOrderList.contains(orderInfo)){
						selectUnPayOrderList.add(orderInfo);	
					}
					
					totlaPrice += orderPrice;
					totlaPrice =  MathUtil.transformFloat(totlaPrice);
					
					if(!hasSelectedOrder){
						selectUnpayView();
					}
					
					selectUnpayOrderCount++;
					
					boolean isAllSelected = unPayOrderList.size() == selectUnpayOrderCount;
					if(isAllSelected){
						allSelectCheckView.setChecked(true);
					}
					
				}else{
				
					selectUnPayOrderList.remove(orderInfo);
					// The price is subtracted only while the total is positive, so the shown total
					// does not go below zero from this path.
					if(totlaPrice>0){
						totlaPrice -= orderPrice;
						totlaPrice =  MathUtil.transformFloat(totlaPrice);
					}
					
					// Compared before the decrement: if every order was ticked, unticking one must
					// uncheck select-all.
					boolean isAllSelected = unPayOrderList.size() == selectUnpayOrderCount;
					if(isAllSelected){
						allSelectCheckView.setChecked(false);
					}
					
					selectUnpayOrderCount--;
					
					boolean hasSelectedOrder1 = selectUnpayOrderCount > 0;
					if(!hasSelectedOrder1){
						initUnpayView();
					}
				}
				
				String priceStr = "￥" + String.valueOf(totlaPrice);
				totalPriceView.setText(priceStr);
			}
		 }
		 
		 /**
		  * Keeps type in step with the visible tab and reloads on each tab change except the
		  * skipped first one.
		  */
		 public class MyOnPageChangeListener implements OnPageChangeListener {
	  
	
			@Override
			public void onPageScrollStateChanged(int state) {
	
			}
	
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
	
			@Override
			public void onPageSelected(int position) {
					
					type = mViewPager.getCurrentItem();
					if(isFirstChange){
						isFirstChange = false;
					}else{
						// Redraws the newly visible page's existing adapter before setData loads
						// fresh data for it.
						refreshCurrentPage();
						
						setData();
					}
			}
	
	    }
	 	/**
	 	 * Serves the prebuilt page views; each view is its own key object, hence the identity
	 	 * check in isViewFromObject.
	 	 */
	 	public class MyViewPagerAdapter extends PagerAdapter {  
		    
		    @Override  
		    public void destroyItem(ViewGroup container, int position, Object object) {    
		        container.removeView(pageViewList.get(position));    
		    }    
		    
		    @Override  
		    public CharSequence getPageTitle(int position) {    
		        return mTabList.get(position);    
		    }   
		    
		    @Override  
		    public int getCount() {     
		          
		        return pageViewList.size();    
		    }    
		    
		    @Override  
		    public Object instantiateItem(ViewGroup container, int position) {       	    
		        // The same view instances are re-added after destroyItem removes them, so pages
		        // keep their state between swipes.
		        container.addView(pageViewList.get(position), 0);    
		        return pageViewList.get(position);    
		    }    
		    
		    @Override  
		    public boolean isViewFromObject(View view, Object object) {    
		        return view == object;    
		    }    
		}
	 	
	
	 	
	 	
	 	/**
	 	 * Page views indexed by tab; initView fills it before the pager adapter reads it.
	 	 */
	 	private ArrayList<View> pageViewList = new ArrayList<View>();
	 	
		/**
		 * Collects the products of every detail entry of an order. It returns null when the order
		 * has no detail entries and an empty list when none of them has products.
		 */
		private List<OrderProductInfo> getProductList(OrderInfo orderInfor){
			List<OrderDetailInfo> orderDetailList = orderInfor.getOrderDetailList();
			if(Verifier.isEffectiveList(orderDetailList)){
				List<OrderProductInfo> orderProductList = new ArrayList<OrderProductInfo>();
				for(OrderDetailInfo orderDetail : orderDetailList){
					List<OrderProductInfo> currentProductList = orderDetail.getOrderProductList();
					if(Verifier.isEffectiveList(currentProductList)){
						orderProductList.addAll(currentProductList);
					}
				}
				
				for(OrderProductInfo info: orderProductList){
					Log.i("", "------------商品的ID>>>：" + info.getOrderId());
				}
				return orderProductList;
			}
			return null;
		}
		
		/**
		 * Maps status codes to labels: 1 awaiting payment, 2 awaiting shipment, 3 awaiting
		 * receipt, 4 completed, and both 5 and 6 cancelled. An unknown code gives an empty label.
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
		
		/**
		 * Loads one page of orders for the current type. Network errors arrive as a null response
		 * and are shown as a toast. A result for the same type as before is appended to the
		 * current adapter; a new type creates a new adapter.
		 */
		class OrderListTask extends AsyncTask<Void, Void, BaseResponse> {
	
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showloading(true);
			}
	
			@Override
			protected BaseResponse doInBackground(Void... params) {
				OrderListRequest request = new OrderListRequest();
				request.setAccountId(mApplication.getAccountId());
				// Uses the page field as it stands; setData sets it to 1 and loadNextPage
				// increments it before starting the next run.
				request.setPage(page + "");
				request.setType(type + "");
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
				try {

				super.onPostExecute(result);
			
				if (result == null) {
					showToast("亲，您的网络不给力哦~");
					showloading(false);
					return;
				}
				
				
				// A transport status other than 1 is shown as a message and stops processing.
				if (!(result.getStatus() == 1)) {
					showToast(getResponMsg(result.getStatus()));
					showloading(false);
					return;
				}

				OrderListResponse response = new Gson().fromJson(result.getParams(),
						OrderListResponse.class);
	
				if(!ResponseUtils.isOk(response, OrderListActivity.this )){
					showToast(ErrMsgUtil.getOrderListErr(response.getErrorCode()));
					showloading(false);
					return;
				}
				
				// An empty page shows the empty-order layout, including a later page on the unpaid
				// tab.
				if (response.getOrderList() == null
						|| response.getOrderList().size() < 1) {
					loadErrLayout.setVisibility(View.VISIBLE);
				} else {
					loadErrLayout.setVisibility(View.GONE);
				}
				
				// Stored for executeFirst, loadNextPage and setTimeStart, which all read this
				// latest response.
				orderLisresponse = response;
			
			
				if(adapter != null){
					isShowLoading = true;
					adapter.showLoading(false);
				}
				
				// A new adapter is needed when the tab changed since the last load or none exists
				// yet; otherwise this is a further page of the same tab and is appended.
				boolean isCreateAdapter = lastType == type && adapter != null;
				isCreateAdapter = !isCreateAdapter;

				if(isCreateAdapter){
					// Resets the footer to hidden before binding the fresh unpaid list.
					if(isUnPay){
						initUnpayView();
					}
					isShowLoading = true;
					
					ListView currentListView = (ListView) pageViewList.get(mViewPager.getCurrentItem()).findViewById(R.id.order_listView);
					adapter = new OrderPageListAdapter(OrderListActivity.this);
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
				
				// Recording the type makes the next chained page of the same tab take the append
				// branch.
				lastType = type;
				
				// On the unpaid tab this starts the next page if one remains. The steps below,
				// from publishing unPayOrderList to starting the countdown, run only after the
				// last page.
				boolean isLoadNext = loadNextPage();
				if(!isLoadNext){
					
					if(isUnPay){
					
						unPayOrderList = adapter.linkeList;
					}
					adapter.showLoading(false);
					showloading(false);
					setTimeStart(orderLisresponse);
					
					List<OrderInfo> orderInfoList = orderLisresponse.getOrderList();
					// Every order must have a non-null detail list, or this loop throws and the
					// catch below hides the loading view.
					for(OrderInfo orderInfo : orderInfoList){
				
						List<OrderDetailInfo> orderDetailList= orderInfo.getOrderDetailList();
						for(OrderDetailInfo order: orderDetailList){
							Log.i("", "--------一个商品的ID：" + order.getOrderId() );
						}
					}
				}
				
				
				
				} catch (Exception e) {
				
					e.printStackTrace();
					showloading(false);
				}
	
			}
	
		}
		
		/**
		 * Only the unpaid tab chains pages here. With 10 orders per page, a count of 23 gives 3
		 * pages, so at page 1 it moves to page 2 and starts OrderListTask. It returns false once
		 * page reaches the page count or on other tabs.
		 */
		private boolean loadNextPage(){
			boolean hasLoaded = false;
			
			if(isUnPay){
				int orderCount = Integer.parseInt(orderLisresponse.getOrderCount());
				int pageSize = 10;
				boolean hasRemainder = orderCount % pageSize != 0; 
				int pageCount = orderCount /  pageSize;
				if(hasRemainder){
					pageCount++;
				}
				
				if(page < pageCount){
					page++;
					OrderListTask orderListTask = new OrderListTask();
					orderListTask.execute();
					showloading(true);
					
					hasLoaded = true;
				}
			}
			
			return hasLoaded;
		}
	
		/**
		 * Order ids of every detail entry, used for payment and status change requests; it is
		 * empty when the order has no detail entries.
		 */
		private List<String> getIdList(OrderInfo orderInfor) {
			List<String> idList = new ArrayList<String>();
			List<OrderDetailInfo> orderDetailList = orderInfor.getOrderDetailList();
			if (Verifier.isEffectiveList(orderDetailList)) {
				for (OrderDetailInfo orderInfo : orderDetailList) {
					String id = orderInfo.getOrderId();
					idList.add(id);
				}
			}
			
			return idList;
		}
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			// The detail screen returned a new status for the order stored in orderInfor; it is
			// applied in place.
			if(requestCode == REQUEST_CODE && resultCode == RESULT_CODE){
				refreshListView(data.getStringExtra("status"),false);
			}
			
			// A result code of 1 from the detail or comment screens forces a full reload of the
			// current tab.
			if((requestCode == REQUEST_COMM_CODE || requestCode ==  REQUEST_CODE) && resultCode == 1){
				lastType = -1;
				setData();
			}
		}
		
		
		
	    /**
	     * Back closes the screen and, when it was opened after placing an order, first opens the
	     * main screen on tab 2, as the back button does.
	     */
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(isOrderResult ){
					Intent intent = new Intent(this, TabMainActivity.class);
					intent.putExtra("tab", 2);
					startActivity(intent);
				}
				finish();
			}
	
			return super.onKeyDown(keyCode, event);
		}
		
	
	
		@Override
		protected void onResume() {
	
			super.onResume();
			
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			
			// Applies a tab switch requested by another screen through switchPage while this one
			// was in the background.
			if(isSwitchPage){
				mViewPager.setCurrentItem(pageIndex);
				isSwitchPage= false;
			}
			
			// A refresh requested through refreshPage forces a reload by clearing lastType; in
			// that case the analytics calls are not made for this resume.
			if(isRefreshPage){
				isRefreshPage = false;
				lastType = -1;
				setData();
			}else{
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
		 * Releases the wake lock, stops the countdown and clears the static references so a later
		 * instance starts from tab 0 with no adapter. It also clears the error image and swaps in
		 * an empty layout before the platform teardown.
		 */
		protected void onDestroy() {
			
			wakeLock.releaseWakeLock();
			wakeLock = null;
			
			orderListActivity = null;
			
			if(timeTask != null){
				timeTask.cancel();
			}
			
			adapter = null;
			type = 0;
			loadErrLayout = null;
			ImageView errImg = (ImageView) findViewById(R.id.orderErr_img);
			errImg.setImageBitmap(null);
			setContentView(R.layout.view_null);
			
			super.onDestroy();
		}
		
		/**
		 * Applies a new status to the order in the static orderInfor. On a filtered tab, an order
		 * whose new status differs from the tab's type is removed, along with its tick, price and
		 * count. On the all tab it stays and only its status changes. For example, confirming
		 * receipt on tab 3 passes "4", so the order leaves tab 3.
		 */
		public static void refreshListView(String selectedProductStatus, boolean isRemoveSelectedUnapy){
			if(adapter!=null){
				LinkedList<OrderInfo> orderList = adapter.getList();
				if(type != 0){
					// The status string must be numeric; it is compared with type because tabs 1
					// to 4 match status codes 1 to 4.
					int currentType = Integer.parseInt(selectedProductStatus);
					if(currentType != type){
						orderList.remove(orderInfor);
						
						boolean isRemove = selectUnPayOrderList.remove(orderInfor);
						
						if(isRemove){
							orderListActivity.totlaPrice =  orderListActivity.totlaPrice - Float.valueOf(orderInfor.getTotalPrice());
							orderListActivity.totlaPrice = MathUtil.transformFloat(orderListActivity.totlaPrice);
							String priceStr = "￥" + String.valueOf(orderListActivity.totlaPrice);
							orderListActivity.totalPriceView.setText(priceStr);
							
							orderListActivity.selectUnpayOrderCount--;
							
					
		            			if(orderListActivity.selectUnpayOrderCount == adapter.linkeList.size()){
		            				orderListActivity.allSelectCheckView.setChecked(true);
		            			}else{
		            				orderListActivity.allSelectCheckView.setChecked(false);
		            			}
							
						}
						
						// When asked, every ticked order is also dropped from the unpaid list.
						if(isRemoveSelectedUnapy){
							boolean isUnpayType = type == 1 ;
							if(isUnpayType){
								for(OrderInfo order : selectUnPayOrderList){
									orderList.remove(order);
								}
							}
						}
						
						if(!Verifier.isEffectiveList(selectUnPayOrderList)){
							orderListActivity.allSelectCheckView.setChecked(false);
                 			orderListActivity.checkAllListener.onClick(orderListActivity.allSelectCheckView);
                 		}
						
						if(!Verifier.isEffectiveList(adapter.linkeList)){
							loadErrLayout.setVisibility(View.VISIBLE);
                 		}
						
					}
				}
				// The list has already been checked for an adapter; an empty list or no stored
				// order shows the empty-order layout instead of redrawing.
				if (adapter != null && orderInfor != null
						&& Verifier.isEffectiveList(orderList)) {
					loadErrLayout.setVisibility(View.GONE);
					orderInfor.setStatus(selectedProductStatus);
					adapter.notifyDataSetChanged();
				}else{
					loadErrLayout.setVisibility(View.VISIBLE);
				}
				
			}
			
		}
		
		/**
		 * Stores a tab index for the next onResume to switch to.
		 */
		public static void switchPage(int pageIndex){
			isSwitchPage = true;
			OrderListActivity.pageIndex = pageIndex;
		}
		
		/**
		 * Marks the list to reload from page 1 on the next onResume.
		 */
		public static void refreshPage(){
			isRefreshPage = true;
		}
		
		/**
		 * Redraws the page of the current type with whatever adapter its ListView already holds; a
		 * failure is only logged.
		 */
		private void refreshCurrentPage(){
			try {
				
				View currentView=pageViewList.get(type);
				currentView.invalidate();
				 ListView currentListView = (ListView) currentView.findViewById(R.id.order_listView);
				 OrderPageListAdapter currentAdapter =	 (OrderPageListAdapter) currentListView.getAdapter();
				 
				 if(currentAdapter != null){
					 currentAdapter.notifyDataSetChanged();
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		/**
		 * Pays for all ticked orders at once by sending every detail order id in one merge
		 * request. The loading view stays until MergerOrderCallback responds.
		 */
		private void mergePay(){
			String accountID = mApplication.getAccountId();
			
			ArrayList<String> orderIdList = new ArrayList<String>();
			
			for(OrderInfo order :selectUnPayOrderList){
				List<String> currentIDlist = getIdList( order);
				orderIdList.addAll(currentIDlist);
			}
			
			MergeOrderRequest request = new MergeOrderRequest(accountID, orderIdList);
			NetworkTask.executeNetwork(request, new MergerOrderCallback(this, orderIdList));
			showloading(true);
		}
		
		/**
		 * Single-order payment uses the same merge request with just this order's ids.
		 */
		private void pay(OrderInfo order){
			String accountID = mApplication.getAccountId();
			
			ArrayList<String> orderIdList = new ArrayList<String>();
			
			
			List<String> currentIDlist = getIdList( order);
			orderIdList.addAll(currentIDlist);
			
			
			MergeOrderRequest request = new MergeOrderRequest(accountID, orderIdList);
			NetworkTask.executeNetwork(request, new MergerOrderCallback(this, orderIdList));
			showloading(true);
		}
		
		/**
		 * Cancelling sends status "1"; on success OrderModifyTask marks the order "5", shown as
		 * cancelled.
		 */
		private void cancleOrder( final OrderInfo order){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否确认取消订单");
			builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showloading(true);
					String cancleOrderType = "1";
					OrderModifyTask orderModifyTask = new OrderModifyTask(order, cancleOrderType);
					orderModifyTask.execute();
				}
			});
			builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			
		}
		
		/**
		 * Sends a status change for every detail order id of one order. The ids are collected in
		 * the constructor, on the calling thread. On success it stores the order in the static
		 * orderInfor and calls refreshListView with the resulting status.
		 */
		class OrderModifyTask extends AsyncTask<Void, Void, BaseResponse> {
	
			private OrderInfo orderInfor;
			private List<String> orderIds;
			private String status;
	
			public OrderModifyTask(OrderInfo orderInfor, String status) {
	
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
				// The loading view is hidden before any early return, so every outcome clears it.
				showloading(false);
				if (result == null) {
					showToast("亲，您的网络不给力哦~");
					return;
				}
	
				if (!(result.getStatus() == 1)) {
					showToast(getResponMsg(result.getStatus()));
					return;
				}
	
				ModelResponse response = new Gson().fromJson(result.getParams(),
						ModelResponse.class);
	
				if(!ResponseUtils.isOk(response, OrderListActivity.this)){
					showToast(ErrMsgUtil.getOrderModifyErr(response.getErrorCode()));
					return;
				}
				
				// refreshListView works on the static field, so the modified order must be stored
				// there first.
				OrderListActivity.orderInfor = orderInfor;
	
				// Status "2" is a receipt confirmation that makes the order "4"; status "1" is a
				// cancellation that makes it "5".
				if (status.equals("2")) {
					refreshListView("4",false);
					String hint = "收货成功，您可在待评价订单中对商品进行评价哦~";

					ToastUtil.showToast(OrderListActivity.this.orderListActivity, hint);

				}else if(status.equals("1")){
					refreshListView("5", false);
				}
				
				
			}
	
		}



		  
	 	
}
