/*
 * After login, asks the server to merge the cart held under the application's cart token into the
 * logged-in account, then reloads the cart. The request runs off the main thread through the
 * application's shared client. onPostExecute checks in turn for no reply, a status other than 1,
 * and a parsed ModelResponse that is not ok; each of these hides the loading indicator and shows a
 * toast. On success a CartHelper built with "1" is closed out and asked to fetch the cart data.
 */
package com.quavaTra.login.network;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.MergerCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;

public class MergerCartTask extends AsyncTask<Void, Void, BaseResponse>{
    private BaseActivity baseActivity;
    private KplusApplication mApplication;

    public MergerCartTask(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        this.mApplication = baseActivity.mApplication;
    }

    @Override
    protected BaseResponse doInBackground(Void... params) {
        MergerCartRequest request = new MergerCartRequest();
        request.setCartToekn(mApplication.getCartToekn());
        request.setAccountId(mApplication.getAccountId());
        BaseResponse response = null;
        try {
            // Any exception is printed and leaves response null, which onPostExecute reports as a
            // network failure.
            response = mApplication.client.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(BaseResponse result) {
        super.onPostExecute(result);
        if(result == null){
            baseActivity.showloading(false);
            baseActivity.showToast("亲，您的网络不给力哦~");
        }else if(result.getStatus() != 1){
            baseActivity.showloading(false);
            baseActivity.showToast(baseActivity.getResponMsg(result.getStatus()));
        }else{
            Gson gson = new Gson();
            ModelResponse response= gson.fromJson(result.getParams(), ModelResponse.class);
            if(!ResponseUtils.isOk(response)){
                baseActivity.showloading(false);
                baseActivity.showToast(ErrMsgUtil.getLoginErr(response.getErrorCode()));
            }else{
                CartHelper cartHelper = new CartHelper(baseActivity, "1");
                cartHelper.closeAsOver();
                cartHelper.getCartData();
            }
            // Runs for every status-1 reply, whether or not the merge succeeded, so the token is
            // dropped then; after a null or non-1 reply it is kept.
            mApplication.setCartToekn(null);
        }
    }

}
