/*
 * Lists partner records, each row showing a rounded avatar loaded through the application's image
 * loader plus the strings from getMobile, getTime, getTotalFather and getSubMobile. Rows reuse the
 * inflated layout but look up their child views on every bind, and the image options are built
 * once in the constructor.
 */
package com.quavaTra.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.model.SonPartner;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.Verifier;

import java.util.List;

public class SonPartnerAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private BaseActivity baseActivity;
	private List<SonPartner> partnerList;
	private DisplayImageOptions bitmapOption;
	
	public SonPartnerAdapter(List<SonPartner> partnerList,
			BaseActivity context) {
		this.baseActivity = context;
		this.inflater = LayoutInflater.from(context);
		this.partnerList = partnerList;
		initBitmapOption();
	}

	/**
	 * 对合作伙伴头像显示组件的属性进行设置
	 */
	@SuppressWarnings("deprecation")
	private void initBitmapOption() {
		//头像图片框的圆角半径
		int roundPix = ScreenUtils.dip2px(baseActivity, 19.0F);
		// Avatars are cached in memory as well as on disk, and one default picture covers loading,
		// an empty URL and failure.
		bitmapOption = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_picture_two)
				.showImageForEmptyUri(R.drawable.default_picture_two)
				.showImageOnFail(R.drawable.default_picture_two)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(roundPix)).build();
	}

	@Override
	public int getCount() {
		int count = 0;
		if(Verifier.isEffectiveList(partnerList))
			count = partnerList.size();
		return count;
	}

	@Override
	public Object getItem(int positon) {
		SonPartner partner = null;
		// Returns null when Verifier.isEffectiveList rejects the list. getCount reports zero in
		// that case, so getView never receives such a position.
		if(Verifier.isEffectiveList(partnerList))
			partner = partnerList.get(positon);
		return partner;
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(int positon, View currentView, ViewGroup viewGroup) {
		// No view holder is used; every bind repeats the findViewById calls below on the reused
		// layout.
		if(currentView == null)
			currentView = inflater.inflate(R.layout.son_partner_item, null);
		SonPartner partner = (SonPartner)getItem(positon);
		//合作伙伴的头像
		ImageView partnerHeadView = (ImageView)currentView.findViewById(R.id.partnerHeadView);
		String partnerHeadUrl = partner.getImage();
		((BaseActivity)baseActivity).mApplication.imgLoader.displayImage(partnerHeadUrl, partnerHeadView, bitmapOption);
		//合作伙伴的电话号码
		TextView partnerPhoneView = (TextView)currentView.findViewById(R.id.partnerPhoneView);
		String phoneStr = partner.getMobile();
		partnerPhoneView.setText(phoneStr);
		//被合作伙伴邀请的时间
		TextView invitedTimeView = (TextView)currentView.findViewById(R.id.invitedTimeView);
		String invitedTimeStr = partner.getTime();
		invitedTimeView.setText(invitedTimeStr);
		//该合作伙伴给我带来的积分
		TextView scoreForMeView = (TextView)currentView.findViewById(R.id.scoreForMeView);
		String scoreForMeStr = partner.getTotalFather();
		scoreForMeView.setText(scoreForMeStr);
		//该合作伙伴所邀请的合作伙伴的电话
		TextView sonPartnerPhoneView = (TextView)currentView.findViewById(R.id.sonPartnerPhoneView);
		String sonPartnerPhoneStr = partner.getSubMobile();
		sonPartnerPhoneView.setText(sonPartnerPhoneStr);
		return currentView;
	}
	
}
