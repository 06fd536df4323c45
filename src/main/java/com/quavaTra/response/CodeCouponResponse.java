/*
 * Holds the single CouponInfor of a code coupon answer, which the getter returns as set.
 */
package com.quavaTra.response;

import com.quavaTra.model.CouponInfor;

public class CodeCouponResponse extends ModelResponse {

	private CouponInfor couponDetail;

	public CouponInfor getCouponDetail() {
		return couponDetail;
	}

	public void setCouponDetail(CouponInfor couponDetail) {
		this.couponDetail = couponDetail;
	}

	


}
