/*
 * Opens the next custom-activity page in CustomEventActivity and records the move in that class's
 * static list. GoHomeEvent and GoUserEvent later push that list onto the ID stack and clear it.
 */
package com.quavaTra.util.customEvent;

import android.content.Intent;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.CustomEventActivity;

import java.util.List;

public class CustomActivityEvent extends CustomEvent {
    private String customUrl = "ggj://redirect/resource/customActivitiesDetail";
    private BaseActivity baseActivity;
    private String nextCustomActivitiesId;
    private String currentCustomActivitiesId;

    public CustomActivityEvent(BaseActivity baseActivity, String nextCustomActivitiesId, String currentCustomActivitiesId) {
        this.baseActivity = baseActivity;
        setKey(customUrl);
        this.nextCustomActivitiesId = nextCustomActivitiesId;
        this.currentCustomActivitiesId = currentCustomActivitiesId;
    }

    @Override
    public void executeEvent() {
        // Both ids are appended on every call without deduplication, so A to B followed by B to C
        // leaves [A, B, B, C].
        List<String> customActivityList = CustomEventActivity.getCustomActivityList();
        customActivityList.add(currentCustomActivitiesId);
        customActivityList.add(nextCustomActivitiesId);
        Intent intent = new Intent(baseActivity, CustomEventActivity.class);
        intent.putExtra("customActivitiesId", nextCustomActivitiesId);
        intent.putExtra("historyCustomActivityID", currentCustomActivitiesId);
        baseActivity.startActivity(intent);
    }
}
