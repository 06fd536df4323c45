// Stand-in for the UnionPay payment plugin's screen: no UnionPay service here; it returns pay_result "cancel" (not paid) unless a test sets paid.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		String payResult = UPPayAssistEx.isPaid() ? "success" : "cancel";
		Log.i("UPPay", "order " + tn + " (mode " + getIntent().getStringExtra("mode") + "): " + payResult);
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		setResult(RESULT_OK, data);
		finish();
	}
}
