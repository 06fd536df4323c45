/*
 * Lays out text by characters rather than by words. onMeasure splits the text from setMText into
 * lines that fit the available width and stores them in lines. onDraw paints them one line height
 * apart, using the view's horizontal gravity. Until setMText is called, measuring and drawing are
 * left to TextView.
 */
package com.quavaTra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按字符换行的TextView：中英文、数字、标点混排时逐字排满一行再换行，
 * 不会像TextView那样按英文单词提前换行。文字用setMText设置。
 */
public class MTextView extends TextView {

	private String mText;
	private List<String> lines = new ArrayList<String>();

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMText(String text) {
		// Null becomes the empty string, which still measures and draws as one empty line.
		mText = text == null ? "" : text;
		setText(mText);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mText == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		TextPaint paint = getPaint();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int padH = getPaddingLeft() + getPaddingRight();
		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			int textWidth = (int) Math.ceil(paint.measureText(mText)) + padH;
			// Without an exact width, the view asks for the whole text on one line, capped by any
			// AT_MOST limit.
			width = widthMode == MeasureSpec.AT_MOST ? Math.min(textWidth, widthSize) : textWidth;
		}
		breakLines(paint, width - padH);

		// Height is the line count times the line height. An exact or capped height can cut off
		// later lines.
		int height = lines.size() * getLineHeight() + getPaddingTop() + getPaddingBottom();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	private void breakLines(Paint paint, int maxWidth) {
		lines.clear();
		StringBuilder line = new StringBuilder();
		float lineWidth = 0;
		for (int i = 0; i < mText.length(); i++) {
			char c = mText.charAt(i);
			if (c == '\n') {
				lines.add(line.toString());
				line.setLength(0);
				lineWidth = 0;
				continue;
			}
			float w = paint.measureText(String.valueOf(c));
			// Breaks before a character that would overflow, but only on a non-empty line, so a
			// character wider than maxWidth still gets a line to itself. For example, with
			// maxWidth 100 and 30px characters, each line holds 3.
			if (lineWidth + w > maxWidth && line.length() > 0) {
				lines.add(line.toString());
				line.setLength(0);
				lineWidth = 0;
			}
			line.append(c);
			lineWidth += w;
		}
		// Adds the last partial line, or one empty line for empty text. Text ending in a newline
		// gets no extra empty line.
		if (line.length() > 0 || lines.isEmpty()) {
			lines.add(line.toString());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mText == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		Paint.FontMetrics fm = paint.getFontMetrics();
		int lineHeight = getLineHeight();
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int gravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		// The first baseline is the top padding minus the font ascent, which is negative.
		float y = getPaddingTop() - fm.ascent;
		for (String line : lines) {
			float w = paint.measureText(line);
			float x = left;
			// Only centre and right gravity are handled. Anything else draws from the left
			// padding.
			if (gravity == Gravity.CENTER_HORIZONTAL) {
				x = left + (right - left - w) / 2;
			} else if (gravity == Gravity.RIGHT) {
				x = right - w;
			}
			canvas.drawText(line, x, y, paint);
			y += lineHeight;
		}
	}
}
