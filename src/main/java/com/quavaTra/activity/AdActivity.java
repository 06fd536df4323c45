/*
 * Shows a swipeable set of advert pages built from the ads cached in the application's database,
 * with a row of dot indicators and a countdown that pages through them and then opens
 * TabMainActivity. setData must run before setListener because it loads adList, which sets the
 * timer's length. Any drag on the pager sets mDraged, which stops both the automatic paging and
 * the automatic jump. Tapping an ad opens a screen chosen by the ad's type, and the enter button
 * opens the main screen at once. Returning from any screen opened here also goes to the main
 * screen.
 */
package com.quavaTra.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.adapter.ViewPageAdapter;
import com.quavaTra.model.AdInfo;
import com.quavaTra.util.CommFileUtil;

import java.util.ArrayList;
import java.util.List;

public class AdActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager myViewPager;
	private ViewGroup pageIndicator;
	private List<View> myViewList;
	private ImageView[] indicatorImages;
	private List<AdInfo> adList;
	/**
	 * Created in setListener during onCreate, so onDestroy and the click handlers cancel it
	 * without a null check.
	 */
	private CountDownTimer mTimer;
	/**
	 * Set once the user starts dragging the pager and never cleared, so after any drag the timer
	 * neither turns pages nor leaves the screen.
	 */
	private boolean mDraged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads);
		initView();
		// Order matters: setData fills adList, which setListener reads to size the countdown.
		setData();
		setListener();
		removeSuspensionView();
		removeLoadingView();
	}

	private void initView() {
		myViewPager = (ViewPager) findViewById(R.id.ads_viewPage);
		pageIndicator = (ViewGroup) findViewById(R.id.ads_pageIndicator);
		findViewById(R.id.ads_enter).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Ad");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Ad");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		mTimer.cancel();
		super.onDestroy();
	}

	private void setData() {
		myViewList = new ArrayList<View>();
		setViewPagerDetail();
		// One dot per page; initPageIndicator fills this array and the page listener below updates
		// it.
		indicatorImages = new ImageView[myViewList.size()];
		initPageIndicator(pageIndicator, myViewList, indicatorImages);
		ViewPageAdapter adapter = new ViewPageAdapter(myViewList);
		myViewPager.setAdapter(adapter);
		myViewPager.setCurrentItem(0);

		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < indicatorImages.length; i++) {
					// Marks the selected page's dot active and resets every other dot; the modulo
					// keeps the index inside the array. For example, with three pages and position
					// 1, dot 1 becomes active and dots 0 and 2 become plain.
					indicatorImages[position % myViewList.size()]
							.setImageResource(R.drawable.slides_dot_active);
					if (position % myViewList.size() != i) {
						indicatorImages[i % myViewList.size()]
								.setImageResource(R.drawable.slides_dot);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 1 is ViewPager's dragging state, so only a user drag sets the flag, not
				// the timer's own page changes.
				if (state == 1) {
					mDraged = true;
				}
			}
		});// 页卡切换监听

	}

	private void setListener() {
		// Runs four seconds per ad with a tick every second, so 3 ads give 12000 ms; an empty ad
		// list gives zero length, so the timer goes to onFinish without turning any page.
		mTimer = new CountDownTimer(adList.size() * 4 * 1000, 1000) {

			int index = 0;

			public void onTick(long millisUntilFinished) {
				// Only every third tick turns the page, to page index / 3: tick indexes 0, 3 and 6
				// select pages 0, 1 and 2.
				if (index % 3 == 0 && !mDraged) {

					myViewPager.setCurrentItem(index / 3);
				}
				index++;
			}

			public void onFinish() {
				if (!mDraged) {
					Log.i("", "开始跳转到TabMainActivity");
					gotoTabMainActivity();
				}
			}
		};
		mTimer.start();
	}

	private void setViewPagerDetail() {
		// Each ad's image is decoded from a file in the local image folder named by the ad's image
		// field. Pages are added in adList order, so a page index matches an ad index.
		adList = mApplication.dbCache.getAds();
		int pageCount = adList.size();// 页数
		for (int i = 0; i < pageCount; i++) {
			View pageView = LayoutInflater.from(this).inflate(
					R.layout.ad_viewpager_item, null);
			ImageView img = (ImageView) pageView.findViewById(R.id.ad_itme_img);
			img.setImageBitmap(BitmapFactory.decodeFile(CommFileUtil.getImageFile() + "/" + adList.get(i).getImage()));
			img.setOnClickListener(this);
			myViewList.add(pageView);
		}
	}

	/**
	 * 初始化导航小圆点
	 * 
	 * @param indicator
	 * @param viewList
	 * @param imageViews
	 */
	private void initPageIndicator(ViewGroup indicator, List<View> viewList,
			ImageView[] imageViews) {
		indicator.removeAllViews();
		for (int i = 0; i < viewList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.viewpager_indicator, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.indicator_img);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.slides_dot_active);
			} else {
				imageViews[i].setImageResource(R.drawable.slides_dot);
			}
			indicator.addView(view);
		}
		// A single page needs no indicator, so its only dot is hidden.
		if (viewList.size() == 1) {
			imageViews[0].setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancelling first keeps the timer's onFinish from starting the main screen again later.
		case R.id.ads_enter:
			mTimer.cancel();
			gotoTabMainActivity();
			break;
		// Every ad page's image shares this id, so the tapped ad is found from the pager's current
		// page rather than from the view.
		case R.id.ad_itme_img:
			mTimer.cancel();
			gotoProductDetailActivity();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever screen the ad opened, coming back from it goes straight to the main screen,
		// whatever the request or result code.
		gotoTabMainActivity();
	};

	private void gotoProductDetailActivity() {
		// The current pager item selects the ad; this works because the pages were built in adList
		// order.
		String id = adList.get(myViewPager.getCurrentItem()).getId();
		String type = adList.get(myViewPager.getCurrentItem()).getType();
		
		// Types 1 and 4 both open ProductDetailActivity, passing type 1 for a normal product and 2
		// for an event product. Type 2 opens the brand page and type 3 the event list. Any other
		// type starts nothing.
		if(type.equals("1")){//普通商品
			mTimer.cancel();
			Intent intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", "1");
			startActivityForResult(intent, 0);
		}else if (type.equals("2")) {//品牌
			mTimer.cancel();
			Intent intent = new Intent(this, BrandActivity.class);
			intent.putExtra("id", id);
			startActivityForResult(intent, 0);
		}else if (type.equals("4")) {//活动商品
			mTimer.cancel();
			Intent intent = new Intent(this, ProductDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", "2");
			startActivityForResult(intent, 0);
		}else if (type.equals("3")) {//活动列表
			mTimer.cancel();
			Intent intent = new Intent(this, CustomEventActivity.class);
			intent.putExtra("customActivitiesId", id);
			startActivityForResult(intent, 0);
		}
	}

	private void gotoTabMainActivity() {
		Intent intent = new Intent(this, TabMainActivity.class);
		startActivity(intent);
		// Finishing removes the ad screen from the back stack, so Back from the main screen does
		// not return here.
		this.finish();
	}

}
