/*
 * Lists the partners invited by the current account. onCreate sets the title and finds the list
 * view, then sends a SonPartnerRequest for the account id and shows the loading indicator.
 * SonPartnerCallback hides the indicator and parses the response JSON into a SonPartnerResponse.
 * It then either toasts an error text chosen by error code or binds the returned infos to a new
 * SonPartnerAdapter. initView runs before the request, so partnerListView is already set when the
 * callback uses it.
 */
package com.quavaTra.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.adapter.SonPartnerAdapter;
import com.quavaTra.model.SonPartner;
import com.quavaTra.request.SonPartnerRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.SonPartnerResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.List;

public class SonPartnerListActivity extends BaseActivity {

    // 列表View
    private ListView partnerListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.son_partner_list);

        // 初始化界面
        initView();

        // 网络数据请求
        requestData();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        // 初始化标题栏
        String titleStr = "小伙伴邀请的好友";
        TextView titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText(titleStr);

        // 加载列表View
        partnerListView = (ListView) findViewById(R.id.partnerListView);
    }

    /**
     * 加载网络请求数据
     */
    private void requestData() {
        // The account id is taken as is, with no login check before the request.
        String accountId = this.mApplication.getAccountId();
        SonPartnerRequest request = new SonPartnerRequest(accountId);

        SonPartnerCallback callback = new SonPartnerCallback();
        NetworkTask.executeNetwork(request, callback);

        this.showloading(true);
    }

    /**
     * 小伙伴列表请求回调处理
     * 
     */
    private class SonPartnerCallback implements NetTaskCallback {

        @Override
        public void netCallback(BaseResponse result) {
            // The indicator is hidden first on every outcome, including a null result, which is
            // reported as no network.
            showloading(false);

            if (result == null) {
                ToastUtil.showToast(SonPartnerListActivity.this, R.string.noNetwrorkHint);
            } else {
                String jsonData = result.getParams();
                SonPartnerResponse partnerListResponse = (SonPartnerResponse) JsonUtils.fromJson(jsonData,
                        SonPartnerResponse.class);

                boolean isOk = ResponseUtils.isOk(partnerListResponse, SonPartnerListActivity.this);
                if (!isOk) {
                    Integer errorCode = partnerListResponse.getErrorCode();
                    // The error code from the parsed response picks the toast text through
                    // getErrorMessage.
                    String hint = getErrorMessage(errorCode);
                    ToastUtil.showToast(SonPartnerListActivity.this, hint);
                } else {
                    List<SonPartner> partnerList = partnerListResponse.getInfos();
                    // A new adapter is built for each response, replacing any adapter set earlier.
                    SonPartnerAdapter adapter = new SonPartnerAdapter(partnerList, SonPartnerListActivity.this);
                    partnerListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

        }

        /**
         * 获取错误描述
         * 
         * @param errorCode
         * @return
         */
        private String getErrorMessage(Integer errorCode) {
            String errorMessage = null;

            // Integer.equals compares values, so a boxed code of 1 matches equals(1).
            if (errorCode.equals(0)) {
                errorMessage = "服务器未知错误";
            } else if (errorCode.equals(1)) {
                errorMessage = "accountId不存在";
            } else if (errorCode.equals(2)) {
                errorMessage = "accountId不是合伙人";
            }

            // Returns null for any code other than 0, 1 or 2.
            return errorMessage;
        }
    }

}
