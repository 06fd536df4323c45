/*
 * Horizontal adapter-backed list that does its own layout in onLayout. Each pass recycles every
 * child into per-type scrap lists, then obtains and places views only for items overlapping the
 * visible width at offset mCurrentX. Item widths are measured for all items once and cached until
 * the data or adapter changes; their sum plus dividers sets the scroll limit mMaxX. Drags set
 * mCurrentX directly, flings drive a Scroller whose position is read on each layout, and layout
 * clamps the offset to [0, mMaxX]. Taps are hit-tested against the laid-out children.
 */
package com.quavaTra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.quavaTra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的列表。只为可见的条目创建View，移出屏幕的View留给后面的条目复用；
 * 拖动、惯性滑动、点击条目（OnItemClickListener）都支持，scrollTo(x)直接滚到横向位置x。
 * 条目之间的间距是dividerWidth，有android:divider时在间距里画出来。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Scroll offset in pixels from the start of the first item. It can be out of range between a
	 * scroll call and the next layout, which clamps it.
	 */
	private int mCurrentX = 0;
	/**
	 * Largest allowed mCurrentX. Unbounded until the first layout computes it.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	private int mDividerWidth = 0;
	private Drawable mDivider;
	/**
	 * Measured width of each item, by position. Null means every item must be measured again on
	 * the next layout.
	 */
	private int[] mItemWidths;
	/**
	 * Adapter position of the first child, so child i shows item mFirstPosition + i.
	 */
	private int mFirstPosition = 0;
	/**
	 * Recycled views, indexed by adapter view type.
	 */
	private List<List<View>> mScrapViews = new ArrayList<List<View>>();

	private GestureDetector mGesture;
	private Scroller mScroller;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A data change keeps the scroll position but forces all items to be re-measured.
			mItemWidths = null;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mItemWidths = null;
			mCurrentX = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
			mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
			mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
			a.recycle();
		}
		setWillNotDraw(false);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getParent() != null) {
					// Stops a parent, such as a pager, from taking over once this list is being
					// dragged.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is positive when the finger moves left, so adding it moves the content
				// with the finger.
				scrollTo(mCurrentX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling (negative velocity) must increase
				// the offset. The fling is bounded to [0, mMaxX].
				mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						// Children are laid out left to right in consecutive adapter order, so the
						// child index maps directly to a position.
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mScrapViews.clear();
		mItemWidths = null;
		mCurrentX = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * 滚到横向位置x（像素，超出范围时取边界）。
	 */
	public void scrollTo(int x) {
		mScroller.forceFinished(true);
		mCurrentX = x;
		requestLayout();
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return direction < 0 ? mCurrentX > 0 : mCurrentX < mMaxX;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The gesture detector sees every event even when a child handled it, so the list still
		// scrolls when dragged over clickable items.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		View scrap = null;
		// Reuses the first pooled view of this type, if any. The adapter may still return a
		// different view.
		if (type >= 0 && type < mScrapViews.size() && !mScrapViews.get(type).isEmpty()) {
			scrap = mScrapViews.get(type).remove(0);
		}
		View child = mAdapter.getView(position, scrap, this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// Added without requesting another layout, since this runs inside onLayout.
		addViewInLayout(child, -1, params, true);
		measureChild(child);
		return child;
	}

	private void recycleView(int position, View view) {
		int type = mAdapter.getItemViewType(position);
		// Negative view types are never pooled.
		if (type < 0) {
			return;
		}
		while (mScrapViews.size() <= type) {
			mScrapViews.add(new ArrayList<View>());
		}
		mScrapViews.get(type).add(view);
	}

	private void measureChild(View child) {
		LayoutParams params = child.getLayoutParams();
		// Before the first layout the height is 0, so MATCH_PARENT items are then measured with an
		// unbounded height.
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int heightSpec;
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (params.height == LayoutParams.MATCH_PARENT && height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		// The width is exact only for a fixed pixel width. Otherwise the item takes its natural
		// width.
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// When the height is not exact, the list takes the first item's measured height plus
		// padding, capped by an AT_MOST limit.
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// 高度按第一个条目来定
			View child = mAdapter.getView(0, null, this);
			LayoutParams params = child.getLayoutParams();
			int widthSpec = params != null && params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = params != null && params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, heightSpec);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();

		// 旧的子View全部回收，按当前位置重新摆放
		for (int i = 0; i < getChildCount(); i++) {
			recycleView(mFirstPosition + i, getChildAt(i));
		}
		removeAllViewsInLayout();

		// Measuring pass: each item is obtained, measured, detached and pooled. This fills the
		// pool before the visible items are placed.
		if (mItemWidths == null || mItemWidths.length != count) {
			mItemWidths = new int[count];
			for (int i = 0; i < count; i++) {
				View child = obtainView(i);
				mItemWidths[i] = child.getMeasuredWidth();
				removeViewInLayout(child);
				recycleView(i, child);
			}
		}

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int totalWidth = 0;
		for (int i = 0; i < count; i++) {
			// Dividers sit only between items. For example, widths 100, 150 and 100 with a 10px
			// divider total 370, and a 200px content area then gives mMaxX 170.
			totalWidth += mItemWidths[i] + (i > 0 ? mDividerWidth : 0);
		}
		mMaxX = Math.max(0, totalWidth - width);

		// While a fling runs, its current position replaces the offset for this pass.
		if (mScroller.computeScrollOffset()) {
			mCurrentX = mScroller.getCurrX();
		}
		if (mCurrentX < 0) {
			mCurrentX = 0;
			mScroller.forceFinished(true);
		} else if (mCurrentX > mMaxX) {
			mCurrentX = mMaxX;
			mScroller.forceFinished(true);
		}

		int x = getPaddingLeft() - mCurrentX;
		int childTop = getPaddingTop();
		mFirstPosition = -1;
		for (int i = 0; i < count; i++) {
			int itemRight = x + mItemWidths[i];
			// An item is placed only if it overlaps the padded content area. For example, with
			// offset 120 and no padding, item 0 spans -120..-20 and is skipped, while item 1 spans
			// -10..140 and becomes mFirstPosition.
			if (itemRight > getPaddingLeft() && x < getPaddingLeft() + width) {
				if (mFirstPosition < 0) {
					mFirstPosition = i;
				}
				View child = obtainView(i);
				child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			}
			x = itemRight + mDividerWidth;
		}
		// With no visible item, such as an empty adapter, this falls back to 0 so the tap mapping
		// never goes negative.
		if (mFirstPosition < 0) {
			mFirstPosition = 0;
		}

		if (!mScroller.isFinished()) {
			// Each posted layout advances the fling one step, and this repeats until the Scroller
			// finishes.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider == null || mDividerWidth <= 0) {
			return;
		}
		// A divider is drawn in the gap to the right of each visible child except the last.
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			mDivider.setBounds(child.getRight(), getPaddingTop(), child.getRight() + mDividerWidth,
					getHeight() - getPaddingBottom());
			mDivider.draw(canvas);
		}
	}
}
