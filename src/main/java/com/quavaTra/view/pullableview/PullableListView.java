package com.quavaTra.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可以放进PullToRefreshLayout的ListView：在顶部时可下拉，在底部时可上拉。
 * setPullDown(false)可以暂时关闭下拉。
 */
public class PullableListView extends ListView implements Pullable {

	private boolean pullDown = true;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPullDown(boolean pullDown) {
		this.pullDown = pullDown;
	}

	/**
	 * 列表为空，或第一项完整地显示在顶部时返回true。
	 */
	public boolean isScrollTop() {
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullDown() {
		return pullDown && isScrollTop();
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getMeasuredHeight() - getPaddingBottom();
	}
}
