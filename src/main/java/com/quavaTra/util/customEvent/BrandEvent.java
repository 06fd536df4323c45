/*
 * Matches URLs that contain the brand-list key and opens BrandActivity from baseActivity. The id
 * given at construction is passed as the "id" extra, unchanged and possibly null.
 */
package com.quavaTra.util.customEvent;

import android.content.Intent;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.BrandActivity;

public class BrandEvent extends CustomEvent {
    private BaseActivity baseActivity;
    private String brannerUrl = "ggj://redirect/resource/commonActivitiesList";
    private String id;

    public BrandEvent(BaseActivity baseActivity, String id) {
        setKey(brannerUrl);
        this.baseActivity = baseActivity;
        this.id = id;
    }

    @Override
    public void executeEvent() {
        Intent intent = new Intent(baseActivity, BrandActivity.class);
        intent.putExtra("id", id);
        baseActivity.startActivity(intent);
    }
}
