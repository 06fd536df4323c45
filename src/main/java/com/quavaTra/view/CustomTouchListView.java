/*
 * A pull-to-refresh list that gives up touch streams judged mostly sideways, never allows pull-up,
 * and enables pull-down only after enough vertical travel while the list is at its top.
 * dispatchTouchEvent always hands each event to the parent class first, then sums horizontal and
 * vertical travel through isCrosswiseMove, whose result is kept in a field that
 * onInterceptTouchEvent reads. onTouchEvent keeps a separate vertical sum that decides when
 * setPullDown(true) is called.
 */
package com.quavaTra.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.umeng.socialize.utils.Log;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.view.pullableview.PullableListView;

/**
 * 1.非横向滑动
 * 2.支持下拉刷新
 */
public class CustomTouchListView extends PullableListView {

	private float xDistance, yDistance, xLast, yLast;
	private int pullMinDistance;
	private float yPullLast;
	private float pullDistance;
	private boolean isCrosswiseMove;

	public CustomTouchListView(Context context) {
		super(context);
		// The context is cast to Activity, so these views can only be built from an Activity; the
		// threshold is a fifth of screen height, e.g. 1920 / 5 = 384 px.
		this.pullMinDistance = ScreenUtils.getScreenHeight((Activity) context) / 5;
	}

	public CustomTouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pullMinDistance = ScreenUtils.getScreenHeight((Activity) context) / 5;
	}

	public CustomTouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.pullMinDistance = ScreenUtils.getScreenHeight((Activity) context) / 5;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The parent class sees every event first; the value returned below only tells the parent
		// view whether this list took the event.
		super.dispatchTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (isCrosswiseMove(ev)) {
				return false;
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Reads the flag left by the latest dispatched MOVE or UP, so interception stops once
		// travel has turned mostly horizontal.
		return isCrosswiseMove ? false : super.onInterceptTouchEvent(ev);
	}

	/**
	 * 判断是否横向滑动
	 */
	private boolean isCrosswiseMove(MotionEvent ev) {
		final float curX = ev.getX();
		final float curY = ev.getY();
		// Absolute steps are summed, so back-and-forth movement counts: steps (+5, +2) then (-5,
		// +2) give x 10 and y 4, which counts as crosswise.
		xDistance += Math.abs(curX - xLast);
		yDistance += Math.abs(curY - yLast);
		xLast = curX;
		yLast = curY;
		if (xDistance > yDistance) {
			return isCrosswiseMove = true;
		}
		return isCrosswiseMove = false;
	}

	@Override
	public boolean canPullUp() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setPullDown(false);
			pullDistance = 0;
			yPullLast = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			final float curY = ev.getY();
			// Absolute steps mean dragging up then down still adds toward the threshold.
			pullDistance += Math.abs(curY - yPullLast);
			yPullLast = curY;
			break;
		}
		// Checked on every event, so pull-down stays off from DOWN until the summed travel passes
		// pullMinDistance while the list is scrolled to its top.
		if (isScrollTop() && pullDistance > pullMinDistance) {
			Log.i("", "------可以下拉刷新了setPullDown");
			setPullDown(true);
		}
		return super.onTouchEvent(ev);
	}

}
