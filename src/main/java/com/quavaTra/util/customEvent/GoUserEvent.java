/*
 * Opens tab 2 of TabMainActivity after copying CustomEventActivity's recorded custom-activity ids
 * onto its ID stack. It stores true under "mainPageBackCustom" in GlobalMapManager before doing
 * so. historyActivityID is pushed last unless it equals the newest recorded id, and the list is
 * then emptied.
 */
package com.quavaTra.util.customEvent;

import android.content.Intent;
import android.text.TextUtils;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.util.GlobalMapManager;

import java.util.List;

public class GoUserEvent extends CustomEvent{
    private String userUrl = "ggj://redirect/account/home";
    private BaseActivity baseActivity;
    private String historyActivityID;

    public GoUserEvent(BaseActivity baseActivity,String historyActivityID) {
        setKey(userUrl);
        this.baseActivity = baseActivity;
        this.historyActivityID=historyActivityID;
    }
    @Override
    public void executeEvent() {
        Boolean isBackCustomActivity=new Boolean(true);
        GlobalMapManager.putData("mainPageBackCustom",isBackCustomActivity);
        List<String> customActivityList=CustomEventActivity.getCustomActivityList();
        // Pushing keeps list order, so the newest recorded id goes on last.
        for (String historyID: customActivityList){
            CustomEventActivity.pushIDtoStack(historyID);
        }
        // With a non-empty historyActivityID and an empty list, there is no top id
        // to compare against, so the id is pushed.
        if(!TextUtils.isEmpty(historyActivityID)){
            String lastCustomID=customActivityList.isEmpty()?null:customActivityList.get(customActivityList.size()-1);
            // Example: list [X] with id X pushes X once from the loop and skips it here.
            if(!historyActivityID.equals(lastCustomID)) {
                CustomEventActivity.pushIDtoStack(historyActivityID);
            }
        }
        // Emptying the list stops a later event from pushing the same ids again.
        customActivityList.clear();
        Intent intent = new Intent(baseActivity, TabMainActivity.class);
        intent.putExtra("tab",2);
        baseActivity.startActivity(intent);

    }
}
