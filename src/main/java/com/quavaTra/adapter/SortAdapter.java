/*
 * Backs a list of provinces grouped by the first character of each row's sort letters, showing the
 * letter header only on the first row of each group. Rows whose letters start with "#" use their
 * own layout, inflated anew each time, while other rows reuse tagged views. Tapping a "定位失败" or
 * "定位中..." title starts a new device location. Any other title passes its name and id to the home
 * fragment and closes the activity.
 */
package com.quavaTra.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.fragment.HomeFragment;
import com.quavaTra.model.SortModel;
import com.quavaTra.util.LocationUtil;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer{
	private List<SortModel> list = null;
	private BaseActivity mContext;

	public SortAdapter(BaseActivity mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<SortModel> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		//获取该Item所对应的SortModel
		final SortModel mContent = list.get(position);
		String letter = mContent.getSortLetters();
		// "#" rows are never tagged, so a view one of them leaves for reuse has a null tag and is
		// inflated afresh by the check below.
		if(letter.startsWith("#")) {
			viewHolder = initHolder(view, true);
			view = viewHolder.view;
		} else {
			if (view != null && view.getTag() != null)
				viewHolder = (ViewHolder)view.getTag();
			else {
				viewHolder = initHolder(view, false);
				view = viewHolder.view;
				view.setTag(viewHolder);
			}
		}
		//Item的点击事件响应
		ViewItemListener itemListener = new ViewItemListener(mContent);
		viewHolder.tvTitle.setOnClickListener(itemListener);
		
		//根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			//将"#"从首字母中去掉再显示
			if(letter.substring(0, 1).equals("#"))
				viewHolder.tvLetter.setText(letter.substring(1));
			else
				viewHolder.tvLetter.setText(letter);
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		
		//将"定位失败"以红色显示出来
		String name = mContent.getName();
		Resources resource = mContext.getResources();
		// Both branches set the colour because a reused row may still be red from an earlier bind.
		if(name.equals("定位失败")) {
			viewHolder.tvTitle.setTextColor(resource.getColor(R.color.black_red));
		} else {
			viewHolder.tvTitle.setTextColor(resource.getColor(R.color.black_text));
		}
		viewHolder.tvTitle.setText(name);
		
		return view;
	}

	/**
	 * 提供viewHolder给“省份”Item
	 * @param v 一般情况下为null
	 * @param isFirst 设置是否是第一个item
	 * @return
	 */
	private ViewHolder initHolder(View v, boolean isFirst) {
		ViewHolder viewHolder = new ViewHolder();
		if(isFirst)
			v = LayoutInflater.from(mContext).inflate(R.layout.sort_first_item, null);
		else
			v = LayoutInflater.from(mContext).inflate(R.layout.item, null);
		viewHolder.view = v;
		viewHolder.tvTitle = (TextView)v.findViewById(R.id.title);
		viewHolder.tvLetter = (TextView)v.findViewById(R.id.catalog);
		viewHolder.driverLineView = v.findViewById(R.id.driverLineView);
		return viewHolder;
	}
	
	final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        View view;
        View driverLineView;
    }


	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan on every call, and getView calls it once per row, so n rows cost up to O(n²)
		// comparisons; returns -1 when nothing matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section)
				return i;
		}
		return -1;
	}
	
	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// " beijing" gives "B", while a digit or a Chinese character gives "#" because it does not
		// match [A-Z] after upper-casing.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]"))
			return sortStr;
		else
			return "#";
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	/**
	 * 刷新首页
	 * @param name
	 * @param provinceId
	 */
	private void refreshHomePage(String name, String provinceId) {
		//首页初始化
		HomeFragment fragment = HomeFragment.getHomeFragment();
		// Without a home fragment nothing happens and the activity stays open.
		if(fragment != null) {
			fragment.refreshHomePage(true, name, provinceId);
			mContext.finish();
		}
	}
	
	private class ViewItemListener implements View.OnClickListener{
		private SortModel sortModel;
		
		public ViewItemListener(SortModel sortModel) {
			this.sortModel = sortModel;
		}
		
		@Override
		public void onClick(View v) {
			String name = sortModel.getName();
			String provinceId = sortModel.getId();
			
			if(name.equals("定位失败") || name.equals("定位中...")) {
				//重新定位
				againLocate(sortModel);
			} else {
				refreshHomePage(name, provinceId);
			}
		}
	}
	
	private void againLocate(SortModel sortModel) {
		// The row reads "定位中..." right away. The listener is registered before location starts,
		// and notifyDataSetChanged below redraws the row.
		sortModel.setName("定位中...");
		LocateSuccessListener loateListener = new LocateSuccessListener(sortModel);
		LocationUtil.setLocateListener(loateListener);
		LocationUtil.startDeviceLocation(mContext);
		notifyDataSetChanged();
	}
	
	/**
	 * 重新定位后定位成功的回调监听器
	 *
	 */
	private class LocateSuccessListener implements LocationUtil.locateListener{
		private SortModel sortModel;
		
		public LocateSuccessListener(SortModel sortModel) {
			this.sortModel = sortModel;
		}
		
		@Override
		public void locationSuccess() {
			boolean isLocateSuccess = true;
			String locateName = LocationUtil.getProvinceName();
			//说明定位失败
			if(locateName.equals("全国")) {
				isLocateSuccess = false;
				locateName = "定位失败";
			}
			sortModel.setName(locateName);
			notifyDataSetChanged();
			
			if(isLocateSuccess) {
				String name = locateName;
				String provinceId = ((BaseActivity)mContext).mApplication.dbCache.getProvinceByName(name);
				//首页初始化
				refreshHomePage(name, provinceId);
			}
		}
	}

	
}
