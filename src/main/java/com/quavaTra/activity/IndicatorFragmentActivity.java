/*
 * Base for tabbed pages. A subclass fills the tab list and picks the starting tab, and each tab
 * becomes a Fragment page in the ViewPager. The TitleIndicator follows the pager's scrolling and
 * selection, and mCurrentTab tracks the selected page.
 */
package com.quavaTra.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.quavaTra.R;
import com.quavaTra.adapter.HomeAdapter;
import com.quavaTra.model.TabInfo;
import com.quavaTra.view.IndicatorUI.TitleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签标题栏的页面：子类给出布局（含ViewPager pager和TitleIndicator pagerindicator）
 * 和各标签，每个标签是ViewPager里的一个Fragment页面。
 */
public abstract class IndicatorFragmentActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private int mCurrentTab = 0;
	private ViewPager mPager;
	private TitleIndicator mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getMainViewResId());
		initViews();
	}

	private void initViews() {
		// 子类填好标签并返回一开始显示的标签
		mCurrentTab = supplyTabs(mTabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new HomeAdapter(this, getSupportFragmentManager(), mTabs));
		mPager.addOnPageChangeListener(this);
		// Keeps every tab's page alive off screen, so switching back does not recreate fragments;
		// with 4 tabs the limit is 4.
		mPager.setOffscreenPageLimit(mTabs.size());
		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		mIndicator.init(mCurrentTab, mTabs, mPager);
		// Moves to the starting tab after the indicator has been set up with the same index.
		mPager.setCurrentItem(mCurrentTab);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Turns the page position into a pixel offset: with width 1080, margin 0, position 1 and
		// 200 offset pixels, the indicator gets 1280.
		mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);
		mCurrentTab = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 把各标签加入tabs，返回一开始显示的标签。
	 */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	/**
	 * 页面的布局。
	 */
	protected abstract int getMainViewResId();
}
