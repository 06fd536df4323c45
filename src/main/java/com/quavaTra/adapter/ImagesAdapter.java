/*
 * Shows one image per URL string in a list. getView reuses a recycled row or takes the ImageView
 * from the image_item layout, then asks the application's image loader to fill it using the
 * display options held by the application object.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagesAdapter extends BaseAdapter {
	public List<String> imgs;
	public Activity context;
	public LayoutInflater mInflater;
	KplusApplication mApplication;
	
	public ImagesAdapter(Activity context, List<String> imgs) {
		this.context = context;
		mApplication = (KplusApplication) context.getApplication();
		mInflater = LayoutInflater.from(context);
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public String getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> holder;
		if (convertView == null) {
			holder = new HashMap<String, Object>();
			convertView = (ImageView)mInflater.inflate(R.layout.image_item, null).findViewById(R.id.imgView);
			holder.put("image", convertView);
			convertView.setTag(holder);
		} else {
			// The unchecked cast holds because every row this adapter creates gets a map tag
			// holding its ImageView under "image" before it is returned.
			holder = (Map<String, Object>) convertView.getTag();
		}

		ImageView img = (ImageView)holder.get("image");
		mApplication.imgLoader.displayImage(getItem(position), img,mApplication.options);

		return convertView;		
	}
}
