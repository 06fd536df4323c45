/*
 * Base for URL-driven actions: a subclass stores its key with setKey and performs its action in
 * executeEvent.
 */
package com.quavaTra.util.customEvent;

import android.text.TextUtils;

public abstract class CustomEvent {
    private String key;

    public abstract void executeEvent();

    public final boolean isContainKey(String url) {
        if(TextUtils.isEmpty(key)||TextUtils.isEmpty(url))return false;
        if(url.contains(key))
            return true;
        return false;
    }

    public final void setKey(String key) {
        this.key = key;
    }
}
