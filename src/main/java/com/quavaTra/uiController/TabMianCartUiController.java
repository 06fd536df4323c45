/*
 * Shows the cart entry on the main tab bar, with an item count badge and a countdown of how long
 * the cart stays valid, and switches to tab 3 on click. updateUI starts the flow. A guest with no
 * cart token first asks the server for a temporary cart token (TempCartTask), stores it on the
 * application, then requests the cart list; anyone else goes straight to the list (CartListTask).
 * The list result is stored on the application. setCartDetail then chooses between the countdown
 * layout and the plain text layout by swapping visibility and layout weights, and sets the badge.
 * Network calls run in AsyncTask background methods, while view changes happen in onPostExecute or
 * in the timer callbacks.
 */
package com.quavaTra.uiController;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavaTra.R;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.TempCartResponse;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.CountDownTimerUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.baseInterface.UIeventInterface;
import com.quavaTra.util.easeUtil.EaseManager;

import java.util.List;

/**
 * 购物车
 */
public class TabMianCartUiController implements UIeventInterface {
	/**
	 * Shared application state used by both tasks: login flag, account id, cart token, cart list
	 * and cart amount, and the network client.
	 */
	private KplusApplication mApplication = KplusApplication.getInstance();
	private TabMainActivity tabMainActivity;
	private Handler mHandler;
	/**购物车布局视图*/
	private View cartView,cartTimeLayout;
	/**购物车数量*/
	private TextView cartCount,cartText;
	private TextView timeView;
	/**
	 * Views are looked up right away, so the activity's content view must already be set, or
	 * cartView is null and setting its listener throws.
	 */
	public TabMianCartUiController(TabMainActivity tabMainActivity) {
		this.tabMainActivity=tabMainActivity;
		initCartView();
		
	}
	@Override
	public void updateUI() {
		requestCart();
	}

	/**初始化购物车*/
	private void initCartView(){
		cartView=tabMainActivity.findViewById(R.id.tabMian_tab_cartLayout);
		CartViewListener cartViewListener=new CartViewListener();
		cartView.setOnClickListener(cartViewListener);
		cartTimeLayout=tabMainActivity.findViewById(R.id.tabMian_tab_cartTimeLayout);
		cartCount=(TextView)tabMainActivity.findViewById(R.id.tabMian_tab_cartCount);
		timeView=(TextView)tabMainActivity.findViewById(R.id.tabMian_tab_cartTime);
		cartText=(TextView)tabMainActivity.findViewById(R.id.tabMian_tab_cartText);
	}
	
	/**
	 * Example: a guest with an empty token gets the temp cart path; a logged-in user, or a guest
	 * who already has a token, gets the list path.
	 */
	private void requestCart() {
		boolean isTempCart=false;
		if(!mApplication.isLogin()&&StringUtils.isEmpty(mApplication.getCartToekn())){//没有登录过，也没有生成过临时购物车ID
			isTempCart=true;
		}
		if (isTempCart) {//去请求临时购物车标识
			getTempCart();
		} else {//去请求购物车列表
			getCartList();
		}
	}
	/**
	 * 获取临时购物车ID
	 */
	private void getTempCart() {
		TempCartTask tempCartTask = new TempCartTask();
		tempCartTask.execute();
	}

