/*
 * Base list adapter whose item list grows page by page: callers append or insert batches, or clear
 * it, and every such change calls notifyDataSetChanged so attached views redraw.
 */
package com.quavaTra.view.pagegridview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 作为实现分页的ListView的Adapter的基类。
子类需实现的方法和其他基本的BaseAdapter相同
需要做的是在请求到更多的数据的时候，
调用addMoreItems(List<T> moreItems)
或addMoreItems(int location, List<T> moreItems)
方法将新的数据添加到已有的数据的后面，或者插入到其他位置
 *
 * @param <T>
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {
	protected List<T> items;

	public PagingBaseAdapter() {
		items = new ArrayList<T>();
	}

	public PagingBaseAdapter(List<T> items) {
		// The given list is kept as is, not copied, so later edits made by the caller change the
		// adapter's data without a notification.
		this.items = items;
	}

	public void addMoreItems(List<T> moreItems) {
		items.addAll(moreItems);
		notifyDataSetChanged();
	}

	public void addMoreItems(int location, List<T> moreItems) {
		items.addAll(location, moreItems);
		notifyDataSetChanged();
	}

	public void removeAllItems() {
		items.clear();
		notifyDataSetChanged();
	}
}
