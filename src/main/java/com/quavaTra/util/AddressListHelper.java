/*
 * Fetches the user's delivery addresses from the server on a background task and hands them to the
 * hosting activity. getAddress shows the loading view and starts AddressTask, which sends the
 * account id through the application's client. Back on the UI thread it hides loading, parses the
 * reply, stores the list on the application and calls the activity back.
 */
package com.quavaTra.util;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.AddressListRequest;
import com.quavaTra.response.AddressListResponse;
import com.quavaTra.response.BaseResponse;

/**
 * 此类主要用于为用户添加，删除，修改地址提供一个方便的操作，主要用于地址列表展示与布局，提高代码复用度
 * 
 */
public class AddressListHelper {
	private BaseActivity context;
	private KplusApplication mApplication;

	public AddressListHelper(BaseActivity baseActivity){
		this.context = baseActivity;
		// The cast assumes the activity's application is a KplusApplication, which holds the
		// shared client, the account id and the address list.
		mApplication = (KplusApplication) this.context.getApplication();
	}
	/**
	 * 获取服务器地址
	 */
	public void getAddress() {
		context.showloading(true);
		AddressTask adt = new AddressTask();
		adt.execute();
	}
	class AddressTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			AddressListRequest request = new AddressListRequest();
			request.setAccountId(mApplication.getAccountId());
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
			context.showloading(false);
			super.onPostExecute(result);
			// A null result (the request threw) or a status other than 1 only hides loading, with
			// no message and no callback.
			if (result != null  && result.getStatus() == 1) {
				Gson gson = new Gson();
				AddressListResponse response = gson.fromJson(result.getParams(),
						AddressListResponse.class);
				boolean isOk = ResponseUtils.isOk(response, context);
				if (!isOk) {
					context.showToast(ErrMsgUtil.getAddressErr(response.getErrorCode()));
				} else {
					mApplication.setAddressList(response.getAddressList());
					// The activity passed to the constructor must implement AddressListSuccess, or
					// this cast throws ClassCastException.
					AddressListSuccess als =(AddressListSuccess)context;
					als.onSuccess();
				}
			}
		}
	}

	public interface AddressListSuccess{
		public void onSuccess();
	}
}
