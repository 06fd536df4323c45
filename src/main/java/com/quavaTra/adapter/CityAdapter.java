/*
 * Feeds a wheel picker one text row per CityInfo showing its name, reusing a recycled row's
 * TextView kept in the view tag.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.model.CityInfo;
import com.quavaTra.view.wheel.AbstractWheelAdapter;

import java.util.List;

public class CityAdapter extends AbstractWheelAdapter{

	Activity context;
	List<CityInfo> list;
	
	public CityAdapter(List<CityInfo> list, Activity context){
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Returns the CityInfo itself, so callers can read more than the displayed name.
	 */
	public Object getItemInfo(int position){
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
			TextView place = (TextView)convertView.findViewById(R.id.place_item_text);
			
			// The tag holds the TextView directly rather than a holder object.
			convertView.setTag(place);
		}
			TextView place = (TextView)convertView.getTag();
			place.setText(list.get(position).getName());
		return convertView;
	}

}
