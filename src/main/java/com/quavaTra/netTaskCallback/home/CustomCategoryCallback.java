/*
 * Loads a custom category tab in two network steps and hands the result to CustomCategoryFragment.
 * netCallback parses the first response into the response field. If its now-sale ID list is
 * usable, requestHomeDetail sends a detail request with those IDs, and NowDetailCallback later
 * puts the returned details into that same field before filling the fragment; otherwise the
 * fragment is filled at once. A null result, or a response rejected by ResponseUtils.isOk, shows
 * the failure view instead. Because the two callbacks share the response field, the detail
 * callback depends on netCallback having run first.
 */
package com.quavaTra.netTaskCallback.home;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.fragment.CustomCategoryFragment;
import com.quavaTra.model.NowInfo;
import com.quavaTra.request.HomeDetailRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CustomCategoryResponse;
import com.quavaTra.response.HomeDetailResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.List;

//流程：1、请求现在疯抢ID的首页列表
//     2、根据ID请求现在疯抢的详细内容 （若列表为空，跳过此步骤，刷新列表）
//     3、填充现在疯抢的数据，刷新列表
public class CustomCategoryCallback implements NetTaskCallback {

    private BaseActivity baseActivity;
    private CustomCategoryFragment fragment;
    /**
     * Decides whether the loading view is shown while the detail request runs; both callbacks
     * always turn loading off when their response arrives.
     */
    private boolean isShowLoading = false;

    /**
     * Holds the parsed first response so NowDetailCallback can add the detail items to it and pass
     * the combined object to fillView.
     */
    private CustomCategoryResponse response;

    public CustomCategoryCallback(BaseActivity baseActivity, CustomCategoryFragment fragment, boolean isShowLoading) {
        this.baseActivity = baseActivity;
        this.fragment = fragment;
        this.isShowLoading = isShowLoading;
    }

    @Override
    public void netCallback(BaseResponse result) {
        // Loading is cleared before branching, so every outcome, including a null result, stops
        // the indicator; requestHomeDetail may turn it back on.
        baseActivity.showloading(false);
        // A null result is treated as a network failure: the failure view is shown together with
        // the no-network toast.
        if (result == null) {
            fragment.showFailureView();
            ToastUtil.showToast(baseActivity, R.string.noNetwrorkHint);
        } else {
            String jsonData = result.getParams();
            response = (CustomCategoryResponse) JsonUtils.fromJson(jsonData, CustomCategoryResponse.class);
            if (!ResponseUtils.isOk(response, baseActivity)) {
                fragment.showFailureView();
            } else {
                List<String> idList = response.getNowSaleIdList();
                // When the ID list is not usable, for example when it is empty, no detail request
                // is made and the fragment is filled with the first response as it is.
                if (Verifier.isEffectiveList(idList)) {
                    // 请求现在疯抢的详细数据
                    requestHomeDetail(response);
                } else {
                    fragment.hideFaiureView();
                    fragment.fillView(response);
                }
            }
        }
    }

    private void requestHomeDetail(CustomCategoryResponse basicResponse) {
        // Uses "2", the same code HomeRequestCallback appends when it sends a now list.
        String type = "2";

        HomeDetailRequest request = new HomeDetailRequest();
        List<String> idList = basicResponse.getNowSaleIdList();
        request.setNowList(idList);
        request.setType(type);
        // A logged-in user sends their own account id; otherwise the fixed id "0" is sent.
        if(((BaseActivity)baseActivity).mApplication.isLogin()){
            request.setAccountId(((BaseActivity)baseActivity).mApplication.getAccountId());
        }else{
            request.setAccountId("0");
        }

        // The product 15 * 1000 = 15000 is passed as the request timeout.
        int timeOut = 15 * 1000;
        NetworkTask.executeNetwork(request, new NowDetailCallback(), timeOut);
        // Loading is shown only after the request has been handed to NetworkTask, and only if the
        // caller asked for it.
        baseActivity.showloading(isShowLoading);
    }

    /**
     * Reads and updates the outer response field, so it must run only after netCallback has stored
     * that field.
     */
    private class NowDetailCallback implements NetTaskCallback {
        @Override
        public void netCallback(BaseResponse result) {
            baseActivity.showloading(false);
            if (result == null) {
                fragment.showFailureView();
                ToastUtil.showToast(baseActivity, R.string.noNetwrorkHint);
            } else {
                String jsonData = result.getParams();
                HomeDetailResponse detailResponse = (HomeDetailResponse) JsonUtils.fromJson(jsonData, HomeDetailResponse.class);
                if (!ResponseUtils.isOk(detailResponse, baseActivity)) {
                    fragment.showFailureView();
                } else {
                    List<NowInfo> nowSaleList = detailResponse.getNowDetailList();
                    // The detail list is set on the first response, so fillView gets the IDs'
                    // response and their details in one object.
                    response.setNowSaleList(nowSaleList);
                    fragment.hideFaiureView();
                    fragment.fillView(response);
                }
            }
        }
    }
}
