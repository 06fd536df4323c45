/*
 * Holds the base data for a product page: name, prices, sales and stock counts, a countdown in
 * seconds, images, tips, notes, share text and link, and a collection flag. It also covers group
 * buying state, comments, discount and coupon tips, a brand tip and a point buy option. Nearly
 * every value is a string as received, and no getter parses it, defaults it or checks it. Tagged
 * fields use keys that match their names, except shareImages, whose key is shareImage.
 */
package com.quavaTra.response;

import com.quavaTra.model.BrandTipInfo;
import com.quavaTra.model.CommentsInfo;
import com.quavaTra.model.PointBuyInfo;
import com.quavaTra.model.ProductCouponTip;
import com.quavaTra.model.ProductDiscountInfo;
import com.quavaTra.model.TipInfo;
import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.List;

public class ProductBaseResponse extends ModelResponse { 

    /**
	 * 是否包邮
	 * 
	 */
	private String isFreeDelivery;
	/**
	 * Read through getGegeWeixin only; no setter exists in this class.
	 */
	private String gegeWeixin;
	/**
	 * 商品图形标签
	 */
	private String flagImage;
	/**
	 * 商品图形标签
	 */
	private String flagName;
	/**
	 * 商品承诺条款
	 */
	private String promiseImage;
	/**
	 * 商品承诺条款
	 */
	private String promiseUrl;
	/**
	 * Read-only list of strings exposed by getPartnerNotes; it is null unless filled from outside
	 * these methods.
	 */
	private List<String> partnerNotes;
	/** 优惠券引导*/
	private List<ProductCouponTip> couponTips;
	/**
	 * Id of a related product, kept as a string with a getter and setter and no format check.
	 */
	private String relationProductId;
	
	public String getRelationProductId() {
		return relationProductId;
	}
	public void setRelationProductId(String relationProductId) {
		this.relationProductId = relationProductId;
	}
	/**
	 * Brand tip object stored as given; it is null until set.
	 */
	private BrandTipInfo brandTip;
	
