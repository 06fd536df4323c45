/*
 * Sends an account login request on a background thread and passes the server reply to a callback
 * on the main thread. doInBackground copies name, nickname and type into a LoginRequest. In place
 * of the raw password it sends the Md516 digest of password followed by name. Any exception from
 * the client leaves the reply null, and the callback gets it unchanged. The login data is stored
 * under "loginRequest" whatever the outcome.
 */
package com.quavaTra.login.network;

import android.os.AsyncTask;

import com.quavaTra.common.Client;
import com.quavaTra.login.data.LoginData;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.baseInterface.NetTaskCallback;

/**
 * apay登录网络请求任务
 */
public class ApayLoginTask extends AsyncTask<Void, Void, BaseResponse> {

    private Client client;
    private LoginData loginData;
    private NetTaskCallback taskEvent;

    public ApayLoginTask(LoginData loginData, Client client, NetTaskCallback taskEvent) {
        this.loginData = loginData;
        this.client = client;
        this.taskEvent = taskEvent;
    }

    @Override
    protected BaseResponse doInBackground(Void... params) {
        BaseResponse mLoginResponse = null;

        String name = loginData.getName();
        String nickName = loginData.getNickname();
        String type = loginData.getType();
        String password = loginData.getPassword();

        LoginRequest mLoginRequest = new LoginRequest();
        mLoginRequest.setName(name);
        mLoginRequest.setNickname(nickName);
        // Concatenating with "" turns a null type into the text "null" instead of passing null.
        mLoginRequest.setType(type+"");

        // Because the name is appended, the same password gives different digests for different
        // names.
        String pass = MD5Util.Md516(password + name);
        mLoginRequest.setPassword(pass);

        try {
            mLoginResponse = client.execute(mLoginRequest);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return mLoginResponse;
    }

    @Override
    protected void onPostExecute(BaseResponse mLoginResponse) {
        super.onPostExecute(mLoginResponse);
        // 将登录数据保存起来
        GlobalMapManager.putData("loginRequest", loginData);
        taskEvent.netCallback(mLoginResponse);
    }

}
