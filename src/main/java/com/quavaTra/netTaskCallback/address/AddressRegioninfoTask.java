/*
 * Fetches the nationwide province, city and district lists on a background thread and replaces the
 * local database copies with them. doInBackground builds a NationwideRequest with the device id
 * and a first-init flag, then runs it through the application's client. Only when the outer status
 * is 1 and ResponseUtils accepts the parsed body does saveAddress clear the three tables, write
 * the new lists and set the getAddress key to "false". That stored "false" switches later requests
 * to send "0". onPostExecute then hides the activity's loading indicator.
 */
package com.quavaTra.netTaskCallback.address;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.NationwideRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.NationwideResponse;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.ResponseUtils;

/**
 * 全国站点
 */
public class AddressRegioninfoTask extends AsyncTask<Void, Void, BaseResponse>{

	private BaseActivity baseActivity;
	private KplusApplication mApplication;
	private BaseResponse response;
	
	public AddressRegioninfoTask(BaseActivity view) {
		super();
		this.baseActivity = view;
		mApplication = KplusApplication.getInstance();
	}

	@Override
	protected BaseResponse doInBackground(Void... params) {
		NationwideRequest request = new NationwideRequest();
		String strImei = ApkUtil.getUniqueID(baseActivity);
		request.setImei(strImei);
		
		//如果数据库里没有地址，全国站点时，传1
		String strRt = mApplication.dbCache.getValue("getAddress");
		boolean isHaveUserInfo;
		// The condition is true for every value except the exact string "false".
		if (TextUtils.isEmpty(strRt) || !TextUtils.isEmpty(strRt) && !strRt.equals("false")){
			isHaveUserInfo = true;
		} else{
			isHaveUserInfo = false;
		}
		
		if (isHaveUserInfo){
			request.setIsFirstInitApp("1");
		}else{
			//有地址
			request.setIsFirstInitApp("0");
		}
		
		try {
			// Any exception from the call, the JSON parsing or the database writes lands in the
			// catch block below, which makes the task return null.
			response = mApplication.client.execute(request);
			 boolean isOK = response != null && response.getStatus() == 1;
			 if (isOK){//执行成功后
				// The JSON body is stored in the outer response's params and is parsed here into
				// the nationwide lists.
				NationwideResponse res_str = new Gson().fromJson(response.getParams(), NationwideResponse.class);
				
				if (ResponseUtils.isOk(res_str, baseActivity)) {
					saveAddress(res_str);
				}
			 }
	
			// The raw response is returned even when its status is not 1 or the body check fails,
			// so a non-null result does not mean the tables were saved.
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		// This runs for a null result too, so the loading indicator is hidden on failure as well
		// as on success.
		super.onPostExecute(result);
		//隐藏进度条
		baseActivity.showloading(false);
	}

	/**
	 * 保存网络请求到本地数据库
	 * @param response
	 */
	private void saveAddress(NationwideResponse response){
		
		// The tables are cleared before the new rows are written, so the lists replace the old
		// rows instead of being appended to them.
		mApplication.dbCache.cleanProvince();
		mApplication.dbCache.cleanCity();
		mApplication.dbCache.cleanDistrict();
		
		mApplication.dbCache.putProvince(response.getProvinceList());
		mApplication.dbCache.putCity(response.getCityList());
		mApplication.dbCache.putDistrict(response.getDistrictList());
		// The flag is written last, so it is set only after all three puts have returned. If one
		// of them throws, the next run sends "1" again.
		mApplication.dbCache.putValue("getAddress", "false");
	}

}
