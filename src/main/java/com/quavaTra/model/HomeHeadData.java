/*
 * Collects the lists used by the home header: hot-sale items, current and upcoming sales, themes,
 * and two untyped detail lists with a start position. All values are plain setter-filled fields.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 首页headview 数据对象
 */
public class HomeHeadData {
	// 热卖产品
	private List<HotSaleInfo> hotList;
	/**
	 * Elements are typed as Object, so readers must check each element's type before use.
	 */
	private List<Object> nowDetailList;
	private List<Object> laterDetailList;
	/**
	 * An int position that defaults to 0 until setStartPosition is called.
	 */
	private int startPosition;
	// 主题活动
	private List<NowInfo> nowSaleList;
	private List<LaterInfo> presaleList;
	private List<ThemeSimpleInfo> themeList;

	public List<ThemeSimpleInfo> getThemeList() {
		return themeList;
	}

	public void setThemeList(List<ThemeSimpleInfo> themeList) {
		this.themeList = themeList;
	}

	public List<HotSaleInfo> getHotList() {
		return hotList;
	}

	public void setHotList(List<HotSaleInfo> hotList) {
		this.hotList = hotList;
	}

	public List<Object> getNowDetailList() {
		return nowDetailList;
	}

	public void setNowDetailList(List<Object> nowDetailList) {
		this.nowDetailList = nowDetailList;
	}

	public List<Object> getLaterDetailList() {
		return laterDetailList;
	}

	public void setLaterDetailList(List<Object> laterDetailList) {
		this.laterDetailList = laterDetailList;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public List<NowInfo> getNowSaleList() {
		return nowSaleList;
	}

	public void setNowSaleList(List<NowInfo> nowSaleList) {
		this.nowSaleList = nowSaleList;
	}

	public List<LaterInfo> getPresaleList() {
		return presaleList;
	}

	public void setPresaleList(List<LaterInfo> presaleList) {
		this.presaleList = presaleList;
	}

}
