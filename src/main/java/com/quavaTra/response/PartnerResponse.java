/*
 * Holds a user's partner program state as strings: invite code, partner flag, application status,
 * retry wait, recommendation counts and points. It also overrides the error message lookup for
 * partner requests.
 */
package com.quavaTra.response;

public class PartnerResponse extends ModelResponse {
	private String inviteCode;
	private String isPartner;
	private String applyStatus;
	private String againApplySecond;
	private String selfRecommendedCount;
	private String subRecommendedCount;
	private String totalRecommendedPoint;
	private String isSupportDetail;
	private String subPartnerCount;
	private String historyPoint;
	
	public PartnerResponse() {
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getIsPartner() {
		return isPartner;
	}

	public String getApplyStatus() {
		return applyStatus;
	}

	public String getAgainApplySecond() {
		return againApplySecond;
	}

	public String getSelfRecommendedCount() {
		return selfRecommendedCount;
	}

	public String getSubRecommendedCount() {
		return subRecommendedCount;
	}

	public String getTotalRecommendedPoint() {
		return totalRecommendedPoint;
	}
	
	 /**
     * 合伙人信息失败消息，无错误码时返回null
     */
  	@Override
  	public String getErrorMessage() {
  		// Without an error code the result is null. Code 0 sets the inherited errorMessage to an
  		// unknown server error text, code 1 sets it to an account does not exist text, and any
  		// other code leaves it as it is. The superclass getter then supplies the returned text.
  		Integer errorCode = getErrorCode();
  		if (errorCode == null) {
  			return null;
  		}
  		switch (errorCode) {
  		case 0:
  			errorMessage = "服务器未知错误";
  			break;
  		case 1:
  			errorMessage = "账号不存在";
  			break;
  		default:
  			break;
  		}
  		return super.getErrorMessage();
  	}

	public String getIsSupportDetail() {
		return isSupportDetail;
	}

	public String getSubPartnerCount() {
		return subPartnerCount;
	}

	public String getHistoryPoint() {
		return historyPoint;
	}
  	
}
