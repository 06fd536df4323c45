/*
 * Builds a row of title TextViews from a list of tabs and keeps it in step with a ViewPager.
 * Tapping a title sets the pager's page, and the owner reports page changes through onSwitched and
 * scroll positions through onScrolled. onSwitched restyles the selected title and, if a
 * HorizontalScrollView was supplied, smooth-scrolls to centre that title. dispatchDraw paints the
 * underline beneath the title chosen from the pager's scroll, sliding it toward the next title in
 * proportion. init supplies the pager; until then taps do nothing and the line follows
 * mSelectedTab.
 */
package com.quavaTra.view.IndicatorUI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.model.TabInfo;

import java.util.List;

/**
 * 标签标题栏：每个TabInfo一个标题，点击切换ViewPager的页面；当前标题变色放大，
 * 底部的指示线随ViewPager的滑动移动。放在HorizontalScrollView里时，切换后把当前标题滚到可见。
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {

	private ViewPager mPager;
	private HorizontalScrollView mScrollView;
	private int mSelectedTab = 0;
	/**
	 * Pager scroll in pixels, as last passed to onScrolled. 0 is the start of the first page.
	 */
	private int mCurrentScroll = 0;
	/**
	 * Left and right margin of each title, initially 10dp.
	 */
	private int mMargin;

	private int mTitlePadding;
	private int mTextColorNormal = 0xFF505050;
	private int mTextColorSelected;
	private float mTextSizeNormal;
	private float mTextSizeSelected;
	private float mFooterLineHeight;
	private Paint mFooterPaint;

	public TitleIndicator(Context context) {
		this(context, null);
	}

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setWillNotDraw(false);
		mMargin = dp(10);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleIndicator);
		mTitlePadding = a.getDimensionPixelSize(R.styleable.TitleIndicator_titlePadding, dp(5));
		mTextColorSelected = a.getColor(R.styleable.TitleIndicator_textIndicatorColor, 0xFFF24839);
		mTextSizeNormal = a.getDimension(R.styleable.TitleIndicator_textSizeNormal, sp(14));
		mTextSizeSelected = a.getDimension(R.styleable.TitleIndicator_textSizeSelected, sp(15));
		mFooterLineHeight = a.getDimension(R.styleable.TitleIndicator_footerLineHeight, dp(2));
		int footerColor = a.getColor(R.styleable.TitleIndicator_footerColor, 0xFFF24839);
		a.recycle();
		mFooterPaint = new Paint();
		mFooterPaint.setStyle(Paint.Style.FILL);
		mFooterPaint.setColor(footerColor);
	}

	private int dp(float dp) {
		// The pixel value is truncated to an int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private float sp(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	/**
	 * 按tabs建立标题，startPos为选中的标题。
	 */
	public void init(int startPos, List<TabInfo> tabs, ViewPager pager) {
		removeAllViews();
		mPager = pager;
		for (int i = 0; i < tabs.size(); i++) {
			TextView title = new TextView(getContext());
			title.setText(tabs.get(i).getName());
			title.setGravity(Gravity.CENTER);
			title.setSingleLine();
			title.setPadding(mTitlePadding, 0, mTitlePadding, 0);
			// The tag holds the page index that onClick sends to the pager.
			title.setTag(i);
			title.setOnClickListener(this);
			// A weight of 1 shares any spare row width evenly among the titles.
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = mMargin;
			params.rightMargin = mMargin;
			addView(title, params);
		}
		// startPos is not range-checked; a value past the last title leaves no title highlighted.
		mSelectedTab = startPos;
		mCurrentScroll = 0;
		updateTitles();
		invalidate();
	}

	@Override
	public void onClick(View v) {
		if (mPager != null) {
			mPager.setCurrentItem((Integer) v.getTag());
		}
	}

	private void updateTitles() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView title = (TextView) getChildAt(i);
			boolean selected = i == mSelectedTab;
			title.setTextColor(selected ? mTextColorSelected : mTextColorNormal);
			// The sizes are already in pixels, converted from sp in the constructor, so
			// COMPLEX_UNIT_PX applies them unchanged.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mTextSizeSelected : mTextSizeNormal);
		}
	}

	/**
	 * ViewPager滑动时调用，h为ViewPager横向滚动的像素位置。
	 */
	public void onScrolled(int h) {
		mCurrentScroll = h;
		invalidate();
	}

	/**
	 * ViewPager切换到position页时调用。
	 */
	public void onSwitched(int position) {
		mSelectedTab = position;
		updateTitles();
		invalidate();
		scrollToSelected();
	}

	/**
	 * 切到第一个标签（首页）。
	 */
	public void setHomeTab() {
		// Highlights the first title at once, then moves the pager if one is set.
		onSwitched(0);
		if (mPager != null) {
			mPager.setCurrentItem(0);
		}
	}

	public int getmSelectedTab() {
		return mSelectedTab;
	}

	/**
	 * 标题的个数。
	 */
	public int getTextNumber() {
		return getChildCount();
	}

	/**
	 * 设置每个标题左右的外边距（像素）。
	 */
	public void setMargin(int margin) {
		mMargin = margin;
		// Existing titles are updated in place, and titles created by a later init also use the
		// new margin.
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
			params.leftMargin = margin;
			params.rightMargin = margin;
			getChildAt(i).setLayoutParams(params);
		}
	}

	public void setHorizationScrollView(HorizontalScrollView scrollView) {
		mScrollView = scrollView;
	}

	private void scrollToSelected() {
		if (mScrollView == null || mSelectedTab >= getChildCount()) {
			return;
		}
		final View title = getChildAt(mSelectedTab);
		// Posting defers reading the title's position until after the pending layout. For example,
		// a title at left 300 with width 100 in a 400px scroll view scrolls to 150.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				int x = title.getLeft() + title.getWidth() / 2 - mScrollView.getWidth() / 2;
				mScrollView.smoothScrollTo(Math.max(0, x), 0);
			}
		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// 指示线在当前页和下一页的标题之间按滑动比例插值
		int position = Math.min(mSelectedTab, count - 1);
		float fraction = 0;
		if (mPager != null && mPager.getWidth() > 0) {
			// The page margin is part of each page step. For example, a pager 1080 wide with no
			// margin and a scroll of 1620 gives position 1 and fraction 0.5, so the line sits
			// halfway between titles 1 and 2.
			int pageWidth = mPager.getWidth() + mPager.getPageMargin();
			position = Math.min(mCurrentScroll / pageWidth, count - 1);
			fraction = (mCurrentScroll % pageWidth) / (float) pageWidth;
		}
		View current = getChildAt(position);
		float left = current.getLeft();
		float right = current.getRight();
		// At the last title there is no next one, so the line stays under it.
		if (fraction > 0 && position + 1 < count) {
			View next = getChildAt(position + 1);
			left += (next.getLeft() - left) * fraction;
			right += (next.getRight() - right) * fraction;
		}
		canvas.drawRect(left, getHeight() - mFooterLineHeight, right, getHeight(), mFooterPaint);
	}
}
