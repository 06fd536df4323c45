/*
 * Runs a two-step QQ login: the SDK login returns an openid, then a user-info call returns
 * nickname and avatar, and only then is the app's own login request sent. login creates the static
 * QQAuth and the Tencent instance if they are missing, shows the loading indicator and starts the
 * SDK login. Its listener stores the openid in the name field and starts QqInfoListener.
 * QqInfoListener builds a type "2" LoginData and a matching LoginRequest, then sends it through
 * NetworkTask with a NormalLoginTask as callback, so that class handles the reply. Every cancel
 * and error path shown here hides the loading indicator and shows a toast.
 */
package com.quavaTra.login.network;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.common.Constants;
import com.quavaTra.login.data.LoginData;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.baseInterface.NetworkTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginTask {
    private BaseActivity baseActivity;
    private Tencent mTencent;
    private UserInfo mInfo;

    private String name,nickname,avatar;
    public QqLoginTask(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void login(){
        // mQQAuth is static, so it is created on the first login in the process and reused by
        // later QqLoginTask objects; mTencent belongs to each instance.
        if (mQQAuth == null) {
            mQQAuth = QQAuth.createInstance(Constants.QQ_APP_ID, baseActivity.getApplicationContext());
        }

        if (mTencent == null) {
            mTencent = Tencent.createInstance(Constants.QQ_APP_ID, baseActivity.getApplicationContext());
        }
        IUiListener listener = new IUiListener() {
            @Override
            public void onCancel() {
                baseActivity.showloading(false);
                baseActivity.showToast("qq登录取消");
            }

            @Override
            public void onComplete(Object response) {
                try {
                    // The openid becomes the username; if the key is missing, JSONException ends
                    // the flow with an error toast.
                    name = ((JSONObject) response).getString("openid");
                    mInfo = new UserInfo(baseActivity.getApplicationContext(),
                            mQQAuth.getQQToken());
                    // The name field must be set before the info request starts, because
                    // QqInfoListener reads it when building LoginData.
                    mInfo.getUserInfo(new QqInfoListener());
                } catch (JSONException e) {
                    baseActivity.showloading(false);
                    baseActivity.showToast("qq登录异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError error) {
                baseActivity.showloading(false);
                baseActivity.showToast("qq登录异常");
            }
        };
        // Shown before the SDK login starts; each cancel or error callback in both listeners hides
        // it again.
        baseActivity.showloading(true);
        mTencent.login(baseActivity, "all", listener);
    }

    class QqInfoListener implements IUiListener {

        // 这个方法中就是要得到的用户信息，包括昵称、头像等
        @Override
        public void onComplete(Object response) {
            InputMethodManager imm = (InputMethodManager) baseActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(baseActivity.getWindow().getDecorView()
                    .getWindowToken(), 0);
            JSONObject userInfo = (JSONObject) response;
            try {
                // 用户昵称
                nickname = userInfo.getString("nickname");
                // 用户头像图标
                avatar = userInfo.getString("figureurl_qq_1");

                // 将登录数据保存起来
                LoginData loginData = new LoginData();
                // Type "2" marks this as a QQ login; NormalLoginTask only gives special handling
                // to type "1".
                loginData.setType("2");
                loginData.setName(name);// 将QQ唯一标识码作为用户名
                loginData.setNickname(nickname);
                loginData.setAvatar(avatar);

                // This local name hides the field of the same name, but both hold the openid saved
                // in login's listener.
                String name = loginData.getName();
                String nickName = loginData.getNickname();
                String type = loginData.getType();

                LoginRequest mLoginRequest = new LoginRequest();
                mLoginRequest.setName(name);
                mLoginRequest.setNickname(nickName);
                //头像
                mLoginRequest.setHeadImage(avatar);
                mLoginRequest.setType(type+"");
                // No password is set on this LoginData, so the digest input is whatever
                // getPassword returns, followed by the openid.
                String password = loginData.getPassword();
                String pass = MD5Util.Md516(password + name);
                mLoginRequest.setPassword(pass);
                // Set before the request goes out, so it does not depend on the login reply.
                UserShare.setUnionLogin(baseActivity,true);
                NormalLoginTask loginTask = new NormalLoginTask(baseActivity,loginData);
                NetworkTask.executeNetwork(mLoginRequest,loginTask);
                // NormalLoginTask hides the indicator again on each of its failure paths.
                baseActivity.showloading(true);
            } catch (JSONException e) {
                baseActivity.showloading(false);
                baseActivity.showToast("qq登录异常");
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
            baseActivity.showloading(false);
            baseActivity.showToast("qq信息获取取消");
        }

        @Override
        public void onError(UiError error) {
            baseActivity.showloading(false);
            baseActivity.showToast("qq信息获取出错");
        }
    }

    /**
     * Static, so it is shared by every QqLoginTask and created on the first call to login.
     */
    public static QQAuth mQQAuth;

}
