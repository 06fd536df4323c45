/*
 * Installs its own scroll listener on the GridView. The listener first passes every callback on to
 * the one given to setScrollListener, then, when the last item is visible, more items are expected
 * and no load is running, it sets isLoading and calls the Pagingable listener with the stored
 * index. isLoading stays set until onFinishLoading, which also updates hasMoreItems and appends
 * any new items to a PagingBaseAdapter.
 */
package com.quavaTra.view.pagegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.List;

/**
 * 分页的GridView：还有更多数据时，滚动到最后一项就回调Pagingable.onLoadMoreItems(index)，
 * index是setIndex设置的本页编号；数据取回后调用onFinishLoading把新数据追加到
 * PagingBaseAdapter里。外部的滚动监听用setScrollListener设置。
 */
public class PagingGridView extends GridView {

	public interface Pagingable {
		void onLoadMoreItems(int index);
	}

	/**
	 * Blocks repeated load calls while the user stays at the bottom during a load.
	 */
	private boolean isLoading;
	/**
	 * False until set, so no page is requested before setHasMoreItems(true) or
	 * onFinishLoading(true, ...).
	 */
	private boolean hasMoreItems;
	/**
	 * Passed as is to onLoadMoreItems; the caller advances it with setIndex.
	 */
	private int index;
	private Pagingable pagingableListener;
	private OnScrollListener scrollListener;

	public PagingGridView(Context context) {
		super(context);
		init();
	}

	public PagingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PagingGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		isLoading = false;
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				// One past the last visible position, e.g. first 10 with 6 visible gives 16, equal
				// to a total of 16.
				int lastVisibleItem = firstVisibleItem + visibleItemCount;
				if (!isLoading && hasMoreItems && totalItemCount > 0 && lastVisibleItem == totalItemCount) {
					if (pagingableListener != null) {
						// Set before the callback so a scroll event during it cannot start a
						// second load.
						isLoading = true;
						pagingableListener.onLoadMoreItems(index);
					}
				}
			}
		});
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setPagingableListener(Pagingable pagingableListener) {
		this.pagingableListener = pagingableListener;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	/**
	 * 一页数据取回后调用：newItems追加到adapter里（可以为null），hasMoreItems决定是否继续分页。
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems) {
		setHasMoreItems(hasMoreItems);
		isLoading = false;
		if (newItems != null && newItems.size() > 0) {
			ListAdapter adapter = getAdapter();
			// Items are appended only when the adapter is a PagingBaseAdapter; other adapters get
			// nothing.
			if (adapter instanceof PagingBaseAdapter) {
				((PagingBaseAdapter) adapter).addMoreItems(newItems);
			}
		}
	}
}
