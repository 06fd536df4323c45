/*
 * Carries an account's coupon list, which the setter stores and the getter returns as the same
 * list reference.
 */
package com.quavaTra.response;

import com.quavaTra.model.CouponInfor;

import java.util.List;

public class AccountCouponResponse extends ModelResponse{

	private List<CouponInfor> couponDetails;
	
	public List<CouponInfor> getCouponDetails() {
		return couponDetails;
	}
	public void setCouponDetails(List<CouponInfor> couponList) {
		this.couponDetails = couponList;
	}
	
}
