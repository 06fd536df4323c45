/*
 * Lists top-level categories, each with a name and an icon. The row whose first-category ID equals
 * mId is highlighted in that category's own color. setId moves the highlight, but a row already
 * drawn changes only when getView runs for it again.
 */
package com.quavaTra.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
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
import com.quavaTra.fragment.SecondCategoryFragment;
import com.quavaTra.model.TopCateSimpleInfo;

import java.util.List;

public class TopCateListAdapter extends BaseAdapter {
	private List<TopCateSimpleInfo> mList;
	private SecondCategoryFragment mContext;
	/**
	 * ID of the highlighted category; a null or unmatched value leaves every row unhighlighted.
	 */
	private String mId;

	private KplusApplication mApplication;
	private DisplayImageOptions options;

	public TopCateListAdapter(List<TopCateSimpleInfo> mList, String id, SecondCategoryFragment mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.mId = id;
		mApplication = (KplusApplication) mContext.getActivity().getApplicationContext();
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.showImageOnLoading(R.drawable.first_cate_icon)
				.showImageForEmptyUri(R.drawable.first_cate_icon)
				.showImageOnFail(R.drawable.first_cate_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	public void setId(String newID) {
		mId = newID;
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
			convertView = mContext.getActivity().getLayoutInflater().inflate(R.layout.fst_cate_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.fstCate_img);
			holder.name = (TextView) convertView.findViewById(R.id.fstCate_name);
			holder.colorSep = convertView.findViewById(R.id.fstCate_colorSep);
			holder.sep = convertView.findViewById(R.id.fstCate_sep);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopCateSimpleInfo info = mList.get(position); 
		holder.name.setText(info.getName());
		mApplication.imgLoader.displayImage(info.getImage(), holder.img, options);

		if(info.getFirstCategoryId().equals(mId)) {
			// Drops the first two characters of the color string, parses the rest as hex and
			// subtracts 0x1000000. When six hex digits remain, this sets the alpha byte to FF:
			// "3A7BD5" gives 3832789 - 16777216 = -12944427, which is the int 0xFF3A7BD5.
			int color = Integer.parseInt(info.getColor().substring(2, info.getColor().length()), 16) - 16777216;
			holder.name.setTextColor(color);
			holder.img.setBackgroundColor(color);
			// Assumes the colored separator's background is a GradientDrawable; its fill takes the
			// category color, and the separator replaces the plain one.
			GradientDrawable dr = (GradientDrawable) holder.colorSep.getBackground();
			dr.setColor(color);
			holder.colorSep.setVisibility(View.VISIBLE);
			holder.sep.setVisibility(View.GONE);
		} else {
			// Unselected rows reset the text color, the icon background and both separators, so a
			// recycled highlighted row does not keep its colors.
			holder.name.setTextColor(0xFF949494);
			holder.img.setBackgroundColor(0xFFB2B2B2);
			holder.colorSep.setVisibility(View.GONE);
			holder.sep.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		View colorSep;
		View sep;
	}
}
