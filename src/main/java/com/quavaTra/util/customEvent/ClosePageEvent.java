/*
 * Finishes baseActivity for any URL containing its key; other events' redirect URLs contain that
 * key too, so they also match here.
 */
package com.quavaTra.util.customEvent;

import com.quavaTra.activity.BaseActivity;

public class ClosePageEvent extends CustomEvent {
    private BaseActivity baseActivity;
    private String closeUrl="ggj://redirect";
    public ClosePageEvent(BaseActivity baseActivity){
        setKey(closeUrl);
        this.baseActivity=baseActivity;
    }
    @Override
    public void executeEvent() {
        baseActivity.finish();
    }
}
