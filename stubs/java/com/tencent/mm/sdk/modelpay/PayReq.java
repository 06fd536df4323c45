// Stand-in for the WeChat SDK: the pay request built from the server's pay parameters.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	/** Command type of pay. */
	public static final int TYPE = 5;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	/** Returned unchanged with the answer. */
	public String extData;

	@Override
	public int getType() {
		return TYPE;
	}
}
