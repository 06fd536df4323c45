/*
 * Shows a red packet dialog that back presses and outside taps can't close: on creation it fills
 * two text views with the packet count and coupon price from a RedPacketInfo, and stores share
 * data through the static setShareBean of ShareFriend and ShareWechat. The two share buttons then
 * each build a share object on the host activity and call share, and the cancel button dismisses
 * the dialog.
 */
package com.quavaTra.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.model.RedPacketInfo;
import com.quavaTra.util.shareUtil.ShareBean;
import com.quavaTra.util.shareUtil.ShareFriend;
import com.quavaTra.util.shareUtil.ShareWechat;
import com.quavaTra.util.shareUtil.ShreInterface;

import java.util.List;

public class RedPacketDialog extends Dialog implements View.OnClickListener{
	
	RedPacketInfo info;
	Activity context;

	public RedPacketDialog(Context context,RedPacketInfo info) {
		super(context,R.style.dialog);
		// The context is cast to Activity, so callers must pass an Activity or construction throws
		// ClassCastException.
		this.context = (Activity)context;
		this.info = info;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.redpacket);
		// This turns off back-key and outside-touch dismissal, so the cancel button's dismiss call
		// is how a user closes it.
		this.setCancelable(false);
		initView();
	}

	private void initView() {
		SpannableStringBuilder countTextStyle = new SpannableStringBuilder(info.getPacketCount());
		// The whole count string is set to 18 dip, since the true flag makes the size dip rather
		// than pixels.
		countTextStyle.setSpan(new AbsoluteSizeSpan(18, true),0, info.getPacketCount().length(), Spanned.SPAN_POINT_MARK);
		
		
		TextView cntTv = (TextView) findViewById(R.id.redpacket_cntTv);
		cntTv.append("获得");
		cntTv.append(countTextStyle);
		cntTv.append("个红包    ");
		
		TextView couponTv = (TextView) findViewById(R.id.redpacket_couponTv);
		String couponFormat = "7天内%1$s个红包全部被好友领取后\n 你将获得一张";
		couponTv.append(String.format(couponFormat, info.getPacketCount()));
		String priceText = info.getCouponPrice() + "元";
		SpannableStringBuilder style=new SpannableStringBuilder(priceText);
		style.setSpan(new ForegroundColorSpan(0xFFFF2D19), 0,priceText.length(), Spanned.SPAN_POINT_MARK);
		// The whole price text is coloured red, but the size span stops one character before the
		// end: for price 20 the text "20元" has "20" at 13 dip and the final unit character at the
		// view's default size.
		style.setSpan(new AbsoluteSizeSpan(13,true), 0, priceText.length() - 1, Spanned.SPAN_POINT_MARK);
		couponTv.append(style);
		couponTv.append("无门槛现金券");

		findViewById(R.id.redpacket_cancel).setOnClickListener(this);
		findViewById(R.id.redpacket_wx).setOnClickListener(this);
		findViewById(R.id.redpacket_friends).setOnClickListener(this);
		
		String shareUrl = info.getShareLink();
        List<String> shareImageList = info.getShareImages();
        String titleHint = info.getShareTitle();
        String content = info.getShareDesc();
        
        // Two separate beans with the same content are built, one stored with each share class,
        // before any share button can be tapped.
        ShareBean friendBean = new ShareBean(titleHint, shareUrl, content, shareImageList);
        ShareFriend.setShareBean(friendBean);
        ShareBean wechatBean = new ShareBean(titleHint, shareUrl, content, shareImageList);
        ShareWechat.setShareBean(wechatBean);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.redpacket_cancel:
				dismiss();
				break;
			case R.id.redpacket_friends:
				ShreInterface shareFriend = new ShareFriend(context);
				shareFriend.share();
				break;
			case R.id.redpacket_wx:
				ShreInterface shareWechat = new ShareWechat(context);
				shareWechat.share();
				break;
		}
	}

}
