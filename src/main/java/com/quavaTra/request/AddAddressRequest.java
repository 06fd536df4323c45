/*
 * Builds the parameters for adding an address, from account id to idCard. The setters only store
 * values; setParams reads the fields when it runs, so every setter call must come first. It copies
 * all eight values into the map inherited from BaseRequest under keys equal to the field names.
 * getResponseClass makes the reply parse as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * Request for "address/add", configured through setters.
 */
public class AddAddressRequest extends BaseRequest<BaseResponse> {

	private String accountId;
	private String fullName;
	private String mobileNumber;
	private String province;
	private String city;
	private String district;
	private String detailAddress;
	private String idCard;

	@Override
	public String getApiMethodName() {
		return "address/add";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("fullName", fullName);
		map.put("mobileNumber", mobileNumber);
		map.put("province", province);
		map.put("city", city);
		map.put("district", district);
		map.put("detailAddress", detailAddress);
		map.put("idCard", idCard);
		return map;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
}
