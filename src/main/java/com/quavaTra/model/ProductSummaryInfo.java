/*
 * Holds a product's specification sheet as twelve read-only strings. There are no setters and no
 * constructor, so the values can only arrive by reflection, such as Gson's field reading in
 * ObjectJsonParser.
 */
package com.quavaTra.model;

/**
 * 商品规格参数
 */
public class ProductSummaryInfo extends MyBaseModle {

	private String brand;
	private String specification;
	private String placeOfOrigin;
	private String storageMethod;
	/**
	 * A date kept as text; nothing here parses or checks it, and the same holds for
	 * durabilityPeriod below.
	 */
	private String manufacturerDate;
	private String durabilityPeriod;
	private String peopleFor;
	private String foodMethod;
	private String useMethod;
	private String tip;
	private String deliveryInfo;
	private String serviceInfo;

	public String getBrand() {
		return brand;
	}

	public String getSpecification() {
		return specification;
	}

	public String getPlaceOfOrigin() {
		return placeOfOrigin;
	}

	public String getStorageMethod() {
		return storageMethod;
	}

	public String getManufacturerDate() {
		return manufacturerDate;
	}

	public String getDurabilityPeriod() {
		return durabilityPeriod;
	}

	public String getPeopleFor() {
		return peopleFor;
	}

	public String getFoodMethod() {
		return foodMethod;
	}

	public String getUseMethod() {
		return useMethod;
	}

	public String getTip() {
		return tip;
	}

	public String getDeliveryInfo() {
		return deliveryInfo;
	}

	public String getServiceInfo() {
		return serviceInfo;
	}
}
