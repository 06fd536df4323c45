/*
 * Feeds a list with product detail blocks, each shown as either an image or a text paragraph in
 * one shared row layout. getView reuses rows through a ViewHolder kept as the row's tag, picks the
 * visible child from the entry's content type, and loads images through the application's image
 * loader with the options built in the constructor.
 */
package com.quavaTra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.ProductDetailInfo;

import java.util.List;

public class DetailListAdapter extends BaseAdapter {
	/**
	 * Backing entries, read by index in getView; clearn sets this to null.
	 */
	List<ProductDetailInfo> list;
	KplusApplication mApplication;
	int imgWidth;
	/**
	 * Built once, so every image row shares the same placeholder, caching and exact scaling
	 * settings.
	 */
	DisplayImageOptions options;
	public DetailListAdapter(List<ProductDetailInfo> list, int imgWidth) {
		this.list = list;
		this.imgWidth = imgWidth;
		mApplication = KplusApplication.getInstance();
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_picture).showImageForEmptyUri(R.drawable.default_picture).showImageOnFail(R.drawable.default_picture)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mApplication).inflate(R.layout.detail_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.detail_text);
			holder.img = (ImageView) convertView.findViewById(R.id.detail_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductDetailInfo info = list.get(position);
		// Content type "1" shows only the image and "2" only the text; a row of any other type
		// keeps the visibility its recycled view last had.
		if(info.getContentType().equals("1")){
			// Width is imgWidth minus 40 and height keeps the source aspect ratio with integer
			// division, e.g. imgWidth 720, width "800", height "400" gives 680 wide and
			// 680*400/800 = 340 high; both strings must parse as integers and the width must be
			// nonzero.
			android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth-40, ((imgWidth-40) * Integer.valueOf(info.getHeight())/Integer.valueOf(info.getWidth())));
			holder.img.setLayoutParams(lp);
			mApplication.imgLoader.displayImage(info.getContent(), holder.img, options);
			holder.img.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.GONE);
		}else if(info.getContentType().equals("2")){
			holder.text.setText(info.getContent());
			holder.img.setVisibility(View.GONE);
			holder.text.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView text;
		ImageView img;
	}
	
	/**
	 * Clears the list and notifies observers while the list still exists, then drops the
	 * reference, so getCount must not be reached on this adapter afterwards.
	 */
	public void clearn(){
		list.clear();
		notifyDataSetChanged();
		list=null;
	}
}
