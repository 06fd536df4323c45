/*
 * Holds one delivery address: recipient, phone, region ids, street detail and ID card number, each
 * with a getter and a setter. equals and hashCode both use only addressId, so the two stay
 * consistent in hash-based collections.
 */
package com.quavaTra.model;

/**
 * 收货地址 province, city, district: 地区id; cardID: 身份证号
 * Two AddressInfo are equal when their addressId is: a copy that came back through an Intent
 * still removes the cached entry.
 */
public class AddressInfo extends MyBaseModle {

	private String addressId;
	private String name;
	private String mobile;
	private String province;
	private String city;
	private String district;
	private String detail;
	private String cardID;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getCardID() {
		return cardID;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// An address with a null id equals only itself, because the identity check above is then
		// the only way to return true.
		if (!(o instanceof AddressInfo) || addressId == null) {
			return false;
		}
		return addressId.equals(((AddressInfo) o).addressId);
	}

	@Override
	public int hashCode() {
		// A null id falls back to the identity hash, which matches equals, so two new addresses
		// without ids are never treated as equal. Changing addressId while the object sits in a
		// HashSet or HashMap changes its hash and makes it unfindable there.
		return addressId == null ? System.identityHashCode(this) : addressId.hashCode();
	}
}
