package com.quavaTra.view.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.quavaTra.R;

import java.util.LinkedList;

/**
 * Horizontal flow of full-width pages taken from an Adapter. Only the current page and
 * sidebuffer pages on each side are kept as child views; swiping or snapToScreen moves to the
 * next page, and the PostViewSwitchedListener hears of each switch before and after it.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	private int mSideBuffer = 2;
	private int mCurrentAdapterIndex;
	private int mCurrentScreen;
	private int mNextScreen = INVALID_SCREEN;
	private boolean mFirstLayout = true;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private float mLastMotionX;
	private boolean mIsDragging;

	private PostViewSwitchedListener mPostViewSwitchedListener;

	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews(mCurrentAdapterIndex);
		}

		@Override
		public void onInvalidated() {
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setPostViewSwitchedListener(PostViewSwitchedListener listener) {
		mPostViewSwitchedListener = listener;
	}

	/**
	 * Index of the current page among the child views (not the adapter position).
	 */
	public int getmCurrentScreen() {
		return mCurrentScreen;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		resetViews(0);
		if (mPostViewSwitchedListener != null && mAdapter != null && mAdapter.getCount() > 0) {
			mPostViewSwitchedListener.onBeforeSwitched(0);
			mPostViewSwitchedListener.onPostViewSwitched(0);
		}
	}

	@Override
	public View getSelectedView() {
		return mCurrentScreen < mLoadedViews.size() ? mLoadedViews.get(mCurrentScreen) : null;
	}

	@Override
	public void setSelection(int position) {
		resetViews(position);
	}

	/**
	 * Rebuilds the buffered pages around adapter position index.
	 */
	private void resetViews(int index) {
		mScroller.forceFinished(true);
		mNextScreen = INVALID_SCREEN;
		removeAllViewsInLayout();
		mLoadedViews.clear();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			requestLayout();
			return;
		}
		index = Math.max(0, Math.min(index, mAdapter.getCount() - 1));
		mCurrentAdapterIndex = index;
		int first = Math.max(0, index - mSideBuffer);
		int last = Math.min(mAdapter.getCount() - 1, index + mSideBuffer);
		for (int i = first; i <= last; i++) {
			mLoadedViews.addLast(makeView(i, true));
		}
		mCurrentScreen = index - first;
		mFirstLayout = true;
		requestLayout();
	}

	private View makeView(int position, boolean addToEnd) {
		View view = mAdapter.getView(position, null, this);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		addViewInLayout(view, addToEnd ? -1 : 0, params, true);
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			height = maxHeight;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(maxHeight, height);
		}
		setMeasuredDimension(width, height);
		if (mFirstLayout && width > 0) {
			scrollTo(mCurrentScreen * width, 0);
			mFirstLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mIsDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mIsDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			break;
		}
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				// finish the running snap at once
				mScroller.abortAnimation();
				scrollTo(mScroller.getFinalX(), 0);
				removeCallbacks(mScrollFrame);
				mScrollFrame.run();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int maxScroll = (getChildCount() - 1) * getWidth();
			int newScroll = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
			scrollTo(newScroll, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
				snapToScreen(mCurrentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
				snapToScreen(mCurrentScreen + 1);
			} else {
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsDragging = false;
			break;
		}
		return true;
	}

	/**
	 * Scrolls to the page at whichScreen among the child views.
	 */
	public void snapToScreen(int whichScreen) {
		if (getChildCount() == 0) {
			return;
		}
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		if (mPostViewSwitchedListener != null && whichScreen != mCurrentScreen) {
			mPostViewSwitchedListener.onBeforeSwitched(mCurrentAdapterIndex + whichScreen - mCurrentScreen);
		}
		int newX = whichScreen * getWidth();
		int delta = newX - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		removeCallbacks(mScrollFrame);
		postOnAnimation(mScrollFrame);
	}

	/** one frame of the snap; the switch is completed when it ends */
	private Runnable mScrollFrame = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			} else if (mNextScreen != INVALID_SCREEN) {
				int direction = mNextScreen - mCurrentScreen;
				mCurrentScreen = mNextScreen;
				mNextScreen = INVALID_SCREEN;
				if (direction != 0) {
					postViewSwitched(direction);
				}
			}
		}
	};

	/**
	 * After a switch, drops the page that left the buffer and loads the one that entered it,
	 * keeping the current page in view.
	 */
	private void postViewSwitched(int direction) {
		mCurrentAdapterIndex += direction;
		int count = mAdapter.getCount();
		while (mCurrentScreen > mSideBuffer) {
			removeViewInLayout(mLoadedViews.removeFirst());
			mCurrentScreen--;
		}
		while (mLoadedViews.size() - 1 - mCurrentScreen > mSideBuffer) {
			removeViewInLayout(mLoadedViews.removeLast());
		}
		int firstIndex = mCurrentAdapterIndex - mCurrentScreen;
		while (mCurrentScreen < mSideBuffer && firstIndex > 0) {
			firstIndex--;
			mLoadedViews.addFirst(makeView(firstIndex, false));
			mCurrentScreen++;
		}
		int lastIndex = mCurrentAdapterIndex + (mLoadedViews.size() - 1 - mCurrentScreen);
		while (mLoadedViews.size() - 1 - mCurrentScreen < mSideBuffer && lastIndex < count - 1) {
			lastIndex++;
			mLoadedViews.addLast(makeView(lastIndex, true));
		}
		// lay the pages out again at once so the current page stays in view
		measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		layout(getLeft(), getTop(), getRight(), getBottom());
		scrollTo(mCurrentScreen * getWidth(), 0);
		if (mPostViewSwitchedListener != null) {
			mPostViewSwitchedListener.onPostViewSwitched(mCurrentAdapterIndex);
		}
	}
}
