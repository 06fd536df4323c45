/*
 * Shows a points history list, turning each PointDetailInfo into a row of text with its type,
 * operation time, points changed and running total. Rows are inflated once and reused through a
 * ViewHolder kept in each view's tag.
 */
package com.quavaTra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.model.PointDetailInfo;

import java.util.List;

public class PointDetailAdapter extends BaseAdapter {
    /**
     * Held by reference and never null-checked, so the caller must pass a list and call
     * notifyDataSetChanged after changing it.
     */
    private List<PointDetailInfo> mList;
    private Context mContext;
    
    public PointDetailAdapter(List<PointDetailInfo> list, Context context) {
        super();
        this.mList = list;
        this.mContext = context;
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
        ViewHolder vh = null;

        // A null convertView means no recycled row is available; otherwise its tag already holds
        // the holder made here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.point_detail_item, null);
            vh = new ViewHolder();

            vh.typeText = (TextView)convertView.findViewById(R.id.point_detail_type);
            vh.timeText = (TextView)convertView.findViewById(R.id.point_detail_time);
            vh.opPointText = (TextView)convertView.findViewById(R.id.point_detail_op_point);
            vh.totalPointText = (TextView)convertView.findViewById(R.id.point_detail_total_point);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // All four fields are set on every bind, so a recycled row never keeps another entry's
        // text.
        PointDetailInfo item = mList.get(position);

        vh.typeText.setText(item.getType());
        vh.timeText.setText(item.getOperateTime());
        vh.opPointText.setText(item.getOperatePoint());
        vh.totalPointText.setText(item.getTotalPoint());

        return convertView;
    }

    static class ViewHolder {

        TextView typeText;
        TextView timeText;
        TextView opPointText;
        TextView totalPointText;
    }
}
