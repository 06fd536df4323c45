/*
 * Loads, refreshes and edits the shopping cart, keeping the result in the application's cart list.
 * getCartData and refreshcart go straight to CartListTask when the user is logged in or already
 * holds a cart token. Otherwise TempCartTask first obtains a token for this device and then chains
 * into CartListTask. The refresh and isCloseActivity flags and the two listeners are fields read
 * only when a task finishes. getEditCount and getCartCount read the cached list without any
 * network call.
 */
package com.quavaTra.util;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.EditCartResponse;
import com.quavaTra.response.TempCartResponse;

import java.util.List;

/**
 * 如果是未登录状态，则直接从临时购物车中获取数据 反之从服务器进行获取购物车数据
 * 
 */
public class CartHelper {
	// 判断是否是登录状态
	private String type = "1";
	/**
	 * Set to false by getCartData and to true by refreshcart; on a successful load, true takes
	 * precedence over isCloseActivity, so the activity stays open.
	 */
	private boolean refresh = false;
	private boolean isCloseActivity = false;

	private BaseActivity context;
	private KplusApplication mApplication;

	/**
	 * CartListTask sends the account id for type "1" and the cart token for "2"; the value is
	 * fixed here and not re-read when the login state changes.
	 */
	public CartHelper(BaseActivity context, String type) {
		this.context = context;
		this.type = type;
		mApplication = (KplusApplication) context.getApplication();
	}

	public static CartHelper getCartHelper(BaseActivity context) {
		String type = "";
		if (context.mApplication.isLogin()) {
			type = "1";
		} else {
			type = "2";
		}
		CartHelper c = new CartHelper(context, type);
		return c;
	}
	/**
	 * 获取购物车数据（非刷新）成功后关闭当前页面
	 * */
	public void closeAsOver(){
		// Takes effect only after a successful non-refresh load, because CartListTask checks
		// refresh first.
		isCloseActivity = true;
	}

	/**
	 * 获取购物车数据，未登录和已登录
	 * */
	public void getCartData() {
		this.refresh = false;
		// A guest who already holds a cart token skips TempCartTask and reads the server cart
		// directly.
		if (mApplication.isLogin()
				|| !StringUtils.isEmpty(mApplication.getCartToekn())) {
			getCartList();
		} else {
			getTempCart();
		}
	}
	/**
	 * 刷新购物车数据
	 * */
	public void refreshcart(){
		this.refresh = true;
		if (mApplication.isLogin()
				|| !StringUtils.isEmpty(mApplication.getCartToekn())) {
			getCartList();
		} else {
			getTempCart();
		}
	}

	/**
	 * Returns the stored count of the matching product plus editCount, so a stored "3" with
	 * editCount -1 gives 2. If nothing matches, or the list is null or empty, it returns 1; if
	 * several entries share the id, the last one wins.
	 */
	public int  getEditCount(String productId,int editCount){
		int count = 1;
		if (mApplication.getCartList() != null && mApplication.getCartList().size() >= 1) {
			
			List<OrderProductInfo> opis = mApplication.getCartList();
			for(OrderProductInfo opi:opis){
				if(opi.getProductId().equals(productId)){
					int num = Integer.valueOf(opi.getCount());
					count = num + editCount;
				}
			}
		}
		
		return count;
	} 
	/**
	 * Sums the count of every cached entry, so counts 2 and 3 give 5; a null or empty list gives
	 * 0.
	 */
	public int getCartCount(){
		int count = 0;
		if (mApplication.getCartList() != null && mApplication.getCartList().size() >= 1) {
			
			List<OrderProductInfo> opis = mApplication.getCartList();
			for(OrderProductInfo opi:opis){
				int num = Integer.valueOf(opi.getCount());
				count = count + num;
			}
		}
		
		return count;
	}
	public void refreshCart(RefreshCartListener listener){
		 // The listener stays set after this call, so every later successful cart load, including
		 // one started by getCartData, calls onRefreshOver again.
		 this.refreshListener = listener;
		 refreshcart();
	}
	private RefreshCartListener refreshListener;
	public interface RefreshCartListener{
		public void onRefreshOver();
	}
	
	private EditCartListener editListener;
	public interface EditCartListener{
		public void onEditOver();
	}
	
	/**
	 * No loading view is shown for an edit, and the cached cart list is left unchanged here.
	 */
	public void editCart(int count,String productId,EditCartListener listener){
			this.editListener = listener;
			EditCartrTask editCartTask = new EditCartrTask(count,productId);
			editCartTask.execute();
	}
	
