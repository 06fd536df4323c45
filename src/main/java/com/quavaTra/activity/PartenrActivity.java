/*
 * Partner-invitation page: onCreate sets the title, makes the partner section visible and attaches
 * one click listener to each of four reward rows, then requests partner data for the current
 * account. Each listener, like anserFirstEvent, builds a title and a list of text entries and
 * shows them in a new HintDialog. The network result goes to a PartnerInvationCallback that is
 * given this activity, and a loading state is switched on right after the request is handed off.
 */
package com.quavaTra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.netTaskCallback.partner.PartnerInvationCallback;
import com.quavaTra.request.PartnerRequest;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.HintDialog;

import java.util.ArrayList;
import java.util.List;

public class PartenrActivity extends BaseActivity {
	
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partner_invation);
		initView();
		requestData();
	}

	private void initView() {
	     TextView titleView = (TextView) findViewById(R.id.titleView);
		 // The page title is set in code rather than taken from the layout.
		 String titleStr = "邀请小伙伴";
		 titleView.setText(titleStr);
		 // The partner tag section is made visible in code when the page is built.
		 View content = findViewById(R.id.parnerTagView);
		 content.setVisibility(View.VISIBLE);
		 
		 //我的下单
		 View  myOrderView = findViewById(R.id.myOrderView);
		 MyOrderListener  myOrderListener  =  new MyOrderListener();
		 myOrderView.setOnClickListener(myOrderListener);
		 
		 //小伙伴每笔下单
		 View  everyOrderView = findViewById(R.id.everyOrderView);
		 EveryOrderListener  everyOrderListener  = new EveryOrderListener();
		 everyOrderView.setOnClickListener(everyOrderListener);
		// 小伙伴邀请的好友每笔下单
		 View  passOnInvationView = findViewById(R.id.passOnInvationView);
		 PassOnInvationListener  passOnInvationListener = new PassOnInvationListener();
		 passOnInvationView.setOnClickListener(passOnInvationListener);
		// 成功培育10位新合伙人
		 View  growPartnerView = findViewById(R.id.growPartnerView);
		 GrowPartnerListener  growPartnerListener = new GrowPartnerListener();
		 growPartnerView.setOnClickListener(growPartnerListener);
	}

	
	/**
	 * Builds a PartnerRequest from the logged-in account id and passes it, with a callback bound
	 * to this activity, to NetworkTask.
	 */
	private void requestData() {
		   String accountId = mApplication.getAccountId();
		   PartnerRequest requestPartner = new PartnerRequest(accountId);
		   PartnerInvationCallback  partnerInvationCallback = new PartnerInvationCallback(this);
		   NetworkTask.executeNetwork(requestPartner, partnerInvationCallback);
		   // The loading state is switched on only after the request has been handed to
		   // NetworkTask.
		   showloading(true);
	}
	
	
	
	 /**
	  * The four listener classes differ only in their dialog title and text, and each tap builds a
	  * new HintDialog.
	  */
	 private class MyOrderListener  implements View.OnClickListener{
		 @Override
		public void onClick(View arg0) {
			String title  = "我每次下单";
			List<String>  contentList  = new  ArrayList<String>();
			String  content =  "您每次在格格家下单，您都将获得商品推荐积分（具体数量见各商品详情页展示）。";
			contentList.add(content);
			HintDialog   hintDialog  = new   HintDialog(PartenrActivity.this,title,contentList);
			hintDialog.showDialog();
		}
	 }
	 
	 
	 
	private class EveryOrderListener  implements View.OnClickListener{
		 @Override
		public void onClick(View arg0) {
			String title  = "小伙伴每次下单";
			List<String>  contentList  = new  ArrayList<String>();
			String  content =  "您邀请的小伙伴，每次在格格家下单，您都将获得商品推荐积分（具体数量见各商品详情页展示）。";
			contentList.add(content);
			HintDialog   hintDialog  = new   HintDialog(PartenrActivity.this,title,contentList);
			hintDialog.showDialog();
		}
	 }
	 
	 
	 private class PassOnInvationListener  implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			String title  = "小伙伴邀请的好友每次下单";
			List<String>  contentList  = new  ArrayList<String>();
			String  content =  "小伙伴邀请的好友，每次在格格家下单，您都将获得商品推荐积分（具体数量见各商品详情页展示）。";
			contentList.add(content);
			HintDialog   hintDialog  = new   HintDialog(PartenrActivity.this,title,contentList);
			hintDialog.showDialog();
		}
	 }
	 
	 private class  GrowPartnerListener  implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// This rule has two text entries, so its list gets two items, unlike the single-entry
			// lists of the other three listeners.
			String title  = "成功培育10位新合伙人";
			List<String>  contentList  = new  ArrayList<String>();
			String  content1 =  "成功培育出10位新合伙人后，当新合伙人每次在格格家获得积分收益时（仅限来源于邀请小伙伴各项功能），您都将同时获得其积分收益的10%。";
			contentList.add(content1);
			String  content2 = "在新合伙人后续培育的合伙人达到10人之前，您将获得其所培育合伙人积分收益的10%。";
			contentList.add(content2);
			HintDialog   hintDialog  = new   HintDialog(PartenrActivity.this,title,contentList);
			hintDialog.showDialog();
		}
	 };
	 
	/**
	 * Public, with a single View parameter, which is the signature Android expects for a handler
	 * named in a layout's onClick attribute; nothing in this class registers it.
	 */
	public void anserFirstEvent(View view){
		String  title  = "邀请小伙伴在格格家APP下单";
		List<String>  contentList = new ArrayList<String>();
		String  content1  = "小伙伴在您的邀请页面填写手机号领取，再到APP完成注册即可获得10元现金券。";
		contentList.add(content1);
		String  content2 = "小伙伴下单累计实付金额超过30元，您将获得1000积分（折合￥10）。";
		contentList.add(content2);
		HintDialog dialog = new  HintDialog(this,title,contentList);
		dialog.showDialog();			
	}
}
