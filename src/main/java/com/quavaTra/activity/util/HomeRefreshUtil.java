/*
 * Runs a repeating home page refresh on a 200-minute countdown. startCountDown stops any running
 * countdown, then starts a thread that sleeps and posts a message to the new instance's Handler.
 * The handler refreshes the page and calls startCountDown again, so the cycle repeats. The static
 * refreshTask and refreshUtil hold the one active countdown. The three static methods are
 * synchronized on the class, so starting, resetting and cancelling never interleave.
 */
package com.quavaTra.activity.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.quavaTra.fragment.HomeFragment;
import com.quavaTra.fragment.IndexFragment;
import com.quavaTra.uiController.HomePageController;
import com.quavaTra.util.ApkUtil;

import java.util.concurrent.TimeUnit;

public class HomeRefreshUtil implements Runnable{
	private HomeFragment homeFragment;
	private IndexFragment indexFragment;
	private static Thread refreshTask;
	private static HomeRefreshUtil refreshUtil;
	
	private HomeRefreshUtil(IndexFragment indexFragment) {
		this.indexFragment = indexFragment;
		// The fragment is fetched once, when the instance is built, and that fragment is used for
		// every refresh this instance triggers.
		homeFragment = HomeFragment.getHomeFragment();
	}
	
	public static synchronized void startCountDown(IndexFragment homeFragment) {
		cancleCountDown();
		refreshUtil = new HomeRefreshUtil(homeFragment);
		refreshTask = new Thread(refreshUtil);
		refreshTask.start();
	}
	
	/**
	 * Restarts the countdown only if one is active, reusing the IndexFragment of the current
	 * instance; when no countdown runs this does nothing.
	 */
	public static synchronized void resetCountDown() {
		if (refreshTask != null) {
			startCountDown(refreshUtil.indexFragment);
		}
	}
	
	public static synchronized void cancleCountDown() {
		if (refreshTask != null) {
			// Interrupting the thread makes its sleep throw, and run catches that, so a cancelled
			// countdown never sends its message.
			refreshTask.interrupt();
			refreshTask = null;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void run() {
		try {
			TimeUnit.MINUTES.sleep(200);
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A Handler built without a Looper is bound to the thread that creates the instance, so
	 * handleMessage runs there rather than on the sleeping thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Activity tabMainActivity = homeFragment.getActivity();
				boolean isRunningFore = ApkUtil.isRunningForeground(tabMainActivity);
				// If the app is in the foreground, the visible fragment refreshes while keeping
				// its scroll position; otherwise only the static IndexFragment refresh runs.
				if(isRunningFore){ 
					HomePageController.stayScroll();
					homeFragment.refreshHomePage(false);
				} else {
					IndexFragment.refreshHomePage();			
				}
				// Rescheduling here is what makes the refresh periodic. If an exception is thrown
				// before this line, the loop stops.
				startCountDown(indexFragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
