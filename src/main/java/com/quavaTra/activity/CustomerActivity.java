/*
 * Builds the customer-service screen: it shows a refund badge and a copyable WeChat ID, starts a
 * FAQ list request whose reply ProblemListCallback handles, and sends each tapped entry to its
 * action. The two refund entries require login and open RefundActivity with a signed URL built
 * from the account ID, while the chat, hotline and WeChat entries work without login.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.common.Constants;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.netTaskCallback.problem.ProblemListCallback;
import com.quavaTra.request.ProblemListRequest;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.PhoneUtil;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.util.easeUtil.EaseManager;

/**
 * 
 * 客户服务
 * 
 * 
 */
public class CustomerActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 客服电话
     */
    private static String HOTLINE = "tel:4000000000";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer);
        initView();
        requestProblemData();
    }

    /**
     * 页面初始化
     */
    private void initView() {
        // The badge appears only for a positive count extra; zero or a missing extra leaves it in
        // its layout state.
        int count = getIntent().getIntExtra("count", 0);
        if (count > 0) {
            TextView cntTv = (TextView) findViewById(R.id.customer_refundCnt);
            cntTv.setVisibility(View.VISIBLE);
            cntTv.setText(String.valueOf(count));
        }
        TextView gegeTv = (TextView) findViewById(R.id.customer_weixin);
        // %1$s is filled with the WeChat ID, and Html.fromHtml renders the <b> tag around it as
        // bold.
        String weixinTemplate = "格格私人微信号，"
                + " <b>%1$s</b>（点击复制），有任何问题都可以随时联系格格哦，"
                + " 另外朋友圈常常会有惊喜 ：）";
        String weixinText = String.format(weixinTemplate, KplusApplication.getInstance().getGegeWeixin());
        gegeTv.setText(Html.fromHtml(weixinText));
        gegeTv.setOnClickListener(this);

        findViewById(R.id.customer_back).setOnClickListener(this);
        findViewById(R.id.customer_hotlineLo).setOnClickListener(this);
        findViewById(R.id.customer_onlineLo).setOnClickListener(this);
        findViewById(R.id.customer_refundLo).setOnClickListener(this);
        findViewById(R.id.customer_refundProcessLo).setOnClickListener(this);
    }

    /**
     * 向服务器请求FAQ数据
     */
    private void requestProblemData() {
        // Shows loading, then hands the request and a callback bound to this Activity to
        // NetworkTask.
        showloading(true);
        ProblemListRequest request = new ProblemListRequest();
        ProblemListCallback netCallback = new ProblemListCallback(this);

        NetworkTask.executeNetwork(request, netCallback);
    }

    /**
     * 打开退款列表
     */
    private void refundList() {
        // host http://m.shop.example/: a setting, system property quavaTra.shopHost, by default this machine's server
        String url = System.getProperty("quavaTra.shopHost", Constants.SERVER_HOST) + "ygg/orderrefund/getOrderInfo?";
        // The base path ends with "?", so appending "&reqSource=2" and the rest yields a query
        // that starts with "?&".
        String accountID = mApplication.getAccountId();
        // The sign is MD5Util.Md516 of the account ID joined with a fixed suffix, and it is sent
        // beside the plain account ID.
        String sign = accountID + "SIGN_SALT_PLACEHOLDER";
        String encryptSign = MD5Util.Md516(sign);

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(url);
        urlBuffer.append("&reqSource=2");
        urlBuffer.append("&accountId=" + accountID);
        urlBuffer.append("&sign=" + encryptSign);
        url = urlBuffer.toString();

        // RefundActivity reads the finished URL from the refundUrl extra.
        Intent intent = new Intent(this, RefundActivity.class);
        intent.putExtra("refundUrl", url);
        startActivity(intent);
    }

    /**
     * 打开退款流程表
     */
    private void refundProcess() {
        // host http://m.shop.example/: a setting, system property quavaTra.shopHost, by default this machine's server
        String url = System.getProperty("quavaTra.shopHost", Constants.SERVER_HOST) + "ygg/orderrefund/getReturnProcessInfo?";
        // Same URL building as refundList with only the path changed, so a change to the signing
        // must be made in both methods.
        String accountID = mApplication.getAccountId();
        String sign = accountID + "SIGN_SALT_PLACEHOLDER";
        String encryptSign = MD5Util.Md516(sign);

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(url);
        urlBuffer.append("&reqSource=2");
        urlBuffer.append("&accountId=" + accountID);
        urlBuffer.append("&sign=" + encryptSign);
        url = urlBuffer.toString();

        Intent intent = new Intent(this, RefundActivity.class);
        intent.putExtra("refundUrl", url);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_back: // 关闭
                finish();
                break;
            case R.id.customer_refundLo: // 退款列表
                // Without login no URL is built, since both refund pages need the account ID and
                // its sign.
                if (!mApplication.isLogin()) {
                    ToastUtil.showToast(this, "请先登录");
                    break;
                }
                refundList();
                break;
            case R.id.customer_refundProcessLo: // 退款流程
                if (!mApplication.isLogin()) {
                    ToastUtil.showToast(this, "请先登录");
                    break;
                }
                refundProcess();
                break;
            case R.id.customer_onlineLo: // 客服在线沟通
                EaseManager.openChatPage(this);
                break;
            case R.id.customer_hotlineLo: //  客服电话
                // HOTLINE already carries the tel: scheme of a dial URI.
                PhoneUtil.callPhone(this, HOTLINE);
                break;

            case R.id.customer_weixin:
				/*微信号拷贝到剪贴板*/
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the same ID shown in the text, read again from KplusApplication.
                cmb.setText(KplusApplication.getInstance().getGegeWeixin());
                ToastUtil.showToast(this, "微信号已复制");
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is refreshed on resume; the FAQ request runs once, in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
