/*
 * Builds the parameters for the account/getCoupon call from an account id and a type, both fixed
 * at construction; setParams writes them into the map inherited from BaseRequest.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class AccountCouponRequest extends BaseRequest<BaseResponse>{
	
	private String accountId;
	private String type;

	public AccountCouponRequest(String accountId,String type) {
		super();
		this.accountId = accountId;
		this.type=type;
	}

	@Override
	public String getApiMethodName() {
		return "account/getCoupon";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("type", type);
		return map;
	}

}
