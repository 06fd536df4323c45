/*
 * Handles a click that removes one product from the order being confirmed. The product is
 * unselected in the application's shared cart list, and a ConfirmOrderRequest is sent with the ids
 * still selected. RefreshOrderCallback handles the reply. When the remaining selection passes
 * Verifier.isEffectiveList, it sends a ChangeAddressRequest that carries the new confirm id and
 * addressID; otherwise it refreshes the page directly. The static CartFragment.type and orderType
 * decide the request type, and whether the cart token is attached.
 */
package com.quavaTra.activity.util;

import android.view.View;
import android.view.View.OnClickListener;

import com.quavaTra.R;
import com.quavaTra.activity.OrderActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.fragment.CartFragment;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.netTaskCallback.order.ChangeAddressCallback;
import com.quavaTra.request.ChangeAddressRequest;
import com.quavaTra.request.ConfirmOrderRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ConfirmOrderResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.ArrayList;
import java.util.List;

public class RemoveOrderListener implements OnClickListener {
	private OrderActivity orderActivity;
	private OrderProductInfo removeProduct;
	private String addressID;
	
	public RemoveOrderListener(OrderActivity baseActivity, OrderProductInfo removeProduct, String addressID) {
		this.orderActivity = baseActivity;
		this.removeProduct = removeProduct;
		this.addressID = addressID;
	}
	
	@Override
	public void onClick(View view) {
		// A null product makes the click do nothing: no request is sent and no loading is shown.
		if(removeProduct != null) {
			KplusApplication application = ((OrderActivity) orderActivity).mApplication;
			List<String> idList = getNewProductList(removeProduct);
			ConfirmOrderRequest request = new ConfirmOrderRequest();
			request.setProductIds(idList);
			String accountID = application.getAccountId();
			request.setAccountId(accountID);
			request.setType(CartFragment.type);
			// Only orders of type "2" carry the cart token; other types send none.
			if("2".equals(CartFragment.orderType)){
				request.setCartToken(application.getCartToekn());
			}
			try {
				RefreshOrderCallback callback = new RefreshOrderCallback();
				NetworkTask.executeNetwork(request, callback);
				// Loading is shown after the request is queued. The callback hides it first, on
				// every reply path.
				orderActivity.showloading(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Changes the shared cart list in place, so the unselection persists beyond this screen. Every
	 * item equal to removeProduct is unselected, not just the first.
	 */
	private List<String> getNewProductList(OrderProductInfo removeProduct) {
		KplusApplication application = ((OrderActivity) orderActivity).mApplication;
		List<OrderProductInfo> cartList = application.getCartList();
		for(OrderProductInfo product : cartList) {
			if(product.equals(removeProduct))
				product.setNormalSelect(false);
		}
		List<String> idList = getSelectIDlist(cartList);
		return idList;
	}
	
	private List<String> getSelectIDlist(List<OrderProductInfo> cartList) {
		List<String> idList = new ArrayList<String>();
		for(OrderProductInfo product : cartList) {
			if(product.isNormalSelect()) 
				idList.add(product.getProductId());
		}
		return idList;
	}
	
	private class RefreshOrderCallback implements NetTaskCallback {

		@Override
		public void netCallback(BaseResponse result) {
			orderActivity.showloading(false);
			// A null result is treated as having no network.
			if(result == null) {
				ToastUtil.showToast(orderActivity, R.string.noNetwrorkHint);
				return;
			} 
			
			// A status of 1 means the server replied normally, and the body is then parsed. Any
			// other status is shown using the activity's message for that status.
			if(result.getStatus() == 1){
				ConfirmOrderResponse response = (ConfirmOrderResponse) JsonUtils.fromJson(result.getParams(), ConfirmOrderResponse.class);
				if(ResponseUtils.isOk(response, orderActivity)) {
					KplusApplication application = ((OrderActivity) orderActivity).mApplication;
					List<OrderProductInfo> cartList = application.getCartList();
					// The ids are recomputed from the cart list at reply time rather than reused
					// from the click.
					List<String> idList = getSelectIDlist(cartList);
					//刷新购物车内商品信息
					if(Verifier.isEffectiveList(idList)) {
						ChangeAddressRequest request = new ChangeAddressRequest(
								((OrderActivity) orderActivity).mApplication.getAccountId(),
								response.getConfirmId(),CartFragment.type,
								"2".equals(CartFragment.orderType)?((OrderActivity) orderActivity).mApplication.getCartToekn():null,
								addressID);
						ChangeAddressCallback callBack = new ChangeAddressCallback(orderActivity, response);
						NetworkTask.executeNetwork(request, callBack);
					} else {
						orderActivity.refreshPage(response);
					}
				} else if(response != null) {//显示不能下单的原因
					// When the server sends no error text, a message derived from the error code
					// is shown instead.
					if(StringUtils.isEmpty(response.getErrorMessage())) {
						orderActivity.showToast(ErrMsgUtil.getSubmitErr(response.getErrorCode()));
					} else {
						orderActivity.showToast(response.getErrorMessage());
					}
				}
			} else {
				orderActivity.showToast(orderActivity.getResponMsg(result.getStatus()));
			}
		}
		
	}
}
