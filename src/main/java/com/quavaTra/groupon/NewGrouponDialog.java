/*
 * Asks the user for a group code to join a group buy. A code given to the constructor is shown as
 * it is; otherwise a four-character letter-and-digit code found on the clipboard is filled in.
 * Confirming with a non-empty trimmed code sends a message with what 12 and the code to the
 * activity, which is the Handler's callback, then closes the dialog.
 */
package com.quavaTra.groupon;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.quavaTra.R;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 参加团提示对话框
 */

public class NewGrouponDialog extends AlertDialog implements
		View.OnClickListener {

	private String mCode;
	private ProductDetailActivity mContext;
	private Handler mHandler;
	private EditText mCodeEt;

	public NewGrouponDialog(ProductDetailActivity context, String code) {
		super(context);
		this.mCode = code;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_groupon);
		// The activity is the Handler's callback, so the join message is handled by its
		// handleMessage.
		mHandler = new Handler(mContext);
		initView();
		// 让对话框中的输入框可以弹出软键盘
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Setting and then clearing the flag leaves it cleared.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// This runs after initView, so a code taken from the clipboard also counts as prefilled,
		// and the keyboard is forced open only when no code was found at all.
		if (TextUtils.isEmpty(mCode)) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		setCanceledOnTouchOutside(false);
		setOnDismissListener(mContext);

	}

	private void initView() {
		ClipboardManager cmb = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// 剪贴板中是4位字母数字口令时自动填入
		if (!TextUtils.isEmpty((cmb.getText()))
				&& TextUtils.isEmpty(mCode)) {
			String clipText = cmb.getText().toString();
			// The class is a union of letters and digits, so together with the length check only
			// exactly four such characters pass: A1b2 is taken, while AB-1 and A1b2c are not.
			Pattern pattern = Pattern.compile("[[a-zA-Z][0-9]]*");
			Matcher matcher = pattern.matcher(clipText);
			if (clipText.length() == 4 && matcher.matches()) {
				mCode = clipText;
			}

		}
		mCodeEt = (EditText) findViewById(R.id.joinGroupon_code);
		mCodeEt.setText(mCode);
		findViewById(R.id.joinGroupon_cancel).setOnClickListener(this);
		findViewById(R.id.joinGroupon_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.joinGroupon_ok:
			// Surrounding whitespace is dropped; if nothing is left, a toast is shown and the
			// dialog stays open.
			String code = mCodeEt.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showToast(mContext, "口令不能为空哦~");
			} else {
				Message message = new Message();
				// The value 12 marks a join request, and the trimmed code travels in obj.
				message.what = 12;
				message.obj = code;
				mHandler.sendMessage(message);
				dismiss();
			}
			break;

		case R.id.joinGroupon_cancel:
			dismiss();
			break;

		default:
			break;
		}

	}

	@Override
	public void show() {
		super.show();
	}
}
