/*
 * Wraps, read-only, the carousel slides of a custom activity's banner block.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 原生自定义活动 轮播区块 (type 1)
 */
public class CustomActivityBannerInfo extends MyBaseModle {

	private List<BannerInfo> detail;

	public List<BannerInfo> getDetail() {
		return detail;
	}
}
