/*
 * Starts payment for several orders at once through WeChat, UnionPay or Alipay, and handles the
 * outcome. On success each channel ends in successPayResult, which refreshes and switches the
 * order list and finishes the activity passed in. Alipay's blocking pay call runs on a worker
 * thread, and its result comes back through payHandler on the thread that created this object.
 * UnionPay's result arrives as an Intent passed to uniopnPayCallback. WeChat is only launched
 * here, with the order data attached as extData.
 */
package com.quavaTra.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.OrderListActivity;
import com.quavaTra.alipay.Result;
import com.quavaTra.common.Constants;
import com.quavaTra.model.OrderResultParameters;
import com.quavaTra.wxapi.WeixinPayInfo;

import java.util.List;

/**
 * 
 * 合单支付工具类（支持微信、银联、阿里支付）
 * 
 */
public class MergerOrderPayUitl {

	private BaseActivity activity;
	
	private List<String> orderIdList;
	
	private float totalPrice;
	
	private float privilege;

	public MergerOrderPayUitl(BaseActivity activity, List<String> orderIdList, float totalPrice, float privilege) {
		this.activity = activity;
		this.orderIdList = orderIdList;
		this.totalPrice = totalPrice;
		this.privilege = privilege;
	}

	/**
	 * 
	 * 方法名称：weixinPay 功能描述：启动微信支付 返回值类型：void
	 * 参数： 参数1：payJson 第三方返回的支付数据 参数2：微信的wxIwapi对象
	 */
	public void weixinPay(String payJson, IWXAPI api) {

		WeixinPayInfo wpi = new Gson().fromJson(payJson, WeixinPayInfo.class);
		// 判断支付软件
		IWXAPI api_ = WXAPIFactory.createWXAPI(activity,
				Constants.WEIXIN_APP_ID, false);
		// Without WeChat installed, only a toast is shown and no request is sent.
		if (!api_.isWXAppInstalled()) {
			ToastUtil.showToast(activity, "您还没有安装微信");
			return;
		}

		PayReq req = new PayReq();
		req.appId = wpi.getAppid();
		req.partnerId = wpi.getPartnerid();
		req.prepayId = wpi.getPrepayid();
		req.nonceStr = wpi.getNoncestr();
		req.timeStamp = wpi.getTimestamp();
		req.packageValue = wpi.getPackageName();
		req.sign = wpi.getSign();

		// extData carries the merged order ids and prices as JSON along with the payment request.
		OrderResultParameters pars = getPars();
		String parsJson = new Gson().toJson(pars);
		req.extData = parsJson;

		Log.d("d", "调起支付的package串：" + req.packageValue);
		// The app id is registered with the API before sendReq.
		api_.registerApp(Constants.WEIXIN_APP_ID);
		api_.sendReq(req);

	}

	/**
	 * 
	 * 方法名称：unionPay 功能描述：启动银联支付 返回值类型：void
	 * 参数：支付参数
	 */
	public void unionPay(String payUrl) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				payUrl, Constants.UPPAY_SERVERMODE);
	}

	/**
	 * 
	 * 方法名称：uniopnPayCallback 功能描述：启动银联支付回调处理 返回值类型：void
	 */
	public void uniopnPayCallback(Intent data) {

		if (data == null) {
			return;
		}
		// Only "success", "fail" and "cancel" are handled, compared case-insensitively; any other
		// value returns without feedback.
		String str = data.getExtras().getString("pay_result");

		if (StringUtils.isEmpty(str)) {
			return;
		}

		if (str.equalsIgnoreCase("success")) {
			successPayResult();
		} else if (str.equalsIgnoreCase("fail")) {
			ToastUtil.showToast(activity, " 支付失败！ ");
		} else if (str.equalsIgnoreCase("cancel")) {
			ToastUtil.showToast(activity, " 你已取消了本次订单的支付！ ");
		}
	}

	/**
	 * 
	 * 方法名称：alipay 功能描述：启动支付宝支付 返回值类型：void
	 * 参数：第三方支付参数
	 */
	public void alipay(String payInfo) {
		final String payInfo_ = payInfo;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);

				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo_);
				// PayTask.pay blocks until the Alipay flow ends, so it runs on the new thread and
				// hands its result string to payHandler for the UI work.
				Message msg = new Message();
				msg.what = SDK_ALIPAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 
	 * 支付宝支付结果处理
	 * 
	 */
	private final int SDK_ALIPAY_FLAG = 105;

	/**
	 * Bound to the constructing thread's Looper, so this object must be built on a thread that has
	 * one.
	 */
	private Handler payHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_ALIPAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					successPayResult();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						// A pending status shows only a toast: the activity stays open and no
						// failure is reported.
						ToastUtil.showToast(activity, "支付结果确认中");

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						failePayResult();
					}
				}
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 方法名称：successPayResult 功能描述：支付成功之后的统一处理 返回值类型：void
	 */
	public void successPayResult() {
		OrderListActivity.refreshListView("2", true);
		// An exception from switchPage is printed and ignored so that activity.finish() still
		// runs.
		try {
			OrderListActivity.switchPage(Integer.parseInt("2"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.finish();
	}

	/**
	 * 
	 * 方法名称：failePayResult 功能描述：支付失败的统一处理 返回值类型：void
	 */
	private void failePayResult() {
		ToastUtil.showToast(activity, "支付失败");
	}

	/**
	 * 
	 * 方法名称：getPars 功能描述：获取支付成功后需要返回给服务器的数据
	 * 返回值类型：OrderResultParameters
	 * 
	 */
	private OrderResultParameters getPars() {

		OrderResultParameters pars = new OrderResultParameters();
		pars.setOrderIdList(orderIdList);
		pars.setTotalPrice(totalPrice);
		pars.setMerge(true);
		// privilege is stored as the real price, and merge is always true for this class.
		pars.setRealPrice(privilege);
		return pars;
	}

}
