/*
 * Handles a server reply that carries chat account credentials. netCallback parses the JSON params
 * into a HuanXinInfoResponse, checks it with ResponseUtils.isOk, and on success passes the
 * returned account name and password to chatLogin. chatLogin starts an asynchronous Easemob login.
 * On success it sets the EaseManager login flag and shows a toast; on failure it shows a toast
 * posted to the UI thread. A null reply does nothing at all.
 */
package com.quavaTra.netTaskCallback.huanxin;

import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.umeng.socialize.utils.Log;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.HuanXinInfoResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.easeUtil.EaseManager;

/**
 * 
 * 环信的登录
 */
public class HuanxinLoginCallback implements NetTaskCallback {

    /**
     * Used for the response check and for the toasts in both login outcomes.
     */
    private BaseActivity activity;

    public HuanxinLoginCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void netCallback(BaseResponse result) {
        // A null result is ignored silently here, while the order callbacks show a no-network
        // toast instead.
        if (result != null) {
            String jsonData = result.getParams();
            HuanXinInfoResponse response = (HuanXinInfoResponse) JsonUtils.fromJson(jsonData,
                    HuanXinInfoResponse.class);
            // Credentials are read only from a response that passes isOk; in any other case the
            // method ends without a login attempt.
            boolean isOk = ResponseUtils.isOk(response, activity);
            if (isOk) {
                String userID = response.getHuanxinAccountName();
                Log.i("", "-----------环信的账号ID：" + userID);
                String passWord = response.getHuanxinPassword();
                chatLogin(userID, passWord);
            }

        }
    }

    /*
     * 登录聊天服务器
     * 
     * @param userID
     * 
     * @param passWord
     */
    private void chatLogin(String userID, String passWord) {

        // login returns at once, and the outcome arrives later through this EMCallBack.
        EMChatManager.getInstance().login(userID, passWord, new EMCallBack() { // 回调

                    @Override
                    public void onSuccess() {
                        Log.i("", "环信登陆成功");
                        // Records the logged-in state in EaseManager so that other code reading
                        // that flag sees it.
                        EaseManager.setLogin(true);
                        ToastUtil.showToast(activity, "环信登陆成功");
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A Toast must be shown from the UI thread, so the failure message is
                        // posted through runOnUiThread rather than shown from the callback's
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("", "环信登陆失败");
                                Toast.makeText(activity, "环信登录失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

    }

}
