/*
 * Lists invited partners, one row per InvitedPartner. When no recycled row is supplied, getView
 * inflates invited_partner_item; it then loads the partner's avatar URL through the application's
 * image loader with rounded-corner options built in the constructor. It copies the mobile, time
 * and two score strings into text views. Count and item lookups go through
 * Verifier.isEffectiveList, so a list it rejects gives zero rows and null items.
 */
package com.quavaTra.adapter;

import android.graphics.Bitmap;
import android.util.Log;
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
import com.quavaTra.model.InvitedPartner;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.Verifier;

import java.util.List;

/**
 * 已成功邀请的合伙人的适配器
 * @ClassName: InvitedPartnerAdapter 
 */
public class InvitedPartnerAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    private BaseActivity baseActivity;
    private List<InvitedPartner> partnerList;
    
    private DisplayImageOptions bitmapOption;
    
    /**
     * initBitmapOption has to run here, before any getView call, because getView passes
     * bitmapOption to the image loader.
     */
    public InvitedPartnerAdapter(List<InvitedPartner> partnerList, BaseActivity baseActivity){
        this.baseActivity = baseActivity;
        this.inflater = LayoutInflater.from(baseActivity);
        this.partnerList = partnerList;
        
        initBitmapOption();
    }
    
    // 初始化画头像的Option，用于显示图像
    private void initBitmapOption(){
        // RoundedBitmapDisplayer takes its corner radius in pixels, so the 19dp value is converted
        // for the current screen first.
        int round = ScreenUtils.dip2px(baseActivity, 19.0F);
        // Avatars are cached in memory and on disk, decoded as RGB_565 and downsampled by an
        // integer factor. The default_picture_two drawable shows while loading, for an empty URL
        // and on failure.
        bitmapOption = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.default_picture_two)
            .showImageForEmptyUri(R.drawable.default_picture_two)
            .showImageOnFail(R.drawable.default_picture_two)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new RoundedBitmapDisplayer(round))
            .build();
    }

    @Override
    public int getCount() {
        int count = 0;
        // Verifier.isEffectiveList guards the size call; when it rejects the list, the adapter
        // reports zero rows.
        if (Verifier.isEffectiveList(partnerList)) {
            count = partnerList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int positon) {
        InvitedPartner partner = null;
        if (Verifier.isEffectiveList(partnerList)) {
            partner = partnerList.get(positon);
        }
        return partner;
    }

    @Override
    public long getItemId(int positon) {
        return positon;
    }

    @Override
    public View getView(int positon, View currentView, ViewGroup viewGroup) {
        // No holder is kept, so all five child views are looked up with findViewById on every
        // bind. Every field is set again on each bind, so a recycled row keeps nothing from the
        // partner it showed before.
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.invited_partner_item, null);
        }
        
        InvitedPartner partner = (InvitedPartner)getItem(positon);
        
        // 头像
        ImageView partnerHeadView = (ImageView)currentView.findViewById(R.id.partnerHeadView);
        String partnerHeadUrl = partner.getUrl();
        Log.i("", "-------合伙人的头像: " + partnerHeadUrl);
        ((BaseActivity) baseActivity).mApplication.imgLoader.displayImage(partnerHeadUrl, partnerHeadView, bitmapOption);
        
        // 电话
        TextView partnerPhoneView = (TextView)currentView.findViewById(R.id.partnerPhoneView);
        String phoneStr = partner.getMobile();
        partnerPhoneView.setText(phoneStr);
        
        // 邀请时间
        TextView invitedTimeView = (TextView)currentView.findViewById(R.id.invitedTimeView);
        String invitedTimeStr = partner.getTime();
        invitedTimeView.setText(invitedTimeStr);
        
        // 给自己贡献的分数
        TextView scoreForMeView = (TextView)currentView.findViewById(R.id.scoreForMeView);
        String scoreForMeStr = partner.getTotalFather();
        scoreForMeView.setText(scoreForMeStr);
        
        // 合伙人的总分数
        TextView partnerScoreView = (TextView)currentView.findViewById(R.id.partnerScoreView);
        String partenrScore = partner.getTotalSelf();
        partnerScoreView.setText(partenrScore);
        
        return currentView;
    }

}
