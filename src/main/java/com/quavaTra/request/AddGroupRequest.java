/*
 * Carries the four group/add values given to the constructor: account, type, product and imei.
 * setParams copies each into the inherited map under a key of the same name, and BaseRequest turns
 * that map into JSON and signs it.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class AddGroupRequest extends BaseRequest<BaseResponse>{
	
	private String accountId;
	private String type;
	private String productId;
	private String imei;

	public AddGroupRequest(String accountId,String type,String productId, String imei) {
		super();
		this.accountId = accountId;
		this.type = type;
		this.productId=productId;
		this.imei=imei;
	}

	@Override
	public String getApiMethodName() {
		return "group/add";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("type", type);
		map.put("productId", productId);
		map.put("imei", imei);
		return map;
	}

}
