/*
 * Shows logistics entries as rows of operate time and content text. Only list positions 0 and 1
 * can appear, and a divider shows only under the last visible row.
 */
package com.quavaTra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.response.LogisticsInfo;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
	KplusApplication mApplication;
	Activity context;
	public List<LogisticsInfo> list;

	public LogisticsAdapter(List<LogisticsInfo> list,Activity context) {
		this.list = list;
		this.context = context;
		mApplication = (KplusApplication) context.getApplicationContext();

	}

	@Override
	public int getCount() {
		// at most the two latest entries are shown
		return list.size()<=2?list.size():2;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are found once per inflated row and kept in a ViewHolder tag for reuse.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.logistics_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.logisticsItem_time);
			holder.content = (TextView) convertView.findViewById(R.id.logisticsItem_content);
			holder.lineDivider = convertView.findViewById(R.id.lineDivider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LogisticsInfo item = list.get(position);
		holder.time.setText(item.getOperateTime());
		holder.content.setText(item.getContent());
		
		// The check compares against getCount, not list.size. With five entries only two rows show
		// and the divider appears under position 1; with one entry it appears under position 0.
		// The else branch is needed because a recycled row may still have its divider visible.
		boolean isLast = position + 1 == getCount();
		if (isLast) {
		    holder.lineDivider.setVisibility(View.VISIBLE);
        } else {
            holder.lineDivider.setVisibility(View.GONE);
        }
		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView content;
		View lineDivider;
	}
		
}
