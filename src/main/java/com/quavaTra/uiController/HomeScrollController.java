/*
 * Inflates a hot-sale header and, when the sale list has entries, fills a horizontal list whose
 * item clicks log an analytics event and open ProductDetailActivity. The first updateUI call in
 * the process starts a background thread that posts a message every 40 ms, and the handler moves
 * the list's offset 50 px toward zero on each message until isStop clamps it at 0 and ends the
 * thread's loop. An empty list only hides the layout.
 */
package com.quavaTra.uiController;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.adapter.HotSaleAdapter;
import com.quavaTra.model.HotSaleInfo;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.UIeventInterface;
import com.quavaTra.view.HorizontalListView;
import com.quavaTra.view.IndicatorUI.ViewPagerCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomeScrollController implements UIeventInterface {
    /**
     * Static, so it is shared by every instance: once any controller has started the animation,
     * updateUI does nothing in all others for the rest of the process.
     */
    private static boolean isFirstCenter = false;
    private View headView;
    private HotSaleAdapter adapter;
    private HorizontalListView horizontalListView;
    private boolean isRun = true;
    /**
     * Milliseconds between ticks; with 50 px removed per tick the scroll moves about 1250 px per
     * second.
     */
    private int sleepTime = 40;
    private int totalLength;
    private View hotSaleLayoutView;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // isStop runs before and after the decrement, so ticks arriving after the offset
            // reached 0 do nothing, and a step that crosses 0 is clamped and scrolled to 0.
            if (isStop()) {
                return;
            }
            totalLength = totalLength-50;
            if (isStop()) {
                return;
            }
            horizontalListView.scrollTo(totalLength);
        }
    };

    private String titleStr;

    private List<HotSaleInfo> hotList;
    private BaseActivity baseActivity;

    public HomeScrollController(BaseActivity baseActivity, List<HotSaleInfo> hotList) {
        this.baseActivity = baseActivity;
        this.hotList = hotList;
        headView = LayoutInflater.from(baseActivity).inflate(R.layout.hot_sale_today, null);
        hotSaleLayoutView = headView.findViewById(R.id.hotSaleLayoutView);
        // With no usable list, horizontalListView and adapter stay null, which is why updateUI
        // checks for null before animating.
        if (!Verifier.isEffectiveList(hotList)) {
            hotSaleLayoutView.setVisibility(View.GONE);
        } else {
            totalLength = getTotalLength();
            horizontalListView = (HorizontalListView) headView.findViewById(R.id.horizontalListView);
            ViewPagerCompat.addSpecialView(horizontalListView);
            adapter = new HotSaleAdapter(hotList, baseActivity);
            horizontalListView.setAdapter(adapter);
            horizontalListView.setOnItemClickListener(new ListViewListener());
        }

    }


    public void hideBottomPad() {
        int topPading = ScreenUtils.dip2px(baseActivity, 0.0F);
        hotSaleLayoutView.setPadding(0, topPading, 0,0);
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        TextView hotSaleTableView = (TextView) headView.findViewById(R.id.hotSaleTableView);
        hotSaleTableView.setText(titleStr);
    }

    @Override
    public void updateUI() {
        // The list first jumps to the estimated content end, then totalLength becomes the screen
        // width: at 1080 px the ticks scroll to 1030, 980 and so on down to 30, and the 22nd tick
        // goes below 0 and is clamped to 0.
        if (!isFirstCenter && horizontalListView != null) {
            horizontalListView.scrollTo(totalLength);
            totalLength = ScreenUtils.getScreenWidth(baseActivity);
            Thread th = new Thread(new AnimationTask());
            th.start();
            isFirstCenter = true;
        }
    }

    public View getHotSaleLayoutView() {
        return headView;
    }

    private boolean isStop() {
        boolean isStop = false;
        if (totalLength<=0){
            totalLength=0;
            isRun = false;
            horizontalListView.scrollTo(totalLength);
            isStop = true;
        }
        return isStop;
    }


    class AnimationTask implements Runnable {
        @Override
        public void run() {
            // The loop ends once isStop sets isRun to false; messages posted before the thread
            // notices find the offset already at 0 and return.
            while (isRun) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendMessageDelayed(new Message(), 0);
            }
        }

    }


    /**
     * Estimates content width as 90 dp per item: 5 items at density 2.0 give 5 × 2.0 × 90 = 900
     * px, truncated to int.
     */
    private int getTotalLength() {
        DisplayMetrics metric = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        float density = metric.density;
        int totalItems = hotList.size();
        int totalLength = (int) (totalItems * density * 90.0F);
        return totalLength;
    }



    private List<String> getData(int size) {
        List<String> listData = new ArrayList<String>();
        for (int i = 0; i <= size; i++) {
            String temp = "hello: " + i;
            listData.add(temp);
        }
        return listData;
    }


    private class ListViewListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is used directly as the adapter index; the sale's id goes both
            // into the analytics map and into the "id" extra, with its type as "type".
            HotSaleInfo hotSaleInfo = (HotSaleInfo) adapter.getItem(position);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("saleId", hotSaleInfo.getId());
            map.put("saleName", hotSaleInfo.getTitle());
            MobclickAgent.onEvent(baseActivity, "Home_todayHot", map);

            Intent intent = new Intent(baseActivity, ProductDetailActivity.class);
            String saleId = hotSaleInfo.getId();
            String type = hotSaleInfo.getType();
            intent.putExtra("id", saleId);
            intent.putExtra("type", type);
            baseActivity.startActivity(intent);
        }
    }
}
