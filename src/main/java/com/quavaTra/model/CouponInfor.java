/*
 * Describes one coupon: its type, validity times, threshold and reduced price, availability and
 * scope. It also builds the two display strings shown for it. isAvaiablePay and isSelect are
 * screen state, set only through their setters.
 */
package com.quavaTra.model;

/**
 * 优惠劵信息 isAvaiablePay:界面的显示问题 
 *
 */
public class CouponInfor extends MyBaseModle {

	private String id;
	private String type;
	private String startTime;
	private String endTime;
	private String thresholdPrice;// 满减门槛价格
	private String reducePrice;// 减免价格
	private String isAvailable;
	
	private String scopeType;
	private String scopeId;
	
	private String scope;
	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean isAvaiablePay;
	private boolean isSelect;

	public String getScopeType() {
		return scopeType;
	}

	public void setScopeType(String scopeType) {
		this.scopeType = scopeType;
	}

	public String getScopeId() {
		return scopeId;
	}

	public void setScopeId(String scopeId) {
		this.scopeId = scopeId;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getThresholdPrice() {
		return thresholdPrice;
	}

	public String getReducePrice() {
		return reducePrice;
	}

	public String getIsAvailable() {
		return isAvailable;
	}

	public String getScope() {
		return scope;
	}

	public boolean isAvaiablePay() {
		return isAvaiablePay;
	}

	public void setAvaiablePay(boolean isAvaiablePay) {
		this.isAvaiablePay = isAvaiablePay;
	}
	
	/**
	 * Type "1" gives the threshold form, e.g. threshold "100" and reduce "10" give "满100减10". Any
	 * other type gives "立减10".
	 */
	public String getTypeHint() {
		boolean isMj = getType().equals("1") ? true : false;
		String typeHint = "";
		if(isMj) {
			typeHint = "满"+getThresholdPrice()+"减"+getReducePrice();
		}else {
			typeHint = "立减"+getReducePrice();
		}
		return typeHint;
	}
	
	/**
	 * Type "1" with threshold "100" gives "满100元使用"; every other type gives the fixed "现金券" label.
	 */
	public String getCouponType() {
		boolean isMj = getType().equals("1") ? true : false;
		String typeHint = "";
		if(isMj) {
			typeHint = "满"+getThresholdPrice()+"元使用";
		}else {
			typeHint = "现金券";
		}
		return typeHint;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
