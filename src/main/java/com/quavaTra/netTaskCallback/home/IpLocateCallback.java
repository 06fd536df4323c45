/*
 * Turns the IP location response into a province name and stores it. The province id is first
 * looked up in the application's database cache, with LocationUtil.getProvinceName as the
 * fallback. A trailing 省 is then removed before the name is passed to LocationUtil and saved under
 * "ipProvince" in the current user's shared file. A null result, or a response rejected by
 * isResponseOk, changes nothing.
 */
package com.quavaTra.netTaskCallback.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.LocationResponse;
import com.quavaTra.util.LocationUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ShareUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;

//IP定位的回调
public class IpLocateCallback implements NetTaskCallback {
	/**
	 * Used only to write the province into the user's shared file.
	 */
	private Context context;
	
	public IpLocateCallback(Context context){
		this.context = context;
	}
	
	@Override
	public void netCallback(BaseResponse result) {		
		if (result != null) {
			String jsonData = result.getParams();
			LocationResponse response = new Gson().fromJson(jsonData, LocationResponse.class);
			if(ResponseUtils.isResponseOk(response)){
				String provinceId = response.getProvince();				
				KplusApplication application =KplusApplication.getInstance();				
				String province = application.dbCache.getProvinceById(provinceId);
				if(TextUtils.isEmpty(province)){
					province = LocationUtil.getProvinceName();
				}
				
				// Strips one trailing 省, so a three-character name ending in it keeps its first
				// two characters; an empty name is left as it is.
				if(!TextUtils.isEmpty(province) && province.endsWith("省")){
					province = province.substring(0, province.length() - 1);
				}
				
				LocationUtil.setIpProvince(province);
				
				//更新当前用户的ip定位的省份
				ShareUtil.saveString(context, ShareUtil.getUserFileName(), "ipProvince",province);
				Log.i("", "-------IP定位的省份："+province);
			}			
		}
	}
}
