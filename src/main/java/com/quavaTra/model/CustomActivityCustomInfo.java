/*
 * Wraps, read-only, the list of entries in a custom activity's basic-info block.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 原生自定义活动 基本信息区块 (type 2)
 */
public class CustomActivityCustomInfo extends MyBaseModle {

	private List<HomeCustomActivityInfo> detail;

	public List<HomeCustomActivityInfo> getDetail() {
		return detail;
	}
}
