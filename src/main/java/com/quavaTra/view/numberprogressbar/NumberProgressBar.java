/*
 * Draws a horizontal bar across the padded width, split at the progress fraction, with a
 * percentage label between the reached and unreached parts unless an XML attribute turns the text
 * off. Colors, sizes, the maximum and the starting progress come from styled attributes at
 * construction and are fixed into three Paints; setProgress is the only runtime setter and
 * redraws. onMeasure takes the whole given width and asks for just enough height for the taller of
 * the text and the bars.
 */
package com.quavaTra.view.numberprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quavaTra.R;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part:
 * reached bar, "NN%", then the unreached bar.
 */
public class NumberProgressBar extends View {

	private int mMaxProgress = 100;
	private int mCurrentProgress = 0;
	private int mReachedBarColor;
	private int mUnreachedBarColor;
	private int mTextColor;
	private float mTextSize;
	private float mReachedBarHeight;
	private float mUnreachedBarHeight;
	private float mOffset;
	private boolean mIfDrawText = true;

	private Paint mReachedBarPaint;
	private Paint mUnreachedBarPaint;
	private Paint mTextPaint;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyleAttr, 0);
		mReachedBarColor = a.getColor(R.styleable.NumberProgressBar_progress_reached_color, 0xFFF24839);
		mUnreachedBarColor = a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, 0xFFCCCCCC);
		mTextColor = a.getColor(R.styleable.NumberProgressBar_progress_text_color, 0xFFF24839);
		mTextSize = a.getDimension(R.styleable.NumberProgressBar_progress_text_size, sp2px(10));
		mReachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, dp2px(1.5f));
		mUnreachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, dp2px(1.0f));
		mOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, dp2px(3.0f));
		// Attribute value 0 means the label is drawn; any other value hides it.
		mIfDrawText = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
		mMaxProgress = a.getInt(R.styleable.NumberProgressBar_progress_max, 100);
		mCurrentProgress = a.getInt(R.styleable.NumberProgressBar_progress_current, 0);
		a.recycle();

		mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mReachedBarPaint.setColor(mReachedBarColor);
		mUnreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mUnreachedBarPaint.setColor(mUnreachedBarColor);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setTextSize(mTextSize);
	}

	private float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private float sp2px(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	/**
	 * Sets the progress; values above the maximum (100 by default) or below 0 are ignored.
	 */
	public void setProgress(int progress) {
		// Out-of-range values keep the previous progress and cause no redraw.
		if (progress <= mMaxProgress && progress >= 0) {
			mCurrentProgress = progress;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Text height is descent minus ascent, since ascent is negative.
		int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
		int content = Math.max(textHeight, (int) Math.max(mReachedBarHeight, mUnreachedBarHeight));
		// resolveSize keeps the wanted height unless the parent's spec is exact or smaller.
		int height = resolveSize(content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		float barWidth = right - left;
		// Right edge of the reached part, e.g. padded span 0 to 400 at 25 of 100 gives 100.
		float reachedEnd = left + barWidth * mCurrentProgress / (float) mMaxProgress;

		if (!mIfDrawText) {
			canvas.drawRect(left, centerY - mReachedBarHeight / 2, reachedEnd, centerY + mReachedBarHeight / 2, mReachedBarPaint);
			canvas.drawRect(reachedEnd, centerY - mUnreachedBarHeight / 2, right, centerY + mUnreachedBarHeight / 2, mUnreachedBarPaint);
			return;
		}

		// Integer division, e.g. progress 1 of max 3 shows 33%.
		String text = mCurrentProgress * 100 / mMaxProgress + "%";
		float textWidth = mTextPaint.measureText(text);
		// Centers the label near the reached end, e.g. reachedEnd 100, text width 30, offset 6
		// gives 88; at zero progress it starts at the left edge.
		float textStart = mCurrentProgress == 0 ? left : Math.max(left, reachedEnd - textWidth / 2 + mOffset / 2);
		if (textStart + textWidth > right) {
			textStart = right - textWidth;
		}
		// Gaps of mOffset on both sides of the label, e.g. with the label at 88 the reached bar
		// ends at 82 and the unreached bar starts at 124.
		float reachedBarEnd = textStart - mOffset;
		// Each bar segment is drawn only when it has room left after the label.
		if (reachedBarEnd > left) {
			canvas.drawRect(left, centerY - mReachedBarHeight / 2, reachedBarEnd, centerY + mReachedBarHeight / 2, mReachedBarPaint);
		}
		// Moves the baseline so the text's vertical middle lines up with the bar's center.
		float textBaseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(text, textStart, textBaseline, mTextPaint);
		float unreachedStart = textStart + textWidth + mOffset;
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - mUnreachedBarHeight / 2, right, centerY + mUnreachedBarHeight / 2, mUnreachedBarPaint);
		}
	}
}
