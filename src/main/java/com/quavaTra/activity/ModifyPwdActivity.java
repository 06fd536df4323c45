/*
 * Lets the signed-in user change their password. It checks both entries locally, then
 * ModifyPwdTask sends hashed old and new passwords for the stored mobile number and reports the
 * outcome. modifyPwd fills the oldPwd and newPwd fields just before starting the task, and the
 * background step reads them from there.
 */
package com.quavaTra.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavaTra.R;
import com.quavaTra.request.ModifyPwdRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private EditText oldPwdView,newPwdView;
	private TextView showPwdView;
	private Button modifyPwdBtn;
	private String oldPwd,newPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
		initView();
		setListener();
	}
	private void initView(){
		back=(ImageView)findViewById(R.id.back);
		oldPwdView=(EditText)findViewById(R.id.modifyPwd_oldPwd);
		newPwdView=(EditText)findViewById(R.id.modifyPwd_newPwd);
		showPwdView=(TextView)findViewById(R.id.modifyPwd_showPwd);
		modifyPwdBtn=(Button)findViewById(R.id.modifyPwd_modifyPwd);
	}
	private void setListener(){
		back.setOnClickListener(this);
		showPwdView.setOnClickListener(this);
		modifyPwdBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.modifyPwd_showPwd:
			showPwd();
			break;
		case R.id.modifyPwd_modifyPwd:
			modifyPwd();
			break;
		default:
			break;
		}
	}
	private void modifyPwd() {
		oldPwd=oldPwdView.getText().toString();
		newPwd=newPwdView.getText().toString();
		// Both entries must pass StringUtils.isPassword. The old one is checked first and only one
		// toast is shown, so no request is sent until both pass.
		if(!StringUtils.isPassword(oldPwd)){
			showToast("原密码必须为6-16位数字和字母");
		}else if(!StringUtils.isPassword(newPwd)){
			showToast("新密码必须为6-16位数字和字母");
		}else{
			showloading(true);
			ModifyPwdTask task=new ModifyPwdTask();
			task.execute();
		}
	}
	private void showPwd() {
		// Toggles only the new-password field between the two input-type values and flips the
		// label to match; the old-password field keeps its layout setting.
		if(newPwdView.getInputType() == 129){
			newPwdView.setInputType(144);
			showPwdView.setText("隐藏密码");
		}else{
			newPwdView.setInputType(129);
			showPwdView.setText("显示密码");
		}
	}
	class ModifyPwdTask extends AsyncTask<Void, Void, BaseResponse>{

		@Override
		protected BaseResponse doInBackground(Void... params) {
			ModifyPwdRequest request = new ModifyPwdRequest();
			// The mobile number is read from dbCache under "username" and serves both as the
			// account key and as the suffix hashed with each password.
			String mobile=mApplication.dbCache.getValue("username");
			request.setMobileNumber(mobile);
			// Each password is hashed as Md516 of the password followed by the mobile number; for
			// example, "abc123" with mobile "5550100" hashes "abc1235550100".
			request.setOldPassword(MD5Util.Md516(oldPwd+mobile));
			request.setNewPassword(MD5Util.Md516(newPwd+mobile));
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if(result == null){
				showToast("亲，您的网络不给力哦~");
				return;
			}
			// Any status but 1 is shown through getResponMsg; only status 1 has params to parse.
			if(result.getStatus() != 1){
				showToast(getResponMsg(result.getStatus()));
			}else {
				ModelResponse response = new Gson().fromJson(result.getParams(), ModelResponse.class);
				if(!ResponseUtils.isOk(response, ModifyPwdActivity.this)){
					// Refusals reported inside the params show the server's own error message.
					showToast(response.getErrorMessage());
				}else{
					// On success the screen closes only after the user dismisses the confirmation
					// dialog.
					showDialog(ModifyPwdActivity.this, "提示", "修改密码成功", 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
				}
			}
		}
		
		
	}
}
