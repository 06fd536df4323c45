package com.quavaTra.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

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

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position).getName();
	}
}
