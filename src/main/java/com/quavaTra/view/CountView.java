/*
 * Shows an integer by counting up from 0 to the given number over one second, rewriting the text
 * on each animation frame.
 */
package com.quavaTra.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字从0滚动到目标值的TextView。
 */
public class CountView extends TextView {

	private static final long DURATION = 1000;

	public CountView(Context context) {
		super(context);
	}

	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each call starts a new animator from 0. A negative number counts down from 0 instead of up.
	 */
	public void showNumberWithAnimation(int number) {
		ValueAnimator animator = ValueAnimator.ofInt(0, number);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}
