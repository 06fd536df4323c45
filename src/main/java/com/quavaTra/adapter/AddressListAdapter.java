/*
 * Shows saved delivery addresses and marks one as selected. getView resolves the province, city
 * and district ids to names through the application's dbCache, and builds the full address line.
 * getAddressIndex finds the row whose id matches addressId, falling back to row 0. While that row
 * is bound, getView records its item so getCurrentAddressInfo can return it.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.AddressInfo;

import java.util.List;

/**
 * 地址列表适配器
 */
public class AddressListAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Public, so callers can change the backing list; notifyDataSetChanged is then needed to
     * redraw.
     */
    public List<AddressInfo> list;
    private KplusApplication mApplication;
    /**
     * Id of the address to mark; empty or null means the first row is marked.
     */
    private String addressId;
    /**
     * Null until the selected row has been bound by getView at least once.
     */
    private AddressInfo currentAddressInfo;

    public AddressListAdapter(Activity context, List<AddressInfo> list, String addressId) {
        this.context = context;
        this.list = list;
        mApplication = (KplusApplication) context.getApplication();
        this.addressId = addressId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reflects only rows already drawn; before the list renders, or if the list is empty, this
     * returns null.
     */
    public AddressInfo getCurrentAddressInfo() {
        return currentAddressInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.address_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.address_item_name);
            holder.mobile = (TextView) convertView.findViewById(R.id.address_item_mobile);
            holder.place = (TextView) convertView.findViewById(R.id.address_item_place);
            holder.check = (ImageView) convertView.findViewById(R.id.address_item_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AddressInfo ai = (AddressInfo) getItem(position);
        holder.name.setText(ai.getName());
        holder.mobile.setText(ai.getMobile());
        String provinceName = mApplication.dbCache.getProvinceById(ai.getProvince());
        String cityName = mApplication.dbCache.getCityById(ai.getCity());
        String districtName = mApplication.dbCache.getDistrictById(ai.getDistrict());
        // String.valueOf and StringBuilder.append both write a null name as "null" rather than
        // failing.
        String place = new StringBuilder(String.valueOf(provinceName)).append(cityName).append(districtName)
                .append(ai.getDetail()).toString();
        holder.place.setText(place);

        // 设置选中
        int addressIndex = getAddressIndex();
        if (position == addressIndex) {
            holder.check.setVisibility(View.VISIBLE);
            currentAddressInfo = ai;
        } else {
            holder.check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Returns the first index whose addressId matches. With no match or no addressId it returns 0,
     * so the first address is checked by default.
     */
    private int getAddressIndex() {
        int addressIndex = 0;
        if (!TextUtils.isEmpty(addressId)) {
            int listLength = list.size();
            AddressInfo addressInfro;
            for (int i = 0; i < listLength; i++) {
                addressInfro = list.get(i);
                if (addressId.equals(addressInfro.getAddressId())) {
                    addressIndex = i;
                    break;
                }
            }
        }
        return addressIndex;
    }

    static class ViewHolder {
        TextView name;
        TextView mobile;
        TextView place;
        ImageView check;
    }
}
