package com.quavaTra.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可以放进PullToRefreshLayout的ScrollView：滚到顶部时可下拉，滚到底部时可上拉，
 * 两者都可以分别关闭。
 */
public class PullableScrollView extends ScrollView implements Pullable {

	private boolean canPullDown = true;
	private boolean canPullUp = true;

	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCanPullDown(boolean canPullDown) {
		this.canPullDown = canPullDown;
	}

	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}

	@Override
	public boolean canPullDown() {
		return canPullDown && getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		View child = getChildAt(0);
		return canPullUp && (child == null || getScrollY() >= child.getHeight() - getMeasuredHeight());
	}
}
