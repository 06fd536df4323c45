/*
 * Order search page: the user types a keyword or taps a previously used one. The keyword is saved
 * to the application's DBCache under "order_search_history", and SearchOrderResultActivity is
 * started with it as the "searchKey" extra. The history is reloaded on every onResume, so a word
 * saved by a search appears once the user comes back from the results page. The keyboard's search
 * action, the search button and tapping a history word all lead to doSearch. The clear button
 * wipes the stored history and puts the views back into the no-history state.
 */
package com.quavaTra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.common.DBCache;
import com.quavaTra.util.Verifier;

import java.util.List;

public class OrderSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of history entries requested from the cache; setWordLayout only has room for 12 of
     * them (3 rows of 4).
     */
    private static final int HISTORY_NUM = 15;
    private TextView mNoHisTv;

    private TextView mClearTv;

    private EditText mSearchEt;

    private LinearLayout mHotLo;

    private TextView historyLabelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_search);
        initView();
    }

    private void initView() {
        mHotLo = (LinearLayout) findViewById(R.id.search_hotLo);
        mNoHisTv = (TextView) findViewById(R.id.search_noHis);
        mClearTv = (TextView) findViewById(R.id.search_clear);
        mSearchEt = (EditText) findViewById(R.id.search_searchEt);
        historyLabelView = (TextView) findViewById(R.id.historyLabelView);

        findViewById(R.id.search_search).setOnClickListener(this);
        findViewById(R.id.search_back).setOnClickListener(this);
        mNoHisTv.setOnClickListener(this);
        mClearTv.setOnClickListener(this);
        // Handles the keyboard's search action so that pressing it starts a search the same way
        // the search button does.
        OrderSearchActivity.SearchListener searchListener = new OrderSearchActivity.SearchListener();
        mSearchEt.setOnEditorActionListener(searchListener);
        hideSoftKey();
    }

    /**
     * load history data
     */
    private void loadHistoryData() {
        DBCache database = mApplication.dbCache;
        String historyKey = "order_search_history";
        // Reads up to HISTORY_NUM words stored under the same key that doSearch writes to and the
        // clear button wipes.
        List<String> historyList = database.getInfo(historyKey, HISTORY_NUM);
        setWordLayout(mHotLo, historyList);
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels for the current screen; for example, 10dp
        // becomes 20px on a display with density 2.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void setWordLayout(ViewGroup parent, List<String> list) {
        // When Verifier accepts the list, builds a fixed grid of 3 rows with up to 4 words each;
        // otherwise it only switches the labels to the no-history state.
        if (Verifier.isEffectiveList(list)) {
            // Removes the rows built by an earlier onResume so that reloading does not stack
            // duplicate rows.
            parent.removeAllViews();
            for (int j = 0; j < 3; j++) {
                LinearLayout lo = new LinearLayout(OrderSearchActivity.this);
                lo.setOrientation(LinearLayout.HORIZONTAL);
                lo.setGravity(Gravity.CENTER);
                lo.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                lo.setPadding(0, 0, 0, dp2px(10));
                parent.addView(lo);
                for (int i = 0; i < 4; i++) {
                    // The word index is row*4+column. With 6 words, row 0 takes indices 0–3, row 1
                    // takes 4–5, and row 2 is still added but stays empty; words from index 12 on
                    // are never shown.
                    if (j * 4 + i < list.size()) {
                        View v = getLayoutInflater().inflate(R.layout.search_word, null);
                        TextView tv = (TextView) v.findViewById(R.id.word);
                        // Taps on each inflated word are routed to the R.id.word case in onClick.
                        tv.setOnClickListener(this);
                        tv.setText(list.get(j * 4 + i));
                        lo.addView(v);
                    }
                }
            }
            // These label and visibility settings are the opposite of the search_clear case in
            // onClick, so both places must be kept in step.
            historyLabelView.setText("历史搜索展示");
            mClearTv.setVisibility(View.VISIBLE);
            mNoHisTv.setVisibility(View.GONE);
        } else {
            historyLabelView.setText("历史搜索");
            mClearTv.setVisibility(View.GONE);
            mNoHisTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 此方法只是关闭软键盘
     */
    private void hideSoftKey() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any exception from the input method service is printed and ignored, so a failure
            // leaves the keyboard open instead of crashing the page.
            imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class SearchListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action starts a search, and only when the text is not blank after
            // trimming.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(v.getText().toString().trim())) {
                    doSearch(v.getText().toString().trim());
                }
            }
            // Returns true for every action id, so every editor action is reported as handled.
            return true;
        }
    }

    private void doSearch(String word) {
        hideSoftKey();
        if (!TextUtils.isEmpty(word)) {
            // The word is saved before the results page opens, so it is in the history when this
            // page resumes.
            mApplication.dbCache.putInfor("order_search_history", word);
            Intent it = new Intent(OrderSearchActivity.this, SearchOrderResultActivity.class);
            it.putExtra("searchKey", word);
            startActivity(it);
        }
    }

    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up words added by searches made since the
        // page was last shown.
        loadHistoryData();
        // Page analytics start here and end in the matching calls in onPause.
        MobclickAgent.onPageStart("Search");
        MobclickAgent.onResume(this);
    }

    ;

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Search");
        MobclickAgent.onPause(this);
    }

    ;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_search:
                String keyWord = mSearchEt.getText().toString().trim();
                doSearch(keyWord);
                break;

            case R.id.search_back:
                finish();
                break;

            case R.id.word:
                // Copies the tapped word into the box so it shows what was searched; this word
                // goes to doSearch without being trimmed.
                mSearchEt.setText(((TextView) v).getText());
                doSearch(((TextView) v).getText().toString());
                break;

            case R.id.search_clear:
                String historyKey = "order_search_history";
                // Deletes the stored history, then resets the views directly instead of calling
                // loadHistoryData again.
                mApplication.dbCache.cleanInfor(historyKey);
                mClearTv.setVisibility(View.GONE);
                mNoHisTv.setVisibility(View.VISIBLE);
                mHotLo.removeAllViews();
                historyLabelView.setText("历史搜索");
                break;

            default:
                break;
        }
    }
}
