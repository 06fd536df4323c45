/*
 * Sends order/changeAddress with five values fixed by the constructor: account, confirm id, type,
 * cart token and address id.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class ChangeAddressRequest extends BaseRequest<BaseResponse>{
	
	/**
	 * The constructor replaces every one of these empty-string defaults with its arguments, so a
	 * null argument is still stored and sent as null.
	 */
	private String accountId="";
	private String confirmId="";
	private String type="";
	private String cartToken="";
	private String addressId="";

	public ChangeAddressRequest(String accountId,String confirmId,String type, String cartToken, String addressId) {
		super();
		this.accountId = accountId;
		this.confirmId=confirmId;
		this.type=type;
		this.cartToken = cartToken;
		this.addressId = addressId;
	}

	@Override
	public String getApiMethodName() {
		return "order/changeAddress";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("confirmId", confirmId);
		map.put("type", type);
		map.put("cartToken", cartToken);
		map.put("addressId", addressId);
		return map;
	}

}
