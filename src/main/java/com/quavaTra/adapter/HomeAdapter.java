package com.quavaTra.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.quavaTra.model.TabInfo;

import java.util.List;

/**
 * 首页各标签的页面：每个TabInfo一页，页面是用它的Fragment类和参数新建的Fragment。
 */
public class HomeAdapter extends FragmentStatePagerAdapter {

	private Context context;
	private List<TabInfo> tabs;

	public HomeAdapter(Context context, FragmentManager fm, List<TabInfo> tabs) {
		super(fm);
		this.context = context;
		this.tabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo tab = tabs.get(position);
		return Fragment.instantiate(context, tab.getClss().getName(), tab.getArgs());
	}

	/** The page to be shown whose fragment was not yet added when the pager chose it. */
	private Object pendingPrimary;
	private int pendingPosition;

	/**
	 * A page is made the shown one only once its fragment is added: the pages load their data when
	 * shown (IndicatorFragment.loadData), which needs the fragment created. finishUpdate adds it.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (((Fragment) object).isAdded()) {
			pendingPrimary = null;
			super.setPrimaryItem(container, position, object);
		} else {
			pendingPrimary = object;
			pendingPosition = position;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		if (pendingPrimary != null && ((Fragment) pendingPrimary).isAdded()) {
			Object page = pendingPrimary;
			pendingPrimary = null;
			super.setPrimaryItem(container, pendingPosition, page);
		}
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position).getName();
	}
}
