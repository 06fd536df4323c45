/*
 * Adds the fields of one brand sale to ModelResponse: display texts and images, the sale id, share
 * title, description, link and images, and the product id list. Every scalar, including second,
 * productStatus and isCollect, is kept as a String, so callers parse or compare the text
 * themselves; only getters are offered.
 */
package com.quavaTra.response;

import java.util.List;

/**
 * Reply of "resource/commonActivitiesList": one brand sale, its share texts and the ids of its products.
 */
public class CommonListResponse extends ModelResponse {

	private String name;
	private String bannerImage;
	private String productStatus;
	private String saleId;
	private String second;
	private String gegeImage;
	private String gegeSay;
	private String isCollect;
	private String shareTitle;
	private String shareDesc;
	private String shareLink;
	/**
	 * The getters hand back these lists as they are held, without copying them.
	 */
	private List<String> shareImages;
	private List<String> productIdList;

	public String getName() {
		return name;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public String getProductStatus() {
		return productStatus;
	}

	public String getSaleId() {
		return saleId;
	}

	public String getSecond() {
		return second;
	}

	public String getGegeImage() {
		return gegeImage;
	}

	public String getGegeSay() {
		return gegeSay;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public String getShareLink() {
		return shareLink;
	}

	public List<String> getShareImages() {
		return shareImages;
	}

	public List<String> getProductIdList() {
		return productIdList;
	}
}
