/*
 * Builds a payment confirmation dialog showing the amount due, plus lines for points and coupon
 * discounts only when those amounts are non-zero. The constructor inflates the layout and fills
 * each price line in turn, all through the one dialogView. By default the cancel button closes the
 * dialog, and the confirm button does nothing until the caller sets a listener for it.
 */
package com.quavaTra.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.quavaTra.R;

/**
 * 支付窗口
 * 
 */
public class PayDialog {

	private Dialog dialog;

	private View dialogView, okView, cancleView;

	public PayDialog(Activity activity, float totalPrice, float couponPrice,
			float scorePrice) {
		// initDialog must run first, because every later step looks up views inside dialogView.
		initDialog(activity);
		initTotalView(totalPrice);
		initScoreView(scorePrice);
		initCouponView(couponPrice);
		initBottomView();
	}

	private void initDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.dialog);
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		dialogView = layoutInflater.inflate(R.layout.pay_dialog, null);
		dialog.setContentView(dialogView);

	}

	private void initTotalView(float totalPrice) {
		TextView totalPriceView = (TextView) dialogView
				.findViewById(R.id.totalPriceView);
		// The float is shown through String.valueOf, so 12.5 shows as "12.5" and 10 shows as
		// "10.0".
		totalPriceView.setText("应付总金额￥" + String.valueOf(totalPrice));
	}

	private void initScoreView(float scorePrice) {
		TextView scorePriceView = (TextView) dialogView
				.findViewById(R.id.scorePriceView);
		// Only an exact 0 hides the line; any other value, including a negative one, is shown.
		if (scorePrice == 0) {
			scorePriceView.setVisibility(View.GONE);
		} else {
			scorePriceView.setVisibility(View.VISIBLE);
			scorePriceView.setText("积分抵现￥" + String.valueOf(scorePrice));
		}
	}

	private void initCouponView(float couponPrice) {
		TextView couponPriceView = (TextView) dialogView
				.findViewById(R.id.couponPriceView);
		if (couponPrice == 0) {
			couponPriceView.setVisibility(View.GONE);
		} else {
			couponPriceView.setVisibility(View.VISIBLE);
			couponPriceView.setText("购物券抵现￥" + String.valueOf(couponPrice));
		}
	}

	private void initBottomView() {
		// The confirm view gets no listener here; setOkViewListener supplies it.
		okView = dialogView.findViewById(R.id.okView);
		CancleListener cancleListener = new CancleListener();
		cancleView = dialogView.findViewById(R.id.cancleView);
		cancleView.setOnClickListener(cancleListener);
	}

	public void setOkViewListener(OnClickListener okViewListener) {
		okView.setOnClickListener(okViewListener);
	}

	/**
	 * This replaces the default cancel listener, so the dialog stays open unless the given
	 * listener closes it.
	 */
	public void setCancleViewListener(OnClickListener cancleViewListener) {
		cancleView.setOnClickListener(cancleViewListener);
	}

	public void showDialog() {
		dialog.show();
	}

	public void cancleDialog() {
		dialog.cancel();
	}

	/**
	 * 取消窗口点击监听
	 * 
	 */
	private class CancleListener implements OnClickListener {
		public void onClick(View view) {
			dialog.cancel();
		}
	};
}
