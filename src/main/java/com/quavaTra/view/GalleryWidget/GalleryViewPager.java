package com.quavaTra.view.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for the zoomable pages of FilePagerAdapter: a two-finger gesture is left to the
 * image, and a zoomed image is panned before the pager turns the page (the image reports
 * canScrollHorizontally while it has more to show on that side).
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() > 1) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
