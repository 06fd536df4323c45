/*
 * Callback with one no-argument method, updateUI, returning nothing.
 */
package com.quavaTra.util.baseInterface;

public interface UIeventInterface {
	public void updateUI();
}
