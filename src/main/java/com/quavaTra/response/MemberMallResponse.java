/*
 * Holds member mall data: the member's level and point balance as strings, a banner list, and four
 * point-product lists named v0 to v3. All members are plain stored values with getters and
 * setters, with no parsing or defaults, so numbers such as points must be converted by whoever
 * reads them.
 */
package com.quavaTra.response;

import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.PointProductInfo;

import java.util.List;

public class MemberMallResponse extends ModelResponse {
	/**
	 * 会员等级
	 */
	private String level;
	/**
	 * 会员积分
	 */
	private String point;

	/**
	 * 轮换图片
	 */
	private List<BannerInfo> bannerList;

	public List<BannerInfo> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<BannerInfo> bannerList) {
		this.bannerList = bannerList;
	}

	/**
	 * The four lists v0 to v3 are separate fields, each with its own getter and setter; nothing in
	 * this class links them to level or chooses between them.
	 */
	private List<PointProductInfo> v0ProductList;

	private List<PointProductInfo> v1ProductList;

	private List<PointProductInfo> v2ProductList;

	private List<PointProductInfo> v3ProductList;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public List<PointProductInfo> getV0ProductList() {
		return v0ProductList;
	}

	public void setV0ProductList(List<PointProductInfo> v0ProductList) {
		this.v0ProductList = v0ProductList;
	}

	public List<PointProductInfo> getV1ProductList() {
		return v1ProductList;
	}

	public void setV1ProductList(List<PointProductInfo> v1ProductList) {
		this.v1ProductList = v1ProductList;
	}

	public List<PointProductInfo> getV2ProductList() {
		return v2ProductList;
	}

	public void setV2ProductList(List<PointProductInfo> v2ProductList) {
		this.v2ProductList = v2ProductList;
	}

	public List<PointProductInfo> getV3ProductList() {
		return v3ProductList;
	}

	public void setV3ProductList(List<PointProductInfo> v3ProductList) {
		this.v3ProductList = v3ProductList;
	}

}
