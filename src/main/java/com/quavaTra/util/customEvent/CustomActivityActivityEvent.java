/*
 * Matches URLs that contain the app custom-activity detail key and starts CustomActivityActivity.
 * currentCustomActivitiesId is passed as the "customActivityID" extra, so a null id arrives as a
 * null extra.
 */
package com.quavaTra.util.customEvent;

import android.content.Intent;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.CustomActivityActivity;

public class CustomActivityActivityEvent extends CustomEvent {
    private String customUrl = "ggj://redirect/resource/appCustomActivitiesDetail";
    private BaseActivity baseActivity;
    private String currentCustomActivitiesId;

    public CustomActivityActivityEvent(BaseActivity baseActivity, String currentCustomActivitiesId) {
        this.baseActivity = baseActivity;
        setKey(customUrl);
        this.currentCustomActivitiesId = currentCustomActivitiesId;
    }
    @Override
    public void executeEvent() {
        Intent intent = new Intent(baseActivity, CustomActivityActivity.class);
        intent.putExtra("customActivityID", currentCustomActivitiesId);
        baseActivity.startActivity(intent);
    }
}
