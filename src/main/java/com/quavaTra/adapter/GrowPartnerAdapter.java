/*
 * Lists invited partners, each row showing a rounded avatar, phone number, invite time and a score
 * value taken as-is from the GrowPartner model. Count and item lookup both go through
 * Verifier.isEffectiveList, so a list it rejects shows as an empty adapter. getView inflates
 * grow_partner_item only when no recycled row is passed in, then looks up every child view on each
 * bind.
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
import com.quavaTra.model.GrowPartner;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.Verifier;

import java.util.List;

/**
 *邀请有礼--用户-成长伙伴下列表适配器
 *
 */

public class GrowPartnerAdapter extends BaseAdapter
{
	private List<GrowPartner> partnerList;
	private LayoutInflater inflater;
	private BaseActivity baseActivity;
	private DisplayImageOptions bitmapOption;
	
	/**
	 * baseActivity is stored before initBitmapOption runs because the dp-to-px conversion there
	 * needs it.
	 */
	public GrowPartnerAdapter(List<GrowPartner> partnerList, BaseActivity baseActivity)
	{
		this.baseActivity = baseActivity;
		inflater = LayoutInflater.from(baseActivity);
		this.partnerList = partnerList;
		initBitmapOption();
	}
	
	private void initBitmapOption()
	{
		// A 19dp corner radius converted to pixels for the current screen density, applied by
		// RoundedBitmapDisplayer to each loaded avatar.
		int round = ScreenUtils.dip2px(baseActivity, 19);

		// 显示图片的配置
		bitmapOption = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_picture_two)
				.showImageForEmptyUri(R.drawable.default_picture_two)
				.showImageOnFail(R.drawable.default_picture_two)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(round))
				.build();
	}

	@Override
	public int getCount()
	{
		// Stays 0 when the list is null or rejected by Verifier.isEffectiveList, so no rows are
		// drawn.
		int count = 0;
		if (Verifier.isEffectiveList(partnerList))
		{
			count = partnerList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int positon)
	{
		// Null when the list is rejected; getCount is then 0, so the list view asks for no
		// positions.
		GrowPartner partner = null;
		if(Verifier.isEffectiveList(partnerList))
		{
			partner = partnerList.get(positon);
		}
		return partner;
	}

	@Override
	public long getItemId(int positon)
	{
		return positon;
	}

	@Override
	public View getView(int positon, View currentView, ViewGroup viewGroup)
	{
		if(null == currentView)
		{
			currentView = inflater.inflate(R.layout.grow_partner_item, null);
		}
		
		// Child views are looked up again on every bind instead of being cached, so the same code
		// serves fresh and recycled rows.
		GrowPartner partner = (GrowPartner) getItem(positon);
		ImageView partnerHeadView = (ImageView) currentView.findViewById(R.id.partnerHeadView);
		String partnerHeadUrl = partner.getImage();
		((BaseActivity)baseActivity).mApplication.imgLoader.displayImage(partnerHeadUrl, partnerHeadView, bitmapOption);
		TextView partnerPhoneView = (TextView) currentView.findViewById(R.id.partnerPhoneView);
		String phoneStr = partner.getMobile();
		partnerPhoneView.setText(phoneStr);
		TextView invitedTimeView = (TextView) currentView.findViewById(R.id.invitedTimeView);
		String invitedTimeStr = partner.getTime();
		invitedTimeView.setText(invitedTimeStr);
		TextView scoreForMeView = (TextView) currentView.findViewById(R.id.scoreForMeView);
		// getTotalFather is shown unchanged as the score text.
		String scoreForMeStr = partner.getTotalFather();
		scoreForMeView.setText(scoreForMeStr);
		
		return currentView;
	}

}
