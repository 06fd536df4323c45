/*
 * Builds the home page: a looping banner carousel in a list header, followed by a list of activity
 * rows, theme rows and today's sale items. setData or refreshData first rebuilds
 * customActivityList from the HomeListResponse. It then fills the banner ViewPager and posts the
 * list build, which merges those rows with the sale and presale lists from the HomeDetailResponse
 * into NowDetailAdapter. A Timer posts TIME_MSG every 4 seconds to advance the banner. A
 * CountDownTimer lowers each item's seconds once a second and refreshes the home page when the
 * earliest one runs out. istimeRefresh, true only between onResume and onPause, gates the carousel
 * ticks and decides whether that countdown starts at once or waits for the next onResume.
 */
package com.quavaTra.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.util.HomeRefreshUtil;
import com.quavaTra.adapter.IndexViewPagerAdapter;
import com.quavaTra.adapter.NowDetailAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.HomeCustomActivityInfo;
import com.quavaTra.model.HomeCustomContentInfo;
import com.quavaTra.model.HomeDoubleCustomContentInfo;
import com.quavaTra.model.HomeFourCustomContentInfo;
import com.quavaTra.model.HomeHeadData;
import com.quavaTra.model.HotSaleInfo;
import com.quavaTra.model.LaterInfo;
import com.quavaTra.model.NowInfo;
import com.quavaTra.model.ThemeCombinationInfo;
import com.quavaTra.model.ThemeSimpleInfo;
import com.quavaTra.request.CenterActivitiesListRequest;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CenterActivitiesListResponse;
import com.quavaTra.response.HomeDetailResponse;
import com.quavaTra.response.HomeListResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.uiController.HomePageController;
import com.quavaTra.uiController.HomeRecylerListener;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.view.CustomTouchListView;
import com.quavaTra.view.IndicatorUI.ViewPagerCompat;
import com.quavaTra.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Handler.Callback so that every Handler built as new Handler(this) delivers its
 * TIME_MSG messages to handleMessage, which moves the banner on the main thread.
 */
