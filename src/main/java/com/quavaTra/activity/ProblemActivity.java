/*
 * Displays one FAQ entry: the question and answer arrive as intent extras, pass through
 * StringUtils.ToDBC and are shown under a fixed title, while the customer-service action logs an
 * analytics event before opening the chat page.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.easeUtil.EaseManager;

import java.util.HashMap;

public class ProblemActivity extends BaseActivity {
	private String questionStr;
	private String answerStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem);
		getIntentData();
		initView();
	}
	/**
	 * 获取intent中传过来的值
	 */
	@SuppressLint("NewApi")
	private void getIntentData(){
		Intent intent=getIntent();
		Bundle extras=intent.getExtras();
		// Without extras both fields stay null.
		if(extras!=null){
			// The two-argument getString needs API 12, which the NewApi suppression covers; the
			// empty default applies when a key is absent.
			questionStr=extras.getString("questionStr","");
			questionStr=StringUtils.ToDBC(questionStr);
			answerStr=extras.getString("answerStr","");
			answerStr=StringUtils.ToDBC(answerStr);
		}
	}
	/**
	 * 设置view的样式
	 */
	private void initView(){
		String titleStr="常见问题";
		TextView titleView=(TextView) findViewById(R.id.titleView);
		titleView.setText(titleStr);
		
		//设置问题的view
		TextView questionView=(TextView) findViewById(R.id.questionView);
		questionView.setText(questionStr);
		
		//设置答案的view
		TextView answerView=(TextView) findViewById(R.id.answerView);
		answerView.setText(answerStr);
	}
	/**
	 * Sends the "ProblemPager_Online" analytics event with the question text, then opens the chat
	 * page; the View argument is not read.
	 */
	public void customerServiceEvent(View view){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("problemDesc", questionStr);
		MobclickAgent.onEvent(this, "ProblemPager_Online", map);
		EaseManager.openChatPage(this);
	}
}
