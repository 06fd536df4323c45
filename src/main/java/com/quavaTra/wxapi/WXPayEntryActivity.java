/*
 * Handles the WeChat payment result. onCreate parses order parameters from the JSON extra and
 * passes the intent to the WeChat API, which calls back onResp. onResp refreshes the order list
 * and either closes the merged-payment screen or shows or refreshes a result screen. It then sets
 * the application's WeChat pay flag and finishes.
 */
package com.quavaTra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quavaTra.R;
import com.quavaTra.activity.OrderListActivity;
import com.quavaTra.activity.OrderResultActivity;
import com.quavaTra.activity.PayMergerOrderActivity;
import com.quavaTra.common.Constants;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.OrderResultParameters;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.ToastUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "微信支付结果返回";

	private IWXAPI api;
	private boolean isDetail;
	private OrderResultParameters pars;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixin_pay_result);
		String parameters = getIntent().getStringExtra("_wxapi_payresp_extdata");
		System.out.println("微信 数据报文-----" + parameters);
		// Parsed only here, and reused for intents that arrive through onNewIntent. Its isMerge
		// and isDetail values choose the branch in onResp.
		pars = new Gson().fromJson(parameters, OrderResultParameters.class);
		isDetail = pars.isDetail();
		api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID);

		// pars is assigned before this call so that onResp can read it.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery; pars is not parsed again.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: 微信支付结果
		if (resp.getType() == 5) {
			boolean isMerge = pars.isMerge();
			if (resp.errCode == 0) {// 支付成功
				String refreshType = "2";
				OrderListActivity.refreshListView(refreshType, true);
				if (isMerge) {// 合并支付，返回合并支付重定向...
					try {
						// "2" parses to 2, which is passed to switchPage as the page index.
						int pageIndex = Integer.parseInt(refreshType);
						OrderListActivity.switchPage(pageIndex);
					} catch (Exception e) {
						e.printStackTrace();
					}
					KplusApplication.getInstance().setWeiXinPayOk(true);
					finish();
					// finish合并 支付页面
					Activity activity = PayMergerOrderActivity.getPayMergerActivity();
					if (activity != null) {
						activity.finish();
					}
				} else {

					// Detail callers do not get a new result screen; only the stored payActivity
					// is refreshed.
					if (!isDetail) {
						Intent intent = new Intent(this, OrderResultActivity.class);
						intent.putExtra("isPay", true);
						intent.putExtra("Parameters", pars);
						startActivity(intent);
					}

					// Looks up the activity stored under "payActivity"; only an
					// OrderResultActivity is refreshed, with true for success.
					Activity activity = (Activity) GlobalMapManager.getData("payActivity");
					if (activity != null) {
						if (activity instanceof OrderResultActivity) {// 刷新 支付结果返回页面
							((OrderResultActivity) activity).refreshPage(true);
						}
					}
					KplusApplication.getInstance().setWeiXinPayOk(true);
					finish();
				}
			} else {
				// A merged-payment failure only shows a toast and closes this screen; the
				// merged-payment screen stays open.
				if (isMerge) {// 支付失败 合并支付
					ToastUtil.showToast(this, "支付失败");
					KplusApplication.getInstance().setWeiXinPayOk(true);
					finish();
				} else {
					if (!isDetail) {
						Intent intent = new Intent(this, OrderResultActivity.class);
						intent.putExtra("isPay", false);
						intent.putExtra("Parameters", pars);
						startActivity(intent);
					}

					Activity activity = (Activity) GlobalMapManager.getData("payActivity");
					if (activity != null) {
						if (activity instanceof OrderResultActivity) {// 刷新 支付结果返回页面
							((OrderResultActivity) activity).refreshPage(false);
						}
					}
					// This is the only path that stores false in the application's WeChat pay
					// flag.
					KplusApplication.getInstance().setWeiXinPayOk(false);
					finish();
				}
			}
		}

	}
}
