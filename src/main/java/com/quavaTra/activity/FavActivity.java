/*
 * Shows an account's favorites in three lists hosted in a pager with a tab strip: items on sale
 * now, items starting soon, and arrival reminders. onCreate builds the views, starts FavTask to
 * fetch all three lists in one request, and then wires the listeners. setAdapter fills each list
 * and starts a one-second timer that counts down every adapter and redraws the visible page.
 * Swiping a row reveals a delete button that sends a cancel-favorite or cancel-subscription
 * request, chosen by the current page, and on success removes the row from that page's adapter.
 * Tapping a row opens a product or brand screen for a result, and result code 1 reloads
 * everything.
 */
package com.quavaTra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.adapter.FavAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.fragment.IndexFragment;
import com.quavaTra.model.FavItemInfo;
import com.quavaTra.request.CancelFavRequest;
import com.quavaTra.request.CancelSubscriptionRequest;
import com.quavaTra.request.FavRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.FavResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.view.MyViewPager;
import com.quavaTra.view.PagerSlidingTabStrip;
import com.quavaTra.view.swipemenulistview.SwipeMenu;
import com.quavaTra.view.swipemenulistview.SwipeMenuCreator;
import com.quavaTra.view.swipemenulistview.SwipeMenuItem;
import com.quavaTra.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class FavActivity extends BaseActivity implements View.OnClickListener {

    /**
     * mLoadErrLayout is shown when the fetch returns nothing, and mEmptyLayout is one empty view
     * shared by all three pages.
     */
    private View mBack, mLoadErrLayout, mEmptyLayout, mFavErr;
    private TextView mLoadAgain;
    /**
     * Index order is 0 now, 1 later, 2 subscriptions; it matches mTabList, the pager positions and
     * the FavAdapter type argument, and deleteItem and the timer rely on index 2 being the
     * subscription list.
     */
    private List<SwipeMenuListView> mViewList = new ArrayList<SwipeMenuListView>();
    PagerSlidingTabStrip mTab;
    private SwipeMenuListView mNowLv, mLaterLv, mSubLv;
    private MyViewPager mViewPager;
    private List<String> mTabList;
    private KplusApplication mApplication;
    /**
     * Created at most once by setAdapter while it is non-null, and cleared again in onFinish and
     * onDestroy.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = KplusApplication.getInstance();
        setContentView(R.layout.fav);
        initView();
        setData();
        setListener();
    }

    /**
     * The three lists are built in code rather than inflated, and are added to mViewList in the
     * same order as the tab labels so position n of the pager shows list n.
     */
    private void initView() {
        mBack = this.findViewById(R.id.fav_back);

        mLoadErrLayout = this.findViewById(R.id.indexErr_loadLayout);
        mLoadAgain = (TextView) this.findViewById(R.id.indexErr_load);

        mEmptyLayout = this.findViewById(R.id.favEmpty_layout);
        mFavErr = this.findViewById(R.id.favErr_go);

        mTab = (PagerSlidingTabStrip) this.findViewById(R.id.fav_pagertab);
        mTabList = new ArrayList<String>();
        mTabList.add("正在热卖");
        mTabList.add("即将开抢");
        mTabList.add("到货提醒");

        mViewPager = (MyViewPager) this.findViewById(R.id.fav_viewpager);
        mViewPager.setCanScroll(false);

        mNowLv = new SwipeMenuListView(this);
        mNowLv.setDivider(null);
        mNowLv.setDividerHeight(0);
        setItemMenu(mNowLv);
        mViewList.add(mNowLv);

        mLaterLv = new SwipeMenuListView(this);
        mLaterLv.setDivider(null);
        mLaterLv.setDividerHeight(0);
        setItemMenu(mLaterLv);
        mViewList.add(mLaterLv);
        
        mSubLv = new SwipeMenuListView(this);
        mSubLv.setDivider(null);
        mSubLv.setDividerHeight(0);
        setItemMenu(mSubLv);
        mViewList.add(mSubLv);

        mViewPager.setAdapter(new MyViewPagerAdapter());
        // The page-change listener goes on the tab strip, so showEmpty runs whenever the selected
        // tab changes.
        mTab.setOnPageChangeListener(new MyOnPageChangeListener());
        mTab.setTextSize(ScreenUtils.sp2px(this, 16));
        mTab.setTextColor(0xff505050);
        mTab.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    /**
     * type is a pager position. The empty view appears when that list has no adapter yet or an
     * adapter with zero rows. For example, if the response had no subscriptions, list 2 never gets
     * an adapter, and selecting tab 2 shows the empty view.
     */
    private void showEmpty(int type) {
        if (mViewList.get(type).getAdapter() != null && mViewList.get(type).getAdapter().getCount() > 0) {
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The loading indicator shown here is hidden in FavTask.onPostExecute whatever the result;
     * onCreate, the retry button and onActivityResult all come through here.
     */
    private void setData() {
        this.showloading(true);
        FavTask favTask = new FavTask();
        favTask.execute();
    }

    /**
     * Every row gets a single red delete item 90dp wide, so the only menu index the click
     * listeners can receive is 0.
     */
    private void setItemMenu(SwipeMenuListView listView) {
        SwipeMenuCreator creater = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delItem = new SwipeMenuItem(mApplication);
                delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                delItem.setWidth(dp2px(90));
                delItem.setTitle("删除");
                delItem.setTitleSize(20);
                delItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(delItem);
            }
        };

        listView.setMenuCreator(creater);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mLoadAgain.setOnClickListener(this);
        mFavErr.setOnClickListener(this);

        mNowLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                case 0:
                    // Index 0 is the delete item added in setItemMenu; the row object comes from
                    // this list's adapter.
                    deleteItem(mNowLv.getAdapter().getItem(position));
                    break;
                }
                return false;
            }
        });

        mNowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while the swipe menu is showing is ignored, so closing or using the menu
                // does not also open the item.
                if (!mNowLv.isMenuVisible()) {
                    FavItemInfo itemInfo = (FavItemInfo) parent.getAdapter().getItem(position);
                    redirect(itemInfo.getType(), itemInfo.getId(), itemInfo.getName());
                }
            }
        });

        mLaterLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                case 0:
                    deleteItem(mLaterLv.getAdapter().getItem(position));
                    break;
                }
                return false;
            }
        });

        mLaterLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mLaterLv.isMenuVisible()) {
                    FavItemInfo itemInfo = (FavItemInfo) parent.getAdapter().getItem(position);
                    redirect(itemInfo.getType(), itemInfo.getId(), itemInfo.getName());
                }
            }
        });
        
        mSubLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                case 0:
                    deleteItem(mSubLv.getAdapter().getItem(position));
                    break;
                }
                return false;
            }
        });

        mSubLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mSubLv.isMenuVisible()) {
                    FavItemInfo itemInfo = (FavItemInfo) parent.getAdapter().getItem(position);
                    redirect(itemInfo.getType(), itemInfo.getId(), itemInfo.getName());
                }
            }
        });
    }
    
    /**
     * The page showing at the moment of the delete picks the request: page 2 cancels a
     * subscription, pages 0 and 1 cancel a favorite. The cast holds because the FavAdapter rows
     * are FavItemInfo objects.
     */
    private void deleteItem(Object item) {
        if (mViewPager.getCurrentItem() == 2) {
            CancelSubscriptionTask task = new CancelSubscriptionTask((FavItemInfo) item);
            task.execute();
        } else {
            CancelFavTask cancelFavTask = new CancelFavTask((FavItemInfo) item);
            cancelFavTask.execute();
        }
    }

    /**
     * Type "1" opens the product detail with type "1", "2" opens the brand screen with its name,
     * and "3" opens the product detail with type "2"; any other type does nothing. Each screen is
     * started for a result so onActivityResult can reload the lists.
     */
    private void redirect(String type, String id, String name) {
        if (type.equals("1")) {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", "1");
            startActivityForResult(intent, 0);
        } else if (type.equals("2")) { // 品牌专区
            Intent intent = new Intent(this, BrandActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            startActivityForResult(intent, 0);
        } else if (type.equals("3")) {
            Intent intent = new Intent(this, ProductDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", "2");
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Converts with the screen density: 90dp at a density of 2.0 gives 180 pixels, truncated to
     * int.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest dip: 135px at density 2.0 gives 67.5 +
     * 0.5 = 68.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            setData();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the ticks, which would otherwise keep touching the list adapters after
        // the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fav_back:
            this.finish();
            break;
        case R.id.indexErr_load:
            setData();
            break;
        case R.id.favErr_go:
            Intent intent = new Intent(this, TabMainActivity.class);
            intent.putExtra("tab", 0);
            startActivity(intent);
            this.finish();
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Fav");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fav");
        MobclickAgent.onPause(this);
    }

    /**
     * A single request returns all three lists; the work runs off the UI thread and the result is
     * handled on it.
     */
    class FavTask extends AsyncTask<Void, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(Void... arg0) {
            FavRequest favRequest = new FavRequest();
            favRequest.setAccountId(mApplication.getAccountId());

            BaseResponse baseResponse = null;
            // Any failure is printed and swallowed, leaving null, which onPostExecute treats as a
            // load error and shows the retry layout.
            try {
                baseResponse = mApplication.client.execute(favRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseResponse;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            FavActivity.this.showloading(false);
            super.onPostExecute(result);
            if (result == null) {
                mLoadErrLayout.setVisibility(View.VISIBLE);
            } else {
                mLoadErrLayout.setVisibility(View.GONE);
                // A status other than 1 shows the message for that status code. Only status 1
                // means the params hold JSON for a FavResponse, and the lists are filled only when
                // ResponseUtils.isOk accepts it.
                if (result.getStatus() != 1) {
                    FavActivity.this.showToast(FavActivity.this.getResponMsg(result.getStatus()));
                } else {
                    FavResponse favResponse = new Gson().fromJson(result.getParams(), FavResponse.class);
                    if (ResponseUtils.isOk(favResponse, FavActivity.this)) {
                        FavActivity.this.setAdapter(favResponse);
                    }
                }
            }
        }
    }

    /**
     * A list that comes back null keeps whatever adapter it had before, so after a reload its old
     * rows stay on screen. Lists that are present get a fresh FavAdapter tagged with their page
     * index.
     */
    public void setAdapter(FavResponse response) {
        if (response.getNows() != null) {
            mViewList.get(0).setAdapter(new FavAdapter(response.getNows(), FavActivity.this, 0));
        }
        if (response.getLaters() != null) {
            mViewList.get(1).setAdapter(new FavAdapter(response.getLaters(), FavActivity.this, 1));
        }
        if (response.getSubscriptions() != null) {
            mViewList.get(2).setAdapter(new FavAdapter(response.getSubscriptions(), FavActivity.this, 2));
        }
        if (mTimer == null) {
            // 432000 ms with a 1000 ms interval gives about 432 ticks (7.2 minutes) before
            // onFinish. A reload while the timer runs reuses it, because the new adapters are read
            // from mViewList on each tick.
            mTimer = new CountDownTimer(432000L, 1000L) {
                // Counts the ticks skipped while the current page has a swipe menu open.
                int tmp = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    // Every loaded list counts down each second, even off-screen pages, so their
                    // values are current when the user switches tab.
                    for (int i = 0; i < 3; i++) {
                        if (mViewList.get(i).getAdapter() != null) {
                            ((FavAdapter) mViewList.get(i).getMyAdapter()).setDownSec();
                        }
                    }

                    // while a swipe menu is open, redraw only every few ticks so the menu stays usable
                    if (!mViewList.get(mViewPager.getCurrentItem()).isMenuOpen() || tmp >= 5) {
                        // With a menu open, tmp goes 1, 2, 3, 4, 5 over five ticks, and the sixth
                        // tick sees tmp >= 5, redraws and resets, so a redraw happens about every
                        // six seconds.
                        tmp = 0;
                        // The subscription page is never redrawn by the timer, only counted down.
                        if (mViewPager.getCurrentItem() != 2 && mViewList.get(mViewPager.getCurrentItem()).getAdapter() != null) {
                            ((FavAdapter) mViewList.get(mViewPager.getCurrentItem()).getMyAdapter())
                                    .notifyDataSetChanged();
                        }
                    } else {
                        tmp++;
                    }
                }

                @Override
                public void onFinish() {
                    // Clearing the field lets the next setAdapter call create and start a new
                    // timer.
                    FavActivity.this.mTimer = null;
                }
            };
            mTimer.start();
        }
        // After new adapters are set, the shared empty view is recomputed for the page currently
        // showing.
        showEmpty(mViewPager.getCurrentItem());
    }

    /**
     * page is captured when the task is constructed on the UI thread. The row is therefore removed
     * from the list where the delete started, even if the tab changes before the reply.
     */
    class CancelFavTask extends AsyncTask<Void, Void, BaseResponse> {
        private FavItemInfo item;
        private int page = mViewPager.getCurrentItem();

        public CancelFavTask(FavItemInfo item) {
            this.item = item;
        }

        @Override
        protected BaseResponse doInBackground(Void... arg0) {
            CancelFavRequest request = new CancelFavRequest();
            request.setAccountId(mApplication.getAccountId());
            // The request type does not copy the item type: item type 1 sends "2" with the item
            // id, type 2 sends "1" with the sale id, and anything else sends "3" with the item id.
            if (item.getType().equals("1")) {
                request.setType("2");
                request.setCollectId(item.getId());
            } else if (item.getType().equals("2")) {
                request.setType("1");
                request.setCollectId(item.getSaleId());
            } else {
                request.setType("3");
                request.setCollectId(item.getId());
            }
            request.setIsRelating("0");

            BaseResponse baseResponse = null;
            try {
                baseResponse = mApplication.client.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseResponse;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            // A null result means the call threw, and shows a poor-network toast. A status other
            // than 1 is dropped without a message.
            if (result == null) {
                ToastUtil.showToast(FavActivity.this, "亲，您的网络不给力哦~");
            } else if (result.getStatus() == 1) {
                ModelResponse modelResponse = new Gson().fromJson(result.getParams(), ModelResponse.class);
                if (ResponseUtils.isOk(modelResponse, FavActivity.this)) {
                    ((FavAdapter) mViewList.get(page).getMyAdapter()).removeItem(item);
                    ((FavAdapter) mViewList.get(page).getMyAdapter()).notifyDataSetChanged();
                    // The row is removed and the adapter redrawn first, so the empty check sees
                    // the new count; an empty list then shows the empty view.
                    showEmpty(mViewPager.getCurrentItem());
                    // The id and "0" are passed to IndexFragment so its collection state for this
                    // item is updated.
                    IndexFragment.refreshCollectionStatus(item.getId(), "0");
                }
            }
        }
    }
    
    /**
     * Builds the same type mapping as CancelFavTask but sets a subscription id, sends no relating
     * flag, and does not notify IndexFragment on success.
     */
    class CancelSubscriptionTask extends AsyncTask<Void, Void, BaseResponse> {
        private FavItemInfo item;
        private int page = mViewPager.getCurrentItem();

        public CancelSubscriptionTask(FavItemInfo item) {
            this.item = item;
        }

        @Override
        protected BaseResponse doInBackground(Void... arg0) {
            CancelSubscriptionRequest request = new CancelSubscriptionRequest();
            request.setAccountId(mApplication.getAccountId());
            if (item.getType().equals("1")) {
                request.setType("2");
                request.setSubscriptionId(item.getId());
            } else if (item.getType().equals("2")) {
                request.setType("1");
                request.setSubscriptionId(item.getSaleId());
            } else {
                request.setType("3");
                request.setSubscriptionId(item.getId());
            }

            BaseResponse baseResponse = null;
            try {
                baseResponse = mApplication.client.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseResponse;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            if (result == null) {
                // Network failure gives the same toast as a favorite cancel; a non-1 status is
                // likewise silent.
                ToastUtil.showToast(FavActivity.this, "亲，您的网络不给力哦~");
            } else if (result.getStatus() == 1) {
                ModelResponse modelResponse = new Gson().fromJson(result.getParams(), ModelResponse.class);
                if (ResponseUtils.isOk(modelResponse, FavActivity.this)) {
                    ((FavAdapter) mViewList.get(page).getMyAdapter()).removeItem(item);
                    ((FavAdapter) mViewList.get(page).getMyAdapter()).notifyDataSetChanged();
                    showEmpty(mViewPager.getCurrentItem());
                }
            }
        }
    }

    /**
     * Pages are the three prebuilt lists, so nothing is inflated here. destroyItem only detaches a
     * list from the container, and the list keeps its adapter in mViewList when it is added back.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabList.get(position);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The list view itself is returned as the page key, which is why isViewFromObject can
            // compare by identity.
            container.addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Only page selection matters here: it refreshes the shared empty view for the newly selected
     * list.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            showEmpty(arg0);
        }
    }
}
