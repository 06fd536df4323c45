/*
 * Feeds a list widget with one image per URL string. Each row is the ImageView taken from the
 * image_item2 layout, and the application's image loader fills it asynchronously. The loader uses
 * display options built once in the constructor.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Images2Adapter extends BaseAdapter {
	public List<String> imgs;
	public Activity context;
	public LayoutInflater mInflater;
	KplusApplication mApplication;
	DisplayImageOptions options;
	
	public Images2Adapter(Activity context, List<String> imgs) {
		this.context = context;
		mApplication = (KplusApplication) context.getApplication();
		mInflater = LayoutInflater.from(context);
		this.imgs = imgs;
		// Bitmaps are decoded as RGB_565, kept only in the disk cache and not in memory, and
		// stretched to the exact view size. The default_picture2 drawable shows while loading, for
		// an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.default_picture2)
		.showImageForEmptyUri(R.drawable.default_picture2)
		.showImageOnFail(R.drawable.default_picture2)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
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
			// Only the ImageView inside the inflated layout is kept, and it becomes the row view
			// itself. Its tag holds a map so that a recycled row can return the view under the
			// "image" key.
			convertView = (ImageView)mInflater.inflate(R.layout.image_item2, null).findViewById(R.id.imgView);
			holder.put("image", convertView);
			convertView.setTag(holder);
		} else {
			holder = (Map<String, Object>) convertView.getTag();
		}

		ImageView img = (ImageView)holder.get("image");
		mApplication.imgLoader.displayImage(getItem(position), img,options);

		return convertView;		
	}
}
