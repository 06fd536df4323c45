/*
 * Collects user feedback. The screen sets its title and pre-fills the contact field with the
 * cached username when it is a valid phone number. A feedback type is picked by tapping a view
 * whose tag supplies the type code. Submit rejects empty text and URL-encodes the feedback as
 * UTF-8. It then sends the account id, type, encoded text and contact in a ProposalRequest handled
 * by SuggestSubmitCallback.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.netTaskCallback.suggest.SuggestSubmitCallback;
import com.quavaTra.request.ProposalRequest;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.net.URLEncoder;

public class SuggestActivity extends BaseActivity {

    /**
     * Type code sent with the feedback. It stays "1" until a type view is tapped, then becomes
     * that view's tag string.
     */
    private String suggestType = "1";
    private EditText suggestView;
    private EditText contactView;

    private TextView submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest);

        // 初始化界面
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        // 初始化标题
        initTitleView();

        // 初始化反馈内容界面
        initContentView();
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        TextView titleView = (TextView) findViewById(R.id.titleView);
        String title = "意见与反馈";
        titleView.setText(title);
    }

    /**
     * 初始化反馈内容界面
     */
    private void initContentView() {
        suggestView = (EditText) findViewById(R.id.suggestView);

        // 初始化联系方式
        initContactView();

        // 提交按钮
        submitView = (TextView) findViewById(R.id.submitView);
    }

    /**
     * 初始化联系方式
     */
    private void initContactView() {
        contactView = (EditText) findViewById(R.id.contactView);

        String userName = mApplication.dbCache.getValue("username");
        // Only a username that passes the phone-number check fills the contact field; otherwise
        // the field keeps the layout's content.
        boolean isTelphoneUser = Verifier.isEffectivePhoneNum(userName);

        if (isTelphoneUser) {
            contactView.setText(userName);
        }
    }

    /**
     * 选择类型事件
     * 
     * @param view
     */
    public void selectTypeEvent(View view) {
        // The tapped view must carry a tag, since its toString becomes the type code; the type
        // values therefore come from the layout.
        suggestType = view.getTag().toString();

        // 重置所有类型view
        resetAllTypeView();

        // 选择改变view
        selectTypeView((TextView) view);
    }

    /**
     * 重置ALL类型view
     */
    @SuppressLint("ResourceAsColor")
    private void resetAllTypeView() {
        // All six type views are reset before the tapped one is highlighted, so only the tapped
        // one ends up shown as selected.
        TextView shopView = (TextView) findViewById(R.id.shopView);
        resetTypeView(shopView);

        TextView logisticsView = (TextView) findViewById(R.id.logisticsView);
        resetTypeView(logisticsView);

        TextView afterSaleView = (TextView) findViewById(R.id.afterSaleView);
        resetTypeView(afterSaleView);

        TextView scoreView = (TextView) findViewById(R.id.scoreView);
        resetTypeView(scoreView);

        TextView newProductHintView = (TextView) findViewById(R.id.newProductHintView);
        resetTypeView(newProductHintView);

        TextView otherSuggestView = (TextView) findViewById(R.id.otherSuggestView);
        resetTypeView(otherSuggestView);
    }

    /**
     * 选择某个类型View
     * 
     * @param typeView
     */
    private void selectTypeView(TextView typeView) {
        typeView.setBackgroundResource(R.drawable.select_suggest_item_bg);

        int selectColor = getResources().getColor(R.color.white);
        typeView.setTextColor(selectColor);
    }

    /**
     * 重置某个类型view
     * 
     * @param typeView
     */
    private void resetTypeView(TextView typeView) {
        Resources resources = getResources();
        typeView.setBackgroundResource(R.drawable.un_select_suggest_item_bg);

        int unSelectColor = resources.getColor(R.color.suggest_text_color);
        typeView.setTextColor(unSelectColor);
    }

    /**
     * 提交点击事件
     * 
     * @param view
     */
    public void submitEvent(View view) {
        String suggestStr = suggestView.getText().toString();

        // TextUtils.isEmpty catches null and "", but text made only of spaces passes.
        if (TextUtils.isEmpty(suggestStr)) {
            String hint = "请填写反馈意见";
            ToastUtil.showToast(this, hint);
        } else {
            // The contact text is sent as typed; only the feedback body is URL-encoded.
            String contactStr = contactView.getText().toString();
            String accountId = mApplication.getAccountId();

            try {
                // URL-encoding turns a space into "+" and each non-ASCII character into %XX
                // escapes of its UTF-8 bytes.
                suggestStr = URLEncoder.encode(suggestStr, "UTF-8");

                ProposalRequest request = new ProposalRequest(accountId, suggestType, suggestStr, contactStr);
                SuggestSubmitCallback callback = new SuggestSubmitCallback(SuggestActivity.this);
                NetworkTask.executeNetwork(request, callback);
                showloading(true);
            } catch (Exception e) {
                // If anything in the try throws, the stack trace is printed and no request or
                // spinner follows.
                e.printStackTrace();
            }
        }
    }
}
