/*
 * Shows the daily sign-in screen. On creation it reads an optional backTag extra, fills the title,
 * reminder toggle and rules link, then requests the sign-in list for the logged-in account, or for
 * account "0" when logged out. The reminder state is read from the application's dbCache under the
 * account id plus "signinBindKey". Tapping the toggle sends a bind or unbind request, or opens
 * login first when nobody is logged in. Setting isRefresh, through that login detour or through
 * refreshPage, makes onResume rebuild the view and request the list again. Every resume also
 * refreshes the cart badge through CartHelper.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.common.Constants;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.netTaskCallback.signIn.CloseSigninPushCallback;
import com.quavaTra.netTaskCallback.signIn.OpenSignInPushCallback;
import com.quavaTra.netTaskCallback.signIn.SigninListCallback;
import com.quavaTra.request.BindRequest;
import com.quavaTra.request.SigninListRequest;
import com.quavaTra.request.UnBindRequest;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.List;

public class SignInActivity extends BaseActivity {

    /**
     * Tab index handed to TabMainActivity when leaving, where -1 means just finish. It stays 2
     * when the intent has no extras or no "backTag" key.
     */
    private int backTag = 2;

    // 标记回来是否刷新页面
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);

        // 获取Intent数据
        getIntentData();

        // 初始化界面
        initView();

        // 请求数据
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once set, the flag stays true in this class, so every later resume also rebuilds the
        // view and sends the list request again.
        if (isRefresh) {

            // 初始化界面
            initView();

            // 请求数据
            requestData();
        }

        // 刷新购物车
        refreshCart();

        // Pairs with onPageEnd/onPause in onPause under the same page name "SignIn", so analytics
        // can time the page.
        MobclickAgent.onPageStart("SignIn");
        MobclickAgent.onResume(this);
    }

    /**
     * 刷新购物车
     */
    private void refreshCart() {
        // The badge is not redrawn here; OnCartListener.onRefreshOver calls refreshCartView once
        // CartHelper reports the refresh is over.
        CartHelper cartHelper = CartHelper.getCartHelper(this);
        cartHelper.refreshCart(new OnCartListener());
    }

    /**
     * 刷新界面
     */
    public void refreshCartView() {
        TextView cartCountView = (TextView) findViewById(R.id.signin_cartCount);

        List<OrderProductInfo> cartList = mApplication.getCartList();
        // A list that Verifier.isEffectiveList rejects hides the badge entirely instead of showing
        // 0.
        boolean isEmpty = !Verifier.isEffectiveList(cartList);

        if (isEmpty) {
            cartCountView.setVisibility(View.GONE);
        } else {
            // 显示红色Tips
            cartCountView.setVisibility(View.VISIBLE);

            // 购物车数据校验并获取购物车中的产品数量
            CartHelper cartHelper = CartHelper.getCartHelper(this);
            // The number shown is what getCartCount returns, not cartList.size().
            int cartCount = cartHelper.getCartCount();

            cartCountView.setText(cartCount + "");
        }
    }

    /**
     * 刷新购物车数量监听者
     *
     */
    private class OnCartListener implements CartHelper.RefreshCartListener {

        @Override
        public void onRefreshOver() {
            // Redraws the badge from the application's cart list after CartHelper finishes
            // refreshing.
            refreshCartView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SignIn");
        MobclickAgent.onPause(this);
    }

    /**
     * 获取Intent传递过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // getExtras gives null for an intent without extras, in which case backTag keeps its
        // default.
        if (bundle != null) {

            // 获取页面来源tag标识
            backTag = bundle.getInt("backTag", 2);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {

        // 初始化title控件
        TextView titleView = (TextView) findViewById(R.id.titleView);
        String titleStr = "每日签到赢奖金";
        titleView.setText(titleStr);

        // 初始化提醒按钮
        TextView signinPushView = (TextView) findViewById(R.id.signinPushView);
        // The reminder state is kept per account as the string "true" or "false", so switching
        // accounts reads a different entry.
        String key = mApplication.getAccountId() + "signinBindKey";
        String signinPushTag = mApplication.dbCache.getValue(key);

        // A missing entry counts as off. Any value other than "true" or "false" leaves the button
        // as the layout defines it.
        if (signinPushTag == null || signinPushTag.equals("false")) {
            signinPushView.setBackgroundResource(R.drawable.close_signin_push_bg);
            signinPushView.setText("提醒已关闭");
        } else if (signinPushTag.equals("true")) {
            signinPushView.setBackgroundResource(R.drawable.open_signin_push_bg);
            signinPushView.setText("提醒已开启");
        }

        // 初始化领取规则控件
        TextView rightTextView = (TextView) findViewById(R.id.rightTextView);
        rightTextView.setText("规则");

        RoleListener roleListener = new RoleListener();
        rightTextView.setOnClickListener(roleListener);
    }

    /**
     * 领取规则事件
     *
     */
    private class RoleListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(SignInActivity.this, DefaultWebActivity.class);

            // host http://static.shop.example/: a setting, system property quavaTra.staticHost, by default this machine's server
            String roleUrl = System.getProperty("quavaTra.staticHost", Constants.SERVER_HOST) + "signin_rule/index.html";
            // The URL is the configured host with the fixed rules path appended, passed along with
            // a title under the extra names "webUrl" and "webTitle".
            intent.putExtra("webUrl", roleUrl);

            String titleStr = "优选家签到规则";
            intent.putExtra("webTitle", titleStr);

            startActivity(intent);
        }
    }

    /**
     * 提醒点击事件
     * 
     * @param view
     */
    public void signinPushEvent(View view) {

        String key = mApplication.getAccountId() + "signinBindKey";
        String signinPushTag = mApplication.dbCache.getValue(key);

        // Uses the same key as initView, so the action matches the label on screen: missing or
        // "false" opens, "true" closes, and any other value does nothing.
        if (signinPushTag == null || signinPushTag.equals("false")) {
            openSigninPush();
        } else if (signinPushTag.equals("true")) {
            closeSignPush();
        }
    }

    /**
     * 请求网络数据
     */
    private void requestData() {
        boolean isLogin = mApplication.isLogin();

        // Logged-out users still get the list, requested under account id "0".
        String accountID = "0";

        if (isLogin) {
            accountID = mApplication.getAccountId();
        }

        SigninListRequest request = new SigninListRequest();
        request.setAccountId(accountID);

        SigninListCallback callback = new SigninListCallback(this);
        NetworkTask.executeNetwork(request, callback);

        // The spinner is switched on after the request is queued. SigninListCallback receives this
        // activity to respond to the result.
        this.showloading(true);
    }

    /**
     * 开启签到提醒
     */
    private void openSigninPush() {
        boolean isLogin = mApplication.isLogin();

        if (!isLogin) {
            // The flag is set before opening login, so coming back here reloads the toggle label
            // and the list for the newly logged-in account.
            isRefresh = true;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            BindRequest request = new BindRequest();
            request.setAccountId(mApplication.getAccountId());

            // 客户端ID获取
            String pushId = PushManager.getInstance().getClientid(this);
            // The request carries the account id, this device's client id from the push SDK, and
            // the type code.
            request.setPushId(pushId);

            // 每日签到
            String pushType = "2";
            request.setType(pushType);

            OpenSignInPushCallback callback = new OpenSignInPushCallback(this);
            NetworkTask.executeNetwork(request, callback);

            this.showloading(true);
        }
    }

    /**
     * 关闭签到提醒
     */
    private void closeSignPush() {
        boolean isLogin = mApplication.isLogin();

        // Mirrors openSigninPush, but sends an UnBindRequest with the same three fields and
        // handles the result in CloseSigninPushCallback.
        if (!isLogin) {
            isRefresh = true;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            UnBindRequest request = new UnBindRequest();
            request.setAccountId(mApplication.getAccountId());

            // 客户端ID获取
            String pushId = PushManager.getInstance().getClientid(this);
            request.setPushId(pushId);

            // 每日签到
            String pushType = "2";
            request.setType(pushType);

            CloseSigninPushCallback callback = new CloseSigninPushCallback(this);
            NetworkTask.executeNetwork(request, callback);

            this.showloading(true);
        }
    }

    /**
     * 跳转购物车
     *
     * @param view
     */
    public void goCartEvent(View view) {
        Intent intent = new Intent(this, TabMainActivity.class);
        // Opens the main tab screen on tab index 3 and finishes this screen, so it is not left
        // behind on the back stack.
        intent.putExtra("tab", 3);
        startActivity(intent);

        finish();
    }

    @Override
    public void backEvent(View view) {
        // 是否返回到上一个界面
        boolean isBackLastPage = (backTag == -1) ? true : false;

        // -1 just finishes and reveals the previous screen. Any other value, including the default
        // 2, reopens TabMainActivity on that tab and finishes.
        if (isBackLastPage) {
            finish();
        } else {
            Intent intent = new Intent(this, TabMainActivity.class);
            intent.putExtra("tab", backTag);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key goes through backEvent, which ignores its view argument, and is
                // reported as handled so the default back behaviour does not also run.
                backEvent(null);
                isHandle = true;
                break;
            default:
                isHandle = super.onKeyDown(keyCode, event);
                break;
        }

        return isHandle;
    }

    /**
     * 刷新页面
     */
    public void refreshPage() {
        // Only sets the flag; the actual reload happens on the next onResume.
        isRefresh = true;
    }
}
