/*
 * Builds the home screen: it inflates one cached root view and, on the first inflation, sends a
 * home-list request whose HomeRequestCallback receives this fragment, the loading flag and the
 * pager indicator. initViews must run after that view exists; it takes a SupplyTabInterface that
 * fills mTabs and picks the start tab, then wires the ViewPager, HomeAdapter, TitleIndicator and a
 * one-shot layout listener that sizes the indicator. Page callbacks keep the indicator in step and
 * log tab analytics. A static reference to the latest inflating instance and the static
 * isBackHomeTab flag let the province-aware refresh make the next initViews jump to the first tab.
 */
package com.quavaTra.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.SearchActivity;
import com.quavaTra.activity.SelectAddressActivity;
import com.quavaTra.adapter.HomeAdapter;
import com.quavaTra.model.TabInfo;
import com.quavaTra.netTaskCallback.home.HomeRequestCallback;
import com.quavaTra.request.HomeListRequest;
import com.quavaTra.util.LocationUtil;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.IndicatorUI.TitleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页列表界面
 */
@SuppressLint("NewApi")
public class HomeFragment extends IndicatorFragment implements ViewPager.OnPageChangeListener {

    /**
     * Inflated once and kept across view destruction, so later onCreateView calls return the same
     * hierarchy.
     */
    private View rootView;

    /**
     * Kept from the last initViews call; its supplyTabs result decides the starting tab.
     */
    private SupplyTabInterface supplyTabInterface;

    protected TitleIndicator mIndicator;
    protected ViewPager mPager;
    protected int mCurrentTab = 0;
    /**
     * Updated only when scrolling settles, so during a drag it still holds the previously settled
     * tab.
     */
    protected int mLastTab = -1;
    protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    protected HomeAdapter homeAdapter = null;

    /**
     * Set when an instance first inflates its view; getHomeFragment returns it, or null before any
     * inflation.
     */
    private static HomeFragment homeFragment;
    /**
     * Static so it outlives the instance: the three-argument refreshHomePage sets it and the next
     * initViews clears it after forcing tab 0.
     */
    private static boolean isBackHomeTab = false;
    /**
     * Guards the one automatic refresh in onCreateView and keeps getRootView returning null until
     * that refresh has been started.
     */
    private boolean isFirstInto = true;

    /**
     * The implementer adds tabs to the list it is given and returns the index of the tab to show
     * first.
     */
    public interface SupplyTabInterface {
        int supplyTabs(List<TabInfo> mTabs);
    }

    public TitleIndicator getIndicator() {
        return mIndicator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflation happens only when no view is cached, so the initial refresh runs at most once
        // per instance.
        if (rootView == null) {
            int rootViewID = getMainViewResId();
            rootView = inflater.inflate(rootViewID, null);
            homeFragment = this;
            if (isFirstInto) {
                refreshHomePage(true);
                isFirstInto = false;
            }
        }
        // A cached view may still sit in its old container; that container's children are all
        // removed so the view can be attached again, since a view with a parent cannot be added
        // elsewhere.
        if (rootView != null) {
            ViewGroup viewParent = (ViewGroup) rootView.getParent();
            if (viewParent != null) {
                viewParent.removeAllViews();
            }
        }
        return rootView;
    }

    /**
     * A non-empty argument overrides the stored IP province for the label; null or empty shows
     * LocationUtil.getIpProvince().
     */
    private void initProvinceView(String provinceName) {
        String province = LocationUtil.getIpProvince();
        if (!TextUtils.isEmpty(provinceName)) {
            province = provinceName;
        }
        TextView provinceView = (TextView) rootView.findViewById(R.id.provinceView);
        provinceView.setText(province);
        View selectProvinceView = rootView.findViewById(R.id.selectProvinceView);
        SelectProvinceListener listener = new SelectProvinceListener(provinceView);
        selectProvinceView.setOnClickListener(listener);
    }

