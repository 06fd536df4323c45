/*
 * Handles the reply to a payment request for merged orders. It parses a PayResponse with Gson and
 * shows a toast when the response fails. If the amount due parses to zero, it reports success
 * through MergerOrderPayUitl at once. Otherwise it hands the server's payment string to that same
 * helper for the channel chosen at construction.
 */
package com.quavaTra.netTaskCallback.order;

import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.PayResponse;
import com.quavaTra.util.MergerOrderPayUitl;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;

import java.util.List;

/**
 * 合单的支付
 * 
 */
public class MergerOrderPayCallback implements NetTaskCallback {
	private BaseActivity baseActivity;
	private List<String> orderIdList;
	private float totalPrice;
	private MergerOrderPayUitl payUtil;
	/**
	 * Channel code checked in pay: 1 is UnionPay, 2 is Alipay and 3 is WeChat Pay. Any other value
	 * starts no payment at all.
	 */
	private int payChannel;
	/**
	 * Passed on only for the WeChat channel.
	 */
	private IWXAPI api;

	public MergerOrderPayCallback(BaseActivity baseActivity, List<String> orderIdList, float totalPrice,
			MergerOrderPayUitl payUitl, int payChannel, IWXAPI api) {
		this.baseActivity = baseActivity;
		this.orderIdList = orderIdList;
		this.totalPrice = totalPrice;
		this.payUtil = payUitl;
		this.payChannel = payChannel;
		this.api = api;
	}

	@Override
	public void netCallback(BaseResponse result) {
		baseActivity.showloading(false);
		if (result == null) {
			ToastUtil.showToast(baseActivity, R.string.noNetwrorkHint);
		} else {
			String json = result.getParams();
			PayResponse response = new Gson().fromJson(json, PayResponse.class);
			boolean isok = ResponseUtils.isOk(response, baseActivity);
			if (!isok) {
				if (response != null) {
					Integer errorCode = response.getErrorCode();
					String errorMessage = getErrorMessage(errorCode);
					ToastUtil.showToast(baseActivity, errorMessage);
				}
				return;
			}

			boolean isPaySuccess = false;
			String payPriceStr = response.getPayPrice();
			// parseFloat needs a numeric payPrice: a null string throws NullPointerException and
			// non-numeric text throws NumberFormatException.
			float parseFloat = Float.parseFloat(payPriceStr);
			// An amount such as "0.00" parses to 0.0f and counts as already paid, so no external
			// payment is started.
			if (parseFloat == 0) {
				isPaySuccess = true;
			}
			if (isPaySuccess) {
				payUtil.successPayResult();
			} else {
				String payInformation = response.getPayStr();
				pay(payInformation);
			}
		}

	}

	/**
	 * 按支付渠道发起支付
	 */
	private void pay(String payInformation) {
		// At most one of these flags can be true, so exactly one payment method is called, or
		// none.
		boolean isUnionPay = payChannel == 1 ? true : false;// 银联支付
		boolean isAlipy = payChannel == 2 ? true : false;
		boolean isWeixinPay = payChannel == 3 ? true : false; // 微信支付
		if (isUnionPay) {
			payUtil.unionPay(payInformation);
		} else if (isAlipy) {
			payUtil.alipay(payInformation);
		} else if (isWeixinPay) {
			payUtil.weixinPay(payInformation, api);
		}
	}

	/**
	 * Null, 0 and any unlisted code give the unknown-server-error text. For example, 2 gives
	 * "orderId不存在".
	 */
	private String getErrorMessage(Integer errorCode) {
		String errorMessage = "服务器未知错误";
		if (errorCode == null) {
			return errorMessage;
		}
		switch (errorCode) {
		case 0:
			errorMessage = "服务器未知错误";
			break;
		case 1:
			errorMessage = "accountId不存在";
			break;
		case 2:
			errorMessage = "orderId不存在";
			break;
		default:
			break;
		}
		return errorMessage;
	}
}
