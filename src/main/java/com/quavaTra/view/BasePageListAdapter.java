package com.quavaTra.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

import com.quavaTra.R;
import com.quavaTra.common.Client;
import com.quavaTra.common.KplusApplication;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 分页列表的Adapter基类。创建后在后台用executeFirst取第一页；数据没有取全（isAll为false）时
 * 列表最后多一行加载行（list_foot），这一行显示出来时在后台用executeNext取下一页追加到
 * linkeList。每行用getLayoutId的布局，getHolder取出控件，initItem填数据。
 *
 * @param <T> 每行的数据
 */
public abstract class BasePageListAdapter<T> extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;

	protected Activity context;
	public LinkedList<T> linkeList = new LinkedList<T>();
	/** 列表最后的加载行 */
	protected ViewFlipper footerView;
	private boolean isLoading = false;
	/** 下一页取回来是空的：后面没有了，不再显示加载行（列表里删掉的行会让isAll一直为false） */
	private boolean noMore = false;
	/** 第一页已经取回；没取到时再加载仍取第一页 */
	private boolean firstLoaded = false;

	public BasePageListAdapter(Activity context) {
		this.context = context;
		isLoading = true;
		// 在后台马上取第一页，子类的字段在这之后才初始化：executeFirst里赋值的字段不能带初始值
		new PageTask(true).execute();
	}

	public LinkedList<T> getList() {
		return linkeList;
	}

	/** 取第一页，在后台线程执行 */
	public abstract List<T> executeFirst(Client client) throws Exception;

	/** 取下一页，在后台线程执行；返回null或空表示这次没有取到 */
	public abstract List<T> executeNext(Client client) throws Exception;

	/** 数据是否已经全部取回 */
	public abstract boolean isAll(List<T> linkeList);

	public abstract int getLayoutId();

	/** 从一行的View里取出要用的控件 */
	public abstract Map<String, Object> getHolder(View v);

	public abstract void initItem(T item, Map<String, Object> holder, int position);

	/** 取下一页时显示加载提示，取完后隐藏 */
	public void showLoading(boolean show) {
	}

	@Override
	public int getCount() {
		return linkeList.size() + (isAll(linkeList) || noMore ? 0 : 1);
	}

	@Override
	public Object getItem(int position) {
		return position < linkeList.size() ? linkeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < linkeList.size() ? TYPE_ITEM : TYPE_FOOTER;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= linkeList.size()) {
			if (footerView == null) {
				footerView = (ViewFlipper) LayoutInflater.from(context).inflate(R.layout.list_foot, null);
			}
			loadNext();
			return footerView;
		}
		View view = convertView;
		Map<String, Object> holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
			holder = getHolder(view);
			view.setTag(holder);
		} else {
			holder = (Map<String, Object>) view.getTag();
		}
		initItem(linkeList.get(position), holder, position);
		return view;
	}

	private void loadNext() {
		if (isLoading || isAll(linkeList) || noMore) {
			return;
		}
		isLoading = true;
		showLoading(true);
		new PageTask(!firstLoaded).execute();
	}

	private class PageTask extends AsyncTask<Void, Void, List<T>> {
		private boolean isFirst;
		private boolean failed;

		PageTask(boolean isFirst) {
			this.isFirst = isFirst;
		}

		@Override
		protected List<T> doInBackground(Void... params) {
			Client client = KplusApplication.getInstance().getClient();
			try {
				return isFirst ? executeFirst(client) : executeNext(client);
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<T> result) {
			isLoading = false;
			showLoading(false);
			if (isFirst && !failed) {
				firstLoaded = true;
			}
			if (result != null && !result.isEmpty()) {
				linkeList.addAll(result);
				notifyDataSetChanged();
			} else if (!isFirst && !failed) {
				noMore = true;
				notifyDataSetChanged();
			}
		}
	}
}
