/*
 * Lays out top-level categories two per row, each cell showing a name, two description strings
 * joined by a space, and an image. getCount reports rows rather than items, and getView maps row p
 * to items 2p and 2p+1. Both cells send clicks to the fragment. Each cell's tag holds its
 * first-category ID, which tells the fragment which category was clicked.
 */
package com.quavaTra.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.fragment.FirstCategoryFragment;
import com.quavaTra.model.TopCateInfo;

import java.util.List;

public class TopCateGridAdapter extends BaseAdapter {
	List<TopCateInfo> mList;
	FirstCategoryFragment mContext;
	private KplusApplication mApplication;
	private DisplayImageOptions options;

	public TopCateGridAdapter(List<TopCateInfo> mList, FirstCategoryFragment mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		mApplication = (KplusApplication) mContext.getActivity().getApplicationContext();
		// Images decode as RGB_565 at a subsampled size and are cached in memory and on disk; one
		// default picture is shown while loading, for empty URIs and on failure.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.showImageOnLoading(R.drawable.default_picture_115px)
				.showImageForEmptyUri(R.drawable.default_picture_115px)
				.showImageOnFail(R.drawable.default_picture_115px)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	@Override
	public int getCount() {
		// The row count is the item count halved and rounded up: 5 items give 2 + 1 = 3 rows, and
		// 4 items give 2.
		return mList.size() % 2 == 0 ? mList.size() / 2 : mList.size() / 2 + 1;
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
			convertView = mContext.getActivity().getLayoutInflater().inflate(R.layout.top_cate_grid_item, null);
			holder = new ViewHolder();
			holder.item1 = convertView.findViewById(R.id.topCateGrid_item1);
			// Both cell listeners are attached once at creation; the tags set on each bind below
			// carry the position-dependent data.
			holder.item1.setOnClickListener(mContext);
			holder.name = (TextView) convertView.findViewById(R.id.topCateGrid_name);
			holder.desc = (TextView) convertView.findViewById(R.id.topCateGrid_desc);
			holder.img = (ImageView) convertView.findViewById(R.id.topCateGrid_img);

			holder.item2 = convertView.findViewById(R.id.topCateGrid_item2);
			holder.item2.setOnClickListener(mContext);
			holder.name2 = (TextView) convertView.findViewById(R.id.topCateGrid_name2);
			holder.desc2 = (TextView) convertView.findViewById(R.id.topCateGrid_desc2);
			holder.img2 = (ImageView) convertView.findViewById(R.id.topCateGrid_img2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 2 of a 5-item list binds item 4 on the left; 4 + 1 is not below 5, so its right cell
		// is hidden.
		TopCateInfo info = mList.get(position * 2); 
		holder.item1.setTag(info.getFirstCategoryId());
		holder.name.setText(info.getName());
		holder.desc.setText(info.getDesc1() + " " + info.getDesc2());
		mApplication.imgLoader.displayImage(info.getImage(), holder.img, options);
		// The right cell is bound only when this row has a second item. When the count is odd, the
		// last row's right cell is hidden.
		if (position * 2 + 1 < mList.size()) {
			holder.item2.setVisibility(View.VISIBLE);
			info = mList.get(position * 2 + 1); 
			holder.item2.setTag(info.getFirstCategoryId());
			holder.name2.setText(info.getName());
			holder.desc2.setText(info.getDesc1() + " " + info.getDesc2());
			mApplication.imgLoader.displayImage(info.getImage(), holder.img2, options);
		} else {
			// INVISIBLE, not GONE, keeps the right cell's space in the layout.
			holder.item2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		View item1;
		TextView name;
		TextView desc;
		ImageView img;

		View item2;
		TextView name2;
		TextView desc2;
		ImageView img2;
	}
}
