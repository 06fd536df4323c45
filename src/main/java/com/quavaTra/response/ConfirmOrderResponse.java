/*
 * Holds an order-confirmation answer: the ConfirmOrderInfo list, address and confirm ids, tips,
 * point and coupon data, and several prices kept as strings. The numeric getters parse their
 * string on every call and return a default instead of throwing, printing the stack trace when
 * parsing fails. getTotalPoint adds up the points of every list entry, and isAbleUnionPay joins a
 * server flag with a status that UserShare reads for the given activity.
 */
package com.quavaTra.response;

import android.text.TextUtils;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.model.ConfirmOrderInfo;
import com.quavaTra.model.DefaultCoupon;
import com.quavaTra.model.UnSupportPost;
import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.Verifier;

import java.math.BigDecimal;
import java.util.List;

public class ConfirmOrderResponse extends ModelResponse {
	@ApiField("endSecond")
	private String endSecond;

	@ApiListField("confirmOrderList")
	private List<ConfirmOrderInfo> confirmOrderList;

	@ApiField("addressId")
	private String addressId;

	@ApiField("isBonded")
	private String isBonded;

	@ApiField("confirmId")
	private String confirmId;

    @ApiListField("tips")
    private List<String> tips;

	/**
	 * These fields carry no parse annotation, and all but unSupportAreaProductInfos lack a setter;
	 * they are read only through the getters below, several of which convert the text.
	 */
	private String availablePoint;

	private DefaultCoupon maxCouponInfo;

    private List<UnSupportPost> unSupportAreaProductInfos;

    private String shoppingBackPointFactor;

    private String activitiesAvailablePrice;

    private String activitiesReducePrice;

    private String couponAvailablePrice;

	private String isDisplayUnionPay;
	
	private String optionalPartAvailablePrice;

	private String optionalPartReducePrice;

	public String getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(String endSecond) {
        this.endSecond = endSecond;
    }

    public List<ConfirmOrderInfo> getConfirmOrderList() {
        return confirmOrderList;
    }

    public void setConfirmOrderList(List<ConfirmOrderInfo> confirmOrderList) {
        this.confirmOrderList = confirmOrderList;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

	public List<String> getTips() {
		return tips;
	}

	public void setTips(List<String> tips) {
		this.tips = tips;
	}

	public String getConfirmId() {
        return confirmId;
    }

    public void setConfirmId(String confirmId) {
		this.confirmId = confirmId;
	}

	public String getIsBonded() {
        return isBonded;
    }

    public void setIsBonded(String isBonded) {
        this.isBonded = isBonded;
    }

	public String getAvailablePoint() {
		return availablePoint;
	}

	public DefaultCoupon getMaxCouponInfo() {
		return maxCouponInfo;
	}

    public List<UnSupportPost> getUnSupportAreaProductInfos() {
        return unSupportAreaProductInfos;
    }

    public void setUnSupportAreaProductInfos(List<UnSupportPost> unSupportAreaProductInfos) {
        this.unSupportAreaProductInfos = unSupportAreaProductInfos;
    }

    /**
     * Returns 1 when the text is null, empty or not a number, otherwise the parsed value: "0.5"
     * gives 0.5, while "abc" gives 1 after its stack trace is printed.
     */
    public float getShoppingBackPointFactor() {
        Float f = 1f;
        if (TextUtils.isEmpty(shoppingBackPointFactor)) {
            return f;
        }
        try {
            f = Float.valueOf(shoppingBackPointFactor);
        } catch (Exception e) {
            e.printStackTrace();
            f = 1f;
        }
        return f;
    }

    public float getActivitiesAvailablePrice() {
        // There is no empty check: a null field makes parseFloat throw, and the catch returns 0,
        // so null, empty and bad text all give 0.
        float a = 0;
        try {
            a = Float.parseFloat(activitiesAvailablePrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    public int getActivitiesReducePrice() {
        // Parsed as an int, so a decimal text such as "12.5" fails and gives 0, as null and empty
        // text do.
        int a = 0;
        try {
            a = Integer.parseInt(activitiesReducePrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    public float getCouponAvailablePrice() {
        // Works like getActivitiesAvailablePrice: any parse failure, null included, gives 0.
        float a = 0;
        try {
            a = Float.parseFloat(couponAvailablePrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }


	/**
	 * 商家积分总数
	 * @return
	 */
	public int getTotalPoint(){
        // Gives 0 when Verifier rejects the list; otherwise it adds each entry's total through
        // BigDecimal and intValue drops any fraction, so entries of 120 and 35 give 155.
        int i = 0;
		if(Verifier.isEffectiveList(confirmOrderList)){
			BigDecimal total = new BigDecimal(i);
			for(ConfirmOrderInfo coi:this.confirmOrderList){
                BigDecimal ciototal = new BigDecimal(coi.getTotalPoint());
                total = total.add(ciototal);
            }
            i = total.intValue();
		}
		return i;
	}

	// 是否显示银联支付
	public boolean isAbleUnionPay(BaseActivity mActivity) {

		// UserShare is read only when the flag is non-empty. The result is true only when the flag
		// is exactly "1" and the stored status is true, so "1" with a false status gives false.
		if(!TextUtils.isEmpty(isDisplayUnionPay)){
			boolean isUnionPay = UserShare.getUnionPayStatus(mActivity);
			if (isDisplayUnionPay.equals("1") && isUnionPay) {
				return true;
			}
		}
		return false;
	}
	
	
	public float getOptionalPartAvailablePrice(){
		float oapp = 0f;
		// The empty check skips parsing for null or empty text; any other text that fails to parse
		// also gives 0.
		if(!TextUtils.isEmpty(this.optionalPartAvailablePrice)){
			try {
				oapp = Float.parseFloat(this.optionalPartAvailablePrice);
			} catch (Exception e) {
				e.printStackTrace();
				oapp = 0f;
			}
		}
		return oapp;
		
	}
	

	
	public float getOptionalPartReducePrice(){
		float oprp = 0f;
		// Works like getOptionalPartAvailablePrice: empty, null or unparsable text gives 0.
		if(!TextUtils.isEmpty(this.optionalPartReducePrice)){
			try {
				oprp = Float.parseFloat(this.optionalPartReducePrice);
			} catch (Exception e) {
				oprp = 0f;
				e.printStackTrace();
			}
		}
		return oprp;
		
	}
}
