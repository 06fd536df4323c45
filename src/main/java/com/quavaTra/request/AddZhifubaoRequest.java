/*
 * Sends account/addZhifubao with an account id and a ZhifubaoInfo object, both taken at
 * construction.
 */
package com.quavaTra.request;

import com.quavaTra.model.ZhifubaoInfo;
import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class AddZhifubaoRequest extends BaseRequest<BaseResponse>{

	private String accountId;
	private ZhifubaoInfo zhifubaoInfo;
	
	public AddZhifubaoRequest(String accountId,ZhifubaoInfo zhifubaoInfo) {
		super();
		this.accountId = accountId;
		this.zhifubaoInfo=zhifubaoInfo;
		
	}

	@Override
	public String getApiMethodName() {
		return "account/addZhifubao";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		// Put as an object, so BaseRequest's Gson serialization nests the ZhifubaoInfo fields as a
		// JSON object inside params.
		map.put("zhifubaoInfo", zhifubaoInfo);
		return map;
	}
}
