/*
 * Lets the user edit a name passed in through the "name" extra and returns the trimmed value to
 * the caller with RESULT_OK. initView fills the field and wires both buttons to onClick. The back
 * button finishes without calling setResult, so the caller gets Android's default RESULT_CANCELED.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quavaTra.R;
import com.quavaTra.util.ToastUtil;

public class ModifyUserNameActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_username);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private EditText nameEt;

	private void initView() {
		nameEt = (EditText) findViewById(R.id.modifyUsername_nameEt);
		nameEt.setText(getIntent().getStringExtra("name"));
		findViewById(R.id.modifyUsername_okBtn).setOnClickListener(this);
		findViewById(R.id.modifyUsername_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.modifyUsername_okBtn:
			String name = nameEt.getText().toString().trim();
			// Accepts 2 to 16 characters after trimming. For example, "  a " trims to "a" (length
			// 1) and shows the toast, a 16-character name passes, and a 17-character name is
			// rejected.
			if (name.length() > 1 && name.length() < 17) {
				Intent intent = new Intent();
				intent.putExtra("name", name);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				ToastUtil.showToast(this, "限2-16个字符");
			}
			break;
		case R.id.modifyUsername_back:
			finish();
			break;

		default:
			break;
		}

	}
}
