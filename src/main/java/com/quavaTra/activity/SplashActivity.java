/*
 * Shows a first-run guide of three image pages in a ViewPager with a row of indicator dots, or
 * goes straight on when the cached "isGuide" value parses as true. In guide mode a CountDownTimer
 * pages forward every 3 seconds, and a drag cancels that timer. A page-change listener moves the
 * active dot, and tapping the image on the last page leaves. setData runs after initView, so the
 * pager and indicator exist. It fills myViewList before sizing indicatorImages from it. Both ways
 * out go through gotoTabMainActivity.
 */
package com.quavaTra.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.adapter.ViewPageAdapter;
import com.quavaTra.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager myViewPager;
    private ViewGroup pageIndicator;
    private List<View> myViewList;
    private CountDownTimer timer;
    private boolean isGuide;

    /**
     * One guide page per drawable. The page count, dot count and timer length all come from this
     * array's length.
     */
    private int[] pics = {R.drawable.two, R.drawable.third, R.drawable.four};
    /**
     * One dot per page, at the same index as its page in myViewList.
     */
    private ImageView[] indicatorImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Boolean.valueOf gives true only for "true" in any letter case, so a missing entry (null)
        // shows the guide.
        isGuide = Boolean.valueOf(mApplication.dbCache.getValue("isGuide"));
        // On this path the pager, dots and timer are never set up.
        if (isGuide)
            gotoTabMainActivity();
        else {
            initView();
            setData();
            setListener();

            // 移除悬浮窗
            removeSuspensionView();

            // 移除加载动画
            removeLoadingView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("Splash");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("Splash");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        myViewPager = (ViewPager) findViewById(R.id.splash_viewPage);
        pageIndicator = (ViewGroup) findViewById(R.id.splash_pageIndicator);
    }

    private void setData() {
        myViewList = new ArrayList<View>();
        setViewPagerDetail();

        indicatorImages = new ImageView[myViewList.size()];
        initPageIndicator(pageIndicator, myViewList, indicatorImages);
        ViewPageAdapter adapter = new ViewPageAdapter(myViewList);
        myViewPager.setAdapter(adapter);
        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

                // The selected dot is set active on every pass, and each other index gets the
                // inactive drawable. With 3 pages and arg0 = 1, dot 1 is active and dots 0 and 2
                // are inactive. The modulo keeps the index within the array.
                for (int i = 0; i < indicatorImages.length; i++) {
                    /** 把当前页码小圆点设置为选中状态 */
                    indicatorImages[arg0 % myViewList.size()].setBackgroundResource(R.drawable.slides_dot_active);

                    /** 其他页码小圆点恢复为未选中状态 */
                    if (arg0 % myViewList.size() != i) {
                        indicatorImages[i % myViewList.size()].setBackgroundResource(R.drawable.slides_dot);
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

                // 在滑动页面是频繁切换viewpage的图片，必须取消定时器。
                if (arg0 == ViewPager.SCROLL_STATE_DRAGGING && timer != null) {
                    // After the first drag, automatic paging stops for good, because the timer is
                    // never restarted.
                    timer.cancel();
                }

            }
        });
    }

    private void setListener() {
        // Duration is (3 - 1) * 3000 + 300 = 6300 ms with 3000 ms ticks. The i < pics.length guard
        // keeps setCurrentItem within pages 0..2, and onFinish lands on the last page however many
        // ticks ran.
        timer = new CountDownTimer((pics.length - 1) * 3000 + 300, 3000) {
            int i = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                if (i < pics.length) {
                    myViewPager.setCurrentItem(i++);
                }

            }

            @Override
            public void onFinish() {
                myViewPager.setCurrentItem(pics.length - 1);
            }

        }.start();
    }

    private void setViewPagerDetail() {
        int pageCount = pics.length;
        for (int i = 0; i < pageCount; i++) {
            View pageView = LayoutInflater.from(this).inflate(R.layout.splash_viewpager_item, null);
            ImageView img = (ImageView) pageView.findViewById(R.id.splash_itme_img);

            img.setImageDrawable(getResources().getDrawable(pics[i]));
            // Only the last page's image gets the click listener, so tapping is the way out only
            // from page index 2.
            boolean isLastPage = (pageCount - 1 == i) ? true : false;

            if (isLastPage) {
                img.setOnClickListener(this);
            }

            myViewList.add(pageView);
        }

    }

    /** 初始化底标位置 */
    private void initPageIndicator(ViewGroup indicator, List<View> viewList, ImageView[] imgViews) {
        // Old dots are cleared first, so calling this again does not append duplicates.
        indicator.removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            /** 每个小点边距 */
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 10-pixel left and bottom margin for each dot.
            margin.setMargins(10, 0, 0, 10);

            ImageView imgView = new ImageView(this);
            imgViews[i] = imgView;
            // The first dot starts active to match the pager's initial page 0.
            if (i == 0) {
                imgViews[i].setBackgroundResource(R.drawable.slides_dot_active);
            } else {
                imgViews[i].setBackgroundResource(R.drawable.slides_dot);
            }
            indicator.addView(imgViews[i], margin);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the last-page image is registered with this listener, so this is the only id
            // that arrives.
            case R.id.splash_itme_img:
                gotoTabMainActivity();
                break;
            default:
                break;
        }
    }

    /** 进入程序 */
    public void gotoTabMainActivity() {
        // Both the skip path in onCreate and the last-page tap leave through here.
        LocationUtil.goNextPage(this, false);
    }
}
