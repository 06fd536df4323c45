/*
 * Shows a grid of ActInfo images, one per item, loaded through the application's image loader.
 * Corners are rounded with a 3 dp radius, converted to pixels by dp2px.
 */
package com.quavaTra.adapter;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.fragment.FirstCategoryFragment;
import com.quavaTra.model.ActInfo;

import java.util.List;

public class TopCateImgAdapter extends BaseAdapter {
	List<ActInfo> mList;
	FirstCategoryFragment mContext;
	private KplusApplication mApplication;
	private DisplayImageOptions options;

	public TopCateImgAdapter(List<ActInfo> mList, FirstCategoryFragment mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		mApplication = (KplusApplication) mContext.getActivity().getApplicationContext();
		// dp2px reads mContext, so mContext must be assigned before this builder runs. The
		// fragment must be attached, since getActivity and getResources are used here.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.showImageOnLoading(R.drawable.default_picture)
				.showImageForEmptyUri(R.drawable.default_picture)
				.showImageOnFail(R.drawable.default_picture)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(dp2px(3)))
				.build();
	}

	/**
	 * Converts density-independent pixels to pixels by the display density and truncates the
	 * result: 3 dp at density 2.0 gives 6 px, and at 1.5 gives 4 px (4.5 truncated).
	 */
	private int dp2px(int dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
		return px;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A recycled cell reuses its holder; the loader call below rebinds the image for the
			// new position.
			convertView = mContext.getActivity().getLayoutInflater().inflate(R.layout.top_cate_img_grid, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.topCateImg_img);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActInfo info = mList.get(position); 
		mApplication.imgLoader.displayImage(info.getImage(), holder.img, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
	}
}
