/*
 * Binds favourite items into fav_item rows with an image, name, prices or description, a status
 * overlay and an optional countdown. The countdown uses shared state: each item's remaining
 * seconds come from the item, and downSec, advanced by setDownSec, is subtracted from every item
 * on each bind, so the caller ticks setDownSec and refreshes the list to move the timers. favType,
 * fixed at construction, chooses how the countdown text is worded.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.FavItemInfo;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.TimeUtils;

import java.util.List;

public class FavAdapter extends BaseAdapter {

	/**
	 * Values for favType, which the constructor's caller passes in.
	 */
	public final static int TYPE_NOW=0;
	public final static int TYPE_LATER=1;
	public final static int TYPE_SUB=2;
	
	static class ViewHolderTitle {
		TextView title;
	}

	static class ViewHolderItem {
		ImageView img;
		ImageView overImg;
		TextView name;
		TextView desc;
		TextView spec;
		TextView highPri;
		TextView lowPri;
		TextView time;
	}

	public List<FavItemInfo> list;
	private Activity context;
	private DisplayImageOptions options;
	private int imgWidth;
	private int favType;
	/**
	 * Ticks counted by setDownSec since the adapter was built, starting at 0.
	 */
	private long downSec;
	KplusApplication mApplication;

	public FavAdapter(List<FavItemInfo> list, Activity context,int favType) {
		this.list = list;
		this.context = context;
		this.favType = favType;
		// The cast requires the activity's application object to be a KplusApplication.
		mApplication = (KplusApplication)context.getApplicationContext();
		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.default_picture_115px)
			.showImageForEmptyUri(R.drawable.default_picture_115px)
			.showImageOnFail(R.drawable.default_picture_115px)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
		// Records the screen width on the application object as a side effect of building the
		// adapter.
		int width=ScreenUtils.getScreenWidth(context);
		mApplication.setScreenWidth(width);
		imgWidth = ScreenUtils.getScreenWidth(context);
		downSec=0;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Advances the shared countdown by one tick without refreshing, so notifyDataSetChanged is
	 * needed before the rows change.
	 */
	public void setDownSec(){
		downSec++;
	}
	
	public void removeItem(FavItemInfo item){
		list.remove(item);
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		ViewHolderItem holderItem=null;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.fav_item, null);
			holderItem = new ViewHolderItem();
			holderItem.img = (ImageView) convertView.findViewById(R.id.favItem_img);
			holderItem.overImg=(ImageView)convertView.findViewById(R.id.favItem_overImg);
			holderItem.time = (TextView) convertView.findViewById(R.id.favItem_time);
			holderItem.desc = (TextView) convertView.findViewById(R.id.favItem_desc);
			holderItem.highPri = (TextView) convertView.findViewById(R.id.favItem_highPri);
			// Paint flags set at inflation stay on the view when it is recycled, so highPri always
			// draws struck through.
			holderItem.highPri.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			holderItem.lowPri = (TextView) convertView.findViewById(R.id.favItem_lowPri);
			holderItem.name = (TextView) convertView.findViewById(R.id.favItem_name);
			holderItem.spec = (TextView) convertView.findViewById(R.id.favItem_spec);
			convertView.setTag(holderItem);
		} else {
			holderItem = (ViewHolderItem) convertView.getTag();
		}
		FavItemInfo item = list.get(position);
		mApplication.imgLoader.displayImage(item.getImage(), holderItem.img, options);
		holderItem.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Type "3" items and items with an empty seconds value never show the timer.
		if(item.getType().equals("3") || TextUtils.isEmpty(item.getSecond())){
			holderItem.time.setVisibility(View.GONE);
		}else{
			// Remaining time is the item's seconds minus ticks so far, e.g. second "120" after 30
			// ticks gives 90, shown via TimeUtils.getDataTime2(90000); getSecond must parse as a
			// long.
			Long count = Long.valueOf(item.getSecond())-downSec;
			if(count>0){
				holderItem.time.setVisibility(View.VISIBLE);
				// TYPE_NOW puts a label before the remaining time and TYPE_LATER puts one after
				// it; TYPE_SUB sets no text here.
				if(favType==TYPE_NOW){
					holderItem.time.setText("剩"+TimeUtils.getDataTime2(count*1000));
				}else if(favType==TYPE_LATER){
					holderItem.time.setText(TimeUtils.getDataTime2(count*1000)+"后开抢");
				}
			}else{
				holderItem.time.setVisibility(View.GONE);
			}
			
		}
		holderItem.name.setText(item.getName());
		// Only status "2" shows the overlay image; every other status leaves it hidden.
		if(item.getStatus().equals("2")){
			holderItem.overImg.setVisibility(View.VISIBLE);
			holderItem.overImg.setImageDrawable(context.getResources().getDrawable(R.drawable.chance));
		}else if(item.getStatus().equals("3")){
			holderItem.overImg.setVisibility(View.GONE);
			holderItem.overImg.setImageDrawable(context.getResources().getDrawable(R.drawable.over2));
		}else{
			holderItem.overImg.setVisibility(View.GONE);
		}
		// Types "1" and "3" show both prices under a two-line name with spec and desc hidden; type
		// "2" shows a one-line name with desc and spec; other types keep the recycled row's
		// visibility settings.
		if(item.getType().equals("1")){
			holderItem.name.setLines(2);
			holderItem.highPri.setVisibility(View.VISIBLE);
			holderItem.lowPri.setVisibility(View.VISIBLE);
			holderItem.spec.setVisibility(View.GONE);
			holderItem.desc.setVisibility(View.GONE);
			holderItem.highPri.setText("￥"+item.getHighPrice());
			holderItem.lowPri.setText("￥"+item.getLowPrice());
		}else if(item.getType().equals("2")){
			holderItem.name.setLines(1);
			holderItem.highPri.setVisibility(View.GONE);
			holderItem.lowPri.setVisibility(View.GONE);
			holderItem.spec.setVisibility(View.VISIBLE);
			holderItem.desc.setVisibility(View.VISIBLE);
			holderItem.desc.setText(item.getDesc());
		}else if(item.getType().equals("3")){
			holderItem.name.setLines(2);
			holderItem.highPri.setVisibility(View.VISIBLE);
			holderItem.lowPri.setVisibility(View.VISIBLE);
			holderItem.spec.setVisibility(View.GONE);
			holderItem.desc.setVisibility(View.GONE);
			holderItem.time.setVisibility(View.GONE);
			holderItem.highPri.setText("￥"+item.getHighPrice());
			holderItem.lowPri.setText("￥"+item.getLowPrice());
		}
		return convertView;
	}
	
	private boolean isTimeUpdate;
	
	public void setTimeUpdate(boolean timeUpdate){
		isTimeUpdate=timeUpdate;
	}
}
