/*
 * Returns to the home tab of TabMainActivity after moving the recorded custom-activity ids onto
 * CustomEventActivity's ID stack. A "mainPageBackCustom" flag of true is stored in
 * GlobalMapManager first. The list is cleared afterwards, so each recorded id is pushed by one
 * event only.
 */
package com.quavaTra.util.customEvent;

import android.content.Intent;
import android.text.TextUtils;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.util.GlobalMapManager;

import java.util.List;

public class GoHomeEvent extends CustomEvent{
    private String goHomeUrl = "ggj://redirect/resource/home";
    private BaseActivity baseActivity;
    private String historyActivityID;

    public GoHomeEvent(BaseActivity baseActivity,String historyActivityID) {
        setKey(goHomeUrl);
        this.baseActivity = baseActivity;
        this.historyActivityID=historyActivityID;
    }
    @Override
    public void executeEvent() {
        Boolean isBackCustomActivity=new Boolean(true);
        GlobalMapManager.putData("mainPageBackCustom",isBackCustomActivity);
        List<String> customActivityList=CustomEventActivity.getCustomActivityList();
        // Ids are pushed in list order, oldest first.
        for (String historyID: customActivityList){
            CustomEventActivity.pushIDtoStack(historyID);
        }
        // With a non-empty historyActivityID and an empty list there is no last id,
        // so historyActivityID is pushed.
        if(!TextUtils.isEmpty(historyActivityID)){
            String lastCustomID=customActivityList.isEmpty()?null:customActivityList.get(customActivityList.size()-1);
            // Example: list [A, B] with historyActivityID B pushes A then B only; with C it pushes
            // A, B, C.
            if(!historyActivityID.equals(lastCustomID)) {
                CustomEventActivity.pushIDtoStack(historyActivityID);
            }
        }
        customActivityList.clear();
        Intent intent = new Intent(baseActivity, TabMainActivity.class);
        // Requests tab index 0.
        intent.putExtra("tab",0);
        baseActivity.startActivity(intent);

    }
}
