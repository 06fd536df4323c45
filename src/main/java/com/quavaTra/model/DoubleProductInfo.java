/*
 * Groups two activity products into one list row. Each setter marks its product as left (0) or
 * right (1) through setLeftOrRight.
 */
package com.quavaTra.model;

/**
 *  产品列表 两个产品为一个组合
 *
 */
public class DoubleProductInfo {
	
	private ActivitiesProductInfo leftProduct;   //左内容
    private ActivitiesProductInfo rightPorduct; //右内容
	
	
	public ActivitiesProductInfo getLeftProduct() {
		return leftProduct;
	}
	/**
	 * The side tag is written onto the passed product itself, not onto a copy.
	 */
	public void setLeftProduct(ActivitiesProductInfo leftProduct) {
		this.leftProduct = leftProduct;
		this.leftProduct.setLeftOrRight(0);
	}
	public void setRightPorduct(ActivitiesProductInfo rightPorduct) {
		this.rightPorduct = rightPorduct;
		this.rightPorduct.setLeftOrRight(1);
	}
	public ActivitiesProductInfo getRightPorduct() {
		return rightPorduct;
	}

}
