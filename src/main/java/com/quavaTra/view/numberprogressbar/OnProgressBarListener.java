/*
 * Callback receiving a progress bar's current value and its maximum.
 */
package com.quavaTra.view.numberprogressbar;

public interface OnProgressBarListener {
    public void onProgressChange(int current, int max);
}
