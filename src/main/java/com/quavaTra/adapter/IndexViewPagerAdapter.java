/*
 * Pager adapter that repeats a fixed list of Views endlessly. It moves each View into the pager
 * when a position is created and leaves it in place when that position is destroyed.
 */
package com.quavaTra.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 无限循环的ViewPager适配器：页数取Integer.MAX_VALUE，第position页显示
 * 列表中第position % size个View，所以可以从size*100这样的大位置开始左右滑动。
 */
public class IndexViewPagerAdapter extends PagerAdapter {

	private List<View> viewList;

	public IndexViewPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		// An empty list reports zero pages, so no page is requested and the modulo in
		// instantiateItem never divides by zero.
		return viewList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 views, position 301 maps to view 1.
		View view = viewList.get(position % viewList.size());
		// 同一个View会被多个位置复用，先从原来的父容器中拿下来再加入
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不移除：View在instantiateItem里被别的位置重新使用
	}
}
