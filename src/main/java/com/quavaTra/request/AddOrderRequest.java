/*
 * Collects the fields for order/add through setters rather than a constructor, so a caller fills
 * the request piece by piece before BaseRequest builds the signed text parameters. setParams
 * writes all fourteen fields into the inherited map, and any field still unset goes in as null.
 * Several fields, such as couponPrice, usedPoint, couponId and totalPoint, have setters but no
 * getters. Prices, points and ids are all plain strings, so the code does no number checks or
 * formatting.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class AddOrderRequest extends BaseRequest<BaseResponse>{
	
	private String accountId;
	private String addressId;
	private String type;
	private String cartToken;
	private String confirmId;
	private String totalPrice;
	private String couponPrice;
	private String channel;
	private String usedPoint;
	private String couponId;
	/**
	 * Starts as "0" rather than null, so params carries a value for activitiesIsOpen unless
	 * setActivitiesIsOpen replaces it.
	 */
	private String activitiesIsOpen="0";
	private String activitiesDeratePrice;
	private String totalPoint;
	private String optionalPartDeratePrice;

	@Override
	public String getApiMethodName() {
		return "order/add";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	/**
	 * The order of the put calls does not set the JSON key order. The inherited map is a HashMap,
	 * so Gson writes keys in hash order, and the sign is computed over that same output.
	 */
	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("type", type);
		map.put("cartToken", cartToken);
		map.put("addressId", addressId);
		map.put("confirmId", confirmId);
		map.put("totalPrice", totalPrice);
		map.put("channel", channel);
		map.put("couponPrice", couponPrice);
		map.put("usedPoint", usedPoint);
		map.put("couponId", couponId);
		map.put("activitiesIsOpen", activitiesIsOpen);
		map.put("activitiesDeratePrice", activitiesDeratePrice);
		map.put("totalPoint", totalPoint);
		map.put("optionalPartDeratePrice", optionalPartDeratePrice);
		return map;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCartToken() {
		return cartToken;
	}

	public void setCartToken(String cartToken) {
		this.cartToken = cartToken;
	}

	public String getConfirmId() {
		return confirmId;
	}

	public void setConfirmId(String confirmId) {
		this.confirmId = confirmId;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public void setUsedPoint(String usedPoint) {
		this.usedPoint = usedPoint;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getActivitiesIsOpen() {
		return activitiesIsOpen;
	}

	public void setActivitiesIsOpen(String activitiesIsOpen) {
		this.activitiesIsOpen = activitiesIsOpen;
	}

	public void setActivitiesDeratePrice(String activitiesDeratePrice) {
		this.activitiesDeratePrice = activitiesDeratePrice;
	}

	public void setTotalPoint(String totalPoint) {
		this.totalPoint = totalPoint;
	}

	public void setOptionalPartDeratePrice(String optionalPartDeratePrice) {
		this.optionalPartDeratePrice = optionalPartDeratePrice;
	}

}
