/*
 * Shows a coupon hint on the product detail page for products in status "1" or "2". It hides the
 * hint for any other status or when the response has no usable coupon tip list. Only the first tip
 * is used: its content is shown with the coupon amount and the pay price highlighted in
 * orange-yellow. The background alpha is set once, in the constructor.
 */
package com.quavaTra.uiController;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.model.ProductCouponTip;
import com.quavaTra.response.ProductBaseResponse;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.ViewUtil;
import com.quavaTra.util.baseInterface.UIeventInterface;

import java.util.List;

public class ProductDetailCouponHintController implements UIeventInterface{

	private ProductDetailActivity activity;
	private ProductBaseResponse response;
	
	public ProductDetailCouponHintController(ProductDetailActivity activity, ProductBaseResponse response){
		this.activity = activity;
		this.response = response;
		
		couponIntroduceView = (TextView) this.activity.findViewById(R.id.couponIntroduceView);
		// 设置透明度
		couponIntroduceView.getBackground().setAlpha(115);
	}
	
	private TextView couponIntroduceView;
	@Override
	public void updateUI() {
		String productStatus = response.getProductStatus();
		boolean isOnSale;
		if(productStatus.equals("1")||productStatus.equals("2")){
			isOnSale = true;
		}else {
			isOnSale = false;
		}
		if(isOnSale){
			couponIntroduceView.setVisibility(View.VISIBLE);
		}else{
			couponIntroduceView.setVisibility(View.GONE);
			return;
		}
		
		List<ProductCouponTip> couponTipList = response.getCouponTips();
		if (!Verifier.isEffectiveList(couponTipList)) {
			couponIntroduceView.setVisibility(View.GONE);
			return;
		}
		
		ProductCouponTip couponTip = couponTipList.get(0);
		String hint = couponTip.getContent();
		String reducePrice = couponTip.getCouponPrice();
		String realPrie = couponTip.getPayPrice();
		//高亮优惠金额
		
		int startPosition = hint.indexOf(reducePrice);
		int endPosition = startPosition+reducePrice.length();
		int orangeYellowColor = activity.getResources().getColor(R.color.orange_yellow);
		SpannableStringBuilder hintSpannable = ViewUtil.getHighLightStr(startPosition, endPosition, hint, orangeYellowColor);
		
		//高亮实付金额
		startPosition = hint.indexOf(realPrie, endPosition);
		endPosition = startPosition+realPrie.length();
		orangeYellowColor = activity.getResources().getColor(R.color.orange_yellow);
		hintSpannable = ViewUtil.getHighLightStr(startPosition, endPosition, hintSpannable, orangeYellowColor);
		
		couponIntroduceView.setText(hintSpannable);
	}
}
