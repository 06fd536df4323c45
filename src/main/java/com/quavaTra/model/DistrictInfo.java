/*
 * Holds one district's id, name and parent city id, each with a getter and a setter. cityId links
 * a district to its city, in the same way provinceId links a city to its province.
 */
package com.quavaTra.model;

/**
 * 区, cityId 为所属的市
 */
public class DistrictInfo extends MyBaseModle {

	private String districtId;
	private String name;
	private String cityId;

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
