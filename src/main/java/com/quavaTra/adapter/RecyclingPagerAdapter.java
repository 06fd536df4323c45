/*
 * Pager adapter base that keeps removed page Views in a scrap list. When a new page is created,
 * one of them is handed back to the subclass's getView as convertView.
 */
package com.quavaTra.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 会回收页面View的PagerAdapter：移除的页面放入回收列表，
 * 下次通过getView(position, convertView, container)的convertView交给子类复用。
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private List<View> scrapViews = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = null;
		if (!scrapViews.isEmpty()) {
			// Takes the most recently scrapped View, which may have shown any position, so getView
			// must rebind all of its content; convertView stays null when the list is empty.
			convertView = scrapViews.remove(scrapViews.size() - 1);
		}
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
