/*
 * A province id and name pair. Unlike the read-only models, it has setters, so the app can build
 * one in code.
 */
package com.quavaTra.model;

/**
 * 省
 */
public class ProvinceInfo extends MyBaseModle {

	private String provinceId;
	private String name;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
