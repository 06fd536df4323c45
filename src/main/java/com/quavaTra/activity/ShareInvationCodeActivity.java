/*
 * Shows an invitation page for the code passed in the "invationCode" extra inside a WebView, and
 * lets the user share it. initView builds the page address from the code, so getIntentData must
 * run first. Tapping the title bar's right text fills share beans for six targets and opens
 * ShareUiController on shareLayoutView. onDestroy resets all six beans to null.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.common.Constants;
import com.quavaTra.uiController.ShareUiController;
import com.quavaTra.util.ViewUtil;
import com.quavaTra.util.shareUtil.CopyShare;
import com.quavaTra.util.shareUtil.ShareBean;
import com.quavaTra.util.shareUtil.ShareFriend;
import com.quavaTra.util.shareUtil.ShareQQ;
import com.quavaTra.util.shareUtil.ShareQzone;
import com.quavaTra.util.shareUtil.ShareSina;
import com.quavaTra.util.shareUtil.ShareWechat;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请码分享页面
 */
public class ShareInvationCodeActivity extends BaseActivity {
	/**邀请码**/
	private String invationCode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_invation_code);
		getIntentData();
		initView();
	}

	/**
	 * 获取邀请码
	 */
	private void getIntentData(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, invationCode stays null and is concatenated into the page address as it
		// is.
		if(bundle != null){
			invationCode = bundle.getString("invationCode");
		}
	}
	
	/**
	 * 初始化view
	 */
	private void initView(){
		/**分享html**/
		// host http://m.shop.example/: a setting, system property quavaTra.shopHost, by default this machine's server
		String url = System.getProperty("quavaTra.shopHost", Constants.SERVER_HOST) + "ygg/appSpreadGift/" + invationCode;
		
		TextView titleView = (TextView) findViewById(R.id.titleView);
		String title = "马上邀请小伙伴";
		titleView.setText(title);
		
		TextView shareView = (TextView) findViewById(R.id.rightTextView);
		shareView.setText("分享");
		ShareViewListener listener = new ShareViewListener();
		shareView.setOnClickListener(listener);
		
		WebView shareWebview = (WebView)findViewById(R.id.shareView);
		// The page is loaded through ViewUtil.setWebview, with the last two arguments passed as
		// null.
		ViewUtil.setWebview(shareWebview, url, this, null, null);
	}

	
	/**
	 * 设置分享的数据
	 */
	private void setShareData() {
		String shareUrl = "http://m.shop.example/ygg/spreadGift/" + invationCode;
		String shareImgUrl = "http://cdn.shop.example/1d3cff76816f8.png";
		List<String> shareImageList = new ArrayList<String>();
		shareImageList.add(shareImgUrl);
		
		String shareImportTitle = "快来领取乐购进口食品APP 10元现金券";
		String shareTitle = "快来领取乐购APP 10元现金券";
		String shareContent = "乐购，进口食品免税店，100%正品，轻松吃遍全球。";
		// The friend and WeChat beans use the longer import title, while QQ, Qzone and Sina use
		// the shorter one. CopyShare reuses the QQ bean.
		ShareBean friendbean = new ShareBean(shareImportTitle,shareUrl,shareContent,shareImageList);
		ShareFriend.setShareBean(friendbean);
		ShareBean qqbean = new ShareBean(shareTitle,shareUrl,shareContent,shareImageList);
		ShareQQ.setShareBean(qqbean);
		ShareBean qzonebean = new ShareBean(shareTitle,shareUrl,shareContent,shareImageList);
		ShareQzone.setShareBean(qzonebean);
		ShareBean sinabean = new ShareBean(shareTitle,shareUrl,shareContent,shareImageList);
		ShareSina.setShareBean(sinabean);
		ShareBean wechatbean = new ShareBean(shareImportTitle,shareUrl,shareContent,shareImageList);
		ShareWechat.setShareBean(wechatbean);
		CopyShare.setShareBean(qqbean);
	}
	
	@Override
	protected void onDestroy() {
		//清除分享资源
		clearShareData();
		super.onDestroy();
	}

	/**
	 * 清除分享的资源
	 */
	private void clearShareData(){
		// These are the same six setters used by setShareData, each reset to null when the page is
		// destroyed.
		ShareFriend.setShareBean(null);
		ShareQQ.setShareBean(null);
		ShareQzone.setShareBean(null);
		ShareSina.setShareBean(null);
		ShareWechat.setShareBean(null);
		CopyShare.setShareBean(null);
	}
	
	/**
	 * 分享view点击事件
	 */
	private class ShareViewListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			//设置分享的资源
			setShareData();
			
			// The beans are refilled on every tap before the share panel is built, so the panel is
			// always built from this page's data.
			View view = findViewById(R.id.shareLayoutView);
			ShareUiController shareUI = new ShareUiController(ShareInvationCodeActivity.this, view);
			shareUI.updateUI();
		}
	}
}