    /**
     * 刷新首页数据
     * @param isShowLoading
     */
    public void refreshHomePage(boolean isShowLoading) {
        // Resets the label to the stored province and derives the request's province id from that
        // same name.
        initProvinceView(null);
        HomeListRequest request = new HomeListRequest();
        request.setType("123546789abc");
        String provinceName = LocationUtil.getIpProvince();
        String provinceID = LocationUtil.getProvinceID(provinceName);
        request.setProvince(provinceID);
        BaseActivity baseActivity = (BaseActivity) this.getActivity();
        // With no attached activity the request is not sent, though the province label has already
        // been updated.
        if (baseActivity != null) {
            baseActivity.setForbidCloseLoadingView(true);
            baseActivity.showloading(isShowLoading);
            // Reads from rootView, so this must only be called after onCreateView has inflated it.
            TitleIndicator pagerindicator = (TitleIndicator) rootView.findViewById(R.id.pagerindicator);
            HomeRequestCallback callback = new HomeRequestCallback(this, isShowLoading,pagerindicator);
            NetworkTask.executeNetwork(request, callback);
        }
    }

    /**
     * 刷新首页数据
     * @param isShowLoading
     */
    public void refreshHomePage(boolean isShowLoading,String provinceName,String provinceID) {
        // Makes the next initViews select the first tab after the new data arrives.
        isBackHomeTab = true;
        initProvinceView(provinceName);
        // Storing the name means later one-argument refreshes and the label use this province; an
        // empty name keeps the previous one.
        if (!TextUtils.isEmpty(provinceName)) {
            LocationUtil.setIpProvince(provinceName);
        }
        HomeListRequest request = new HomeListRequest();
        request.setType("123546789abc");
        // Uses the caller's id directly instead of deriving it from the province name.
        request.setProvince(provinceID);
        BaseActivity baseActivity = (BaseActivity) this.getActivity();
        if (baseActivity != null) {
            baseActivity.setForbidCloseLoadingView(true);
            baseActivity.showloading(isShowLoading);
            TitleIndicator pagerindicator = (TitleIndicator) rootView.findViewById(R.id.pagerindicator);
            HomeRequestCallback callback = new HomeRequestCallback(this, isShowLoading, pagerindicator);
            NetworkTask.executeNetwork(request, callback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needs rootView, so it can only run after onCreateView.
     */
    public final void initViews(SupplyTabInterface supplyTabInterface) {
        this.supplyTabInterface = supplyTabInterface;

        View searchView = rootView.findViewById(R.id.index_search);
        SearchListener listener = new SearchListener();
        searchView.setOnClickListener(listener);

        // The supplier receives mTabs as it stands and its return value becomes the starting tab.
        mCurrentTab = supplyTabInterface.supplyTabs(mTabs);
        FragmentManager fragmentManager = this.getFragmentManager();
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        homeAdapter = new HomeAdapter(getActivity(), fragmentManager, mTabs);
        mPager.setAdapter(homeAdapter);
        mPager.addOnPageChangeListener(this);

        int limitSize = mTabs.size();
        // Keeping as many offscreen pages as there are tabs keeps every tab fragment alive while
        // switching.
        mPager.setOffscreenPageLimit(limitSize);

        HorizontalScrollView horizationScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizationScrollView);
        horizationScrollView.setVisibility(View.VISIBLE);
        mIndicator = (TitleIndicator) rootView.findViewById(R.id.pagerindicator);
        mIndicator.setHorizationScrollView(horizationScrollView);
        if (isBackHomeTab) {  // 选择地址完成返回首页，跳转到首页第一个标签
            isBackHomeTab = false;
            mCurrentTab = 0;
            mIndicator.init(mCurrentTab, mTabs, mPager);
            mIndicator.setHomeTab();
        } else {
            mIndicator.init(mCurrentTab, mTabs, mPager);
        }

        // Width sizing needs measured dimensions, so it is deferred to the first global layout
        // pass.
        ViewTreeObserver viewTreeObserver = mIndicator.getViewTreeObserver();
        LayoutListener layoutListener = new LayoutListener();
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);

        mPager.setCurrentItem(mCurrentTab);
        mLastTab = mCurrentTab;

        // isAdded ensures getActivity is non-null before reading resources.
        if (isAdded()) {
            Activity activity = getActivity();
            int pageMargin = activity.getResources().getDimensionPixelSize(R.dimen.page_margin_width);
            mPager.setPageMargin(pageMargin);
        }

        mPager.setPageMarginDrawable(R.color.common_white);
    }

    /**
     * Removes itself first so it runs once; estimates the needed width as measured width plus
     * getTextNumber() times 5sp. Example: width 600, getTextNumber 10, 5sp at 15px gives 750; on a
     * 1080px screen the indicator is stretched to 1080 with margin 0, otherwise it uses
     * MATCH_PARENT. Any exception is printed and the layout is left as is.
     */
    private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            try {
                mIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = mIndicator.getWidth();
                int fontExtraWidth = mIndicator.getTextNumber() * ScreenUtils.sp2px(getActivity(), 5);
                width += fontExtraWidth;
                int screenWidth = ScreenUtils.getScreenWidth(getActivity());
                Log.i("", "-------导航栏的宽度：" + width + ", 屏幕的宽度：" + screenWidth);
                if (width  < screenWidth) {
                    mIndicator.setMargin(0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mIndicator.setLayoutParams(params);
                    mIndicator.requestLayout();
                    mIndicator.invalidate();
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mIndicator.setLayoutParams(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class SearchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
            MobclickAgent.onEvent(getActivity(), "Home_Search");
        }

    }

    /**
     * Retry button handler; reruns the one-argument refresh with the loading view shown.
     */
    private class AgainLoadViewListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            refreshHomePage(true);
        }
    }

    /**
     * A new retry listener is attached each time the failure view is shown.
     */
    public void showFailureView() {
        rootView.findViewById(R.id.indexErr_loadLayout).setVisibility(View.VISIBLE);
        View againLoadView = rootView.findViewById(R.id.indexErr_load);
        againLoadView.setOnClickListener(new AgainLoadViewListener());
    }

    public void hideFaiureView() {
        rootView.findViewById(R.id.indexErr_loadLayout).setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Converts pager position into a pixel offset across the whole strip: width 1080, margin
        // 20, position 2, 100px into the drag gives 1100*2+100 = 2300.
        mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Position must index into mTabs; the selected tab's id and name are sent with the
        // Home_topBar event.
        mIndicator.onSwitched(position);
        mCurrentTab = position;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tabId", String.valueOf(mTabs.get(position).getId()));
        map.put("tabName", mTabs.get(position).getName());
        MobclickAgent.onEvent(getActivity(), "Home_topBar", map);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only a settled pager commits the current tab as the last one.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mLastTab = mCurrentTab;
        }
    }

