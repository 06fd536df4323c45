package com.quavaTra.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with regular notifications
 * on intervals along the way.
 * 
 * 
 */
public abstract class CountDownTimerUtil {

	/**
	 * Millis from start until the countdown finishes.
	 */
	private final long mMillisInFuture;
	private boolean mCancelled = false;

	/**
	 * The interval in millis that the user receives callbacks
	 */
	private final long mCountdownInterval;

	private long mStopTimeInFuture;

	public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	/**
	 * Cancel the countdown.
	 */
	public synchronized final void cancel() {
		mCancelled = true;
		mHandler.removeMessages(MSG);
	}

	/**
	 * Start the countdown.
	 */
	public synchronized final CountDownTimerUtil start() {
		mCancelled = false;
		// A non-positive duration calls onFinish synchronously and never ticks.
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		// elapsedRealtime is monotonic, so wall-clock changes do not shift the stop time.
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
		return this;
	}

	/**
	 * Callback fired on regular interval.
	 * 
	 * @param millisUntilFinished
	 *            The amount of time until finished.
	 */
	public abstract void onTick(long millisUntilFinished);
	
	public abstract void onFinish();

	

	private static final int MSG = 1;

	// handles counting down
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Shares the lock with cancel, so a message already queued does nothing once cancel
			// has run.
			synchronized (CountDownTimerUtil.this) {
				if (mCancelled) {
					return;
				}

				final long millisLeft = mStopTimeInFuture
						- SystemClock.elapsedRealtime();

				if (millisLeft <= 0) {
					onFinish();
				} else if (millisLeft < mCountdownInterval) {
					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					// For example, with a 1000 ms interval, an onTick taking 300 ms gives a 700 ms
					// delay, and one taking 2300 ms is raised from -1300 to 700.
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);

					// take into account user's onTick taking time to execute
					long delay = lastTickStart + mCountdownInterval
							- SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0)
						delay += mCountdownInterval;

					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};
}
