/*
 * Flips a view in two halves with Rotate3dAnimation. applyRotation turns it from fromDegree to
 * toDegree with acceleration. When that ends, DisplayNextView posts a SwapViews to the view's
 * queue, which turns it from 90 to 0 with deceleration. The AnimationOverCallback fires as the
 * second half starts, not when it finishes.
 */
package com.quavaTra.util.animaton;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class OverTurn3D {
	public static void applyRotation(float fromDegree, float toDegree,
			View view, AnimationOverCallback overCallback) {
		// The pivot comes from the view's current size; a view not yet laid out gives 0 for both
		// values.
		final float centerX = view.getWidth() / 2f;
		final float centerY = view.getHeight() / 2f;
		final Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegree,
				toDegree, centerX, centerY, 310f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());

		rotation.setAnimationListener(new DisplayNextView(view, overCallback));
		view.startAnimation(rotation);
	}

	private static final class DisplayNextView implements Animation.AnimationListener {
		private View view;
		private AnimationOverCallback overCallback;

		public DisplayNextView(View view, AnimationOverCallback overCallback) {
			super();
			this.view = view;
			this.overCallback = overCallback;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting defers the second half to a later pass of the view's message queue instead
			// of starting it inside this end callback.
			view.post(new SwapViews(view, overCallback));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	private static final class SwapViews implements Runnable {
		private View view;
		private AnimationOverCallback overCallback;

		public SwapViews(View view, AnimationOverCallback overCallback) {
			super();
			this.view = view;
			this.overCallback = overCallback;
		}

		@Override
		public void run() {
			final float centerX = view.getWidth() / 2f;
			final float centerY = view.getHeight() / 2f;
			Rotate3dAnimation rotation;
			view.requestFocus();

			// The second half always starts at 90 degrees, whatever toDegree was.
			rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f,
					false);
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			view.startAnimation(rotation);

			if (overCallback != null) {
				overCallback.overCallback();
				// Cleared so that a repeated run of this instance does not call the callback
				// again.
				overCallback = null;
			}
		}

	}

	public interface AnimationOverCallback {
		void overCallback();
	}
}
