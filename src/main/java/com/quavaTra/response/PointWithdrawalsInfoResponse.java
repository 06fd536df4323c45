/*
 * Holds the point amount available for withdrawal and a card flag, both as raw strings with
 * getters and setters, so any numeric or yes/no reading happens in the caller.
 */
package com.quavaTra.response;

public class PointWithdrawalsInfoResponse extends ModelResponse {
	private String withdrawalsPoint;
	private String isHasCard;
	
	public  PointWithdrawalsInfoResponse(){
		
	}

	public String getWithdrawalsPoint() {
		return withdrawalsPoint;
	}

	public void setWithdrawalsPoint(String withdrawalsPoint) {
		this.withdrawalsPoint = withdrawalsPoint;
	}

	public String getIsHasCard() {
		return isHasCard;
	}

	public void setIsHasCard(String isHasCard) {
		this.isHasCard = isHasCard;
	}
	
	
}
