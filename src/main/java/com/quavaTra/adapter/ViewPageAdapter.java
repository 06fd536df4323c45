/*
 * Plain pager adapter whose page at each position is the View at the same index of the list. The
 * View is added when its page is created and removed when the page is destroyed.
 */
package com.quavaTra.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 普通的ViewPager适配器，每页就是列表里的一个View。
 */
public class ViewPageAdapter extends PagerAdapter {

	private List<View> viewList;

	public ViewPageAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The View must have no parent yet, since addView on a child that already has a parent
		// throws IllegalStateException.
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
