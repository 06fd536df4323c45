/*
 * Lets the user enter a search term, pick a hot word or pick a past search, and in each case opens
 * SearchResultActivity with the term in the "word" extra. On create it loads hot words in a
 * background task, and on success it builds a grid of clickable word views. On a null response it
 * shows an error layout whose retry view reruns the same load. The history list is re-read from
 * the application's database cache on every resume, and all clicks, including those on generated
 * hot words, route through the single onClick switch by view id.
 */
package com.quavaTra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.request.SearchHotRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.SearchHotResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.view.MyListView;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Count passed to the database cache when reading history in setHistory.
	 */
	private static final int HISTORY_NUM = 15;

	private EditText mSearchEt;
	LinearLayout mHotLo;
	MyListView mHisLv;
	private TextView mNoHisTv;
	private View mHisSep;
	private TextView mClearTv;

	private View mLoadErrLayout;
	private TextView mLoadAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		initView();
		setData();

	}

	private void initView() {
		mLoadErrLayout = findViewById(R.id.indexErr_loadLayout);
		mLoadAgain = (TextView) findViewById(R.id.indexErr_load);

		mHotLo = (LinearLayout) findViewById(R.id.search_hotLo);
		mHisLv = (MyListView) findViewById(R.id.search_histLv);
		mNoHisTv = (TextView) findViewById(R.id.search_noHis);
		mClearTv = (TextView) findViewById(R.id.search_clear);
		mSearchEt = (EditText) findViewById(R.id.search_searchEt);
		mHisSep = findViewById(R.id.search_histSep);

		findViewById(R.id.search_search).setOnClickListener(this);
		findViewById(R.id.search_back).setOnClickListener(this);
		mNoHisTv.setOnClickListener(this);
		mClearTv.setOnClickListener(this);
		mLoadAgain.setOnClickListener(this);

		mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches only for the IME search action with non-blank trimmed text; returning
				// true consumes every editor action, even the ones it ignores.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						&& !TextUtils.isEmpty(v.getText().toString().trim())) {
					doSearch(v.getText().toString().trim());
				}
				return true;
			}
		});
		mHisLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items are the history strings from HistoryAdapter.getItem, so a tap searches
				// that exact stored text.
				doSearch((String) parent.getAdapter().getItem(position));
			}
		});

	}

	/**
	 * Converts density-independent pixels to pixels for this screen, truncating the result; at a
	 * density of 2.0, 10 dp gives 20 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}

	private void setData() {
		// The loading indicator shown here is hidden in SearchHotTask.onPostExecute whatever the
		// outcome.
		showloading(true);
		SearchHotTask task = new SearchHotTask();
		task.execute();

	}

	private void setHistory() {
		List<String> list = mApplication.dbCache.getSearchHistory(HISTORY_NUM);
		// Null and empty lists both show the no-history message and hide the list, the clear
		// button and the separator.
		if (list == null || list.size() == 0) {
			mHisLv.setVisibility(View.GONE);
			mClearTv.setVisibility(View.GONE);
			mHisSep.setVisibility(View.GONE);
			mNoHisTv.setVisibility(View.VISIBLE);
		} else {
			mHisLv.setVisibility(View.VISIBLE);
			mClearTv.setVisibility(View.VISIBLE);
			mNoHisTv.setVisibility(View.GONE);
			mHisSep.setVisibility(View.VISIBLE);
			mHisLv.setAdapter(new HistoryAdapter(this, list));
		}
	}

	/**
	 * 动态创建热词布局
	 * 
	 * @param lo
	 * @param list
	 */
	private void setWordLayout(ViewGroup lo, List<String> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		// 动态布局三行,每行四列
		for (int j = 0; j < 3; j++) {
			LinearLayout l = new LinearLayout(this);
			l.setOrientation(LinearLayout.HORIZONTAL);
			l.setGravity(Gravity.CENTER);
			l.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			l.setPadding(0, 0, 0, dp2px(10));
			lo.addView(l);
			for (int i = 0; i < 4 && j * 4 + i < list.size(); i++) {
				// Every word view carries the id R.id.word, which is how onClick recognises a
				// hot-word tap.
				View v = getLayoutInflater()
						.inflate(R.layout.search_word, null);
				TextView tv = (TextView) v.findViewById(R.id.word);
				tv.setOnClickListener(this);
				tv.setText(list.get(j * 4 + i));
				l.addView(v);
			}
		}

	}
	/**
	 * 执行搜索方法
	 * @param word
	 */
	private void doSearch(String word) {
		// Blank input does nothing; callers already trim typed text.
		if (!TextUtils.isEmpty(word)) {
			Intent it = new Intent(this, SearchResultActivity.class);
			it.putExtra("word", word);
			startActivity(it);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is refreshed on every resume rather than once in onCreate.
		setHistory();
		MobclickAgent.onPageStart("Search");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Search");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.search_search:
			doSearch(mSearchEt.getText().toString().trim());
			break;
		case R.id.search_clear:
			// Mirrors the empty branch of setHistory after clearing the stored history.
			mApplication.dbCache.cleanSearchHistory();
			mHisLv.setVisibility(View.GONE);
			mClearTv.setVisibility(View.GONE);
			mNoHisTv.setVisibility(View.VISIBLE);
			mHisSep.setVisibility(View.GONE);
			break;
		case R.id.word:
			// Copies the tapped word into the search box before opening results.
			mSearchEt.setText(((TextView) v).getText());
			doSearch(((TextView) v).getText().toString());
			break;
		case R.id.indexErr_load:
			setData();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取搜索热词
	 */
	class SearchHotTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Runs off the UI thread; any exception is printed and turned into a null result.
			SearchHotRequest request = new SearchHotRequest(mApplication.getAccountId());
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
			super.onPostExecute(result);
			showloading(false);

			// Null means the request failed or threw; the error layout gives the user a retry.
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
				mLoadErrLayout.setVisibility(View.VISIBLE);
			} else {
				mLoadErrLayout.setVisibility(View.GONE);
				// Status 1 is treated as success; any other status shows the message getResponMsg
				// maps it to.
				if (result.getStatus() != 1) {
					String msg = getResponMsg(result.getStatus());
					showToast(msg);
				} else {
					// The payload arrives as a JSON string in params and is parsed with Gson
					// before ResponseUtils.isOk checks it.
					SearchHotResponse response = new Gson().fromJson(result.getParams(),
							SearchHotResponse.class);
					Log.i("", "xxxxxxxxxxx " + result.getParams());
					if (ResponseUtils.isOk(response, SearchActivity.this)) {
						setWordLayout(mHotLo, response.getHotList());
					}

				}
			}
		}
	}

	/**
	 * 搜索历史Adapter
	 */
	class HistoryAdapter extends BaseAdapter {
		private List<String> list;
		private Activity context;

		public HistoryAdapter(Activity context, List<String> list) {
			this.context = context;
			this.list = list;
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
		 * Reuses recycled rows through the tag-held ViewHolder, so findViewById runs only when a
		 * row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = context.getLayoutInflater().inflate(R.layout.search_history_item,
						null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.historyItem_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(list.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}

	}
}
