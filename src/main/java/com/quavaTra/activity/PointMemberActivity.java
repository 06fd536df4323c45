/*
 * Shows the member level page from a member record cached under "pointMemberLevel" in the global
 * map. That record drives the name, the avatar, the current level badge, four star-and-progress
 * steps, the spending total and the amount left to reach the next level. onCreate fetches the
 * record before initView runs, and every init method reads it, so it must be present when the
 * activity starts. The level thresholds are 500, 2000 and 10000 of total spending. "V" labels get
 * italic and resized digits through ViewUtil spans, back returns to the main tabs, and tapping the
 * introduction copies a WeChat id.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.PointMemberResponse;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.MathUtil;
import com.quavaTra.util.PhoneUtil;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.ViewUtil;

import java.net.URLDecoder;

public class PointMemberActivity extends BaseActivity {
	private PointMemberResponse pointMember;
	private View rootView;
	private KplusApplication mApplication;
	/**
	 * Static, so the value is shared by all instances and outlives each one; in this class it is
	 * only ever set to true, in onResume.
	 */
	private static boolean currentPointFragment=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The record is looked up by key rather than read from the intent; if nothing is stored
		// there, the first getter call in initPhoneView fails.
		pointMember=(PointMemberResponse) GlobalMapManager.getData("pointMemberLevel");
		setContentView(R.layout.point_memeber_center);
		rootView=findViewById(R.id.rootView);
		initView();
	}
	public void onResume(){
		super.onResume();
		currentPointFragment=true;
	}
	/**
	 * 初始化所有的view
	 */
	private void initView(){
		mApplication=super.mApplication;
		// The name and level sections are filled first; both read pointMember.
		initPhoneView();
		initDegreeView();

		//初始化返回按钮
		View backView=rootView.findViewById(R.id.backView);
		BackListener backListener=new BackListener();
		backView.setOnClickListener(backListener);



		String head=UserShare.getHead(this);
		ImageView pointMemberPhotoView=(ImageView) rootView.findViewById(R.id.pointMemberPhotoView);
		//如果头像存在的话
		Bitmap devaultBitmap=BitmapUtil.getBitmapByID(this, R.drawable.ic2);
		DisplayImageOptions ovalImageOption=BitmapUtil.getOvalImageOption(this.getResources(), devaultBitmap);    
		if(!TextUtils.isEmpty(head)){
			mApplication.imgLoader.displayImage(head, pointMemberPhotoView, ovalImageOption);
		}else{
			//需要裁减过的bitmap
			devaultBitmap=BitmapUtil.getRoundBitmap(devaultBitmap);
			pointMemberPhotoView.setImageBitmap(devaultBitmap);
		}

		//设置v1的样式
		TextView levelInfoView=(TextView) rootView.findViewById(R.id.levelInfoView);
		// Styles the first four "V" characters of the layout's level text: each V goes italic and
		// the character after it, its digit, gets 25 px converted to sp. Each search starts at the
		// previous endIndex, so the occurrences are handled left to right and none is styled
		// twice.
		String str=levelInfoView.getText().toString();
		int startIndex=str.indexOf("V");
		int endIndex=startIndex+1;
		Spannable builder=ViewUtil.getItalicStr(this, startIndex, endIndex, str);
		builder=ViewUtil.getDifferentTextSize(endIndex, endIndex+1, ScreenUtils.px2sp(this, 25), builder);
		
		//设置V2的样式
		startIndex=str.indexOf("V",endIndex);
		endIndex=startIndex+1;
		// From here on the existing builder is passed back in, so spans from earlier steps
		// accumulate on one Spannable.
		builder=ViewUtil.getItalicStr(this, startIndex, endIndex, builder);
		builder=ViewUtil.getDifferentTextSize(endIndex, endIndex+1, ScreenUtils.px2sp(this, 25), builder);
		
		//设置V3的样式
		startIndex=str.indexOf("V",endIndex);
		endIndex=startIndex+1;
		builder=ViewUtil.getItalicStr(this, startIndex, endIndex, builder);
		builder=ViewUtil.getDifferentTextSize(endIndex, endIndex+1, ScreenUtils.px2sp(this, 25), builder);
		
		//设置V4的样式
		startIndex=str.indexOf("V",endIndex);
		endIndex=startIndex+1;
		builder=ViewUtil.getItalicStr(this, startIndex, endIndex, builder);
		builder=ViewUtil.getDifferentTextSize(endIndex, endIndex+1, ScreenUtils.px2sp(this, 25), builder);
		levelInfoView.setText(builder);
		
		//设置阶梯表中的各个等级
		TextView oneLevelTableView=(TextView) findViewById(R.id.oneLevelTableView);
		setLevelTableView(oneLevelTableView);
		
		TextView twoLevelTableView=(TextView) findViewById(R.id.twoLevelTableView);
		setLevelTableView(twoLevelTableView);
		
		TextView threeLevelTableView=(TextView) findViewById(R.id.threeLevelTableView);
		setLevelTableView(threeLevelTableView);
		
		TextView fourLevelTableView=(TextView) findViewById(R.id.fourLevelTableView);
		setLevelTableView(fourLevelTableView);
		
	}
	/**
	 * 设置各各等级表格的样式
	 * @param textView
	 */
	private void setLevelTableView(TextView textView){
		// Italicises the first character of the cell text and sizes it from 50 px converted to sp.
		Spannable builder=ViewUtil.getItalicStr(this, 0, 1, textView.getText());
		builder=ViewUtil.getDifferentTextSize(0, 1, ScreenUtils.px2sp(this, 50), builder);
		textView.setText(builder);
	}
	/**
	 * 显示昵称
	 */
	private void initPhoneView(){
		TextView phoneView=(TextView) rootView.findViewById(R.id.phoneView);
		// A non-empty petname is URL-decoded and shown; otherwise the nickname is shown as is.
		String petname=pointMember.getPetname();
		if(!TextUtils.isEmpty(petname)){
			try {
				// Malformed percent escapes make decode throw; the catch leaves the raw petname,
				// which is then still stored and shown.
				petname=URLDecoder.decode(petname, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The decoded name is written back into the shared record, so later readers of the
			// same object get it already decoded.
			pointMember.setPetname(petname);
			phoneView.setText(pointMember.getPetname());
		}else{
			phoneView.setText(pointMember.getNickname());
		}
	}

	/**
	 * 根据会员等级来设置相应的样式
	 */
	private void initDegreeView(){
		// The level is compared with the strings "0" to "3"; any other value leaves the stars and
		// bars at their layout state.
		String memberLevelStr=pointMember.getLevel();
		TextView pointLevelTextView=(TextView) rootView.findViewById(R.id.pointLevelTextView);
		String memberLevelWithV="V"+memberLevelStr;
		// Builds e.g. "V2": the V is enlarged from 50 px and then made italic.
		Spannable pointLevelBuilder=ViewUtil.getDifferentTextSize(0, 1, ScreenUtils.px2sp(this, 50), memberLevelWithV);
		pointLevelTextView.setText(ViewUtil.getItalicStr(this, 0, 1, pointLevelBuilder));
		// getTotalPrice must be a parseable number string, or valueOf throws.
		float totalPrice=Float.valueOf(pointMember.getTotalPrice());
		ImageView startOneView=(ImageView) rootView.findViewById(R.id.startOneView);
		ProgressBar progressOneView=(ProgressBar) rootView.findViewById(R.id.progressOneView);
		ImageView startTwoView=(ImageView) rootView.findViewById(R.id.startTwoView);
		ProgressBar progressTwoView=(ProgressBar) rootView.findViewById(R.id.progressTwoView);
		ImageView startThreeView=(ImageView) rootView.findViewById(R.id.startThreeView);
		ProgressBar progressThreeView=(ProgressBar) rootView.findViewById(R.id.progressThreeView);
		ImageView startFourView=(ImageView) rootView.findViewById(R.id.startFourView);
		ProgressBar progressFourView=(ProgressBar) rootView.findViewById(R.id.progressFourView);
		int progress=0;
		//如果处于0级
		if(memberLevelStr.equals("0")){
			setCurrentStar(startOneView, R.drawable.start_big_zero);
			if(totalPrice==0){
				progress=0;
			}else{
				// Progress is spending as a percent of the 500 threshold, e.g. 250 gives
				// (250/500)*100 = 50; the int cast truncates fractions.
				progress=(int) ((totalPrice/500)*100);
			}
			progressOneView.setProgress(progress);
			//如果处于0级，那么这里需要调整V文字的padding值
			View levelOneScoreView=findViewById(R.id.levelOneScoreView);
			// These paddings are applied only at level 0.
			levelOneScoreView.setPadding(ScreenUtils.dip2px(this, 5), 0, 0, 0);
			View levelTwoScoreView=findViewById(R.id.levelTwoScoreView);
			levelTwoScoreView.setPadding(ScreenUtils.dip2px(this, -2), 0, 0, 0);
		}
		//处于1级
		else if(memberLevelStr.equals("1")){
			//说明上一级已经完满
			startOneView.setImageResource(R.drawable.start_small_zero);
			setCurrentStar(startTwoView, R.drawable.start_big_one);
			progressOneView.setProgress(100);
			//如果消费额超过了500
			if(totalPrice>500){
				progress=(int) ((totalPrice/2000)*100);
				progressTwoView.setProgress(progress);
			}
		}
		//处于2级
		if(memberLevelStr.equals("2")){
			startOneView.setImageResource(R.drawable.start_small_zero);
			startTwoView.setImageResource(R.drawable.start_small_one);
			setCurrentStar(startThreeView, R.drawable.start_big_two);
			progressOneView.setProgress(100);
			progressTwoView.setProgress(100);
			if(totalPrice>2000){
				// Share of 10000, e.g. 5000 gives 50.
				progress=(int) ((totalPrice/10000)*100);
				progressThreeView.setProgress(progress);
			}
		}
		//处于3级
		if(memberLevelStr.equals("3")){
			startOneView.setImageResource(R.drawable.start_small_zero);
			startTwoView.setImageResource(R.drawable.start_small_one);
			startThreeView.setImageResource(R.drawable.start_small_two);
			setCurrentStar(startFourView, R.drawable.start_big_three);
			progressOneView.setProgress(100);
			progressTwoView.setProgress(100);
			progressThreeView.setProgress(100);
			// At the top level the last bar is not proportional: it is fixed at 20 past 10000 and
			// 0 otherwise.
			if(totalPrice>10000){
				progressFourView.setProgress(20);
			}else{
				progressFourView.setProgress(0);
			}
		}

		//显示累计消费
		TextView costView=(TextView) rootView.findViewById(R.id.costView);
		String costStr="累计消费："+MathUtil.getFloatStr(pointMember.getTotalPrice())+"元";
		costView.setText(costStr);

		//显示距离下一级的距离
		TextView highestLevelView=(TextView) rootView.findViewById(R.id.highestLevelView);
		// These defaults stay in place at level 3, where no highlight positions are computed.
		String highestStr="";
		float surplusPrice=0;
		String nextLeve="1";
		boolean isChangeColor=false;
		int posiontOne=0;
		int positionTwo=0;
		int positonThree=0;
		int positionFour=0;
		if(memberLevelStr.equals("3")){
			highestStr="当前最高等级为V"+memberLevelStr+"会员";
		}else{
			if(memberLevelStr.equals("0")){
				// E.g. a total of 320 at level 0 leaves 180 to spend for V1.
				surplusPrice=500-totalPrice;
				nextLeve="1";
			}
			else if(memberLevelStr.equals("1")){
				surplusPrice=2000-totalPrice;
				nextLeve="2";
			}
			else if(memberLevelStr.equals("2")){
				surplusPrice=10000-totalPrice;
				nextLeve="3";
			}
			isChangeColor=true;
			String surplusPriceStr=MathUtil.getFloatStr(surplusPrice);
			highestStr="再消费"+surplusPriceStr+"元即可升级为V"+nextLeve+"会员";
			// Finds the formatted amount after "再消费" so that span can be highlighted.
			posiontOne=highestStr.indexOf(surplusPriceStr+"");
			positionTwo=posiontOne+(surplusPriceStr).length();
			positonThree=highestStr.indexOf("V"+nextLeve);
			positionFour=positonThree+(positonThree+"").length();
		}
		// The first V in the message is italic and sized from 45 px, and the digit after it from
		// 30 px.
		int startIndex=highestStr.indexOf("V");
		int endIndex=startIndex+1;
		Spannable highestBuilder=ViewUtil.getItalicStr(this, startIndex, endIndex, highestStr);
		highestBuilder=ViewUtil.getDifferentTextSize(startIndex, endIndex, ScreenUtils.px2sp(this, 45), highestBuilder);
		highestBuilder=ViewUtil.getDifferentTextSize(endIndex, endIndex+1, ScreenUtils.px2sp(this, 30), highestBuilder);
		// Highlighting is applied only when a next level exists.
		if(isChangeColor){
			int color=getResources().getColor(R.color.black_text);
			//设置第一个文字的高亮内容
			highestBuilder=ViewUtil.getHighLightStr(posiontOne, positionTwo, highestBuilder, color);
			//设置第二个文字的高亮问题
			highestBuilder=ViewUtil.getHighLightStr(positonThree, positionFour, highestBuilder, color);
		}
		highestLevelView.setText(highestBuilder);
		
		TextView levelIntroduceView=(TextView) rootView.findViewById(R.id.levelIntroduceView);
		String introductStr="对于V1以上会员，我们经常会推出0元积分换购等活动，请多多关注APP首页，或者加格格个人微信号：<b>%1$s</b>（点击复制），朋友圈常常会有福利哦~";
		// %1$s is replaced by the WeChat id, which the <b> tag renders bold.
		introductStr=String.format(introductStr, pointMember.getGegeWeixin());
		Spanned introductSpanned=Html.fromHtml(introductStr);
		// The index comes from the HTML source but is applied to the rendered Spanned; the two
		// agree because the first V comes before the <b> tag, so no markup has been stripped
		// before it.
		startIndex=introductStr.indexOf("V");
		endIndex=startIndex+1;
		introductSpanned=ViewUtil.getDifferentTextSize(endIndex, endIndex+1, ScreenUtils.px2sp(this, 25), introductSpanned);
		SpannableStringBuilder introductSpannableStringBuilder=ViewUtil.getItalicStr(this, startIndex, endIndex, introductSpanned);
		levelIntroduceView.setText(introductSpannableStringBuilder);
		levelIntroduceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String toastMsg="微信号已复制";
				String gegeWeinxin=pointMember.getGegeWeixin();
				// Copies the id to the clipboard and shows the toast text.
				PhoneUtil.copy(gegeWeinxin, PointMemberActivity.this, toastMsg);
			}
		});
	}
	/**
	 * 设置当前级别的星星
	 * @param currentStarView
	 * @param imageID
	 */
	private void setCurrentStar(ImageView currentStarView,int imageID){
		// The current level's star is drawn at 31 by 38 dp. The new params carry only this size,
		// so any RelativeLayout rules the view had from its layout are not kept.
		int bigStarWidth=ScreenUtils.dip2px(this, 31);
		int bigStarHeight=ScreenUtils.dip2px(this, 38);
		RelativeLayout.LayoutParams smallStarLayoutParams=new RelativeLayout.LayoutParams(bigStarWidth, bigStarHeight);
		currentStarView.setLayoutParams(smallStarLayoutParams);
		currentStarView.setImageResource(imageID);
	}
	private class BackListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			//跳转到主界面
			Intent intent=new Intent(PointMemberActivity.this, TabMainActivity.class);
			//指定要显示的tab
			intent.putExtra("tab", 2);
			// The "tab" extra of 2 selects which tab the main screen shows; finish removes this
			// page from the back stack.
			startActivity(intent);
			finish();
		}
	}
}
