/*
 * Matches the login alert key, sets "customEventLogin" to true in GlobalMapManager, then opens
 * LoginActivity.
 */
package com.quavaTra.util.customEvent;

import android.content.Intent;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.util.GlobalMapManager;

public class LoginEvent extends CustomEvent{
    private BaseActivity baseActivity;
    private String loginUrl= "ggj://alert/account/login";
    public LoginEvent(BaseActivity baseActivity)
    {
        setKey(loginUrl);
        this.baseActivity=baseActivity;
    }
    @Override
    public void executeEvent() {
        // Stored before startActivity, so the flag is already set by the time LoginActivity
        // starts.
        GlobalMapManager.putData("customEventLogin", true);
        Intent intent=new Intent(baseActivity, LoginActivity.class);
        baseActivity.startActivity(intent);
    }
}
