/*
 * Handles the server reply after the delivery address of an order is changed. It hides the loading
 * indicator first. A null result gives a no-network toast, and a failed check maps the numeric
 * error code to a message. On success it stores the list of products that cannot ship to the new
 * area in the ConfirmOrderResponse given by the caller, then asks OrderActivity to redraw the page
 * from that same object.
 */
package com.quavaTra.netTaskCallback.order;

import android.util.Log;

import com.quavaTra.R;
import com.quavaTra.activity.OrderActivity;
import com.quavaTra.model.UnSupportPost;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ChangeAddressResponse;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetTaskCallback;

import java.util.List;

/**
 * 
 * 更换地址回调
 */
public class ChangeAddressCallback implements NetTaskCallback {

    private OrderActivity orderActivity;
    /**
     * The caller's order object, changed in place: only its unsupported-area product list is
     * overwritten here.
     */
    private ConfirmOrderResponse confirmOrder;

    public ChangeAddressCallback(OrderActivity orderActivity, ConfirmOrderResponse confirmOrder) {
        this.orderActivity = orderActivity;
        this.confirmOrder = confirmOrder;
    }

    @Override
    public void netCallback(BaseResponse result) {
        // Runs before any branch, so the spinner is hidden for every outcome, including early
        // returns.
        orderActivity.showloading(false);
        if (result == null) {
            Log.i("", "------------没有不支持送货的地址：");
            ToastUtil.showToast(orderActivity, R.string.noNetwrorkHint);
            return;
        }
        String jsonData = result.getParams();
        ChangeAddressResponse response = (ChangeAddressResponse) JsonUtils.fromJson(jsonData,
                ChangeAddressResponse.class);
        boolean ok = ResponseUtils.isOk(response, orderActivity);
        if (!ok) {
            Log.i("", "------------没有不支持送货的地址：");
            // The null check covers a failed isOk with no parsed response; in that case only
            // isOk's own handling applies.
            if (response != null) {
                Integer errorCode = response.getErrorCode();
                String errorMessage = getErrorMessage(errorCode);
                ToastUtil.showToast(orderActivity, errorMessage);
            }
            return;
        }

        List<UnSupportPost> unSupportPost = response.getUnSupportAreaProductInfos();
        boolean effectiveList = Verifier.isEffectiveList(unSupportPost);
        if (effectiveList) {
            Log.i("", "------------不支持送货的地址：" + unSupportPost.size());
        } else {
            Log.i("", "------------没有不支持送货的地址：");
        }
        // The list is stored whatever its content, null or empty included, so earlier entries are
        // replaced. The effective-list check above only chooses the log line.
        confirmOrder.setUnSupportAreaProductInfos(unSupportPost);
        orderActivity.refreshPage(confirmOrder);

    }

    /**
     * Null, 0 and any unlisted code all give the unknown-server-error text. For example, 3 gives
     * "addressId不存在" and 7 falls through the default to the initial text.
     */
    private String getErrorMessage(Integer errorCode) {
        String errorMessage = "服务器未知错误";
        if (errorCode == null) {
            return errorMessage;
        }
        switch (errorCode) {
        case 0:
            errorMessage = "服务器未知错误";
            break;
        case 1:
            errorMessage = "accountId不存在";
            break;
        case 2:
            errorMessage = "confirmId不存在";
            break;
        case 3:
            errorMessage = "addressId不存在";
            break;
        default:
            break;
        }
        return errorMessage;
    }

}
