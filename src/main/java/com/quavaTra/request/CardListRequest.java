/*
 * Requests account/cardList for the account id given to the constructor, placing it under
 * accountId in the inherited map that BaseRequest serializes and signs.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class CardListRequest extends BaseRequest<BaseResponse>{
	
	private String accountId;

	public CardListRequest(String accountId) {
		super();
		this.accountId = accountId;
	}

	@Override
	public String getApiMethodName() {
		return "account/cardList";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		return map;
	}

}
