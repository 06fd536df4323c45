/*
 * Draws a fixed column of 27 index labels, A to Z then #, spread evenly over the padded height,
 * and maps the touch height to a label index. dispatchTouchEvent handles every touch itself: while
 * the finger is down it tints the background, highlights the touched label, reports each new label
 * to the listener and shows it in the optional TextView. On release or cancel it clears the
 * highlight and hides that TextView.
 */
package com.quavaTra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧的字母索引条：A-Z和#竖直排列，手指按住滑动时回调当前字母，并在setTextView设置的
 * TextView里放大显示这个字母，松手后隐藏。
 */
public class SideBar extends View {

	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted label, or -1 when none is touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		float singleHeight = (float) height / letters.length;
		// Capped at 12sp or 80% of a label's slot, e.g. a 540 px column gives 20 px slots and text
		// up to 16 px.
		float textSize = Math.min(singleHeight * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#F24839") : Color.parseColor("#505050"));
			paint.setFakeBoldText(i == choose);
			float x = width / 2f - paint.measureText(letters[i]) / 2f;
			// Baseline placed half a text size below the slot's center, which roughly centers the
			// letter in its slot.
			float y = getPaddingTop() + singleHeight * i + singleHeight / 2f + textSize / 2f;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY() - getPaddingTop();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Scales the touch height to an index, e.g. y 100 in a 540 px column gives 100/540*27 = 5,
		// the sixth label.
		int index = height <= 0 ? -1 : (int) (y / height * letters.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundColor(0x22000000);
			// Fires only when the index changes, so dragging within one slot reports it once;
			// indexes outside the array are ignored.
			if (index != choose && index >= 0 && index < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = index;
				invalidate();
			}
			break;
		}
		// Always true, so the bar keeps the whole gesture and child handling is bypassed.
		return true;
	}
}