public class IndexFragment extends IndicatorFragment implements View.OnClickListener,
		Handler.Callback {
	
	public KplusApplication mApplication;
	// 第一个全局变量 page  索引(每次+1)
	private int currentItem = -1;
	/**
	 * The only message id handled by handleMessage; stopViewPagerScroll removes queued messages
	 * with this id.
	 */
	public static final int TIME_MSG = 1;
	// -------home页面------id
	private View rootView, loading, loadErrLayout;
	private ImageView[] indicatorImages;
	private ViewGroup pageIndicator;
	private Timer timer;
	private TimerTask timeTask;
	private IndexViewPagerAdapter adapter;
	private List<View> myViewList; // viewpager的view集合
	private Handler mHandler; // 第二个 更新viewpager的Handler
	private CountDownTimer nowTimer, laterTimer;
	/**
	 * Set by the home-key receiver and cleared once by the next onResume, which resets
	 * HomeRefreshUtil's countdown.
	 */
	private boolean iGotoHomePage = false;
    /**
     * True while the fragment is resumed. Carousel ticks are dropped and a newly built countdown
     * is held back while it is false.
     */
    private boolean istimeRefresh= true;
	/**
	 * Marks a countdown that was created while the fragment was paused; onResume starts it and
	 * clears the flag.
	 */
	private boolean nowTimerPending = false;
	private ScrollView myScrollView;
	private ImageView scrollTopView;
	private TextView loadAgain;
	private NowDetailAdapter nowAdapter;
	/**
	 * Shared with HomePageController and the adapter. It carries the hot list, the themes, the
	 * start position and the now and later item lists.
	 */
	private HomeHeadData headData = new HomeHeadData();
	/**
	 * Rebuilt in three steps, and the order matters. packageCustomActivityData clears and fills
	 * it, setViewPager inserts a BannerInfo at index 0, and fillNowListView appends a separator
	 * and may insert the theme combination at index 1.
	 */
	private List<Object> customActivityList = new ArrayList<Object>();
	private HomePageController headViewController;
	/** 今日特卖 **/
	List nowProductList = new ArrayList();

	/** 列表 **/
	private CustomTouchListView nowListView;
	/** 头布局 **/
	private View headerView;

	/** viewPager **/
	public ViewPager myViewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps a static reference to the latest instance, which getIndexFragment returns.
		homeFragment = this;
		mApplication = KplusApplication.getInstance();
		//----初始化屏幕----
		int width = ScreenUtils.getScreenWidth(getActivity());
		mApplication.setScreenWidth(width);
		imgWidth = mApplication.getScreenWidth();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView survives view recreation, so inflation, listener setup and receiver
		// registration run only on the first call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_main, null);
			initView(rootView);
			setListener();
			listenerHome();
			String accountID = mApplication.getAccountId();
			Log.i("", "------账号ID："+accountID);
		}
		// A View can have only one parent, so the reused rootView is detached from its old
		// container before it is returned; otherwise attaching it again would throw
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void listenerHome() { // 监听Home键
		IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registered once per inflated root and unregistered in onDestroy.
		getActivity().registerReceiver(homeListenerReceiver, homeFilter);
	}

	@SuppressLint("NewApi")
	private void initView(View rootView) {
		// 清除未销毁的 HomePageController
		HomePageController.clearInstance();
		loading = rootView.findViewById(R.id.page_loading);
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.index_header, null);
		myViewPager = (ViewPager) headerView				//viewPager
				.findViewById(R.id.index_viewPager);
		pageIndicator = (ViewGroup) headerView		//viewPager的指示器布局
				.findViewById(R.id.index_pageIndicator);
		scrollTopView = (ImageView) rootView.findViewById(R.id.scrollTopView);	//往上拉返回顶部图片
		View saleBarView = rootView.findViewById(R.id.saleBarView); //顶部 今日特卖
		saleBarView.setVisibility(View.GONE);
		nowListView = (CustomTouchListView) rootView
				.findViewById(R.id.index_nowListView);
		
		loadErrLayout = rootView.findViewById(R.id.indexErr_loadLayout);			//----错误时 提示进行和 重新加载提示
		loadAgain = (TextView) rootView.findViewById(R.id.indexErr_load);
		// Publishes the header through GlobalMapManager under the key "headerView" so that code
		// outside this class can reach it.
		GlobalMapManager.putData("headerView", headerView);
		nowListView.setFocusable(false); // 光标 失去焦点
		myViewList = new ArrayList<View>();
		// Created on the UI thread, so it runs handleMessage on the main looper even though the
		// Timer posts from a background thread.
		mHandler = new Handler(this);
		HomeRecylerListener recylerListener = new HomeRecylerListener();
		nowListView.setRecyclerListener(recylerListener);
	}

	private int imgWidth;			//用户屏幕宽度
	private static boolean isrefresh = false;
	private static IndexFragment homeFragment;

	/**
	 * Needs arguments holding a HomeListResponse under "homeData"; a missing bundle or value
	 * throws NullPointerException at getThemeList. packageCustomActivityData must run before
	 * fillViewPager, because the banner placeholder is inserted into the freshly cleared list, and
	 * both must run before fillNowListView copies that list.
	 */
	public void setData(boolean isShowLoading) {
		Log.i("", "-------indexFragment setData");
		stopViewPagerScroll();
		this.isShowLoading = isShowLoading;
		Bundle bundle = getArguments(); //获取传递的值 key
		HomeListResponse basicResponse = (HomeListResponse) bundle.get("homeData");		//获取 服务器返回值
		HomeDetailResponse detailResponse = (HomeDetailResponse) bundle.get("detailData");
		List<ThemeSimpleInfo> themeListData = basicResponse.getThemeList();

		packageCustomActivityData(basicResponse);
		List<HotSaleInfo> hotListData = basicResponse.getHotList();
		headData.setHotList(hotListData);
		headData.setThemeList(themeListData);
		fillViewPager(basicResponse);
		fillNowListView(basicResponse, detailResponse);

		// Only setData asks for the user's pop-up activities; refreshData skips this request.
		getUserEvent();		//请求用户活动
		
		isrefresh = false;
	}

	private boolean isShowLoading;

	/**
	 * Same rebuild as setData, but it takes the responses directly instead of reading them from
	 * the arguments, and it does not fetch user activities.
	 */
	public void refreshData(HomeListResponse basicResponse,
			HomeDetailResponse detailResponse) {
		stopViewPagerScroll();

		packageCustomActivityData(basicResponse);
		List<HotSaleInfo> hotListData = basicResponse.getHotList();
		headData.setHotList(hotListData);
		List<ThemeSimpleInfo> themeListData = basicResponse.getThemeList();
		headData.setThemeList(themeListData);
		fillViewPager(basicResponse);
		fillNowListView(basicResponse, detailResponse);
		isrefresh = false;
	}

	private void setListener() {
		loadAgain.setOnClickListener(this);
		
		ListViewItemListener listItemListener = new ListViewItemListener();
		nowListView.setOnItemClickListener(listItemListener);


		PullToRefreshLayout pullView = (PullToRefreshLayout) rootView
				.findViewById(R.id.refresh_view);
		RefreshListener refreshListener = new RefreshListener();
		pullView.setOnRefreshListener(refreshListener);
	}

	// 内部方法
	private class RefreshListener implements
			PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Pull-to-refresh hands the reload to HomeFragment, which owns the home data requests.
			HomeFragment.getHomeFragment().refreshHomePage(false);
		}

		@Override
		public void onLoadMore(
				PullToRefreshLayout pullToRefreshLayout) {
		}
	}

	/**
	 * Rows store their own click listener as a view tag under R.string.homeItemView; an item click
	 * is forwarded to it, and a tag of the wrong type is caught and printed.
	 */
	private class ListViewItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Object obj = view.getTag(R.string.homeItemView);
			if (obj != null) {
				try {
					View.OnClickListener clickEvent = (View.OnClickListener) obj;
					clickEvent.onClick(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Handles the error page's reload button, activity image clicks whose tag is a map, and banner
	 * clicks whose tag is a BannerInfo.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indexErr_load:
			// Rebuilds from the fragment arguments again, not from a new request.
			setData(true);
			break;
		case R.id.imgView:
		case R.id.clickView:
			// The tag map must contain the string keys "id" and "type"; they are passed to
			// redirect with no name.
			Map<String, Object> holder = (Map<String, Object>) v.getTag();
			String id = (String) holder.get("id");
			String type = (String) holder.get("type");
			redirect(type, id, null);
			break;

		case R.id.viewPagerItem_img:
			BannerInfo item = (BannerInfo) v.getTag();
			// Sends a "Home_banner" analytics event. A missing activity name is reported as the
			// literal text "null" so the key is always present.
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("saleId", item.getId());
			if(item.getCommonActivitiesName()!=null) {
				map.put("saleName",item.getCommonActivitiesName());
			} else {
				map.put("saleName","null");
			}
			MobclickAgent.onEvent((BaseActivity)getActivity(), "Home_banner", map);
			redirect(item.getType(), item.getId(), item.getCommonActivitiesName());
			break;
		}
	}

	 /**
	  * Maps type "1" to product detail, "2" to a brand page (id and name extras) and "3" to a
	  * custom event (customActivitiesId extra). Any other type does nothing, and a null type
	  * throws NullPointerException. For example, type "2" with id "15" opens BrandActivity with id
	  * "15".
	  */
	 public void redirect(String type, String id, String name) {
		if (type.equals("1")) {
			Intent intent = new Intent(getActivity(),
					ProductDetailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		} else if (type.equals("2")) {
			Intent intent = new Intent(getActivity(), BrandActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			startActivity(intent);
		} else if (type.equals("3")) {
			Intent intent = new Intent(getActivity(),
					CustomEventActivity.class);
			intent.putExtra("customActivitiesId", id);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Ends the pull-to-refresh animation and re-enables the list.
	 */
	public void hidePullLoadView() {
		PullToRefreshLayout pullView = (PullToRefreshLayout) rootView
				.findViewById(R.id.refresh_view);
		pullView.refreshFinish(0);
		nowListView.setEnabled(true);
	}

	/**
	 * 填充listView
	 */

	public void fillNowListView(final HomeListResponse basicResponse,
			final HomeDetailResponse result) {

		// A local handler on the main looper, shadowing the field. The 5 ms delayed message moves
		// the list build to a later pass of the message queue instead of running it inside the
		// caller.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// 清除未销毁的 HomePageController
					HomePageController.clearInstance();
					BaseActivity currentActivity = (BaseActivity) getActivity(); // 当前Activity
					List<NowInfo> nowSaleList = result.getNowDetailList();
					// Null sale or presale lists become empty lists, so the rest of the build and
					// the countdown work the same way.
					if (nowSaleList == null) {
						nowSaleList = new ArrayList<NowInfo>();
					}
					// 即将预售 集合
					List<LaterInfo> presaleList = result.getLaterDetailList();
					if (presaleList == null) { //预售为null
						presaleList = new ArrayList<LaterInfo>();
					}

					// A separator marker goes after the activity rows; packageCustomActivityData
					// has just cleared the list, so only one is added per rebuild.
					customActivityList.add("分割view");
					String saleTitleStr = "今日特卖|每天早10晚8点上新";

					List<ThemeSimpleInfo> themeList = basicResponse
							.getThemeList();
					// A combined theme row is added only when there are exactly three themes.
					// Index 1 places it right after the banner placeholder when banners exist;
					// with no banners it lands after the first activity row.
					if (Verifier.isEffectiveList(themeList)
							&& (themeList.size() == 3)) {
						
						ThemeCombinationInfo themeCombine = new ThemeCombinationInfo();

						themeCombine.setOneTheme(themeList.get(0));
						themeCombine.setTwoTheme(themeList.get(1));
						themeCombine.setThreeTheme(themeList.get(2));
						customActivityList.add(1, themeCombine);
					}

					// The now list is activity rows, then the title text, then the sale items. The
					// later list is activity rows plus presale items with no title. The field list
					// is cleared and refilled because the countdown and the adapter both hold onto
					// it.
					nowProductList.clear();
					nowProductList.addAll(customActivityList);
					nowProductList.add(saleTitleStr);
					nowProductList.addAll(nowSaleList);

					List laterProductList = new ArrayList();
					laterProductList.addAll(customActivityList);
					laterProductList.addAll(presaleList);

					headData.setNowDetailList(nowProductList);
					headData.setNowSaleList(nowSaleList);
					headData.setLaterDetailList(laterProductList);
					headData.setPresaleList(presaleList);

					// The first build creates the adapter and controller. Later builds keep the
					// adapter and give it the list for the tab the controller currently shows: the
					// presale list when isSale() is false, otherwise the now list.
					if (nowAdapter == null) {
						nowAdapter = new NowDetailAdapter(nowProductList,
								currentActivity);
						nowAdapter.setIndicatorFragment(IndexFragment.this);

						headViewController = HomePageController.getInstance(
								rootView, headerView,
								currentActivity, nowListView, headData,
								nowAdapter);
						nowAdapter.setHomeHeadController(headViewController);
						nowListView.setAdapter(nowAdapter);

					} else {
						// switch tab
						if (headViewController != null
								&& !headViewController.isSale()) {
							nowAdapter.updateData(laterProductList,
									currentActivity);
						} else {
							nowAdapter.updateData(nowProductList,
									currentActivity);
						}

						// 在更新完adapter后更新headerView
						headViewController = HomePageController.getInstance(
								rootView, headerView,
								currentActivity, nowListView, headData,
								nowAdapter);
						nowAdapter.setHomeHeadController(headViewController);
						nowAdapter.notifyDataSetChanged();
					}
					// 同时处理 现售Tab 预售Tab倒计时
					countDownNowListView(nowSaleList, presaleList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		mHandler.sendEmptyMessageDelayed(0, 5);
	}

	/**
	 * 按最早结束或开始的商品启动倒计时
	 */
	private void countDownNowListView(final List<NowInfo> nowProductList,
			final List<LaterInfo> laterDetailList) {

		// 先找到最小的第一个endTime
		if (Verifier.isEffectiveList(nowProductList)) {

			// Finds the earliest deadline off the UI thread and creates the CountDownTimer on it
			// in onPostExecute.
			class StartCountDownTask extends AsyncTask<Void, Void, String> {

				@Override
				protected String doInBackground(Void... arg0) {
					NowInfo saleProduct = getLatestNowInfo();
					LaterInfo presaleProduct = getLatestLaterInfo();

					String latestTime = getLatestTime(saleProduct,
							presaleProduct);
					return latestTime;
				}

				// 求最小结束时间
				private NowInfo getLatestNowInfo() {
					// Finds the smallest numeric endSecond. Pairs where either value is empty or
					// not numeric compare as equal, so such items never replace the current
					// minimum. For example, "300", "120", "" gives the item with "120".
					NowInfo saleProduct = Collections.min(nowProductList,
							new Comparator<NowInfo>() {

								@Override
								public int compare(NowInfo currentProduct,
										NowInfo otherProduct) {
									int i = 0;
									if (!TextUtils
											.isEmpty(currentProduct
													.getEndSecond())
											&& !TextUtils
													.isEmpty(otherProduct
															.getEndSecond())) {

										try {
											Integer currentEndTime = Integer
													.valueOf(currentProduct
															.getEndSecond());
											Integer otherEndTime = Integer
													.valueOf(otherProduct
															.getEndSecond());
											i = currentEndTime
													.compareTo(otherEndTime);
										} catch (Exception e) {
										}

									}
									return i;
								}
							});
					return saleProduct;
				}

				/**
				 * Returns null when the presale list is empty or when the comparison throws, and
				 * getLatestTime then uses only the sale time.
				 */
				private LaterInfo getLatestLaterInfo() {
					LaterInfo presaleProduct = null;
					try {
						if (Verifier.isEffectiveList(laterDetailList)
								&& Verifier.isEffectiveList(laterDetailList)) {
							presaleProduct = Collections.min(laterDetailList,
									new Comparator<LaterInfo>() {

										@Override
										public int compare(
												LaterInfo currentProduct,
												LaterInfo otherProduct) {
											int i = 0;
											if (!TextUtils
													.isEmpty(currentProduct
															.getStartSecond())
													&& !TextUtils
															.isEmpty(otherProduct
																	.getStartSecond())) {

												try {
													Integer currentEndTime = Integer
															.valueOf(currentProduct
																	.getStartSecond());
													Integer otherEndTime = Integer
															.valueOf(otherProduct
																	.getStartSecond());
													i = currentEndTime
															.compareTo(otherEndTime);
												} catch (Exception e) {
												}
											}

											return i;
										}
									});
						}
					} catch (Exception e) {
					}
					return presaleProduct;
				}

				/**
				 * Picks the smaller of the earliest sale end and the earliest presale start, both
				 * in seconds. For example, a sale end of "3600" and a presale start of "1800"
				 * gives "1800". If parsing fails, it returns the sale item's raw endSecond.
				 */
				private String getLatestTime(NowInfo saleProduct,
						LaterInfo presaleProduct) {
					String s;
					try {
						Integer saleTime = Integer.valueOf(saleProduct
								.getEndSecond());
						Integer surplusTime;
						if (presaleProduct == null) {
							surplusTime = saleTime;
						} else {
							Integer presaleTime = Integer
									.valueOf(presaleProduct.getStartSecond());
							if (saleTime.compareTo(presaleTime) == -1) {
								surplusTime = saleTime;
							} else {
								surplusTime = presaleTime;
							}
						}
						TimeUtils.getDataTime2(Long.valueOf(surplusTime) * 1000);
						s = String.valueOf(surplusTime);
					} catch (Exception e) {
						s = saleProduct.getEndSecond();
					}
					return s;
				}

				@Override
				protected void onPostExecute(String surplusTime) {
					super.onPostExecute(surplusTime);
					// An empty result starts no timer.
					if (!TextUtils.isEmpty(surplusTime)) {
						// Seconds become milliseconds: "1800" gives a 1,800,000 ms timer ticking
						// every 1000 ms.
						long timeCount = Long.valueOf(surplusTime) * 1000;
						// 开启倒计时
						if (nowTimer == null) {
							long sleepTime = 1000;
							nowTimer = new CountDownTimer(timeCount, sleepTime) {

								@Override
								public void onTick(long millisUntilFinished) {
									// Iterates the fragment's nowProductList field, not the
									// parameter of the same name. Each tick lowers every numeric
									// endSecond or startSecond by one, so the list shows live
									// remaining times.
									for (Object obj : IndexFragment.this.nowProductList) {
										if (obj instanceof NowInfo) {
											NowInfo ni = (NowInfo) obj;
											if (!TextUtils.isEmpty(ni.getEndSecond())) {
												long count = Long.valueOf(ni
														.getEndSecond());
												count--;
												ni.setEndSecond(count + "");
											}
										} else if (obj instanceof LaterInfo) {
											LaterInfo li = (LaterInfo) obj;
											if (!TextUtils.isEmpty(li.getStartSecond())) {
												long count = Long.valueOf(li
														.getStartSecond());
												count--;
												li.setStartSecond(count + "");
											}
										}
									}

									/** 正常状态下更新数据 **/
									if (nowAdapter != null
											&& !nowAdapter.isFavAnim()) {
										nowAdapter.notifyDataSetChanged();
									}
								}

								@Override
								public void onFinish() {
									// 计数器停止时 重新启动 即刷新 home 数据
									HomeFragment.getHomeFragment()
											.refreshHomePage(false);
									nowTimer = null;
								}
							};
							// While paused, the timer is built but kept pending; onResume starts
							// it.
							if(istimeRefresh) {
							   nowTimer.start();
							   nowTimerPending = false;
							} else {
							   nowTimerPending = true;
							}
						}
					}
				}

			}
			StartCountDownTask countDownTask = new StartCountDownTask();
			countDownTask.execute();
		}
	}

	/**
	 * viewpager数据填充
	 */
	private void setViewPager(final List<BannerInfo> list) {
		// Adds an empty BannerInfo as the first activity row whenever banners exist.
		customActivityList.add(0, new BannerInfo());
		final int viewSize = list.size();
		setViewPagerDetail(list);
		// 初始化下标
		indicatorImages = new ImageView[viewSize];
		initPageIndicator(pageIndicator, viewSize, indicatorImages);
		// 设置适配器
		adapter = new IndexViewPagerAdapter(myViewList);
		myViewPager.setAdapter(adapter);
		ViewPagerCompat.addSpecialView(myViewPager);
		// Starts far from index 0: three pages give 300, and 300 % 3 == 0 matches the first dot
		// being active.
		myViewPager.setCurrentItem(myViewList.size() * 100);
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				// The active dot is position % viewSize. For example, with two banners, position
				// 401 activates dot 1 and resets dot 0.
				for (int i = 0; i < indicatorImages.length; i++) {
					// 取余切换滚动切换时 图片播放后重头开始
					indicatorImages[arg0 % viewSize]
							.setImageResource(R.drawable.slides_dot_active);
					if (arg0 % viewSize != i) {
						indicatorImages[i % viewSize]
								.setImageResource(R.drawable.slides_dot);
					}
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				case 1: // 手势滑动
					break;
				case 2: // 界面切换中
					break;
				case 0: // 滑动结束

					break;
				}
			}
		});
		// 触摸事件 控制开启 关闭定时器
		myViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Any touch other than ACTION_UP stops the timer, and lifting the finger restarts
				// it. Returning false leaves swiping to the ViewPager.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					myViewPager.setCurrentItem(myViewPager.getCurrentItem());
					startScroll();
				} else {

					stopScroll();
				}
				return false;
			}
		});
		// 自动选择 viewpager页面
		startScroll();
	}

	/**
	 * viewpager视图填充
	 * 
	 * @param list
	 */
	private void setViewPagerDetail(List<BannerInfo> list) {
		// Two banners are copied to four views ([A,B] becomes [A,B,A,B]); other counts are used as
		// they are. Each image carries its BannerInfo tag and routes clicks to onClick.
		List<BannerInfo> tempList = new ArrayList<BannerInfo>();
		tempList.addAll(list);
		if (list.size() == 2) { // 滚动图片 只有2张 拷贝一份
			for (int i = 0; i < list.size(); i++) {
				tempList.add(list.get(i));
			}
		}
		myViewList.clear();
		DisplayImageOptions bitmapOption = BitmapUtil.getBitmapConfig(
				R.drawable.product_detail_default, true);
		for (int i = 0; i < tempList.size(); i++) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.viewpager_item, null);
			ImageView img = (ImageView) v
					.findViewById(R.id.viewPagerItem_img);

			mApplication.imgLoader.displayImage(tempList.get(i).getImage(), img,
					bitmapOption);
			img.setOnClickListener(this);
			img.setTag(tempList.get(i));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			myViewList.add(v);
		}
	}

	/**
	 * 初始化点
	 * 
	 * @param indicator
	 * @param viewSize
	 * @param imgViews
	 */
	private void initPageIndicator(final ViewGroup indicator,
			final int viewSize, ImageView[] imgViews) {
		// Clears old dots so repeated fills do not pile up. A single banner keeps its dot but
		// hides it.
		indicator.removeAllViews();
		ImageView imgView;
		View view;
		for (int i = 0; i < viewSize; i++) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.viewpager_indicator, null);
			imgView = (ImageView) view.findViewById(R.id.indicator_img);
			imgViews[i] = imgView;
			if (i == 0) {
				imgViews[i].setImageResource(R.drawable.slides_dot_active);
			} else {
				imgViews[i].setImageResource(R.drawable.slides_dot);
			}
			indicator.addView(view);
		}
		if (viewSize == 1) {
			Log.i("", "--------隐藏ViewGroup的第一张元素");
			imgViews[0].setVisibility(View.GONE);
		}
	}

	/**
	 * 开始轮播任务
	 */
	private void startScroll() {
		// Does nothing while a task exists, so repeated calls never stack timers. The task first
		// runs 4000 ms after scheduling and then every 4000 ms on the Timer thread, and each run
		// sends the next page index to mHandler.
		if (timeTask == null) {
			timeTask = new TimerTask() {
				@Override
				public void run() {
					// 页面处于前台时才进行轮播
					if(istimeRefresh) {
						currentItem = myViewPager.getCurrentItem();
						currentItem++;
						Message message = new Message();
						message.what = TIME_MSG;
						message.obj = currentItem;
						mHandler.sendMessage(message);
					}
					
				}
			};
			timer = new Timer();
			timer.schedule(timeTask, 4000, 4000);
		}
	}

	/**
	 * 停止滚动
	 */
	public void stopScroll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timeTask != null) {
			timeTask.cancel();
			timeTask = null;
		}
	}
	/**
	 * 停止滚动
	 */
	private void stopViewPagerScroll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (timeTask != null) {
			timeTask.cancel();
			timeTask = null;
		}
		
		if (mHandler != null) {
			mHandler.removeMessages(IndexFragment.TIME_MSG);
			mHandler = new Handler(this);
		}
		
	}

	/**
	 * 获取用户弹出活动
	 */
	private void getUserEvent() {
		CenterActivitiesListTask task = new CenterActivitiesListTask();
		task.execute();
	}

	/**
	 * Loads the account's activity list in the background. On status 1 it parses the params JSON
	 * and, if ResponseUtils accepts it, stores the result in the application; failures leave the
	 * stored value unchanged.
	 */
	class CenterActivitiesListTask extends
			AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			CenterActivitiesListRequest request = new CenterActivitiesListRequest(
					mApplication.getAccountId());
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
			if ((result != null) && (result.getStatus() == 1)) {
				CenterActivitiesListResponse response = new Gson().fromJson(
						result.getParams(),
						CenterActivitiesListResponse.class);
				if (ResponseUtils.isOk(response, getActivity())) {
					// 获得
					mApplication.setCenterAct(response);
				}
			}
		}
	}

	/**
	 * 封装活动数据
	 * 
	 * @param response
	 */
	private void packageCustomActivityData(HomeListResponse response) {
		customActivityList.clear();

		List<HomeCustomActivityInfo> hideActivityList = response
				.getActivityList();
		for (HomeCustomActivityInfo element : hideActivityList) {
			parserCustomData(element, customActivityList, false);
		}
		HomeCustomActivityInfo recommend = response.getNowGegeRecommend();
		parserCustomData(recommend, customActivityList, true);

		HomeCustomActivityInfo gegeWelfare = response.getGegeWelfare();
		parserCustomData(gegeWelfare, customActivityList, true);

		HomeCustomActivityInfo brandRecommend = response.getBrandRecommend();
		parserCustomData(brandRecommend, customActivityList, true);
		customActivityList.add(new HotSaleInfo());

		List<ThemeSimpleInfo> themeList = response.getThemeList();
		// Counted before the banner placeholder, separator and theme row are added: 10 rows give
		// 11, or 12 when themes exist.
		int startPosition = customActivityList.size() + 1;
		if (Verifier.isEffectiveList(themeList)) {
			startPosition += 1;
		}

		headData.setStartPosition(startPosition);
	}

	/**
	 * 按显示类型把活动内容拆分成单图、双图、四图项
	 * 
	 * @param element
	 * @param customActivityList
	 * @param hasPad
	 * @return
	 */
	private List parserCustomData(HomeCustomActivityInfo element,
			List customActivityList, boolean hasPad) {
		if (element != null) {
			String title = element.getTitle();
			List<HomeCustomContentInfo> cotentList = element.getContent();

			if (!TextUtils.isEmpty(title) && Verifier.isEffectiveList(cotentList)) {
				customActivityList.add(title);
			}

			if (Verifier.isEffectiveList(cotentList)) {
				int index = 0;
				int fourIndex = 0;
				HomeDoubleCustomContentInfo doubleContent = null;
				HomeFourCustomContentInfo fourContent = null;
				for (int i = 0; i < cotentList.size(); i++) {
					HomeCustomContentInfo content = cotentList.get(i);
					String displayType = content.getDisplayType();

					// displayType "1" is one row, "2" is grouped in pairs and "3" in fours, with
					// separate counters so the types may be interleaved. A null displayType throws
					// NullPointerException, and any other value is skipped.
					boolean isScreenOne = displayType.equals("1");
					boolean isScreenDouble = displayType.equals("2");
					boolean isScreenFour = displayType.equals("3");

					if (isScreenOne) {
						// Top and bottom spacing follow the position in the whole content list,
						// not within a group. For single rows, padding is set only on the first
						// item.
						if (i == 0) {
							content.setHasUpSpace(true);
							content.setHasPading(hasPad);
						}
						if (i == (cotentList.size() - 1)) {
							content.setHasDownSpace(true);
						}
						customActivityList.add(content);
					} else if (isScreenDouble) {
						if (index == 0) {
							doubleContent = new HomeDoubleCustomContentInfo();
							doubleContent.setHasPading(hasPad);
						}

						if (i == 0) {
							doubleContent.setHasUpSpace(true);
						}
						if (i == (cotentList.size() - 1)) {
							doubleContent.setHasDownSpace(true);
						}

						// The pair is added when its second item arrives. A trailing single "2"
						// item is left in doubleContent and never added; for example, types 2,2,2
						// give one pair.
						index += 1;
						if (index == 1) {
							doubleContent.setLeftContent(content);
						} else if (index == 2) {
							doubleContent.setRightContent(content);
							customActivityList.add(doubleContent);
							index = 0;
							doubleContent = new HomeDoubleCustomContentInfo();
						}
					} else if (isScreenFour) {
						if (fourIndex == 0) {
							fourContent = new HomeFourCustomContentInfo();
							fourContent.setHasPading(hasPad);
						}

						if (i == 0) {
							fourContent.setHasUpSpace(true);
						}
						if (i == (cotentList.size() - 1)) {
							fourContent.setHasDownSpace(true);
						}


						// Fills four slots in order and adds the group on the fourth; fewer than
						// four remaining items are not added.
						fourIndex += 1;
						if (fourIndex == 1) {
							fourContent.setOneContent(content);
						} else if (fourIndex == 2) {
							fourContent.setTwoContent(content);
						} else if (fourIndex == 3) {
							fourContent.setThreeContent(content);
						} else if (fourIndex == 4) {
							fourContent.setFourContent(content);
							customActivityList.add(fourContent);
							fourIndex = 0;
							fourContent = new HomeFourCustomContentInfo();
						}
					}
				}
			}
			customActivityList.add("分割view");
		}
		return customActivityList;
	}

	/**
	 * 构建viewPager
	 * 
	 * @param response
	 */
	private void fillViewPager(HomeListResponse response) {
		List<BannerInfo> bannerList = response.getBannerList();
		if ((bannerList != null) && (bannerList.size() > 0)) {
			myViewPager.setVisibility(View.VISIBLE);
			setViewPager(bannerList);
		} else {
			myViewPager.setVisibility(View.GONE);
		}
	}

	/**
	 * viewpager handle线程
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case TIME_MSG:
			int i = (Integer) msg.obj;
			myViewPager.setCurrentItem(i);
			break;
		}
		return true;
	}

	/**
	 * home键监听
	 */
	private final BroadcastReceiver homeListenerReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null
						&& reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					iGotoHomePage = true;
					HomeRefreshUtil.resetCountDown();
					if (nowTimer != null) {
						nowTimer.cancel();
						nowTimer = null;
					}

					if (laterTimer != null) {
						laterTimer.cancel();
						laterTimer = null;
					}
				}
			}
		}
	};

	/**
	 * 程序从后台重新唤起时刷新页面
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (iGotoHomePage) {
			iGotoHomePage = false;
			HomeRefreshUtil.resetCountDown();
		}
		if (isrefresh) {
			HomeFragment.getHomeFragment().refreshHomePage(false);
			isrefresh = false;
		}
		
		if (nowAdapter == null) {
			setData(true);
		}
		zdLogin();
		istimeRefresh =true;
		if (nowTimerPending) {
			nowTimerPending = false;
			if (nowTimer != null) {
				nowTimer.start();
			}
		}
		if (adapter != null && myViewPager.getVisibility() == View.VISIBLE) {
			startScroll();
		}
		MobclickAgent.onEvent((BaseActivity)getActivity(), "HomePage");
		MobclickAgent.onPageStart("IndexFragment");
	}

	   /**
	    * Logs in only when not logged in, when the cached "isAuto" value parses as true
	    * (Boolean.valueOf ignores case) and when a username is cached.
	    */
	   private void zdLogin() {
			if(!mApplication.isLogin()) {  //判断是否登陆未成功
				boolean isAuto = Boolean.valueOf(mApplication.dbCache.getValue("isAuto"));
				if(isAuto) {
					String userName = mApplication.dbCache.getValue("username");
					if(!StringUtils.isEmpty(userName)) {
						LoginTask loginTask= new LoginTask();
						loginTask.execute();
					}
					
				} 
			}
	   }
       /**
        * Sends the cached name, nickname and type, with the password hashed as
        * MD5Util.Md516(password + name). A missing type becomes the text "null". Success marks the
        * application as logged in and stores the account id.
        */
       class LoginTask extends AsyncTask<Void, Void, BaseResponse>{

		@Override
		protected BaseResponse doInBackground(Void... params) {
			String name = mApplication.dbCache.getValue("username");
			String password = mApplication.dbCache.getValue("password");
			String nickname = mApplication.dbCache.getValue("nickname");
			String type = mApplication.dbCache.getValue("logintype");
			LoginRequest request = new LoginRequest();
			request.setName(name);
			request.setNickname(nickname);
			request.setType(type + "");
			request.setPassword(MD5Util.Md516(password + name));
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
			if ((result != null) && (result.getStatus() == 1)) {
				LoginResponse response = new Gson().fromJson(
						result.getParams(), LoginResponse.class);
				if (ResponseUtils.isOk(response, getActivity())) {
					// 登录成功
					mApplication.setLogin(true);
					mApplication.setAccountId(response.getAccountId());
				}
			}
		}
    }
	/**
	 * 程序进入后台时停止轮播
	 */
	@Override
	public void onPause() {
		istimeRefresh= false; //时间轮播不发送
		stopScroll();
		super.onPause();
		MobclickAgent.onPageEnd("IndexFragment");
	}

	/**
	 * 注销广播接收者
	 */
	@Override
	public void onDestroy() {
		if (nowTimer != null) {
			nowTimer.cancel();
		}
		super.onDestroy();
		try {
			getActivity().unregisterReceiver(homeListenerReceiver);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出Toast消息
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		ToastUtil.showToast(getActivity(), msg);
	}

	/**
	 * 获取返回结果message
	 * 
	 * @param code
	 * @return
	 */
	public String getResponMsg(int code) {
		String msg = "";
		if (code == 0) {
			msg = "处理失败";
		} else if (code == 1) {
			msg = "处理成功";
		} else if (code == 2) {
			msg = "无效密钥";
		}
		return msg;
	}

	/**
	 * Sets a static flag that the next onResume turns into a home page reload, and asks
	 * HomePageController to keep its scroll position.
	 */
	public static void refreshHomePage() {
		isrefresh = true;
		HomePageController.stayScroll();
	}

	/**
	 * Forwards a collection change to LaterFragment, if one exists.
	 */
	public static void refreshCollectionStatus(String id, String isCollect) {
		LaterFragment fragment = LaterFragment.getLaterFragment();
		if (fragment != null) {
			fragment.updateCollectionStatus(id, isCollect);
		}
	}

	public static Fragment getIndexFragment() {
		return homeFragment;
	}

	@Override
	public void loadData() {
	}

	@Override
	public View getRootView() {
		return null;
	}

	/**
	 * The list scroll position saved when the fragment is hidden and restored when it is shown
	 * again.
	 */
	int firstIndex;
	int topPositon;

	/**
	 * Hiding detaches the adapter after saving the first visible row and its top offset. Showing
	 * reattaches it and restores them: row 7 at top -40 is restored with setSelectionFromTop(7,
	 * -40).
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (rootView != null) {
			if (isVisibleToUser) {
				nowListView.setAdapter(nowAdapter);
				nowListView.setSelectionFromTop(firstIndex, topPositon);
			} else {
				// 记录当前滚动位置 返回时复原
				View firstItemView= nowListView.getChildAt(0);
				firstIndex = nowListView.getFirstVisiblePosition();
				int firstTop = firstItemView != null ? firstItemView.getTop() : 0;
				topPositon = firstTop;
				nowListView.setAdapter(null);
			}

		}

	}

}
