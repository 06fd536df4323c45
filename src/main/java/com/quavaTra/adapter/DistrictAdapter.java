/*
 * Supplies district names to a wheel picker: getItem binds a name into a reusable place_item row,
 * while getItemInfo returns the DistrictInfo behind an index so the caller can read the selected
 * entry.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.model.DistrictInfo;
import com.quavaTra.view.wheel.AbstractWheelAdapter;

import java.util.List;

public class DistrictAdapter extends AbstractWheelAdapter {
	
	List<DistrictInfo> list;
	
	Activity context;

	public DistrictAdapter(List<DistrictInfo> list,Activity context) {
		this.list=list;
		this.context=context;
	}
	
	public Object getItemInfo(int index){
		return list.get(index);
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView textView;
		if(convertView==null){
			convertView=context.getLayoutInflater().inflate(R.layout.place_item,null);
			textView=(TextView) convertView.findViewById(R.id.place_item_text);
			// The TextView itself is the tag, so the lookup after this branch works for both new
			// and recycled rows.
			convertView.setTag(textView);
		}
		textView=(TextView) convertView.getTag();
		DistrictInfo info=list.get(index);
		textView.setText(info.getName());
		return convertView;
	}

}
