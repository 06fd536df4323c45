package com.quavaTra.view.viewflow;

public interface PostViewSwitchedListener {
	/**
	 * Called before each view in ViewFlow this View switched to
	 * 
	 * @param position
	 */
	public void onBeforeSwitched(int position);
	
	/**
	 * Called after each View in ViewFlow this View switched to
	 * 
	 * @param position
	 */
	public void onPostViewSwitched(int position);
}
