/*
 * Plain data holder for a red packet offer and the content used to share it. It keeps a valid-day
 * value, a packet count, a coupon price, a share title, a description, an image list and a link.
 * All scalar values are kept as Strings, so any numeric parsing is left to the code that reads
 * them.
 */
package com.quavaTra.model;

import java.util.List;

public class RedPacketInfo extends MyBaseModle {
	private String validDay;
	private String packetCount;
	private String couponPrice;
	private String shareTitle;
	private String shareDesc;
	/**
	 * The setter stores the given list reference as is, so later changes made through that list
	 * show up here, and the value stays null until set.
	 */
	private List<String> shareImages;
	private String shareLink;

	public String getValidDay() {
		return validDay;
	}
	public void setValidDay(String validDay) {
		this.validDay = validDay;
	}
	public String getPacketCount() {
		return packetCount;
	}
	public void setPacketCount(String packetCount) {
		this.packetCount = packetCount;
	}
	public String getCouponPrice() {
		return couponPrice;
	}
	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	public String getShareDesc() {
		return shareDesc;
	}
	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}
	public List<String> getShareImages() {
		return shareImages;
	}
	public void setShareImages(List<String> shareImages) {
		this.shareImages = shareImages;
	}
	public String getShareLink() {
		return shareLink;
	}
	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

}
