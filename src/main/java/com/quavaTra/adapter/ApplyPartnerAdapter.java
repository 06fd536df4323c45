/*
 * Supplies place_item rows to a wheel picker from a list of strings, reusing each recycled view's
 * TextView stored as its tag.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.view.wheel.AbstractWheelAdapter;

import java.util.List;

public class ApplyPartnerAdapter extends AbstractWheelAdapter {
	List<String> list;
	Activity context;

	public ApplyPartnerAdapter(List<String> list, Activity context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Lets the caller read the plain string behind a wheel position, e.g. the chosen entry.
	 */
	public String getItemInfo(int position) {
		return list.get(position);
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public View getItem(int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.place_item, null);
			TextView place = (TextView) convertView.findViewById(R.id.place_item_text);
			// The TextView itself is the tag, so recycled views skip findViewById.
			convertView.setTag(place);
		}

		TextView place = (TextView) convertView.getTag();
		place.setText(list.get(position));

		return convertView;
	}

}
