/*
 * Shows a sale list passed in arguments under "lastSaleData" and counts it down: a timer
 * decrements every NowInfo's endSecond string once a second and refreshes the adapter. loadData,
 * triggered on first visibility by the base class, binds the list, adapter and click, scroll,
 * pull-to-refresh and recycler listeners, then starts the timer. setUserVisibleHint detaches the
 * adapter when hidden, saving the scroll position, and rebuilds it when shown again. onDestroy
 * cancels the timer.
 */
package com.quavaTra.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.adapter.NowDetailAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.NowInfo;
import com.quavaTra.uiController.HomeRecylerListener;
import com.quavaTra.uiController.LastSaleListViewScrollListener;
import com.quavaTra.util.CountDownTimerUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.view.pullableview.PullToRefreshLayout;
import com.quavaTra.view.pullableview.RefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 约惠
 */
public class LastSaleFragment extends IndicatorFragment {

    /**
     * Nulled while the page is hidden; onTick checks for null, so ticks then only change the data.
     */
    private NowDetailAdapter adapter;
    private KplusApplication mApplication;
    private ListView lastSaleListView;
    private View rootView;
    /**
     * The single running timer; replaced in countDownTime and cancelled in onDestroy.
     */
    private CountDownTask countDownTask;
    private LastSaleListViewScrollListener scrollListener;
    /**
     * Mixed item list shared with the adapter, scroll listener and timer; only NowInfo entries are
     * changed, in place.
     */
    List<Object> lastSaleList;
    private CountDownTimer nowTimer;
    private BaseActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = KplusApplication.getInstance();
        // Clears the shared image loader's memory cache each time this fragment is created.
        mApplication.imgLoader.clearMemoryCache();
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once and reused; detached from any previous parent before being returned so it
        // can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sale_fragment,null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void loadData() {
        lastSaleListView = (ListView) rootView.findViewById(R.id.lastSaleListView);
        // The arguments must carry this list; its elements are mutated directly by the timer.
        lastSaleList = (List<Object>)getArguments().getSerializable("lastSaleData");
        countDownTime();
        adapter = new NowDetailAdapter(lastSaleList, baseActivity);
        lastSaleListView.setAdapter(adapter);
        ListViewItemListener listViewListener = new ListViewItemListener();
        lastSaleListView.setOnItemClickListener(listViewListener);
        scrollListener = new LastSaleListViewScrollListener(rootView ,lastSaleListView, lastSaleList);
        lastSaleListView.setOnScrollListener(scrollListener);

        PullToRefreshLayout refreshView = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(new RefreshListener());
        HomeRecylerListener recylerListener = new HomeRecylerListener();
        lastSaleListView.setRecyclerListener(recylerListener);
    }

    private void countDownTime() {
        // The timer runs for the largest remaining endSecond in the list, ticking once a second;
        // "90" gives 90000 ms. Any running task is cancelled first, so only one timer decrements
        // the items.
        if (Verifier.isEffectiveList(lastSaleList)) {
            try {
                // If no item has an endSecond, get(0) throws and the catch leaves the timer
                // unstarted.
                List<NowInfo> laterInfoList = getLaterInfoList();
                laterInfoList.get(0).setShowPadTop(false);//隐藏约惠列表第一个头部的补充view
                NowInfo presaleProduct = getLatestLaterInfo(laterInfoList);
                String surplusTime = presaleProduct.getEndSecond();
                long timeCount = Long.valueOf(surplusTime) * 1000;
                long sleepTime = 1000L;
                if (countDownTask != null) {
                    countDownTask.cancel();
                }
                countDownTask = new CountDownTask(timeCount, sleepTime);
                countDownTask.start();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得约惠列表信息
     * @return
     */
    private List<NowInfo> getLaterInfoList() {
        // Keeps list order and includes empty strings, since only null endSecond values are
        // skipped.
        List<NowInfo> laterInfoList = new ArrayList<NowInfo>();
        for (Object model : lastSaleList) {
            if(model instanceof NowInfo) {
                NowInfo laterInfo = (NowInfo)model;
                if (laterInfo.getEndSecond() != null) {
                    laterInfoList.add(laterInfo);
                }
            }
        }
        return laterInfoList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class CountDownTask extends CountDownTimerUtil {

        public CountDownTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every NowInfo with a non-empty endSecond loses one second per tick, whatever
            // millisUntilFinished is: "5" becomes "4".
            for (Object model : lastSaleList) {
                if(model instanceof NowInfo) {
                    NowInfo laterInfo = (NowInfo)model;
                    if (!TextUtils.isEmpty(laterInfo.getEndSecond())) {
                        long count = Long.valueOf(laterInfo.getEndSecond());
                        laterInfo.setEndSecond("" + (count - 1));
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Nothing happens when the longest countdown ends; items just stop changing.
         */
        @Override
        public void onFinish() {
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled before teardown so no tick touches the list or adapter after destruction.
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    private class ListViewItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row clicks are forwarded to an OnClickListener stored in the row's tag under
            // R.string.homeItemView; untagged rows are ignored and a tag of another type is
            // caught.
            Object obj = view.getTag(R.string.homeItemView);
            if (obj != null) {
                try {
                    View.OnClickListener clickEvent = (View.OnClickListener) obj;
                    clickEvent.onClick(view);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private NowInfo getLatestLaterInfo(List<NowInfo> laterInfoList) {
        NowInfo presaleProduct = null;
        try {
            // Collections.max throws on an empty list, so the list is checked first; values beyond
            // int range fail Integer parsing and compare as equal.
            if (Verifier.isEffectiveList(laterInfoList)) {
                if (Verifier.isEffectiveList(laterInfoList)) {
                    // Picks the item with the most seconds left. Empty or unparsable values
                    // compare as equal, and any failure returns null.
                    presaleProduct = Collections.max(laterInfoList, new Comparator<NowInfo>() {
                        @Override
                        public int compare(NowInfo presaleProduct1, NowInfo presaleProduct2) {
                            int result = 0;
                            if (!TextUtils.isEmpty(presaleProduct1.getEndSecond()) && !TextUtils.isEmpty(presaleProduct2.getEndSecond())) {
                                try {
                                    Integer countDownTime1 = Integer.valueOf(presaleProduct1.getEndSecond());
                                    Integer countDownTime2 = Integer.valueOf(presaleProduct2.getEndSecond());
                                    result = countDownTime1.compareTo(countDownTime2);
                                } catch (Exception e){
                                }
                            }
                            return result;
                        }
                    });
                }
            }
        } catch (Exception e){
        }
        return presaleProduct;
    }

    /**
     * Scroll position saved on hide and restored on show: first visible row 12 with its top at -40
     * gives setSelectionFromTop(12, -40).
     */
    int topPositon;
    int firstIndex;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null) {
            if (isVisibleToUser) {
                // A fresh adapter over the same list shows the seconds that elapsed while hidden,
                // since the timer kept running.
                adapter = new NowDetailAdapter(lastSaleList,baseActivity);
                lastSaleListView.setAdapter(adapter);
                lastSaleListView.setSelectionFromTop(firstIndex,topPositon);
            } else {
                // With no rows laid out the saved offset falls back to 0.
                View firstItemView = lastSaleListView.getChildAt(0);
                firstIndex = lastSaleListView.getFirstVisiblePosition();
                topPositon = firstItemView == null?0:firstItemView.getTop();
                lastSaleListView.setAdapter(null);
                adapter = null;
            }
        }
    }
}