	// 从临时购物车获取购物车数据
	private void getTempCart() {
		TempCartTask tempCartTask = new TempCartTask();
		tempCartTask.execute();

	}

	class EditCartrTask extends AsyncTask<Void, Void, BaseResponse> {

		private int count;
		private String productId ;
		 public EditCartrTask(int count,String productId) {
			this.count = count;
			this.productId = productId;
		 }
		@Override
		protected BaseResponse doInBackground(Void... params) {
			EditCartRequest request = new EditCartRequest();
			// Unlike CartListTask, this picks the id from the login state at the moment the task
			// runs, not from type.
			if (mApplication.isLogin()) {
				request.setType("1");
				request.setId(mApplication.getAccountId());
			} else {
				request.setType("2");
				request.setId(mApplication.getCartToekn());
			}

			request.setProductId(productId);
			request.setCount(String.valueOf(count));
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
			if(result == null){
				context.showToast("亲，您的网络不给力哦~");
			}else if (result.getStatus() != 1) {
				context.showToast(context.getResponMsg(result.getStatus()));
			}else {
				Gson gson = new Gson();
				EditCartResponse response = gson.fromJson(result.getParams(),EditCartResponse.class);
				boolean isOk = ResponseUtils.isOk(response, context);
				// The server's own errorMessage is preferred; the generic text from ErrMsgUtil is
				// used only when errorMessage is empty.
				if (!isOk) {
					String errorMessage = response.getErrorMessage();
					if (StringUtils.isEmpty(errorMessage)) {
						context.showToast(ErrMsgUtil.getEditCartErr(response.getErrorCode()));
					} else {
						context.showToast(errorMessage);
					}
				} else {
					if(editListener != null){
						editListener.onEditOver();
					}
				}
			}

		}

	}

	// 从服务器获取购物车数据
	private void getCartList() {
		context.showloading(true);
		CartListTask cartListTask = new CartListTask();
		cartListTask.execute();
	}

	class CartListTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			CartListRequest request = new CartListRequest();
			// If type is neither "1" nor "2", the request is sent with no type or id set.
			if ("1".equals(type)) {
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else if ("2".equals(type)) {
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			}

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
			// Hides the loading view that getCartList showed, whatever the outcome.
			context.showloading(false);
			if(result == null){
				context.showToast("亲，您的网络不给力哦~");
			}else if(result.getStatus() != 1){
				context.showToast(context.getResponMsg(result.getStatus()));
			}else {
				Gson gson = new Gson();
				CartListResponse response = gson.fromJson(result.getParams(),CartListResponse.class);
				boolean isOk = ResponseUtils.isOk(response, context);
				if (!isOk) {
					String errorMsg = "服务器未知错误";
					context.showToast(errorMsg);
				} else {
					mApplication.setCartList(response.getProductList());
					// The refresh listener fires before the refresh and close branch, so it is
					// called even when the activity is about to finish.
					if(refreshListener != null){
						refreshListener.onRefreshOver();
					}
					if (refresh) {//刷新购物车
						System.out.println("刷新购物车成功");
					}else if(isCloseActivity){
						context.finish();
					}
				}
			}
			

		}

	}

	class TempCartTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {

			// 未登录状态
			String deviceId = "";
			TempCartRequest request = new TempCartRequest();
			// A guest cart is keyed on this device identifier, which is sent in the request's imei
			// field.
			deviceId = ApkUtil.getUniqueID(context);
			request.setImei(deviceId);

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
			if(result == null){
				// Loading is hidden only on failure. On success it stays up until the CartListTask
				// started below hides it.
				context.showloading(false);
				context.showToast("亲，您的网络不给力哦~");
			}else if (result.getStatus() != 1) {
				context.showloading(false);
				context.showToast(context.getResponMsg(result.getStatus()));
			} else {
				Gson gson = new Gson();
				TempCartResponse response = gson.fromJson(result.getParams(),
						TempCartResponse.class);
				System.out.println("临时购物车-----"+result.getParams());
				boolean isOk = ResponseUtils.isOk(response, context);
				if (!isOk) {
					context.showloading(false);
					String errorMsg = "服务器未知错误";
					context.showToast(errorMsg);
				} else {
					// With the token now set, the server cart is fetched, keeping the current
					// refresh flag.
					mApplication.setCartToekn(response.getCartToekn());
					getCartList();
				}
			}

		}

	}
}
