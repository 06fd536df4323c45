package com.quavaTra.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown behind one list row; the view type is the row's adapter view type.
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems;
	private int mViewType;

	public SwipeMenu(int viewType) {
		mViewType = viewType;
		mItems = new ArrayList<SwipeMenuItem>();
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	public int getViewType() {
		return mViewType;
	}
}
