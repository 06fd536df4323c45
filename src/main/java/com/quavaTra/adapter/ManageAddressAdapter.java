/*
 * Shows saved addresses in a list, one row per AddressInfo, with its name, mobile number and a
 * single place line. The place line joins the province, city and district names, looked up by id
 * in the application's dbCache, and then the street detail, with no separator between them.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.AddressInfo;

import java.util.List;

public class ManageAddressAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Held by reference, not copied, so edits made through this field appear after
	 * notifyDataSetChanged.
	 */
	public List<AddressInfo> list;
	private KplusApplication mApplication;

	public ManageAddressAdapter(Activity context, List<AddressInfo> list) {
		this.context = context;
		this.list = list;
		mApplication = (KplusApplication) context.getApplication();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			// Inflated with a null parent, so the inflater does not apply the layout params of the
			// row's XML root.
			convertView = context.getLayoutInflater().inflate(R.layout.manage_address_item, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.address_item_name);
			vh.mobile = (TextView)convertView.findViewById(R.id.address_item_mobile);
			vh.place = (TextView)convertView.findViewById(R.id.address_item_place);
			vh.check = (ImageView)convertView.findViewById(R.id.address_item_check);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		AddressInfo ai = (AddressInfo) getItem(position);
		vh.name.setText(ai.getName());
		vh.mobile.setText(ai.getMobile());
		String province =mApplication.dbCache.getProvinceById(ai.getProvince());
		String city = mApplication.dbCache.getCityById(ai.getCity());
		String district = mApplication.dbCache.getDistrictById(ai.getDistrict());
		// String.valueOf keeps a null province from failing in the StringBuilder constructor. A
		// null name there, or in city or district, is appended as the text "null".
		String place = new StringBuilder(String.valueOf(province)).append(city).append(district).append(ai.getDetail()).toString();
		vh.place.setText(place);
		return convertView;
	}

	static class ViewHolder {
		TextView mobile;
		TextView name;
		TextView place;
		ImageView check;
	}
}
