/*
 * Collects an application form and submits it as an ApplyPartnerRequest through NetworkTask, with
 * ApplyCallback reporting the outcome. The profession and salary fields are not typed: clicking
 * either one loads its option list into a single shared WheelView shown in a bottom panel. A
 * WheelViewChangeListener bound to the clicked field copies each wheel change into that field.
 * Only one listener is attached at a time, so the wheel writes only to the field opened most
 * recently. Clicking tempView hides the panel but keeps the chosen text.
 */
package com.quavaTra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.adapter.ApplyPartnerAdapter;
import com.quavaTra.request.ApplyPartnerRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.ViewUtil;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.wheel.OnWheelChangedListener;
import com.quavaTra.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ApplyPartnerActivity extends BaseActivity {

	/**
	 * The single picker shared by both selectable fields; its adapter is replaced each time a
	 * field is opened.
	 */
	private WheelView wheelView;
	/**
	 * The listener currently attached to wheelView, kept so the next field click can detach it
	 * before binding a new one.
	 */
	private WheelViewChangeListener wheelViewChangeListener;
	
	/**
	 * Container of the picker; shown when a selectable field is clicked and hidden by the tempView
	 * click.
	 */
	private View bottomView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_partner);
		initView();
	}

	private void initView(){
		TextView titleView = (TextView) findViewById(R.id.titleView);
		String titleStr = "成为格格家合伙人";
		titleView.setText(titleStr);
		
		wheelView = (WheelView) findViewById(R.id.wheelView);
		wheelView.setVisibleItems(5);
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		
		bottomView = findViewById(R.id.bottomView);
		View tempView = findViewById(R.id.tempView);
		tempView.setOnClickListener(new ApplyViewListener());
		
		View salaryView = findViewById(R.id.salaryView);
		SalaryViewListener salaryViewListener = new SalaryViewListener();
		salaryView.setOnClickListener(salaryViewListener);
		
		View professionView = findViewById(R.id.professionView);
		ProfessionViewListener professionViewListener = new ProfessionViewListener();
		professionView.setOnClickListener(professionViewListener);
		
	}
	
	/**
	 * Checks fields in a fixed order and stops at the first empty one, showing its prompt toast,
	 * so only one problem is reported per attempt.
	 */
	public void applyPartnerEvent(View view){
		EditText nameView = (EditText) findViewById(R.id.nameView);
		String name = nameView.getText().toString();
		String  hint;
		if(TextUtils.isEmpty(name)){
			hint = "请输入您的真实姓名";
			ToastUtil.showToast(this, hint);
			return;
		}
		
		EditText ageView = (EditText) findViewById(R.id.ageView);
		String age = ageView.getText().toString();
		if(TextUtils.isEmpty(age)){
			hint = "请输入您的年龄";
			ToastUtil.showToast(this, hint);
			return;
		}
		
		EditText telphoneView = (EditText) findViewById(R.id.telphoneView);
		String telphone = telphoneView.getText().toString();
		if(TextUtils.isEmpty(telphone)){
			hint = "请输入您的手机号";
			ToastUtil.showToast(this, hint);
			return;
		}
		
		EditText weixinView = (EditText) findViewById(R.id.weixinView);
		String weixin = weixinView.getText().toString();
		if(TextUtils.isEmpty(weixin)){
			hint = "请输入您的微信号";
			ToastUtil.showToast(this, hint);
			return;
		}
		
		EditText weixinFriendCountView = (EditText) findViewById(R.id.weixinFriendCountView);
		String weixinFriendCount = weixinFriendCountView.getText().toString();
		if(TextUtils.isEmpty(weixinFriendCount)){
			hint = "请输入您的微信好友数量";
			ToastUtil.showToast(this, hint);
			return;
		}
		
		TextView professionView = (TextView) findViewById(R.id.professionView);
		String profession = professionView.getText().toString();
		
		TextView salaryView = (TextView) findViewById(R.id.salaryView);
		String salary = salaryView.getText().toString();
		
		EditText selfIntroduceView = (EditText) findViewById(R.id.selfIntroduceView);
		String selfIntroduce = selfIntroduceView.getText().toString();

		// The request is filled before the profession, salary and self-introduction checks, so
		// those two choices are read back through its getters.
		ApplyPartnerRequest applyRequest = new ApplyPartnerRequest();
		String accountId = mApplication.getAccountId();
		applyRequest.setAccountId(accountId);
		applyRequest.setAge(age);
		applyRequest.setJobType(profession);
		applyRequest.setMonthlyIncomeType(salary);
		applyRequest.setMobileNumber(telphone);
		applyRequest.setName(name);
		applyRequest.setRecommendedReason(selfIntroduce);
		applyRequest.setWeixinFriendsCount(weixinFriendCount);
		applyRequest.setWeixinName(weixin);

		String jobType = applyRequest.getJobType();
		if(TextUtils.isEmpty(jobType)){
			hint = "请选择您的职业";
			ToastUtil.showToast(this, hint);
			return;
		}
		
		String monthSalary = applyRequest.getMonthlyIncomeType();
		if(TextUtils.isEmpty(monthSalary)){
			hint = "请选择您的月收入";
			ToastUtil.showToast(this, hint);
			return;
		}
		
		if(TextUtils.isEmpty(selfIntroduce)){
			hint = "请输入您的自荐理由";
			ToastUtil.showToast(this, hint);
			return;
		}

		// The loading overlay is turned off again by ApplyCallback, whatever the result.
		showloading(true);
		ApplyCallback callback = new ApplyCallback();
		NetworkTask.executeNetwork(applyRequest, callback);
		// The flag is written as soon as the request is dispatched, not in ApplyCallback's success
		// branch, so it is set even when the submission later fails.
		GlobalMapManager.putData("applyParnter", true);
	}
	
	/**
	 * Handles the submit reply: a null result means no response and shows the no-network hint;
	 * status 0 is an error, and any other status counts as success and closes the screen.
	 */
	private class ApplyCallback implements NetTaskCallback{

		@Override
		public void netCallback(BaseResponse result) {
			showloading(false);
			if(result == null){
				ToastUtil.showToast(ApplyPartnerActivity.this, R.string.noNetwrorkHint);
				return;
			}
			
			int status = result.getStatus();
			boolean isError = (status == 0);
			if(isError){
				String errorCode = result.getErrorCode();
				String errorMessage = "";
				// Only error codes "0" and "1" have a message; any other code shows a toast with
				// an empty string.
				if(errorCode.equals("0")){
					errorMessage = "服务器未知错误";
				}else if(errorCode.equals("1")){
					errorMessage = "账号ID不存在";
				}
				ToastUtil.showToast(ApplyPartnerActivity.this, errorMessage);
			}else{
				String successHint = "您的申请已提交，格格家最晚将会在7个工作日内完成处理。感谢您对格格家的支持：）";
				ToastUtil.showToast(ApplyPartnerActivity.this, successHint);
				finish();
			}
		}
		
	}
	
	/**
	 * Dismisses the picker panel; the value already written into the field stays.
	 */
	private class ApplyViewListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			bottomView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Opens the picker with the six income ranges for the salary field.
	 */
	private class SalaryViewListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			ViewUtil.hideSoftKey(ApplyPartnerActivity.this, view);
			
			// Detaching the previous listener first keeps a salary change from also being written
			// into the profession field.
			wheelView.removeChangingListener(wheelViewChangeListener);
			
			List<String> salaryList = new ArrayList<String>();
			salaryList.add("2000元以下");
			salaryList.add("2001 - 5000元");
			salaryList.add("5001 - 8000元");
			salaryList.add("8001 - 10000元");
			salaryList.add("10001 - 15000元");
			salaryList.add("15000元以上");
			
			ApplyPartnerAdapter salaryAdapter = new ApplyPartnerAdapter(salaryList, ApplyPartnerActivity.this);
			wheelView.setViewAdapter(salaryAdapter);
			
			bottomView.setVisibility(View.VISIBLE);
			// Resets to the first option; the new listener is attached only after this reset, so
			// if the reset is reported as a change it does not reach the field.
			wheelView.setCurrentItem(0);
			
			wheelViewChangeListener = new WheelViewChangeListener((TextView) view);
			wheelView.addChangingListener(wheelViewChangeListener);
			
		}
		
	}
	
	/**
	 * Same steps as SalaryViewListener but with the four occupation options, and the wheel is
	 * bound to the profession field.
	 */
	private class ProfessionViewListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			ViewUtil.hideSoftKey(ApplyPartnerActivity.this, view);
			
			wheelView.removeChangingListener(wheelViewChangeListener);
			
			List<String> salaryList = new ArrayList<String>();
			salaryList.add("学生");
			salaryList.add("已工作");
			salaryList.add("待业在家");
			salaryList.add("已退休");
			
			ApplyPartnerAdapter salaryAdapter = new ApplyPartnerAdapter(salaryList, ApplyPartnerActivity.this);
			wheelView.setViewAdapter(salaryAdapter);
			
			bottomView.setVisibility(View.VISIBLE);
			wheelView.setCurrentItem(0);
			
			wheelViewChangeListener = new WheelViewChangeListener((TextView) view);
			wheelView.addChangingListener(wheelViewChangeListener);
			
		}
		
	}
	
	/**
	 * Bound to one field's TextView; each wheel change overwrites that field's text with the
	 * selected option.
	 */
	private class WheelViewChangeListener implements OnWheelChangedListener{

		private TextView currentView;
		public WheelViewChangeListener(TextView currentView){
			this.currentView = currentView;
		}
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The cast holds because both field listeners install an ApplyPartnerAdapter.
			ApplyPartnerAdapter adapter = (ApplyPartnerAdapter) wheel.getViewAdapter();
			// Reads the wheel's current item rather than newValue, so the text always matches what
			// the wheel now shows.
			int position = wheel.getCurrentItem();
			String infor = adapter.getItemInfo(position);
			currentView.setText(infor);
			currentView.setTextColor(getResources().getColor(R.color.black_text));
		}
		
	}
	
}
