/*
 * For URLs that contain the invite key, sends a logged-out user to LoginActivity. For a logged-in
 * user it requests that user's info by account id and lets UserInforCallback handle the response.
 */
package com.quavaTra.util.customEvent;

import android.content.Intent;

import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.netTaskCallback.partner.UserInforCallback;
import com.quavaTra.request.UserInfoRequest;
import com.quavaTra.util.baseInterface.NetworkTask;

public class InviteParentEvent extends CustomEvent {
    private String inviteUrl = "ggj://redirect/account/invite";
    private BaseActivity baseActivity;

    public InviteParentEvent(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        setKey(inviteUrl);
    }

    @Override
    public void executeEvent() {
        KplusApplication mApplication = ((BaseActivity) baseActivity).mApplication;
        // When not logged in, only the login screen opens and no request is sent.
        if (!mApplication.isLogin()) {
            Intent intent = new Intent(baseActivity, LoginActivity.class);
            baseActivity.startActivity(intent);
        } else {
            UserInfoRequest request = new UserInfoRequest();
            request.setAccountId(mApplication.getAccountId());
            UserInforCallback userInforCallback = new UserInforCallback(baseActivity);
            NetworkTask.executeNetwork(request, userInforCallback);
            // The indicator is turned on after the task is queued; onPostExecute is delivered
            // through the main thread's queue, so when this runs on the main thread the indicator
            // appears before the callback can run.
            baseActivity.showloading(true);
        }
    }
}
