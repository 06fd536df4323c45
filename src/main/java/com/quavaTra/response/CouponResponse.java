/*
 * Holds two coupon lists. Each getter sets the pay flag on every coupon in its list, true for the
 * available list and false for the other, on every call before returning it. A coupon's flag
 * therefore reflects whichever of the two getters ran last.
 */
package com.quavaTra.response;

import com.quavaTra.model.CouponInfor;

import java.util.List;

public class CouponResponse extends ModelResponse{

	private List<CouponInfor> availableCouponDetails;
	private List<CouponInfor> unavailableCouponDetails;

	public List<CouponInfor> getAvailableCouponDetails() {
		// A null list skips the loop and is returned as null.
		if(availableCouponDetails!=null) for(CouponInfor ci:availableCouponDetails){
			ci.setAvaiablePay(true);
		}
		return availableCouponDetails;
	}

	public List<CouponInfor> getUnavailableCouponDetails() {
		if(unavailableCouponDetails!=null) for(CouponInfor ci:unavailableCouponDetails){
			ci.setAvaiablePay(false);
		}
		return unavailableCouponDetails;
	}
}
