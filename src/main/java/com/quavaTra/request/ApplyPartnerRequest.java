/*
 * Gathers a partner application for partner/applyPartner through setters, most of which store
 * their argument as given. The job and monthly income setters instead turn fixed display labels
 * into numeric code strings, so setParams sends codes rather than labels. All nine fields go into
 * the inherited map, and unset ones go in as null.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

public class ApplyPartnerRequest extends BaseRequest<BaseResponse> {
	private String accountId;
	private String name;
	private String age;
	private String mobileNumber;
	private String weixinName;
	private String weixinFriendsCount;
	private String jobType;
	private String monthlyIncomeType;
	private String recommendedReason;

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setWeixinName(String weixinName) {
		this.weixinName = weixinName;
	}

	public void setWeixinFriendsCount(String weixinFriendsCount) {
		this.weixinFriendsCount = weixinFriendsCount;
	}

	/**
	 * Maps four exact labels to "1" through "4" in the order they are tested. Null or any other
	 * text leaves jobType as it was, which is null on a new request.
	 */
	public void setJobType(String jobType) {
		if(jobType !=null ){
			if( jobType.equals("学生")){this.jobType = "1";}
			else if( jobType.equals("已工作")){this.jobType = "2";}
			else if( jobType.equals("待业在家")){this.jobType = "3";}
			else if( jobType.equals("已退休")){this.jobType = "4";}
		}
	}
   public String getJobType(){
	   return jobType;
   }
	public String getMonthlyIncomeType() {
		return monthlyIncomeType;
	}

	/**
	 * Uses the same scheme with six income labels, mapped in listed order to "1" through "6". A
	 * label must match exactly, including the spaces around the dash, or the field keeps its
	 * previous value.
	 */
	public void setMonthlyIncomeType(String monthlyIncomeType) {
		if(monthlyIncomeType !=null ){
			if( monthlyIncomeType.equals("2000元以下")){this.monthlyIncomeType = "1";}
			else if( monthlyIncomeType.equals("2001 - 5000元")){this.monthlyIncomeType = "2";}
			else if( monthlyIncomeType.equals("5001 - 8000元")){this.monthlyIncomeType = "3";}
			else if( monthlyIncomeType.equals("8001 - 10000元")){this.monthlyIncomeType = "4";}
			else if( monthlyIncomeType.equals("10001 - 15000元")){this.monthlyIncomeType = "5";}
			else if( monthlyIncomeType.equals("15000元以上")){this.monthlyIncomeType = "6";}
		}
		
	}

	public void setRecommendedReason(String recommendedReason) {
		this.recommendedReason = recommendedReason;
	}



	@Override
	public String getApiMethodName() {
		return "partner/applyPartner";
	}

	@Override
	public Class<BaseResponse> getResponseClass() {
		return BaseResponse.class;
	}

	@Override
	protected Map<String, Object> setParams() {
		map.put("accountId", accountId);
		map.put("name", name);
		map.put("age", age);
		map.put("mobileNumber", mobileNumber);
		map.put("weixinName", weixinName);
		map.put("weixinFriendsCount", weixinFriendsCount);
		map.put("jobType", jobType);
		map.put("monthlyIncomeType", monthlyIncomeType);
		map.put("recommendedReason", recommendedReason);
		return map;
	}

}
