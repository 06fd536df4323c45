/*
 * Carries one order as read from the reply: mostly String fields returned as they are, plus three
 * boolean views that turn "1" flags into true or false, and one float for the optional-part
 * reduction. Prices, counts and times arrive as text, so callers convert them; lists are returned
 * without copying.
 */
package com.quavaTra.response;

import android.text.TextUtils;

import com.quavaTra.model.OrderProductInfo;

import java.util.List;

/**
 * Reply of "order/detail": one order with receiver, logistics, prices, products and red packet.
 * Flags are strings, "1" meaning yes.
 */
public class OrderDetailResponse extends ModelResponse {

	private String orderNumber;
	private String operateTime;
	private String orderStatus;
	/**
	 * endSecond is kept as text; callers must parse it before doing any arithmetic with it.
	 */
	private String endSecond;
	private String receiveName;
	private String receivePhone;
	private String province;
	private String city;
	private String district;
	private String receiveAddress;
	private String idCard;
	private String receiveInfoTip;
	private String logisticsChannel;
	private String logisticsNumber;
	/**
	 * Each entry is one LogisticsInfo line with an operate time and its content.
	 */
	private List<LogisticsInfo> logisticsDetail;
	private String logisticsUrl;
	private String logisticsTip;
	private List<String> tips;
	private String sellerName;
	private String sendAddress;
	/**
	 * The price and point fields from here through realPrice are all Strings, so summing or
	 * comparing them needs parsing first.
	 */
	private String freightPrice;
	private String totalPrice;
	private String totalPoint;
	private String activitiesDeratePrice;
	private String couponDeratePrice;
	private String pointDeratePrice;
	private String realPrice;
	private List<OrderProductInfo> orderProductList;
	private String redPacketStatus;
	private String shareTitle;
	private String shareDesc;
	private String shareLink;
	private List<String> shareImages;
	private String pointOrder;
	/**
	 * These three flags are raw text; read them through the boolean getters below, which treat
	 * only "1" as yes.
	 */
	private String isNeedConfirmReceiveName;
	private String canUseCoupon;
	/**
	 * Unlike the other prices this is a float, so it holds 0.0f unless it is filled from outside.
	 */
	private float optionalPartDeratePrice;

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getEndSecond() {
		return endSecond;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public String getReceivePhone() {
		return receivePhone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getReceiveInfoTip() {
		return receiveInfoTip;
	}

	public String getLogisticsChannel() {
		return logisticsChannel;
	}

	public String getLogisticsNumber() {
		return logisticsNumber;
	}

	public List<LogisticsInfo> getLogisticsDetail() {
		return logisticsDetail;
	}

	public String getLogisticsUrl() {
		return logisticsUrl;
	}

	public String getLogisticsTip() {
		return logisticsTip;
	}

	public List<String> getTips() {
		return tips;
	}

	public String getSellerName() {
		return sellerName;
	}

	public String getSendAddress() {
		return sendAddress;
	}

	public String getFreightPrice() {
		return freightPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getTotalPoint() {
		return totalPoint;
	}

	public String getActivitiesDeratePrice() {
		return activitiesDeratePrice;
	}

	public String getCouponDeratePrice() {
		return couponDeratePrice;
	}

	public String getPointDeratePrice() {
		return pointDeratePrice;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public List<OrderProductInfo> getOrderProductList() {
		return orderProductList;
	}

	public String getRedPacketStatus() {
		return redPacketStatus;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public String getShareLink() {
		return shareLink;
	}

	public List<String> getShareImages() {
		return shareImages;
	}

	public boolean isPointOrder() {
		// Calling equals on the literal keeps a null flag from throwing: null, "0" or "" give
		// false, and "1" gives true.
		return "1".equals(pointOrder);
	}

	public boolean getIsNeedConfirmReceiveName() {
		// The empty check comes first so a null flag never reaches equals; null or "" gives false
		// and "1" gives true, the same result as the literal-first form.
		return !TextUtils.isEmpty(isNeedConfirmReceiveName) && isNeedConfirmReceiveName.equals("1");
	}

	public boolean isCanUseCoupon() {
		// Null-safe like isPointOrder: only the exact text "1" enables coupons.
		return "1".equals(canUseCoupon);
	}

	public float getOptionalPartDeratePrice() {
		return optionalPartDeratePrice;
	}
}
