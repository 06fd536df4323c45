/*
 * Single-method callback invoked with a SwipeMenu through create.
 */
package com.quavaTra.view.swipemenulistview;

public interface SwipeMenuCreator {
	public void create(SwipeMenu menu);
}
