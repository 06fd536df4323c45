/*
 * Builds a centered ProgressBar footer at construction and shows it only while hasMoreItems is
 * true, adding or removing it in setHasMoreItems with isFooterAdded tracking whether it is
 * attached. The internal scroll listener calls the Pagingable listener once the last row is
 * visible, which includes the footer, and sets isLoading until onFinishLoading clears it and
 * appends the new items to the adapter.
 */
package com.quavaTra.view.pagelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quavaTra.view.pagegridview.PagingBaseAdapter;

import java.util.List;

/**
 * 分页的ListView：还有更多数据时底部显示一个加载中的footer，滚动到最后一项时回调
 * Pagingable.onLoadMoreItems；数据取回后调用onFinishLoading把新数据追加到
 * PagingBaseAdapter里。
 */
public class PagingListView extends ListView {

	public interface Pagingable {
		void onLoadMoreItems();
	}

	private boolean isLoading;
	private boolean hasMoreItems;
	private Pagingable pagingableListener;
	private View loadingView;
	private boolean isFooterAdded;

	public PagingListView(Context context) {
		super(context);
		init();
	}

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PagingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		isLoading = false;
		LinearLayout footer = new LinearLayout(getContext());
		footer.setGravity(Gravity.CENTER);
		// Converts 10dp to whole pixels, e.g. 20 px at density 2.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, padding, 0, padding);
		footer.addView(new ProgressBar(getContext()));
		loadingView = footer;
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastVisibleItem = firstVisibleItem + visibleItemCount;
				// A load starts only when more items are expected, none is running and the list
				// has rows; totalItemCount counts the footer too.
				if (!isLoading && hasMoreItems && totalItemCount > 0 && lastVisibleItem == totalItemCount) {
					if (pagingableListener != null) {
						// Set before the callback so further scroll events during it do not
						// request another page.
						isLoading = true;
						pagingableListener.onLoadMoreItems();
					}
				}
			}
		});
	}

	public void setPagingableListener(Pagingable pagingableListener) {
		this.pagingableListener = pagingableListener;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
		// The footer is added or removed only when its state changes, so repeated calls with the
		// same value do nothing.
		if (!hasMoreItems && isFooterAdded) {
			removeFooterView(loadingView);
			isFooterAdded = false;
		} else if (hasMoreItems && !isFooterAdded) {
			// Added as a non-selectable row, so tapping the loading footer does not select it.
			addFooterView(loadingView, null, false);
			isFooterAdded = true;
		}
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
			// Once a footer is added ListView wraps the adapter in a HeaderViewListAdapter, so the
			// caller's adapter is unwrapped before appending.
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapter instanceof PagingBaseAdapter) {
				((PagingBaseAdapter) adapter).addMoreItems(newItems);
			}
		}
	}
}
