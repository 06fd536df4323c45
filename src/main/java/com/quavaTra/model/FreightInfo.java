/*
 * Holds one freight rule: a list of province ids and the single shipping fee that applies to each
 * of them.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 运费: provinceIds 这些省的运费 logisticsMoney
 */
public class FreightInfo extends MyBaseModle {

	private List<String> provinceIds;
	private String logisticsMoney;

	public List<String> getProvinceIds() {
		return provinceIds;
	}

	public String getLogisticsMoney() {
		return logisticsMoney;
	}
}
