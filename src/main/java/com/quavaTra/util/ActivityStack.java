package com.quavaTra.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * <p>
 * Title:ActivityStack <br>
 * Desc:Activity管理器
 * </p>
 */
public class ActivityStack 
{

	/**
	 * One shared instance created lazily on first call; the check and assignment are not
	 * synchronized, so callers are expected to stay on one thread.
	 */
	private static ActivityStack instance;

	/**
	 * Static and created only on the first push, so it is null until then, and every reader
	 * handles that null separately.
	 */
	private static Stack<Activity> mActivityStack;

	/**
	 * 获取单例状态的ActivityManager对象
	 */
	public static ActivityStack getScreenManager() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * 
	 * 移除Activity
	 */
	public void popActivity(Activity activity) {
		// Only activities that were pushed are finished here; an unknown activity is ignored.
		if (mActivityStack != null && mActivityStack.contains(activity)) {
			if (activity != null) {
				mActivityStack.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 
	 * 获取当前的Activity 即栈顶的
	 */
	public Activity currentActivity() {
		Activity activity = null;
		if (mActivityStack == null || mActivityStack.isEmpty()) {
			activity = null;
		} else {
			// The stack is not empty here, so lastElement returns the top activity.
			activity = mActivityStack.lastElement();
		}
		return activity;
	}

	/**
	 * 
	 * 添加Activity
	 */
	public void pushActivity(Activity activity) {
		if (mActivityStack == null) {
			mActivityStack = new Stack<Activity>();
		}
		mActivityStack.add(activity);
	}

	/**
	 * 
	 * 退出所有activity
	 */
	public void popAllActivity() {
		try {
			// The loop stops when currentActivity returns null for an empty stack; the empty catch
			// absorbs any other throw.
			while (true) {
				Activity activity = currentActivity();
				if (activity == null) {
					break;
				}
				popActivity(activity);
				activity.finish();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获得所有Activity
	 */
	public ArrayList<Activity> getAllActivity() {
		ArrayList<Activity> arrayList = new ArrayList<Activity>();
		if (mActivityStack == null) {
			// Returns null, not an empty list, if nothing was ever pushed.
			arrayList = null;
		} else {
			int size = mActivityStack.size();
			Activity tempActivity;
			for (int i = 0; i < size; i++) {
				tempActivity = mActivityStack.elementAt(i);
				arrayList.add(tempActivity);
			}
		}
		return arrayList;
	}

}
