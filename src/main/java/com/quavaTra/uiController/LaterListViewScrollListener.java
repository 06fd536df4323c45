/*
 * Manages a sticky section header plus the same go-to-top button and position badge for a list
 * whose rows mirror laterSaleList, a mix of TitleBar section rows and LaterInfo items. A touch
 * listener on the list records the finger's direction in isDownPull, and onScroll uses that flag,
 * the first visible row and whether the list sits flush at its top to decide whether saleBarView
 * shows and which TitleBar fills it. setSaleBarView writes a bar's title, hint and remaining time
 * split into hour, minute and second. The badge and button logic counts LaterInfo entries and
 * shares isStopScroll with onScrollStateChanged.
 */
package com.quavaTra.uiController;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.quavaTra.R;
import com.quavaTra.activity.util.HomeScrollTopUtil;
import com.quavaTra.model.LaterInfo;
import com.quavaTra.model.TitleBar;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.Verifier;
import com.quavaTra.view.pullableview.PullToRefreshLayout;

import java.util.List;

/**
 * listView滚动监听类声明
 */
@SuppressLint("ResourceAsColor")
public class LaterListViewScrollListener implements AbsListView.OnScrollListener {
    private List<TitleBar> titleBarList;
    private List<Object> laterSaleList;
    private View saleBarView;
    private ListView listView;
    private PullToRefreshLayout refreshView;
    /**
     * First visible index from the previous onScroll, used to detect a scroll that has just
     * returned to row 0.
     */
    private int lastVisibleIndex = 0;
    /**
     * Set by ListViewTouchListener from the direction of the last touch move; read by onScroll
     * when the first row is a TitleBar at index 0.
     */
    private boolean isDownPull = false;
    private float lastY;
    private float currentY;

    private boolean isStopScroll;
    private View rootView;
    private boolean isShowScrollStatus = false;
    private View scrollTopView;
    private View scrollStatusView;
    private TextView currentPositionView;
    private int firstVisibleIndex;
    private int laterProductCount;

    private int ShowscrollViewCount = 4;

