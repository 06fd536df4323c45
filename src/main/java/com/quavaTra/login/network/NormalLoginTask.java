/*
 * Handles the server reply to a login request as a NetTaskCallback and sets up the signed-in state
 * on success. Failures fall into three kinds: no reply, a status other than 1, or a parsed
 * LoginResponse that is not ok. Each hides the loading indicator and shows a message. On success
 * it marks the application logged in with the returned account id, refreshes the user photo,
 * stores the login fields for auto login and binds push. Last, it starts a MergerCartTask, which
 * reads that account id.
 */
package com.quavaTra.login.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.fragment.UserFragment;
import com.quavaTra.login.data.LoginData;
import com.quavaTra.request.BindRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;

public class NormalLoginTask implements NetTaskCallback {
    private BaseActivity baseActivity;
    private LoginData loginData;
    public NormalLoginTask(BaseActivity baseActivity, LoginData loginData) {
        this.baseActivity = baseActivity;
        this.loginData = loginData;
    }

    @Override
    public void netCallback(BaseResponse result) {
        if(result == null){
            baseActivity.showloading(false);
            baseActivity.showToast("亲，您的网络不给力哦~");
        }else if(result.getStatus() != 1){
            baseActivity.showloading(false);
            baseActivity.showToast(baseActivity.getResponMsg(result.getStatus()));
        }else{
            Gson gson = new Gson();
            LoginResponse response = gson.fromJson(result.getParams(), LoginResponse.class);
            if(!ResponseUtils.isOk(response)){
                baseActivity.showloading(false);
                // The server's own error text wins; only when it is empty does the message mapped
                // from the error code show.
                if(StringUtils.isEmpty(response.getErrorMessage())){
                    baseActivity.showToast(ErrMsgUtil.getLoginErr(response.getErrorCode()));
                }else{
                    baseActivity.showToast(response.getErrorMessage());
                }
            }else{
                baseActivity.showToast("登录成功");
                baseActivity.mApplication.setLogin(true);
                // Must come before setPush and mergerCart, since both read the account id from the
                // application.
                baseActivity.mApplication.setAccountId(response.getAccountId());

                //刷新用戶界面头像
                UserFragment.refreshUserPhoto();

                // 将数据保存起来
                saveData(loginData);
                // 绑定推送
                setPush();

                // Telephone-type logins ("1") write the name under "username", the same key
                // saveData has just written.
                boolean isTelphoneUser = loginData.getType().equals("1");
                if(isTelphoneUser){
                    String name = loginData.getName();
                    baseActivity.mApplication.dbCache.putValue("username", name);
                }
                //合并购物车
                mergerCart();
            }
        }
    }

    private void mergerCart(){
        // Started last so the login flag and account id above are in place when the merge request
        // is built.
        MergerCartTask mergerCartTask = new MergerCartTask(baseActivity);
        mergerCartTask.execute();
    }

    // 将登录信息保存起来
    private void saveData(LoginData loginData) {
        // 电话号码或者用户名
        baseActivity.mApplication.dbCache.putValue("username", loginData.getName());
        // 密码
        baseActivity.mApplication.dbCache.putValue("password", loginData.getPassword());
        // 登录类型
        baseActivity.mApplication.dbCache.putValue("logintype", loginData.getType());
        // 昵称
        baseActivity.mApplication.dbCache.putValue("nickname", loginData.getNickname());
        // 头像地址
        baseActivity.mApplication.dbCache.putValue("avatar", loginData.getAvatar());
        // 判断是否自动登录
        baseActivity.mApplication.dbCache.putValue("isAuto","true");
    }

    /**
     * Push is bound unless "bind" holds exactly "false", so null, "" or "true" all lead to a bind
     * request.
     */
    private void setPush(){
        // 推送设置不为"false"时绑定到服务器
        String pushSetting = baseActivity.mApplication.dbCache.getValue("bind");
        boolean isPushOff = !TextUtils.isEmpty(pushSetting) && pushSetting.equals("false");
        if(!isPushOff){
            BindRequest request = new BindRequest();
            request.setAccountId(baseActivity.mApplication.getAccountId());
            String pushId= PushManager.getInstance().getClientid(baseActivity);
            request.setPushId(pushId);
            //进行网络访问
            NetworkTask.executeNetwork(request,null);
            baseActivity.mApplication.dbCache.putValue("bind","true");
        }
    }
}
