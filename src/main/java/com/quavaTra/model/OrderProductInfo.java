package com.quavaTra.model;

/**
 * 购物车/订单中的商品 status: 1 正常, 2 已抢完; isGroup "1": 合购价 groupPrice;
 * orderType: 1 现金, 2 积分 (point); orderProductStatus: 2..8 退款状态
 * orderId, showDivider and the two select flags are set by the app. A product starts selected for
 * checkout and unselected for removal.
 * Two OrderProductInfo are equal when their productId is (the cart matches products this way).
 */
public class OrderProductInfo extends MyBaseModle {

	private String productId;
	private String count;
	private String status;
	private String isGroup;
	private String groupPrice;
	private String salesPrice;
	private String productType;
	private String shortName;
	private String image;
	private String commentImage;
	private String orderType;
	private String point;
	private String orderProductStatus;
	private String orderId;
	private boolean showDivider;
	private boolean normalSelect = true;
	private boolean editSelect;

	public String getProductId() {
		return productId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getStatus() {
		return status;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public String getGroupPrice() {
		return groupPrice;
	}

	public String getSalesPrice() {
		return salesPrice;
	}

	public String getProductType() {
		return productType;
	}

	public String getShortName() {
		return shortName;
	}

	public String getImage() {
		return image;
	}

	public String getCommentImage() {
		return commentImage;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getPoint() {
		return point;
	}

	public String getOrderProductStatus() {
		return orderProductStatus;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public boolean isShowDivider() {
		return showDivider;
	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	public boolean isNormalSelect() {
		return normalSelect;
	}

	public void setNormalSelect(boolean normalSelect) {
		this.normalSelect = normalSelect;
	}

	public boolean isEditSelect() {
		return editSelect;
	}

	public void setEditSelect(boolean editSelect) {
		this.editSelect = editSelect;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof OrderProductInfo) || productId == null) {
			return false;
		}
		return productId.equals(((OrderProductInfo) o).productId);
	}

	@Override
	public int hashCode() {
		return productId == null ? System.identityHashCode(this) : productId.hashCode();
	}
}
