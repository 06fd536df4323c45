/*
 * Handles the server's reply to redeeming a coupon code and, on success, sends a second request to
 * reload the coupon list. The reply is parsed as a CodeCouponResponse. If ResponseUtils.isOk
 * rejects it, the loading indicator is hidden and the server's error message is shown. On success,
 * the request stored under "requestCoupon" in GlobalMapManager is sent again with the inner
 * RequestCouponCallback. That callback hides the loading indicator when its own reply arrives,
 * then rebuilds the list of header strings and CouponInfor items and passes it to the adapter.
 */
package com.quavaTra.netTaskCallback.coupon;

import android.widget.EditText;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.adapter.SelectCouponAdapter;
import com.quavaTra.model.CouponInfor;
import com.quavaTra.request.BaseRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CodeCouponResponse;
import com.quavaTra.response.CouponResponse;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.ViewUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.ArrayList;
import java.util.List;

public class ConversionCouponCallback implements NetTaskCallback{

	private BaseActivity mBaseActivity;
	private SelectCouponAdapter mSelectCouponAdapter;
	private EditText conversionCodeView;
	/**
	 * The activity, adapter and code field are shared with the inner callback. The EditText is
	 * used only to close the soft keyboard after a successful reload.
	 */
	public ConversionCouponCallback(BaseActivity baseActivity , SelectCouponAdapter selectCouponAdapter , EditText conversionCodeView){
		super();
		this.mBaseActivity = baseActivity;
		this.mSelectCouponAdapter = selectCouponAdapter;
		this.conversionCodeView = conversionCodeView;
	}
	
	@Override
	public void netCallback(BaseResponse responseData) {
		if (responseData == null) {
			ToastUtil.showToast(mBaseActivity, R.string.noNetwrorkHint);
			mBaseActivity.showloading(false);
		} else {
			String conversionCodeJson = responseData.getParams();
			CodeCouponResponse codeCoupon = JsonUtils.fromJson(conversionCodeJson,CodeCouponResponse.class);
			if(!ResponseUtils.isOk(codeCoupon, mBaseActivity) ){
				mBaseActivity.showloading(false);
				String hint = codeCoupon.getErrorMessage();
				ToastUtil.showToast(mBaseActivity, hint);
			}else{
				//转换优惠券密码成功，需要在执行一次请求优惠券数据
				BaseRequest requestCouponData = (BaseRequest) GlobalMapManager.getData("requestCoupon");
				RequestCouponCallback requestCouponCallback = new RequestCouponCallback();
				NetworkTask.executeNetwork(requestCouponData, requestCouponCallback);
			}

		}
	
	}
	
	private class RequestCouponCallback implements NetTaskCallback{

		@Override
		public void netCallback(BaseResponse responseData) {
			// The indicator is hidden before the null check, so it goes away on every outcome of
			// the reload.
			mBaseActivity.showloading(false);
			if (responseData == null) {
				ToastUtil.showToast(mBaseActivity, R.string.noNetwrorkHint);
			}else{
				String couponJson = responseData.getParams();
				CouponResponse couponResonse = JsonUtils.fromJson(couponJson, CouponResponse.class);
				if(!ResponseUtils.isOk(couponResonse, mBaseActivity)){
					String hint = couponResonse.getErrorMessage();
					ToastUtil.showToast(mBaseActivity, hint);
				}else{
					List<CouponInfor> availableList = couponResonse.getAvailableCouponDetails();
					List<CouponInfor> unAvaiableList = couponResonse.getUnavailableCouponDetails();
					//封装要显示的优惠券数据
					ArrayList<Object> couponList = new ArrayList<Object>();
					if(Verifier.isEffectiveList(availableList)){
						couponList.add("可用优惠券");
						couponList.addAll(availableList);
					}
					if(Verifier.isEffectiveList(unAvaiableList)){
						couponList.add("暂时不可用优惠券");
						couponList.addAll(unAvaiableList);
					}
					//关闭兑换的软键盘
					ViewUtil.hideSoftKey(mBaseActivity, conversionCodeView);
					//显示数据
					GlobalMapManager.putData("selectCoupon", couponList);
					int hint = R.string.conversion_coupon_success;
					ToastUtil.showToast(mBaseActivity, hint);
					mSelectCouponAdapter.updateData(couponList);
				}
			
			}
		
		}
		
	}
	




}