    /**
     * Subclasses can override this to inflate a different layout.
     */
    protected int getMainViewResId() {
        return R.layout.home;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed entry before the superclass saves, so the saved bundle always holds at
        // least one key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    public TitleIndicator getmIndicator() {
        return mIndicator;
    }

    private class SelectProvinceListener implements View.OnClickListener {

        private TextView provinceView;

        public SelectProvinceListener(TextView provinceView) {
            this.provinceView = provinceView;
        }

        @Override
        public void onClick(View v) {
            // The value 全国 is sent as a null extra, so SelectAddressActivity receives no preset
            // address for it.
            String province = LocationUtil.getProvinceName();
            String selectProvince = province;
            if (province.equals("全国")) {
                selectProvince = null;
            }
            Intent intent = new Intent(HomeFragment.this.getActivity(), SelectAddressActivity.class);
            intent.putExtra("locateAddress", selectProvince);
            HomeFragment.this.startActivity(intent);
        }
    }

    /**
     * Left empty: home data is loaded by refreshHomePage from onCreateView, not by the
     * first-visible hook.
     */
    @Override
    public void loadData() {
    }

    public static HomeFragment getHomeFragment() {
        return homeFragment;
    }

    @Override
    public View getRootView() {
        // Null until the first onCreateView has started the initial refresh;
        // IndicatorFragment.showloading publishes this value.
        return isFirstInto ? null : rootView;
    }

}
