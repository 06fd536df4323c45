/*
 * Lists second-level categories. Each row shows a name, a coloured icon and, when the category has
 * third-level entries, a nested grid backed by its own ThirCateGridAdapter. The owning fragment
 * receives clicks on each row's name area.
 */
package com.quavaTra.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.fragment.SecondCategoryFragment;
import com.quavaTra.model.SecCateInfo;
import com.quavaTra.view.MyGridView;

import java.util.List;

public class SecCateAdapter extends BaseAdapter
{
	private List<SecCateInfo> mList;
	private SecondCategoryFragment mContext;
	private String mColor;

	public SecCateAdapter(List<SecCateInfo> list, String color, SecondCategoryFragment context)
	{
		mList = list;
		mContext = context;
		this.mColor = color;
	}

	/**
	 * Swaps the list and colour, then redraws. Every bound row takes the current colour.
	 */
	public void resetData(List<SecCateInfo> list, String color)
	{
		mList = list;
		this.mColor = color;
		notifyDataSetChanged();
	}
	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null) {
			// The fragment is attached as the name area's click listener once, at inflation; the
			// tag it can read is refreshed on every bind.
			convertView = mContext.getActivity().getLayoutInflater().inflate(R.layout.sec_cate_detail_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.cateDetail_name);
			holder.grid = (MyGridView) convertView.findViewById(R.id.cateDetail_itemGrid);
			holder.icon = convertView.findViewById(R.id.cateDetail_icon);
			holder.nameLo = convertView.findViewById(R.id.cateDetail_nameLo);
			holder.nameLo.setOnClickListener(mContext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Drops the first two characters and reads the rest as hex; "0xFF8800" gives 0xFF8800 −
		// 0x1000000, which as a 32-bit int is 0xFFFF8800, an opaque colour.
		int color = Integer.parseInt(mColor.substring(2, mColor.length()), 16) - 0x1000000;
		GradientDrawable dr = (GradientDrawable) holder.icon.getBackground();
		dr.setColor(color);
		SecCateInfo info = mList.get(position);
		holder.name.setText(info.getTwoCategoryName());
		// Tag has the form "id#name", for example "12#Shoes".
		holder.nameLo.setTag(new StringBuilder(String.valueOf(info.getTwoCategoryId())).append("#").append(info.getTwoCategoryName()).toString());
		if(info.getThreeCategoryList().size() > 0) {
			holder.grid.setVisibility(View.VISIBLE);
			// A new grid adapter is built on every bind, so a recycled row never keeps another
			// row's subcategories.
			holder.grid.setAdapter(new ThirCateGridAdapter(info.getThreeCategoryList(), info.getTwoCategoryId(), info.getTwoCategoryName(), mContext));
		} else {
			holder.grid.setVisibility(View.GONE);
		}
		return convertView;
	}
	static class ViewHolder
	{
		TextView name;
		MyGridView grid;
		View icon;
		View nameLo;
	}

}
