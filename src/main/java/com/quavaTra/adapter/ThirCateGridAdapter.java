/*
 * Fills a grid with third-level category names, each with a hot marker and a text color taken from
 * the item's flags. Clicks on a name go to the fragment passed in, which reads the name's tag to
 * learn which category was tapped.
 */
package com.quavaTra.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.fragment.SecondCategoryFragment;
import com.quavaTra.model.ThirCateInfo;

import java.util.List;

public class ThirCateGridAdapter extends BaseAdapter {
	List<ThirCateInfo> mList;
	SecondCategoryFragment mContext;
	private String mTwoCateId;
	private String mTwoCateName;

	public ThirCateGridAdapter(List<ThirCateInfo> mList, String twoCateId, String twoCateName,
            SecondCategoryFragment mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.mTwoCateId = twoCateId;
		this.mTwoCateName = twoCateName;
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
			convertView = mContext.getActivity().getLayoutInflater().inflate(R.layout.thir_cate_grid_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.thirCateGrid_name);
			holder.img = (ImageView) convertView.findViewById(R.id.thirCateGrid_hotImg);
			// The listener does not depend on position, so it is attached once when the cell is
			// created; only the tag changes on each bind.
			holder.name.setOnClickListener(mContext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThirCateInfo info = mList.get(position);
		holder.name.setText(info.getName());
		// The tag joins the second-level ID, third-level ID and name with "#": IDs 12 and 345 with
		// name Coats give "12#345#Coats".
		holder.name.setTag(mTwoCateId + "#" + info.getThreeCategoryId() + "#" + info.getName());
		// isHot "1" shows the marker; any other value makes it INVISIBLE, which keeps its space in
		// the layout.
		if (info.getIsHot().equals("1")) {
			holder.img.setVisibility(View.VISIBLE);
		} else {
			holder.img.setVisibility(View.INVISIBLE);
		}
		// isRed "1" uses the orange-red text color; other values use dark gray.
		if(info.getIsRed().equals("1")) {
			holder.name.setTextColor(0xFFFF3E00);
		} else {
			holder.name.setTextColor(0xFF505050);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageView img;
	}
}
