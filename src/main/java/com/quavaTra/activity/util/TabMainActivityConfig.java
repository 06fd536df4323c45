/*
 * Shared constants for the tabbed main screen: animation modes, and tab ids (home 0, category 1,
 * user 2, cart 3, with 11 and 12 for sub-category levels).
 */
package com.quavaTra.activity.util;

import android.support.v4.app.Fragment;

public class TabMainActivityConfig {
	public final static int ANIM_NONE = 0;
	public final static int ANIM_ENTER = 1;
	public final static int ANIM_EXIT = 2;
	public final static int HOME_TAG = 0;
	public final static int USER_TAG = 2;
	public final static int CATE_TAG = 1;
	public final static int CART_TAG = 3;
	public final static int SEC_CATE_TAG = 11;
	public final static int THIRD_CATE_TAG = 12;
	private static Class HOME_CLASS = null;
	private static Fragment BANNER_FRAGMENT = null;//首页广告
	
	private static Class USER_CLASS = null;
	
	/**
	 * Stores the given fragment in the static BANNER_FRAGMENT slot, replacing any earlier one.
	 */
	public static void setHOME_FRAGMENT(Fragment banner_fragment) {
		BANNER_FRAGMENT = banner_fragment;
	}
	
}
