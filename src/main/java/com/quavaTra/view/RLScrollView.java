/*
 * A ScrollView subclass that adds no behavior; its three constructors pass their arguments
 * straight to ScrollView, so it can be built from code or from XML.
 */
package com.quavaTra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 订单页使用的ScrollView。
 */
public class RLScrollView extends ScrollView {

	public RLScrollView(Context context) {
		super(context);
	}

	public RLScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RLScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
