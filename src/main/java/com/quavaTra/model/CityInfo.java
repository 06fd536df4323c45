/*
 * Holds one city's id, name and parent province id, each with a getter and a setter. provinceId is
 * what ties a city to its province when cities are filtered by province.
 */
package com.quavaTra.model;

/**
 * 市, provinceId 为所属的省
 */
public class CityInfo extends MyBaseModle {

	private String cityId;
	private String name;
	private String provinceId;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
}
