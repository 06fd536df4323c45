/*
 * Callback interface whose single method is handed a username when a click happens.
 */
package com.easemob.easeui.widget;

public interface ChatClickListener {
    public void onClick(String username);
}
