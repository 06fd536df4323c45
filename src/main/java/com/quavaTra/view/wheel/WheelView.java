/*
 * Vertical picker that draws adapter rows from an offscreen LinearLayout, shifted so the current
 * item sits in the centre band and moved by scrollingOffset. Touches go through a GestureDetector:
 * drags call doScroll directly, while flings drive a Scroller whose frames the animation runnable
 * turns into doScroll deltas. When a gesture or fling ends, justify starts a short settling
 * scroll. currentItem, scrollingOffset, lastScrollY and isJustifying are shared by these paths,
 * and buildItems/measureItems rerun on every measure and draw, so firstItem and itemHeight always
 * match the latest rows.
 */
package com.quavaTra.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker. The rows come from a WheelViewAdapter; the current item sits in the
 * middle under the foreground drawable. Dragging or flinging moves the rows, and the wheel
 * settles on the nearest row. Every change of the current item is reported to the changing
 * listeners.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/**
	 * Length in milliseconds of the settling scroll started by justify.
	 */
	private static final int SCROLL_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int itemHeight = 0;
	/**
	 * Pixels the rows are shifted from rest; positive means moved down toward earlier items, and
	 * doScroll keeps it within one row height.
	 */
	private int scrollingOffset = 0;
	/**
	 * Adapter index of the first child of itemsLayout, which onDraw needs to place the current
	 * row.
	 */
	private int firstItem = 0;

	private Drawable centerDrawable;
	private LinearLayout itemsLayout;
	/**
	 * Row views taken out of itemsLayout, handed back to the adapter as convertView.
	 */
	private List<View> scrapViews = new LinkedList<View>();
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller Y seen on the previous frame; each frame moves the rows by the difference.
	 */
	private int lastScrollY;
	/**
	 * Whether the running scroller is the settling scroll: its end zeroes the offset, whereas the
	 * end of a fling starts justify.
	 */
	private boolean isJustifying;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops any fling or settle in progress so the finger takes over the rows.
				scroller.forceFinished(true);
				isJustifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous Y minus the current Y, so dragging down 10 px gives
				// +10.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int height = getItemHeight();
				if (viewAdapter == null || height == 0) {
					return false;
				}
				// The wheel position as pixels from item 0: with item 3, row height 40 and offset
				// 10 this is 110, and the fling is clamped to 0..maxY, the first and last rows.
				lastScrollY = currentItem * height - scrollingOffset;
				int maxY = (viewAdapter.getItemsCount() - 1) * height;
				// Y rises toward later items, so a downward fling (positive velocityY) is negated,
				// and it is halved to slow the fling.
				scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, 0, maxY);
				isJustifying = false;
				startScrolling();
				return true;
			}
		});
		// Without this, a finger held still would be taken as a long press and the detector would
		// stop reporting the drag.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// currentItem is kept, and itemHeight is reset so the next measure takes the new adapter's
		// row height.
		this.viewAdapter = viewAdapter;
		scrapViews.clear();
		itemsLayout.removeAllViews();
		scrollingOffset = 0;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		// Sets the height asked for when it isn't exact, the number of rows built and the fallback
		// row height.
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter's range is ignored.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// doScroll saves the offset before calling here and restores it afterwards.
			scrollingOffset = 0;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// A copy is iterated so that a listener may add or remove listeners during the call.
		for (OnWheelChangedListener listener : new LinkedList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		centerDrawable = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	/**
	 * Fills itemsLayout with the rows around the current item, reusing the old row views.
	 */
	private void buildItems() {
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			// Every current child goes to scrap first, so the adapter can reuse it for any index.
			scrapViews.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			// firstItem equals currentItem, so onDraw's row shift (currentItem - firstItem) is 0.
			firstItem = currentItem;
			return;
		}
		int count = viewAdapter.getItemsCount();
		// One row more than half the visible count on each side, so a partly scrolled row is drawn
		// too: with 5 visible and item 10, rows 7..13 are built, and with item 1, rows 0..4.
		int half = visibleItems / 2 + 1;
		int first = Math.max(0, currentItem - half);
		int last = Math.min(count - 1, currentItem + half);
		for (int i = first; i <= last; i++) {
			View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(0);
			View view = viewAdapter.getItem(i, convertView, itemsLayout);
			// addView throws if the view still has a parent.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		firstItem = first;
	}

	private void measureItems(int widthSpec) {
		// Unspecified height lets the layout hold every row; each row is taken to be as tall as
		// the first.
		itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
	}

	private int getItemHeight() {
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (visibleItems > 0) {
			// Before any row is measured: a 200 px view showing 5 rows gives 40.
			return getHeight() / visibleItems;
		}
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Rows are built first so their sizes can set the wheel's width and height.
		buildItems();
		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
			measureItems(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY));
		} else {
			measureItems(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// Row height times visible rows plus padding: 40 × 5 = 200 with no padding.
			height = Math.max(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Rebuilt on each draw because scrolling changes the current item and thus which rows
		// exist.
		buildItems();
		if (itemsLayout.getChildCount() > 0) {
			measureItems(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
			itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());

			int height = getItemHeight();
			// Height 200, row 40, item 10, firstItem 7, offset 12 gives 100 - 20 - 120 + 12 = -28,
			// so row 10 is drawn at 92..132, 12 px below the centre band 80..120.
			int top = getHeight() / 2 - height / 2 - (currentItem - firstItem) * height + scrollingOffset;
			canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			canvas.translate(getPaddingLeft(), top);
			itemsLayout.draw(canvas);
			canvas.restore();
		}

		if (centerDrawable != null) {
			int height = getItemHeight();
			int center = getHeight() / 2;
			// The foreground covers the full width over exactly the centre row.
			centerDrawable.setBounds(0, center - height / 2, getWidth(), center + height / 2);
			centerDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			// Events are still consumed, so the wheel just doesn't move.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			// Keeps an enclosing scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean flinging = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A fling settles when its scroller ends, so only a gesture ending without one settles
		// here.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the rows by delta pixels; whole rows passed change the current item. The wheel
	 * stops at its first and last row.
	 */
	private void doScroll(int delta) {
		int height = getItemHeight();
		if (height == 0 || viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero: offset 95 with height 40 gives 2 steps, so item
		// 5 becomes 3 and 15 px remain; -95 gives item 7.
		int steps = scrollingOffset / height;
		int pos = currentItem - steps;
		if (pos < 0) {
			// Clamped at the first row: from item 1 with offset 130 the wheel stops at item 0, and
			// the leftover 90 px is dropped below.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		// Saved because setCurrentItem resets scrollingOffset to 0.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - steps * height;
		// no further movement past the ends
		if (currentItem == 0 && scrollingOffset > 0 || currentItem == count - 1 && scrollingOffset < 0) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	/**
	 * Scrolls to the nearest whole row.
	 */
	private void justify() {
		int height = getItemHeight();
		if (height == 0) {
			return;
		}
		int offset = scrollingOffset;
		// Offset 25 with height 40 is past half a row, so the target becomes -15 and the frames
		// add 15 px, moving to the previous row; offset 15 would scroll back 15 to 0.
		if (Math.abs(offset) > height / 2) {
			offset += offset < 0 ? height : -height;
		}
		if (offset != 0) {
			isJustifying = true;
			// The scroller starts at 0, so lastScrollY must start there too.
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, offset, SCROLL_DURATION);
			startScrolling();
		}
	}

	private void startScrolling() {
		// Keeps one animation runnable queued at most, so a new fling or settle replaces the old
		// one.
		removeCallbacks(animation);
		postOnAnimation(animation);
	}

	/** one frame of a fling or of the settling scroll */
	private Runnable animation = new Runnable() {
		@Override
		public void run() {
			// A scroller stopped by onDown makes a queued frame do nothing.
			if (!scroller.computeScrollOffset()) {
				return;
			}
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			doScroll(delta);
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (isJustifying) {
				isJustifying = false;
				// Clears any pixel left by rounding once the settle ends.
				scrollingOffset = 0;
				invalidate();
			} else {
				justify();
			}
		}
	};
}