	public BrandTipInfo getBrandTip() {
		return brandTip;
	}
	public void setBrandTip(BrandTipInfo brandTip) {
		this.brandTip = brandTip;
	}
	/**
	 * This getter and setter come before the buyType2 field they use, which Java allows because
	 * member order does not affect field access.
	 */
	public PointBuyInfo getBuyType2() {
		return buyType2;
	}
	public void setBuyType2(PointBuyInfo buyType2) {
		this.buyType2 = buyType2;
	}
	private PointBuyInfo buyType2;
	/**
	 * Comment entries for the product; commentCount below is a separate string and is not derived
	 * from this list's size.
	 */
	private List<CommentsInfo> commentList;
	public List<CommentsInfo> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<CommentsInfo> commentList) {
		this.commentList = commentList;
	}
	/**
	 * Discount activity tips, package-private and untagged like several fields here.
	 */
	List<ProductDiscountInfo> activitiesTips;
	public List<ProductDiscountInfo> getActivitiesTips() {
		return activitiesTips;
	}
	public void setActivitiesTips(List<ProductDiscountInfo> activitiesTips) {
		this.activitiesTips = activitiesTips;
	}

	/**
	 * @Fields commentCount :评论条数
	 */

	String commentCount;
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	/**
	 * Group buying fields, all package-private strings with plain getters and setters; no value is
	 * parsed or checked, so flags such as isPopUpGroupInfo must be read by the caller.
	 */
	String isPopUpGroupInfo;
	String groupCount;
	String activitiesStatus;
	String groupPrice;
	String groupStatus;
	
  

	public String getIsPopUpGroupInfo() {
		return isPopUpGroupInfo;
	}
	public void setIsPopUpGroupInfo(String isPopUpGroupInfo) {
		this.isPopUpGroupInfo = isPopUpGroupInfo;
	}
	public String getGroupCount() {
		return groupCount;
	}
	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}
	public String getActivitiesStatus() {
		return activitiesStatus;
	}
	public void setActivitiesStatus(String activitiesStatus) {
		this.activitiesStatus = activitiesStatus;
	}
	public String getGroupPrice() {
		return groupPrice;
	}
	public void setGroupPrice(String groupPrice) {
		this.groupPrice = groupPrice;
	}
	public String getGroupStatus() {
		return groupStatus;
	}
	public void setGroupStatus(String groupStatus) {
		this.groupStatus = groupStatus;
	}
	/**
	 * This getter and setter sit above productStatus, which is declared with its ApiField tag just
	 * below.
	 */
	public String getProductStatus() {
		return productStatus;
	}
	public void setProductStatus(String productStatus) {
		this.productStatus = productStatus;
	}
	/** 商品状态 **/
	@ApiField("productStatus")
    private String productStatus;
	/**
	 * 商品图片	
	 */
	@ApiListField("imageList")
	private List<String> imageList;
    /**
     * Returns the stored list itself rather than a copy, so changes made through it affect this
     * object.
     */
    public List<String> getImageList() {
		return imageList;
	}
	
	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}
	/**
	 * 商品名
	 */
	@ApiField("name")
    String name;//商品名
    
	/**
	 * 已售数量
	 */
    @ApiField("sellCount")
    String sellCount;
	/**
	 * 库存
	 */
    @ApiField("stockCount")
    String stockCount;
    /**
     * The countdown stays text; converting it to a number is left to the reader, and null stays
     * null.
     */
    @ApiField("second")
    String second;//限时购标签倒计时时间（秒）
    
    /**
     * 原价	
     */
    @ApiField("highPrice")
    String highPrice;//商品原价（最高原价）	
    /**
     * 现价（最低现价）
     */
    @ApiField("lowPrice")
    String lowPrice;//商品现价（最低现价）	
    
    public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHighPrice() {
		return highPrice;
	}
	public void setHighPrice(String highPrice) {
		this.highPrice = highPrice;
	}

	public String getLowPrice() {
		return lowPrice;
	}
	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}
	public String getSecond() {
		return second;
	}
	public void setSecond(String second) {
		this.second = second;
	}


	/**
	 * Sets nothing, so every field starts as null.
	 */
	public ProductBaseResponse() {
	}

	/**
	 * @return 已售数量
	 */
	public String getSellCount() {
		return sellCount;
	}
	/**
	 * 已售数量
	 * @param sellCount
	 */
	public void setSellCount(String sellCount) {
		this.sellCount = sellCount;
	}
	/**
	 * 库存
	 * @return
	 */
	public String getStockCount() {
		return stockCount;
	}
	
	/**
	 *设置库存
	 */
	public void setStockCount(String stockCount) {
		this.stockCount = stockCount;
	}
    /**
     * 提示语 
     */
    @ApiField("gegeSay")
	String gegeSay;
	public String getGegeSay() {
		return gegeSay;
	}
	public void setGegeSay(String gegeSay) {
		this.gegeSay = gegeSay;
	}
	/**
	 * TipInfo entries under the tipList key, stored and returned as given.
	 */
	@ApiListField("tipList")
	List<TipInfo> tipList;
	public List<TipInfo> getTipList() {
		return tipList;
	}
	public void setTipList(List<TipInfo> tipList) {
		this.tipList = tipList;
	}
	/**
	 * Purchase restriction as raw text; this class does not enforce it.
	 */
	@ApiField("restriction")
    private String restriction;
	
	public String getRestriction() {
		return restriction;
	}
	
	public void setRestriction(String restriction) {
		this.restriction = restriction;
	}
	
	/**
	 * Notes list under the notes key; partnerNotes above is a separate, untagged list.
	 */
	@ApiListField("notes")
	List<String> notes;
	public List<String> getNotes() {
		return notes;
	}
	public void setNotes(List<String> notes) {
		this.notes = notes;
	}
	@ApiField("gegeImage")
	String gegeImage;
	public String getGegeImage() {
		return gegeImage;
	}
	public void setGegeImage(String gegeImage) {
		this.gegeImage = gegeImage;
	}
	/**
	 * Tagged with the key shareImage while the field is named shareImages, so here the key is not
	 * the field name.
	 */
	@ApiField("shareImage")
	List<String> shareImages;
	public List<String> getShareImages() {
		return shareImages;
	}
	public void setShareImages(List<String> shareImages) {
		this.shareImages = shareImages;
	}
	@ApiField("shareDesc")
	String shareDesc;
	public String getShareDesc() {
		return shareDesc;
	}
	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}
	@ApiField("shareLink")
	String shareLink;
	public String getShareLink() {
		return shareLink;
	}
	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}
	@ApiField("shareTitle")
	String shareTitle;
	public String getShareTitle() {
		return shareTitle;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

    /**
     * Collection flag kept as raw text; no boolean conversion is done here.
     */
    @ApiField("isCollect")
    String isCollect;
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	/**
	 * None of the getters from here down has a matching setter.
	 */
	public List<String> getPartnerNotes() {
		return partnerNotes;
	}
	public String getFlagImage() {
		return flagImage;
	}
	public String getFlagName() {
		return flagName;
	}
	public String getGegeWeixin() {
		return gegeWeixin;
	}
	public String getIsFreeDelivery() {
		return isFreeDelivery;
	}
	public String getPromiseImage() {
		return promiseImage;
	}
	public String getPromiseUrl() {
		return promiseUrl;
	}
	public List<ProductCouponTip> getCouponTips() {
		return couponTips;
	}

}
