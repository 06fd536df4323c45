package com.quavaTra.model;

/**
 * 积分兑换: 会员等级 level, 所需积分 point
 */
public class PointBuyInfo extends MyBaseModle {

	private String level;
	private String point;

	public String getLevel() {
		return level;
	}

	public String getPoint() {
		return point;
	}
}
