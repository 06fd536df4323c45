/*
 * Drives a go-to-top button and a position badge for a list whose rows mirror lastSaleList,
 * counting only NowInfo entries. The constructor writes the total NowInfo count and wires both
 * views to scroll the list back to the top. onScrollStateChanged records whether scrolling has
 * stopped, and each onScroll counts NowInfo entries up to the last visible row and picks which
 * view to show from that count and the stop flag.
 */
package com.quavaTra.uiController;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.quavaTra.R;
import com.quavaTra.activity.util.HomeScrollTopUtil;
import com.quavaTra.model.NowInfo;

import java.util.List;

public class LastSaleListViewScrollListener implements AbsListView.OnScrollListener {
    private View rootView;
    private boolean isShowScrollStatus = false;
    private View scrollTopView;
    private View scrollStatusView;
    private TextView currentPositionView;
    private boolean isStopScroll;
    private List<Object> lastSaleList;
    private ListView listView;
    private int lastProductCount;
    private int firstVisibleIndex;
    private int ShowscrollViewCount = 4;


    public LastSaleListViewScrollListener(View rootView, ListView listView, List<Object> lastSaleList) {
        this.rootView = rootView;
        this.listView = listView;
        this.lastSaleList = lastSaleList;
        GoTopClickListener myClickListener = new GoTopClickListener();
        scrollTopView = rootView.findViewById(R.id.scrollTopView);
        scrollTopView.setOnClickListener(myClickListener);
        scrollStatusView = rootView.findViewById(R.id.scrollStatusView);
        scrollStatusView.setOnClickListener(myClickListener);
        currentPositionView = (TextView) rootView.findViewById(R.id.currentPositionView);
        setTotalCount();
    }

    private void setTotalCount() {
        for (int i = 0; i < lastSaleList.size(); i++) {
            Object object = lastSaleList.get(i);
            if (object instanceof NowInfo) {
                lastProductCount++;
            }
        }
        TextView totalCountView = (TextView) rootView.findViewById(R.id.totalCountView);
        totalCountView.setText(lastProductCount + "");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Read by showScrollView on later onScroll calls; before the first state change it stays
        // false, so onScroll calls from the initial layout take the scrolling branch.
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
            // On stop, the go-to-top button is shown only if one of the two controls was already
            // visible, so a list that never passed the threshold stays bare; the badge always
            // hides.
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
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleIndex = firstVisibleItem;
        showScrollView(firstVisibleItem, visibleItemCount);
    }

    private void showScrollView(int firstVisibleItem, int visibleItemCount) {
        // Counts from index 0 through the last visible row, so the number means entries passed so
        // far, not entries on screen: with first 3 and 5 visible, indices 0 to 7 are checked and,
        // if 6 are NowInfo, the badge shows 6. Row positions index lastSaleList directly, so a sum
        // beyond its size makes get throw IndexOutOfBoundsException.
        int lastNumber = firstVisibleItem + visibleItemCount;
        int visibleNumber = 0;
        for (int i = 0; i < lastNumber; i++) {
            Object object = lastSaleList.get(i);
            if (object instanceof NowInfo) {
                visibleNumber++;
            }
        }
        if (isStopScroll) {
            // At 4 or more counted entries the go-to-top button shows while stopped and the badge
            // while scrolling; below that both stay hidden.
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
     * 点击返回顶部
     */
    public void goTopEvent(View v) {
        // Passes the stored first visible index so HomeScrollTopUtil starts from the current
        // position; both controls share this path.
        HomeScrollTopUtil.startScrollTop(listView, firstVisibleIndex, false);
    }

    private class GoTopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            goTopEvent(v);
        }
    }
}
