/*
 * Groups two point-mall products into one list row. Each setter tags its product with its side: 0
 * for left, 1 for right.
 */
package com.quavaTra.model;

/**
 *  积分商城  活动产品列表 两个产品为一个组合
 *
 */
public class DoublePointProductInfo {
	
	private PointProductInfo leftProduct;   //左内容
    private PointProductInfo rightPorduct; //右内容
	
	
	public PointProductInfo getLeftProduct() {
		return leftProduct;
	}
	/**
	 * The product passed in is changed in place, so a product put in two rows keeps the side of
	 * the last setter called.
	 */
	public void setLeftProduct(PointProductInfo leftProduct) {
		this.leftProduct = leftProduct;
		this.leftProduct.setLeftOrRight(0);
	}
	public void setRightPorduct(PointProductInfo rightPorduct) {
		this.rightPorduct = rightPorduct;
		this.rightPorduct.setLeftOrRight(1);
	}
	public PointProductInfo getRightPorduct() {
		return rightPorduct;
	}

}
