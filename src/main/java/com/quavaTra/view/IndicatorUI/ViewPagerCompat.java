package com.quavaTra.view.IndicatorUI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ViewPager that leaves horizontal swipes to the views registered with addSpecialView (inner
 * pagers, horizontal lists): a drag that starts on one of them is not taken as a page swipe.
 */
public class ViewPagerCompat extends ViewPager {

	private static List<WeakReference<View>> specialViews = new ArrayList<WeakReference<View>>();

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void addSpecialView(View view) {
		specialViews.add(new WeakReference<View>(view));
	}

	private static boolean isSpecialView(View view) {
		Iterator<WeakReference<View>> it = specialViews.iterator();
		while (it.hasNext()) {
			View special = it.next().get();
			if (special == null) {
				it.remove();
			} else if (special == view) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v != this && isSpecialView(v)) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