	/**
	 * 获取购物车列表
	 */
	private void getCartList() {
		
		EaseManager.login(tabMainActivity);
		
		CartListTask cartListTask = new CartListTask();
		cartListTask.execute();
	}
	/***
	 * 获得购物车数量
	 * @param productList
	 * @return
	 */
	public int getCartAmount(List<OrderProductInfo> productList) {
		int count=0;
		for (OrderProductInfo osi : productList) {
			int c=Integer.valueOf(osi.getCount());
			count+=c;
		}
		return count;
		
	}
	/***
	 * 设置购物车数量
	 * @param amount
	 */
	public void setCartCount(int amount) {
		// setVisibility(0) is View.VISIBLE; a count of zero or less also forces the text layout,
		// even if setCartDetail just showed the countdown.
		if (amount > 0) {
			cartCount.setVisibility(0);
			cartCount.setText(amount+"");
		} else {
			cartCount.setVisibility(View.GONE);
			cartTimeLayout.setVisibility(View.GONE);
			// Height 0 lets the weight size the view: weight 3 gives it the parent's spare height,
			// and weight 0 collapses it.
			cartTimeLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0));
			cartText.setVisibility(View.VISIBLE);
			cartText.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 0, 3));
		}
	}
	
	
	public void setCartDetail(CartListResponse res) {
		// The end time is in seconds and the timer needs milliseconds, so 90 becomes 90000.
		long second=Long.valueOf(res.getEndSecond())*1000;
		// The countdown is shown only while time remains and the cart holds at least one product.
		if(second>0&&res.getProductList()!=null&&res.getProductList().size()>0){//要显示时间
			cartTimeLayout.setVisibility(View.VISIBLE);
			cartTimeLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 0, 3));
			cartText.setVisibility(View.GONE);
			cartText.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0));
			setCartTime(second);
		}else{//不要显示时间
			cartTimeLayout.setVisibility(View.GONE);
			cartTimeLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0));
			cartText.setVisibility(View.VISIBLE);
			cartText.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 0, 3));
		}
		
		// Runs after the layout choice, so a zero amount still switches back to the text layout
		// through setCartCount.
		int count=mApplication.getCartAmount();
		setCartCount(count);
	}

	/**
	 * Holds the single running countdown, so a refresh can cancel it; otherwise two timers would
	 * both write timeView.
	 */
	private CountDownTask countDownTask;
	/**
	 * 设置购物车有效期
	 * @param duration 剩余毫秒数
	 */
	public void setCartTime(long duration) {
		// A duration of zero or less does nothing and leaves any running timer untouched.
		if (duration > 0) {//计算购物车剩余时间
			if (countDownTask != null) {
				countDownTask.cancel();
			}
			// Ticks once per second.
			countDownTask = new CountDownTask(duration, 1000);
			countDownTask.start();
		}
	}
	
	
	/**
	 * 购物车倒计时
	 * 
	 */
	private class CountDownTask extends CountDownTimerUtil {

		public CountDownTask(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			timeView.setText(TimeUtils.getSecondTime(millisUntilFinished));
		}
		@Override
		public void onFinish() {
			// When the time runs out it reverts to the text layout, the same as the no-time branch
			// of setCartDetail; the count badge stays as it is.
			cartTimeLayout.setVisibility(View.GONE);
			cartTimeLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0));
			cartText.setVisibility(View.VISIBLE);
			cartText.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 0, 3));
		}
	}
	
	class CartListTask extends AsyncTask<Void,Void,BaseResponse>{
		@Override
		protected BaseResponse doInBackground(Void... params) {
			CartListRequest request=new CartListRequest();
			// Type "1" sends the account id for a logged-in user, and type "2" sends the guest
			// cart token.
			if(mApplication.isLogin()){
				request.setType("1");
				request.setId(mApplication.getAccountId());
			}else{
				request.setType("2");
				request.setId(mApplication.getCartToekn());
			}
			// Any exception is printed and leaves the response null, which onPostExecute reports
			// as a network failure.
			BaseResponse response=null;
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
			tabMainActivity.showloading(false);
			if(result==null){
				tabMainActivity.showToast("亲，您的网络不给力哦~");
			}else{
				// Status 1 only means the call went through; the JSON in params is parsed and
				// checked again with ResponseUtils.isOk, which shows the error code when the check
				// fails.
				if(result.getStatus()!=1){//请求失败
					String msg=tabMainActivity.getResponMsg(result.getStatus());
					tabMainActivity.showToast(msg);
				}else{//请求成功
					Gson gson=new Gson();
					CartListResponse response=gson.fromJson(result.getParams(), CartListResponse.class);
					if(!ResponseUtils.isOk(response, tabMainActivity)){//请求失败
						tabMainActivity.showToast(response.getErrorCode()+"");
					}else{
						// The list is stored on the application before setCartDetail reads the
						// count back from it.
						mApplication.setCartList(response.getProductList());
						setCartDetail(response);
					}
				}
			}
		}
	}
	
	
	class TempCartTask extends AsyncTask<Void,Void,BaseResponse>{
		@Override
		protected BaseResponse doInBackground(Void... params) {
			TempCartRequest request=new TempCartRequest();
			//获取设备唯一标识
			String imei=ApkUtil.getUniqueID(tabMainActivity);
			request.setImei(imei);
			BaseResponse response=null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(BaseResponse result) {
			tabMainActivity.showloading(false);
			super.onPostExecute(result);
			if(result==null){
				tabMainActivity.showToast("亲，您的网络不给力哦~");
			}else{
				if(result.getStatus()!=1){//请求失败
					String msg=tabMainActivity.getResponMsg(result.getStatus());
					tabMainActivity.showToast(msg);
				}else{//请求成功
					Gson gson=new Gson();
					TempCartResponse response=gson.fromJson(result.getParams(), TempCartResponse.class);
					if(!ResponseUtils.isOk(response, tabMainActivity)){//请求失败
						tabMainActivity.showToast(response.getErrorCode()+"");
					}else{
						// With the token saved, CartListTask reads it back as the guest id when it
						// sends type "2".
						mApplication.setCartToekn(response.getCartToekn());
						getCartList();
					}
				}
			}
		}
	}
	
	
	private class CartViewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			tabMainActivity.setCurrentTab(3);
		}
	}
}
