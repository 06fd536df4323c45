/*
 * Sends account/addBank with an account id and a BankInfo object, both set once in the
 * constructor.
 */
package com.quavaTra.request;

import com.quavaTra.model.BankInfo;
import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class AddBankRequest extends BaseRequest<BaseResponse>{

	private String accountId;
	private BankInfo bankInfo;
	
	public AddBankRequest(String accountId,BankInfo bankInfo) {
		super();
		this.accountId = accountId;
		this.bankInfo=bankInfo;
		
	}

	@Override
	public String getApiMethodName() {
		return "account/addBank";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		// BankInfo goes in as an object, so BaseRequest's Gson call writes it as a nested JSON
		// object inside params.
		map.put("bankInfo", bankInfo);
		return map;
	}
}