    public LaterListViewScrollListener(View rootView, List<TitleBar> titleBarList, List<Object> laterSaleList, View saleBarView, ListView listView,
                                       PullToRefreshLayout refreshView) {
        this.rootView = rootView;
        GoTopClickListener myClickListener = new GoTopClickListener();
        scrollTopView = rootView.findViewById(R.id.scrollTopView);
        scrollTopView.setOnClickListener(myClickListener);
        scrollStatusView = rootView.findViewById(R.id.scrollStatusView);
        scrollStatusView.setOnClickListener(myClickListener);
        currentPositionView = (TextView) rootView.findViewById(R.id.currentPositionView);

        this.titleBarList = titleBarList;
        this.laterSaleList = laterSaleList;
        this.listView = listView;
        this.refreshView = refreshView;
        this.saleBarView = saleBarView;
        // The header starts hidden and first appears when onScroll finds a TitleBar first row away
        // from index 0, or at index 0 while isDownPull is set.
        this.saleBarView.setVisibility(View.GONE);
        this.saleBarView.setBackgroundResource(R.color.line2);
        ListViewTouchListener listViewTouchListener = new ListViewTouchListener();
        // setOnTouchListener keeps one listener per view, so this replaces any touch listener set
        // on the list before.
        listView.setOnTouchListener(listViewTouchListener);
        setTotalCount();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isStopScroll = false;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isStopScroll = true;
        }
        boolean isFling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
        boolean isTouchScroll = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
        boolean isScrolling = false;
        if (isFling || isTouchScroll) {
            isScrolling = true;
        }
        if (isStopScroll) {
            // When scrolling stops, the go-to-top button takes over only if either control was
            // showing; the badge always hides.
            boolean isShowScrollView = scrollTopView.getVisibility() == View.VISIBLE || scrollStatusView.getVisibility() == View.VISIBLE;
            if (isShowScrollView) {
                scrollTopView.setVisibility(View.VISIBLE);
            } else {
                scrollTopView.setVisibility(View.GONE);
            }
            scrollStatusView.setVisibility(View.GONE);
            isShowScrollStatus = false;
        } else if (isScrolling && isShowScrollStatus) {
            scrollTopView.setVisibility(View.GONE);
            scrollStatusView.setVisibility(View.VISIBLE);
            isShowScrollStatus = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the pull-to-refresh layout is dragged down, the header hides and nothing else
        // runs, so lastVisibleIndex and the badge keep their previous state.
        boolean isPullDownRefresh = refreshView.pullDownY > 0;
        if (isPullDownRefresh) {
            saleBarView.setVisibility(View.GONE);
        } else {
            if (!Verifier.isEffectiveList(laterSaleList))
                return;

            this.firstVisibleIndex = firstVisibleItem;
            // True only on the call where the list moves back to row 0 from a higher row, for
            // example lastVisibleIndex 3 and firstVisibleIndex 0.
            boolean isScrollToTop = firstVisibleIndex < lastVisibleIndex && firstVisibleIndex == 0;
            boolean isTitleBar = isTitleBar(firstVisibleIndex);
            boolean isTop = firstVisibleIndex == 0;
            Object object = laterSaleList.get(firstVisibleIndex);
            View firstView = listView.getChildAt(0);
            boolean isTopPosition = false;
            // isTopPosition needs the first child flush with the top edge, not just row 0 partly
            // visible.
            if (firstView != null) {
                if (listView.getFirstVisiblePosition() == 0 && firstView.getTop() == 0) {
                    isTopPosition = true;
                }
            }

            // A TitleBar at row 0 shows the header only while isDownPull is set and hides it once
            // the list is flush at the top; a TitleBar anywhere else always shows the header with
            // its own data.
            if (isTitleBar) {
                if (isTop) {
                    if (isDownPull) {
                        saleBarView.setVisibility(View.VISIBLE);
                        TitleBar saleBar = (TitleBar) object;
                        setSaleBarView(saleBar);
                    } else if (isTopPosition) {
                        saleBarView.setVisibility(View.GONE);
                    }
                } else {
                    saleBarView.setVisibility(View.VISIBLE);
                    TitleBar saleBar = (TitleBar) laterSaleList.get(firstVisibleIndex);
                    setSaleBarView(saleBar);
                }
            } else {
                // An item row finds its section by comparing its start second with each bar's
                // surplus time; this branch changes the header's content but never its visibility,
                // and with no match the old content stays. Any other row type falls back to the
                // first TitleBar, so titleBarList must not be empty.
                if (object instanceof LaterInfo) {
                    LaterInfo laterSaleInfo = (LaterInfo) object;
                    String startTime = laterSaleInfo.getStartSecond();
                    TitleBar titleBar = getTitleBar(startTime);
                    if (titleBar != null) {
                        setSaleBarView(titleBar);
                    }
                } else {
                    TitleBar titleBar = titleBarList.get(0);
                    setSaleBarView(titleBar);
                }
            }
            // Applied after the branches above: returning to row 0 flush at the top without
            // isDownPull hides the header even when row 0 is an item row, whose branch leaves
            // visibility as it was.
            if (isScrollToTop && isTopPosition && !isDownPull) {
                saleBarView.setVisibility(View.GONE);
            }
            lastVisibleIndex = firstVisibleIndex;
            showScrollView(firstVisibleItem, visibleItemCount);
        }
    }

    private void setTotalCount() {
        for (int i = 0; i < laterSaleList.size(); i++) {
            Object object = laterSaleList.get(i);
            if (object instanceof LaterInfo) {
                laterProductCount++;
            }
        }
        TextView totalCountView = (TextView) rootView.findViewById(R.id.totalCountView);
        totalCountView.setText(laterProductCount + "");
    }

    private void showScrollView(int firstVisibleItem, int visibleItemCount) {
        int lastNumber = firstVisibleItem + visibleItemCount;
        int visibleNumber = 0;
        // Counts LaterInfo entries from index 0 through the last visible row, so the badge shows
        // how many items have been passed; the sum must stay within laterSaleList or get throws.
        // At 4 or more the badge shows while scrolling and the go-to-top button while stopped.
        for (int i = 0; i < lastNumber; i++) {
            Object object = laterSaleList.get(i);
            if (object instanceof LaterInfo) {
                visibleNumber++;
            }
        }
        if (isStopScroll) {
            if (visibleNumber < ShowscrollViewCount) {
                scrollTopView.setVisibility(View.GONE);
                scrollStatusView.setVisibility(View.GONE);
            } else {
                scrollTopView.setVisibility(View.VISIBLE);
                scrollStatusView.setVisibility(View.GONE);
            }
        } else {
            if (visibleNumber >= ShowscrollViewCount) {
                scrollTopView.setVisibility(View.GONE);
                scrollStatusView.setVisibility(View.VISIBLE);
                isShowScrollStatus = true;
            } else if (visibleNumber < ShowscrollViewCount) {
                scrollTopView.setVisibility(View.GONE);
                scrollStatusView.setVisibility(View.GONE);
                isShowScrollStatus = false;
            }
            currentPositionView.setText(visibleNumber + "");
            Log.i("", "---可见的数据条数：" + visibleNumber);
        }
    }

