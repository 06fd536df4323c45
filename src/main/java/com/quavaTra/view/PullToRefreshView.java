/*
 * Stacks a refresh header, the caller's content and a load-more footer vertically, and moves all
 * of them by changing one value: the header's top margin. At rest the margin is minus the header
 * height, which hides the header above the view; dragging down raises it toward and past 0 to show
 * the header, and dragging up lowers it to push the footer into view. onInterceptTouchEvent takes
 * a vertical drag only when the scrollable view under the finger is at its top or bottom, and
 * onTouchEvent moves the margin and decides on release whether to start a refresh. The caller must
 * then call the matching complete method to clear the refreshing flag and reset the margin.
 */
package com.quavaTra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavaTra.R;

/**
 * 竖直方向的容器，顶部加一个下拉头（refresh_header），底部加一个上拉尾（refresh_footer）。
 * 内容里可以滚动的列表或ScrollView到顶时可以下拉，到底时可以上拉；拉过头部/尾部的高度
 * 松手后回调OnHeaderRefreshListener / OnFooterRefreshListener，完成后调用
 * onHeaderRefreshComplete / onFooterRefreshComplete收回。
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/**
	 * The margin moves half the finger distance, e.g. a 100 px drag moves the content 50 px.
	 */
	private static final float DRAG_RATE = 0.5f;

	private View mHeaderView;
	private View mHeaderImage;
	private View mHeaderProgress;
	private TextView mHeaderText;
	private View mFooterView;
	private View mFooterImage;
	private View mFooterProgress;
	private TextView mFooterText;
	/**
	 * Measured once when the header and footer are inflated; used as the release thresholds below.
	 */
	private int mHeaderHeight;
	private int mFooterHeight;

	private boolean enablePullTorefresh = true;
	private boolean enablePullLoadMoreData = true;
	private boolean footerHidden = false;
	/**
	 * While either flag is set, canPullDown and canPullUp refuse any new pull.
	 */
	private boolean isHeaderRefreshing = false;
	private boolean isFooterRefreshing = false;

	/**
	 * Set by whichever touch handler first sees the drag pass the slop; reset on ACTION_DOWN and
	 * on release.
	 */
	private int mPullState = PULL_NONE;
	/**
	 * Raw screen coordinates, so the distance stays correct while this view moves under the
	 * finger.
	 */
	private float mDownY;
	private float mLastY;
	private int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		super(context);
		init();
		// 代码里创建时没有onFinishInflate，尾部在这里加，之后加入的内容排在它前面
		onFinishInflate();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImage = mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// A negative top margin equal to its height hides the header above the top edge.
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, params);
		mHeaderText.setText("下拉刷新");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Runs after XML children are added, so the footer is appended after the content.
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImage = mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgress = mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		mFooterText.setText("上拉加载更多");
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// An append (negative index) after the footer exists is redirected to the footer's index,
		// so new children go before it and it stays last; explicit indexes are kept, and the
		// header added before the footer goes first.
		if (mFooterView != null && index < 0) {
			index = indexOfChild(mFooterView);
		}
		super.addView(child, index, params);
	}

	/**
	 * Measures a view that has not been laid out, with unbounded width and its positive layout
	 * height or else an unbounded height, giving its natural height.
	 */
	private int measureHeight(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
		return view.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 尾部排在内容后面，布局给它的高度可能为0，按自身高度重新测量
		if (mFooterView != null) {
			mFooterView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places the footer at full width and its own height, starting where LinearLayout put its
		// top.
		super.onLayout(changed, l, t, r, b);
		if (mFooterView != null) {
			int top = mFooterView.getTop();
			mFooterView.layout(0, top, getMeasuredWidth(), top + mFooterHeight);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void setEnablePullTorefresh(boolean enable) {
		enablePullTorefresh = enable;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		enablePullLoadMoreData = enable;
	}

	/**
	 * 隐藏上拉尾部，之后不能上拉。
	 */
	public void setfooterhidden() {
		footerHidden = true;
		mFooterView.setVisibility(View.GONE);
	}

	public void onHeaderRefreshComplete() {
		isHeaderRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderImage.setRotation(0);
		mHeaderText.setText("下拉刷新");
		setHeaderTopMargin(-mHeaderHeight);
	}

	public void onFooterRefreshComplete() {
		isFooterRefreshing = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterImage.setVisibility(View.VISIBLE);
		mFooterImage.setRotation(0);
		mFooterText.setText("上拉加载更多");
		// The footer has no margin of its own; putting the header margin back to minus its height
		// also moves the footer back out of view.
		setHeaderTopMargin(-mHeaderHeight);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * 找到触摸点下面可以竖直滚动的列表或ScrollView。
	 */
	private View findScrollable(ViewGroup group, float x, float y) {
		// Walks children from last to first, skipping the header, footer and non-visible views,
		// and returns the first AdapterView or ScrollView under the point, or null.
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child == mHeaderView || child == mFooterView || child.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (x < child.getLeft() || x >= child.getRight() || y < child.getTop() || y >= child.getBottom()) {
				continue;
			}
			if (child instanceof AdapterView || child instanceof ScrollView) {
				return child;
			}
			if (child instanceof ViewGroup) {
				// Converts the point into the child's coordinates, e.g. x 150 with child left 100
				// and scrollX 0 gives 50.
				View found = findScrollable((ViewGroup) child, x - child.getLeft() + child.getScrollX(),
						y - child.getTop() + child.getScrollY());
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private boolean canPullDown(float x, float y) {
		if (!enablePullTorefresh || isHeaderRefreshing || isFooterRefreshing || mOnHeaderRefreshListener == null) {
			return false;
		}
		View scrollable = findScrollable(this, x, y);
		// With nothing scrollable under the finger a pull is allowed; otherwise only when that
		// view can scroll no further up.
		return scrollable == null || !scrollable.canScrollVertically(-1);
	}

	private boolean canPullUp(float x, float y) {
		if (!enablePullLoadMoreData || footerHidden || isHeaderRefreshing || isFooterRefreshing
				|| mOnFooterRefreshListener == null) {
			return false;
		}
		View scrollable = findScrollable(this, x, y);
		return scrollable == null || !scrollable.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		float y = e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mLastY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mDownY;
			// Returning true takes the gesture from the child; the following events go to
			// onTouchEvent with mPullState already set.
			if (dy > mTouchSlop && canPullDown(e.getX(), e.getY())) {
				mPullState = PULL_DOWN;
				// Resetting mLastY makes the first margin change count from here rather than from
				// the down position.
				mLastY = y;
				return true;
			}
			if (dy < -mTouchSlop && canPullUp(e.getX(), e.getY())) {
				mPullState = PULL_UP;
				mLastY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 内容没有消费的触摸也可以直接拉动
			mDownY = y;
			mLastY = y;
			// Returning true for the down event keeps the rest of the gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// This event only chooses a direction; the margin starts moving on the next move
			// event.
			if (mPullState == PULL_NONE) {
				float dy = y - mDownY;
				if (dy > mTouchSlop && canPullDown(event.getX(), event.getY())) {
					mPullState = PULL_DOWN;
				} else if (dy < -mTouchSlop && canPullUp(event.getX(), event.getY())) {
					mPullState = PULL_UP;
				}
				mLastY = y;
				break;
			}
			// Truncated, e.g. a 7 px move gives a delta of 3.
			int delta = (int) ((y - mLastY) * DRAG_RATE);
			mLastY = y;
			if (mPullState == PULL_DOWN) {
				// Clamped so a pull-down never hides the header further, e.g. header 60, margin
				// -60, delta -10 stays -60; ready once the header is fully shown.
				int margin = Math.max(-mHeaderHeight, getHeaderTopMargin() + delta);
				setHeaderTopMargin(margin);
				boolean ready = margin >= 0;
				mHeaderImage.setRotation(ready ? 180 : 0);
				mHeaderText.setText(ready ? "松开刷新" : "下拉刷新");
			} else if (mPullState == PULL_UP) {
				// Clamped at minus the header height; ready once the footer is fully shown, e.g.
				// header 60 and footer 50 need a margin of -110 or less.
				int margin = Math.min(-mHeaderHeight, getHeaderTopMargin() + delta);
				setHeaderTopMargin(margin);
				boolean ready = -margin >= mHeaderHeight + mFooterHeight;
				mFooterImage.setRotation(ready ? 180 : 0);
				mFooterText.setText(ready ? "松开加载" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel is handled like release: past the threshold a refresh starts, otherwise the
			// header snaps back to hidden.
			int margin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN) {
				if (margin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderHeight);
				}
			} else if (mPullState == PULL_UP) {
				if (-margin >= mHeaderHeight + mFooterHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderHeight);
				}
			}
			mPullState = PULL_NONE;
			break;
		}
		return true;
	}

	private void headerRefreshing() {
		isHeaderRefreshing = true;
		// Margin 0 keeps the header fully visible while refreshing.
		setHeaderTopMargin(0);
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		isFooterRefreshing = true;
		// Keeps the footer fully visible while loading, the same position the release threshold
		// required.
		setHeaderTopMargin(-mHeaderHeight - mFooterHeight);
		mFooterImage.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}
}
