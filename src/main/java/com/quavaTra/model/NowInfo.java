/*
 * Holds one running sale: id, type, activity name, image, side descriptions, flag image, remaining
 * seconds, status, labels, session type and collect state. endSecond, isCollect and showPadTop can
 * be changed in place; isCollect has a setter but no getter.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 正在特卖 endSecond: 剩余秒数
 * showPadTop is set by the app (the first row has no top gap).
 */
public class NowInfo extends MyBaseModle {

	private String id;
	private String type;
	private String commonActivitiesName;
	private String image;
	private String leftDesc;
	private String rightDesc;
	private String flagImage;
	/**
	 * Remaining seconds as a string, so "7200" means two hours left. A changed value goes back in
	 * through setEndSecond.
	 */
	private String endSecond;
	private String status;
	private List<String> laberList;
	private String saleTimeType;
	private String isCollect;
	/**
	 * Defaults to true, so every row keeps the top gap unless setShowPadTop(false) is called on
	 * it.
	 */
	private boolean showPadTop = true;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getCommonActivitiesName() {
		return commonActivitiesName;
	}

	public String getImage() {
		return image;
	}

	public String getLeftDesc() {
		return leftDesc;
	}

	public String getRightDesc() {
		return rightDesc;
	}

	public String getFlagImage() {
		return flagImage;
	}

	public String getEndSecond() {
		return endSecond;
	}

	public void setEndSecond(String endSecond) {
		this.endSecond = endSecond;
	}

	public String getStatus() {
		return status;
	}

	public List<String> getLaberList() {
		return laberList;
	}

	public String getSaleTimeType() {
		return saleTimeType;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public boolean isShowPadTop() {
		return showPadTop;
	}

	public void setShowPadTop(boolean showPadTop) {
		this.showPadTop = showPadTop;
	}
}
