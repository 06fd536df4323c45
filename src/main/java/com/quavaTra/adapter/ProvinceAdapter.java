/*
 * Wheel adapter over a list of ProvinceInfo. Each row is a place_item layout whose text view,
 * cached in the row's tag, shows the province name.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.model.ProvinceInfo;
import com.quavaTra.view.wheel.AbstractWheelAdapter;

import java.util.List;

/**
 * Wheel adapter that shows one province name per row.
 */
public class ProvinceAdapter extends AbstractWheelAdapter {

	Activity context;
	List<ProvinceInfo> list;

	public ProvinceAdapter(Activity context, List<ProvinceInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Returns the ProvinceInfo behind a row, so a caller can read the chosen province's id and not
	 * only the name shown.
	 */
	public Object getItemInfo(int position) {
		return list.get(position);
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public View getItem(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.place_item, null);
			TextView place = (TextView) convertView.findViewById(R.id.place_item_text);
			// The tag holds the TextView, so recycled rows skip findViewById.
			convertView.setTag(place);
		}
		TextView place = (TextView) convertView.getTag();
		place.setText(list.get(position).getName());
		return convertView;
	}

}
