/*
 * Holds four HomeCustomContentInfo items shown in one home-page row, named one to four. The row
 * also has its own spacing and padding flags. Any slot may stay null if its setter is never
 * called.
 */
package com.quavaTra.model;

import java.io.Serializable;

/**
 * 
 *  四个商品为一行的list
 *
 */
public class HomeFourCustomContentInfo implements Serializable {
	/**
	 * Slots are filled independently by their setters; this class does not check that all four are
	 * set.
	 */
	private HomeCustomContentInfo oneContent;  
	private HomeCustomContentInfo twoContent;  
	private HomeCustomContentInfo threeContent;  
	private HomeCustomContentInfo fourContent;
	
	/**
	 * These row flags default to false and are separate from the same-named flags on each content
	 * item.
	 */
	private boolean isHasUpSpace = false;
	private boolean isHasDownSpace = false;
	private boolean hasPading = false;
	
	public HomeCustomContentInfo getOneContent() {
		return oneContent;
	}
	public void setOneContent(HomeCustomContentInfo oneContent) {
		this.oneContent = oneContent;
	}
	public HomeCustomContentInfo getTwoContent() {
		return twoContent;
	}
	public void setTwoContent(HomeCustomContentInfo twoContent) {
		this.twoContent = twoContent;
	}
	public HomeCustomContentInfo getThreeContent() {
		return threeContent;
	}
	public void setThreeContent(HomeCustomContentInfo threeContent) {
		this.threeContent = threeContent;
	}
	public HomeCustomContentInfo getFourContent() {
		return fourContent;
	}
	public void setFourContent(HomeCustomContentInfo fourContent) {
		this.fourContent = fourContent;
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
