/*
 * Drives a row of dot ImageViews as a page indicator. initView fills the group with one inactive
 * dot per data entry, and onBeforeSwitched then marks the dot for the incoming position active.
 * The remaining callbacks are empty.
 */
package com.quavaTra.view.viewflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavaTra.R;

import java.util.List;

public class GuideListenerNoTitle implements PostViewSwitchedListener,FlowIndicator {

	private ViewGroup group;
	private List<String> data;
	Context context;
	public GuideListenerNoTitle(Context context,ViewGroup group, List<String> data) {
		this.context = context;
		this.group = group;
		this.data = data;
	}

	/**
	 * Call before any switch event. It clears the group first, so calling it again rebuilds the
	 * dots instead of adding a second set.
	 */
	public void initView() {
		group.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			ImageView image = new ImageView(context);
			image.setPadding(10, 0, 10, 0);
			image.setImageResource(R.drawable.slides_dot);
			group.addView(image);

		}
	}

	@Override
	public void onPostViewSwitched(int position) {

	}

	@Override
	public void onBeforeSwitched(int position) {
		// Wraps positions past the list: position 7 with 3 entries selects dot 1. An empty data
		// list makes this modulo throw.
		int pos = position % data.size();
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView image = (ImageView) group.getChildAt(i);
			if (i == pos) {
				image.setImageResource(R.drawable.slides_dot_active);
			} else {
				image.setImageResource(R.drawable.slides_dot);
			}
		}

	}

	@Override
	public void onSwitched(View view, int position) {


	}

	@Override
	public void setViewFlow(ViewFlow view) {


	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {

	}

}
