/*
 * Shows a paged article list, PAGE_COUNT items at a time, in a PagingListView. Loads start when
 * the list calls onLoadMoreItems, or when the user taps retry on the error layout. Each load runs
 * ArticleListTask for the current page. On a good response, setAdapter decides whether more pages
 * remain, advances the page and hands the items to the list. A null or rejected response shows the
 * error layout and leaves the page unchanged, so a retry asks for the same page.
 */
package com.quavaTra.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavaTra.R;
import com.quavaTra.adapter.ClubArticleAdapter;
import com.quavaTra.request.ArticleListRequest;
import com.quavaTra.response.ArticleListResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.view.pagelistview.PagingListView;

public class ClubActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Items per page. It is sent as the request's page count and also used in the hasMore
	 * calculation.
	 */
	private static final int PAGE_COUNT = 5;
	private PagingListView lv;
	private TextView msgCntTv;
	private View errView;
	/**
	 * One-based number of the page to request next. It advances only in setAdapter, after a
	 * successful load.
	 */
	private int page = 1;
	/**
	 * Once this is false, onLoadMoreItems ends loading at once without sending a request.
	 */
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.club_back :
				finish();
				break;
			case R.id.indexErr_load :
				setData();
				break;

		}
	}

	private void initView() {
		msgCntTv = (TextView) findViewById(R.id.club_msgCountTv);
		errView = findViewById(R.id.indexErr_loadLayout);
		lv = (PagingListView) findViewById(R.id.club_listView);

		lv.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				if (!hasMore) {
					lv.onFinishLoading(false, null);
				} else {
					setData();
				}
			}
		});
		lv.setAdapter(new ClubArticleAdapter(this));
		// The list starts out expecting items, so it can ask for the first page.
		lv.setHasMoreItems(true);
		findViewById(R.id.indexErr_load).setOnClickListener(this);
		findViewById(R.id.club_back).setOnClickListener(this);
	}

	private void setData() {
		// Only the first page shows the full-screen loading view.
		if (page == 1)
			showloading(true);
		ArticleListTask task = new ArticleListTask();
		task.execute();
	}

	private void setAdapter(ArticleListResponse response) {
		// Pages loaded so far times PAGE_COUNT is compared with the server's total, which must
		// parse as an int. For example, with page 2 and a total of 12, 10 < 12 means more pages
		// remain and page becomes 3. On page 3, 15 < 12 is false, so loading stops.
		hasMore = page * PAGE_COUNT < Integer.parseInt(response.getTotalCount());
		page++;
		lv.onFinishLoading(hasMore, response.getArticleList());
	}

	class ArticleListTask
			extends
				AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			ArticleListRequest request = new ArticleListRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setPage(String.valueOf(page));
			request.setPageCount(String.valueOf(PAGE_COUNT));
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			// The loading view is hidden for every outcome, including a null result.
			showloading(false);
			super.onPostExecute(result);
			// A null result means the request threw. A null result or an error response shows the
			// error layout; a successful response hides it.
			if (result == null) {
				errView.setVisibility(View.VISIBLE);
			} else {
				errView.setVisibility(View.GONE);
				if (result.getStatus() != 1) {
					errView.setVisibility(View.VISIBLE);
					showToast(getResponMsg(result.getStatus()));
				} else {
					ArticleListResponse response = new Gson().fromJson(
							result.getParams(), ArticleListResponse.class);
					if (ResponseUtils.isOk(response, ClubActivity.this)) {
						setAdapter(response);
					} else {
						errView.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

}
