/*
 * Scrolls a ListView back to its top by stepping the selection up one row per timer tick.
 * startScrollTop sets a run time of firstItemIndex × 3 ms with a 3 ms tick. For example, index 10
 * gives a 30 ms timer that ticks every 3 ms. Each tick moves the selection up one row. onFinish
 * then selects row 0, and on the home page it first calls disableScroll(0). Timer ticks are not
 * exact, so onFinish is what guarantees the list ends at row 0.
 */
package com.quavaTra.activity.util;

import android.os.CountDownTimer;
import android.widget.ListView;

import com.quavaTra.uiController.HomePageController;

public class HomeScrollTopUtil {
	private ListView homeListView;
	private int firstItemIndex;
	/**
	 * Defaults to true, so the two-argument factory always takes the home-page branch in onFinish.
	 */
	private boolean isHomePage = true;
	private HomeScrollTopUtil(ListView homeListView, int firstItemIndex) {
		this.homeListView = homeListView;
		this.firstItemIndex = firstItemIndex;
	}
	
	private HomeScrollTopUtil(ListView homeListView, int firstItemIndex, boolean isHomePage) {
		this.homeListView = homeListView;
		this.firstItemIndex = firstItemIndex;
		this.isHomePage = isHomePage;
	}
	private void startScrollTop() {
		long perSleepTime = 3;
		// An index of 0 gives a zero-length timer, which goes straight to onFinish.
		long totalTime = firstItemIndex * perSleepTime;
		CountDownTask task = new CountDownTask(totalTime, perSleepTime);
		task.start();
	}	
	
	public static void startScrollTop(ListView homeListView, int firstItemIndex){
		HomeScrollTopUtil scrollTopTask = new HomeScrollTopUtil(homeListView, firstItemIndex);
		scrollTopTask.startScrollTop();
	}
	
	public static void startScrollTop(ListView homeListView, int firstItemIndex, boolean isHomePage){
		HomeScrollTopUtil scrollTopTask = new HomeScrollTopUtil(homeListView, firstItemIndex, isHomePage);
		scrollTopTask.startScrollTop();
	}
	
	
	private class CountDownTask extends CountDownTimer {

		public CountDownTask(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// カウントダウンの間隔ごとに呼ばれる
		@Override
		public void onTick(long millisUntilFinished) {
			// Modifies the enclosing instance's field, so each factory call keeps its own
			// independent countdown.
			firstItemIndex--;
			homeListView.setSelection(firstItemIndex);
		}

		// カウントダウン完了後に呼ばれる
		@Override
		public void onFinish() {
			if(isHomePage){
				HomePageController.disableScroll(0);
				homeListView.setSelection(0);
			} else {
				homeListView.setSelection(0);
			}
		}
	}
}
