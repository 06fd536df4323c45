/*
 * Submits a code to account/codeChangeCoupon for one account. Both values are set in the
 * constructor and placed by setParams under accountId and code in the inherited map.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class CodeCouponRequest extends BaseRequest<BaseResponse>{
	
	private String accountId;
	private String code;

	public CodeCouponRequest(String accountId,String code) {
		super();
		this.accountId = accountId;
		this.code = code;
	}

	@Override
	public String getApiMethodName() {
		return "account/codeChangeCoupon";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("code", code);
		return map;
	}

}
