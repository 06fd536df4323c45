/*
 * Holds one upcoming sale: ids, type, activity name, image, side descriptions, flag image, seconds
 * until start, labels, session type and collect state. Most fields are read-only; startSecond and
 * isCollect have setters, so those two values can be updated on the object in place.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 即将开抢 startSecond: 距开抢秒数; saleTimeType: 1 早场, 2 夜场
 */
public class LaterInfo extends MyBaseModle {

	private String id;
	private String saleId;
	private String type;
	private String commonActivitiesName;
	private String image;
	private String leftDesc;
	private String rightDesc;
	private String flagImage;
	/**
	 * Kept as a string, so updating a countdown means parsing it ("90" gives 90) and writing back
	 * "89" through setStartSecond.
	 */
	private String startSecond;
	private List<String> laberList;
	private String saleTimeType;
	private String isCollect;

	public String getId() {
		return id;
	}

	public String getSaleId() {
		return saleId;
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

	public String getStartSecond() {
		return startSecond;
	}

	public void setStartSecond(String startSecond) {
		this.startSecond = startSecond;
	}

	public List<String> getLaberList() {
		return laberList;
	}

	public String getSaleTimeType() {
		return saleTimeType;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
}