    /**
     * 获取指定开时时间的TitleBar。
     */
    private TitleBar getTitleBar(String startTime) {
        for (TitleBar bar : titleBarList) {
            String surplusTime = bar.getSurplusTime();
            // Returns the first bar whose surplus time equals the start time, or null; a null
            // startTime throws NullPointerException here.
            if (startTime.equals(surplusTime)) {
                return bar;
            }
        }
        return null;
    }

    /**
     * 该项目是否为TitleBar标题栏；
     */
    private boolean isTitleBar(int firstVisibleIndex) {
        Object object = laterSaleList.get(firstVisibleIndex);
        return object instanceof TitleBar;
    }

    /**
     * 设置触摸事件
     */
    private class ListViewTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            currentY = event.getY();
            // A smaller y than the last event sets isDownPull, an unchanged y leaves it as it was,
            // and a larger y clears it; returning false lets the list still handle the touch and
            // scroll.
            if (currentY < lastY) {
                isDownPull = true;
            } else if (currentY == lastY && isDownPull) {
                isDownPull = true;
            } else {
                isDownPull = false;
            }
            lastY = currentY;
            return false;
        }
    }

    /**
     * 设置滚动条显示内容
     */
    private void setSaleBarView(TitleBar saleBar) {
        String title = saleBar.getTitleStr();
        String timeHint = saleBar.getTimeHintStr();
        saleBarView.findViewById(R.id.topGapView);
        TextView hotSaleTitleView = (TextView) saleBarView.findViewById(R.id.hotSaleBarView);
        TextView timeHintView = (TextView) saleBarView.findViewById(R.id.timeHintView);
        View redBarView = saleBarView.findViewById(R.id.redBarView);
        View surplusTimeLayout = saleBarView.findViewById(R.id.surplusTimeLayout);
        View divideView = saleBarView.findViewById(R.id.divideView);

        // divideView ends GONE on every branch of both checks; an empty title hides the title, red
        // bar and hint together.
        if (TextUtils.isEmpty(title)) {
            hotSaleTitleView.setVisibility(View.GONE);
            divideView.setVisibility(View.GONE);
            redBarView.setVisibility(View.GONE);
            timeHintView.setVisibility(View.GONE);
        } else {
            hotSaleTitleView.setVisibility(View.VISIBLE);
            timeHintView.setVisibility(View.VISIBLE);
            redBarView.setVisibility(View.VISIBLE);
            divideView.setVisibility(View.GONE);
            hotSaleTitleView.setText(title);
            timeHintView.setText(timeHint);
        }
        String surplusTime = saleBar.getSurplusTime();
        // The surplus time is read as whole seconds: "3725" becomes 3725000 ms for
        // TimeUtils.getTimeArray, whose first three entries fill the hour, minute and second
        // views; a non-numeric value makes Long.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(surplusTime)) {
            divideView.setVisibility(View.GONE);
            surplusTimeLayout.setVisibility(View.GONE);
        } else {
            divideView.setVisibility(View.GONE);
            surplusTimeLayout.setVisibility(View.VISIBLE);
            long time = Long.valueOf(surplusTime) * 1000;
            String[] timeValue = TimeUtils.getTimeArray(time);
            TextView hourView = (TextView) saleBarView.findViewById(R.id.hourView);
            String hourStr = timeValue[0];
            hourView.setText(hourStr);
            TextView minuteView = (TextView) saleBarView.findViewById(R.id.minuteView);
            String minuteStr = timeValue[1];
            minuteView.setText(minuteStr);
            TextView secondView = (TextView) saleBarView.findViewById(R.id.secondView);
            String secondStr = timeValue[2];
            secondView.setText(secondStr);
        }

    }

    /**
     * 点击返回顶部
     */
    public void goTopEvent(View v) {
        HomeScrollTopUtil.startScrollTop(listView, firstVisibleIndex, false);
    }

    private class GoTopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            goTopEvent(v);
        }
    }

}
