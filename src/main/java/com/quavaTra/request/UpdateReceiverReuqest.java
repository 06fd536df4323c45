/*
 * Describes the "order/modifyReceiveName" call, which sends an account ID, receiver name, type and
 * a list of order IDs, all fixed by the constructor; replies are read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.List;
import java.util.Map;

public class UpdateReceiverReuqest extends BaseRequest<BaseResponse> {
	private String accountId;
	private String receiveName;
	private String type;
	private List<String> orderIds;

	public UpdateReceiverReuqest(String accountId, String receiveName, String type, List<String> orderIds) {
		this.accountId = accountId;
		this.receiveName = receiveName;
		this.type = type;
		this.orderIds = orderIds;
	}

	@Override
	public String getApiMethodName() {
		return "order/modifyReceiveName";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * orderIds is put as one list value, and this object holds a reference to the list given to
	 * the constructor.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("receiveName", receiveName);
		map.put("type", type);
		map.put("orderIds", orderIds);
		return map;
	}

}
