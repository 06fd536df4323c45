/*
 * One entry of a user's point history: the time, the points changed, a type and the running total.
 */
package com.quavaTra.model;

/**
 * 积分详情
 * operatePoint +32   -32
 *
 */
public class PointDetailInfo extends MyBaseModle {
	
	private String operateTime;
	/**
	 * Kept as text, with the sign included, e.g. "+32" for a gain and "-32" for a loss.
	 */
	private String operatePoint;
	private String type;
	private String totalPoint;
	
	public String getOperateTime() {
		return operateTime;
	}
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}
	public String getOperatePoint() {
		return operatePoint;
	}
	public void setOperatePoint(String operatePoint) {
		this.operatePoint = operatePoint;
	}
	public String getTotalPoint() {
		return totalPoint;
	}
	public void setTotalPoint(String totalPoint) {
		this.totalPoint = totalPoint;
	}
}
