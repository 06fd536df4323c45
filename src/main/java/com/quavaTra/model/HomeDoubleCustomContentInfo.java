/*
 * Holds two HomeCustomContentInfo items shown side by side in one home-page row, plus the row's
 * own spacing and padding flags. The flags here are separate from those on each item, and setting
 * one does not change the other.
 */
package com.quavaTra.model;

import java.io.Serializable;

/**
 * 
 *  首页 热卖商品 一行两个 或者四个 处理
 *
 */
public class HomeDoubleCustomContentInfo  implements Serializable{
	
	private HomeCustomContentInfo leftContent;   //左内容
    private HomeCustomContentInfo rightContent; //右内容
    
    /**
     * Row-level layout flags, false by default and changed only by their setters.
     */
    private boolean isHasUpSpace = false;
	private boolean isHasDownSpace = false;
	private boolean hasPading = false;
	
   
	public HomeCustomContentInfo getLeftContent() {
		return leftContent;
	}
	public void setLeftContent(HomeCustomContentInfo leftContent) {
		this.leftContent = leftContent;
	}
	public HomeCustomContentInfo getRightContent() {
		return rightContent;
	}
	public void setRightContent(HomeCustomContentInfo rightContent) {
		this.rightContent = rightContent;
	}
	public boolean isHasUpSpace() {
		return isHasUpSpace;
	}
	public void setHasUpSpace(boolean isHasUpSpace) {
		this.isHasUpSpace = isHasUpSpace;
	}
	public boolean isHasDownSpace() {
		return isHasDownSpace;
	}
	public void setHasDownSpace(boolean isHasDownSpace) {
		this.isHasDownSpace = isHasDownSpace;
	}
	public boolean isHasPading() {
		return hasPading;
	}
	public void setHasPading(boolean hasPading) {
		this.hasPading = hasPading;
	}
}
