/*
 * Serializable settings for a title bar, so instances can be passed in serialized form. The
 * constructor fixes the title and time-hint texts, because neither has a setter. The top-gap flag,
 * index, remaining time and background color can all be changed later.
 */
package com.quavaTra.model;

import java.io.Serializable;

public class TitleBar implements Serializable {

	private String titleStr;
	private String timeHintStr;
	/**
	 * Defaults to false, so the top gap is shown only when setShowTopGap(true) is called.
	 */
	private boolean isShowTopGap = false;
	/**
	 * Defaults to 0 until setIndex is called.
	 */
	private int index;
	private String surplusTime;
	/**
	 * Starts at -1 rather than 0, so readers can tell that no color was set from a value that was
	 * assigned.
	 */
	private int titleBackgroudColor = -1;

	/**
	 * Takes only the two texts, and the other fields keep their field defaults.
	 */
	public TitleBar(String titleStr, String timeHintStr) {
		super();
		this.titleStr = titleStr;
		this.timeHintStr = timeHintStr;
	}

	public String getSurplusTime() {
		return surplusTime;
	}

	public void setSurplusTime(String surplusTime) {
		this.surplusTime = surplusTime;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public String getTimeHintStr() {
		return timeHintStr;
	}

	public boolean isShowTopGap() {
		return isShowTopGap;
	}

	public void setShowTopGap(boolean isShowTopGap) {
		this.isShowTopGap = isShowTopGap;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTitleBackgroudColor() {
		return titleBackgroudColor;
	}

	public void setTitleBackgroudColor(int titleBackgroudColor) {
		this.titleBackgroudColor = titleBackgroudColor;
	}
	
}
