/*
 * Drives the home screen header above a product list: a hot-sale banner, a row of theme items, and
 * a pair of sale/presale tabs that exist twice, once inline in the list header and once as a
 * floating copy shown after the list scrolls past targetValue. A single static instance is kept,
 * and most views and scroll state are static, so they outlive the instance and are shared by all
 * the inner listeners. Clicking a tab swaps the adapter's rows and restores a saved scroll
 * position. The scroll listener records positions per tab and toggles the floating bar, the up
 * arrow and the position counter. The touch listener starts a reload when the user pulls down more
 * than 40 pixels while the list is at its top, and any other touch clears the flags set by
 * disableScroll, stayScroll and tab switches.
 */
package com.quavaTra.uiController;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.activity.util.HomeScrollTopUtil;
import com.quavaTra.adapter.NowDetailAdapter;
import com.quavaTra.fragment.IndexFragment;
import com.quavaTra.model.HomeHeadData;
import com.quavaTra.model.HotSaleInfo;
import com.quavaTra.model.ThemeSimpleInfo;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.UIeventInterface;

import java.util.List;

/**
 * Implements UIeventInterface, but its updateUI does nothing here, so refreshes go through
 * getInstance and the listeners instead.
 */
public class HomeHeadController implements UIeventInterface {

	/**
	 * Null until the first getInstance call and again after clearInstance.
	 */
	public static HomeHeadController instance;
	/**
	 * 获取实例，只创建一次实例，后面会更新
	 * 
	 * @param parentView
	 * @param view
	 * @param baseActivity
	 * @return
	 */
	public static HomeHeadController getInstance(View parentView, View view, BaseActivity baseActivity,
			ListView listView, HomeHeadData homeHeadData, NowDetailAdapter listViewAdapter) {
		// Only the first call uses parentView, listView and listViewAdapter. Later calls keep
		// those from the first call, and they also keep targetValue and the hot-sale banner data.
		if (instance == null) {
			instance = new HomeHeadController(parentView, view, baseActivity, listView, homeHeadData, listViewAdapter);
		} else {
			instance.baseActivity = baseActivity;
			instance.homeHeadData = homeHeadData;
			// On an update only the theme row is rebuilt from the new data, and the sale counts
			// are not refreshed.
			instance.initSpecialSaleView(view);
		}
		return instance;
	}

	/**
	 * While isDisableScroll is set, every onScroll with items snaps the list back to position. The
	 * next touch on the list clears the flag.
	 */
	public static void disableScroll(int position) {
		selectPosition = position;
		isDisableScroll = true;
	}
	
	private NowDetailAdapter listViewAdapter;
	private HomeScrollController homeScrollController;
	private BaseActivity baseActivity;
	/**
	 * 数据区域
	 */
	private static View headLoadView;
	/**
	 * List index at which the floating tab bar appears; the position counter is measured from it.
	 * The constructor replaces the default with homeHeadData.getStartPosition().
	 */
	private static int targetValue = 1;
	/**
	 * True while the sale tab is selected. It is static, so a rebuilt controller reopens on the
	 * last chosen tab.
	 */
	private static boolean isSale = true;
	private static TextView topSaleView;
	private static TextView topPresaleView;
	private static TextView saleView;
	private static TextView presaleView;
	private static TextView currentPositionView;
	private static TextView totalCountView;
	private static ImageView scrollTopView;
	private static View saleBarView;
	private static View scrollStatusView;
	private static View topSaleBarView;
	private static boolean isDisableScroll = false;
	private static int selectPosition = 1;
	/**
	 * Set by a tab click so that the scroll events caused by restoring a position do not show the
	 * counter. It stays set until the next touch on the list.
	 */
	private static boolean isSwitchSaleBar;
	/**
	 * Per-tab flags telling whether that tab was last scrolled past targetValue. Each is only
	 * changed while its own tab is active, and the tab listeners read both to choose where to
	 * jump.
	 */
	private static boolean isShowTopSaleBar;
	private static boolean isShowTopPresaleBar;
	/**
	 * Set by stayScroll, it makes onScroll stop recording positions and onScrollStateChanged do
	 * nothing, until a touch clears it.
	 */
	private static boolean isStayScroll = false;
	private ListView listView;
	private static int firstVisibleIndex;
	/**
	 * Saved first-visible adapter index and pixel top of the first child for each tab, written by
	 * recordScrollPosition and read by the tab listeners.
	 */
	private static int saleScrollPosition;
	private static int saleScrollTop;
	private static int presaleScrollPosition;
	private static int presaleScrollTop;
	private HomeHeadData homeHeadData;
	private DisplayImageOptions bitmapOption;

	/**
	 * 重要方法区域: 私有化构造参数
	 * @param baseActivity
	 */
	private HomeHeadController(View parentView, View headView, BaseActivity baseActivity, ListView listView,
			HomeHeadData homeHeadData, NowDetailAdapter listViewAdapter) {
		this.baseActivity = baseActivity;
		this.listView = listView;
		this.homeHeadData = homeHeadData;
		this.listViewAdapter = listViewAdapter;
		// This is the only place targetValue is assigned.
		targetValue = homeHeadData.getStartPosition();
		// Must run before initSpecialSaleView, which passes bitmapOption to the image loader.
		initBitmapOption();
		initView(parentView, headView);
		initSpecialSaleView(headView);
	}

	/**
	 * 功能：初始化操作
	 */
	private void initView(View parentView, View headView) {
		// The floating bar and overlay views are looked up and bound only while topSaleBarView is
		// null. It is static, and clearInstance resets it so the next instance binds its own layout.
		if (topSaleBarView == null) {
			headLoadView = parentView.findViewById(R.id.headLoadView);
			topSaleBarView = parentView.findViewById(R.id.saleBarView);
			scrollTopView = (ImageView) parentView.findViewById(R.id.scrollTopView);
			ScrollViewListener scrollTopListener = new ScrollViewListener();
			scrollTopView.setOnClickListener(scrollTopListener);

			// 中间的显示框
			scrollStatusView = parentView.findViewById(R.id.scrollStatusView);
			scrollStatusView.setOnClickListener(scrollTopListener);
			currentPositionView = (TextView) parentView.findViewById(R.id.currentPositionView);
			totalCountView = (TextView) parentView.findViewById(R.id.totalCountView);
		}

		// 列表滚动监听
		ListViewScrollListener scrollListener = new ListViewScrollListener();
		// Setting these replaces any scroll or touch listener previously set on the same ListView.
		listView.setOnScrollListener(scrollListener);

		// 自定义刷新
		View.OnTouchListener listVieTouchListener = new HandleTouchListener();
		listView.setOnTouchListener(listVieTouchListener);

		// 初始化手动滚动的头部广告条
		List<HotSaleInfo> hotList = homeHeadData.getHotList();
		// The banner view is built here but only handed out through getHotSaleView.
		homeScrollController = new HomeScrollController(baseActivity, hotList);
		// Needs topSaleBarView bound above, and must run before the status bar calls below, which
		// color the TextViews it looks up.
		getSaleBarView();
		if (isSale) {
			setTotalCountView(homeHeadData.getNowSaleList());
			setSaleStatusBar();
		} else {
			setTotalCountView(homeHeadData.getPresaleList());
			setPresaleStatusBar();
		}
	}

	/**
	 * Calls updateUI on the banner each time the view is fetched.
	 */
	public View getHotSaleView() {
		View hotSaleView = homeScrollController.getHotSaleLayoutView();
		homeScrollController.updateUI();
		return hotSaleView;
	}

	/**
	 * 功能： 销售布局 注意: 两个布局其中一个为悬浮布局，相关信息同步更新
	 * 
	 * @return
	 */
	public View getSaleBarView() {
		// Inflated once and reused until clearInstance. The lookups and listeners below are
		// reapplied on every call.
		if (saleBarView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(baseActivity);
			saleBarView = layoutInflater.inflate(R.layout.sale_bar, null);
		}

		// 正常流中的销售布局
		saleView = (TextView) saleBarView.findViewById(R.id.saleView);
		View saleLayoutView = saleBarView.findViewById(R.id.saleLayoutView);
		// The same listener object serves both the inline and the floating tab, so either copy
		// switches tabs identically.
		SaleViewListener saleViewListener = new SaleViewListener();
		saleLayoutView.setOnClickListener(saleViewListener);

		// Requires topSaleBarView to be non-null, so initView must have bound it first.
		topSaleView = (TextView) topSaleBarView.findViewById(R.id.saleView);
		View topSaleLayoutView = topSaleBarView.findViewById(R.id.saleLayoutView);
		topSaleLayoutView.setOnClickListener(saleViewListener);

		presaleView = (TextView) saleBarView.findViewById(R.id.presaleView);
		View preSaleLayoutView = saleBarView.findViewById(R.id.presaleLayoutView);
		PreSaleViewListener preSaleViewListener = new PreSaleViewListener();
		preSaleLayoutView.setOnClickListener(preSaleViewListener);

		topPresaleView = (TextView) topSaleBarView.findViewById(R.id.presaleView);
		View topPreSaleLayoutView = topSaleBarView.findViewById(R.id.presaleLayoutView);
		topPreSaleLayoutView.setOnClickListener(preSaleViewListener);

		return saleBarView;
	}

	/**
	 * 功能：专题布局
	 * 
	 * @param headView
	 */
	private void initSpecialSaleView(View headView) {
		LinearLayout specialSaleLayoutView = (LinearLayout) headView.findViewById(R.id.specialSaleView);
		// Clearing first keeps repeated calls from getInstance from stacking duplicate items.
		specialSaleLayoutView.removeAllViews();

		List<ThemeSimpleInfo> themeList = homeHeadData.getThemeList();
		if (Verifier.isEffectiveList(themeList)) {
			specialSaleLayoutView.setVisibility(View.VISIBLE);
			int itemCount = (int) (themeList.size());
			// With weightSum equal to the item count, and each item given width 0 and weight 1,
			// the width is split equally; for example, 4 themes get a quarter each.
			specialSaleLayoutView.setWeightSum(itemCount);
			LayoutInflater inflater = LayoutInflater.from(baseActivity);
			for (int i = 0; i < itemCount; i++) {
				ThemeSimpleInfo themeInfo = themeList.get(i);
				String url = themeInfo.getImage();
				String name = themeInfo.getTitle();

				LinearLayout specialSaleItemView = (LinearLayout) inflater.inflate(R.layout.special_sale_item, null);

				ImageView specialImageView = (ImageView) specialSaleItemView.findViewById(R.id.specialImageView);
				((BaseActivity) baseActivity).mApplication.imgLoader.displayImage(url, specialImageView, bitmapOption);

				TextView specialNameView = (TextView) specialSaleItemView.findViewById(R.id.specialNameView);
				specialNameView.setText(name);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				specialSaleItemView.setLayoutParams(params);
				specialSaleLayoutView.addView(specialSaleItemView);

				SpecialItemViewListener listener = new SpecialItemViewListener(themeInfo);
				specialSaleItemView.setOnClickListener(listener);
			}
		} else {
			// With no themes the row is hidden until a later refresh brings themes.
			specialSaleLayoutView.setVisibility(View.GONE);
		}
	}

	private void initBitmapOption() {
		// RGB_565 stores 2 bytes per pixel instead of 4, and IN_SAMPLE_INT lets the loader decode
		// a downsampled bitmap by an integer factor, both of which lower memory use.
		bitmapOption = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(
				R.drawable.default_picture_two) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_picture_two) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_picture_two) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/*
	 * (non-Javadoc)
	 * @see com.quavaTra.util.baseInterface.UIeventInterface#updateUI()
	 */
	@Override
	public void updateUI() {

	}

	/**
	 * 
	 * 功能：销售布局的对应更新
	 * 
	 * @param saleBar
	 * @param isSaleStatus
	 */
	private void setSaleBarStatus(View saleBar, boolean isSaleStatus) {
		// Each tab has a red underline and a gray underline, and exactly one of each pair is
		// visible. Callers apply this to both bars so they stay in sync.
		View saleRedLineView = saleBar.findViewById(R.id.saleRedLineView);
		View saleGrayLineView = saleBar.findViewById(R.id.saleGrayLineView);

		View presaleRedLineView = saleBar.findViewById(R.id.presaleRedLineView);
		View presalGrayLineView = saleBar.findViewById(R.id.presalGrayLineView);
		if (isSaleStatus) {
			saleRedLineView.setVisibility(View.VISIBLE);
			saleGrayLineView.setVisibility(View.GONE);

			presaleRedLineView.setVisibility(View.GONE);
			presalGrayLineView.setVisibility(View.VISIBLE);
		} else {
			saleRedLineView.setVisibility(View.GONE);
			saleGrayLineView.setVisibility(View.VISIBLE);

			presaleRedLineView.setVisibility(View.VISIBLE);
			presalGrayLineView.setVisibility(View.GONE);
		}
	}

	/**
	 * 功能：获取销售状态
	 * 
	 * @return
	 */
	public boolean isSale() {
		return isSale;
	}

	/**
	 * 功能：设置数量内容
	 * 
	 * @param productList
	 */
	private void setTotalCountView(List productList) {
		// A null list throws inside the try block, the stack trace is printed, and the previous
		// count stays shown.
		try {
			totalCountView.setText(String.valueOf(productList.size()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：更新正常的状态栏显示
	 */
	private void setSaleStatusBar() {
		// The selected tab text becomes red and the other black, on both the inline and the
		// floating bar.
		Resources resource = baseActivity.getResources();
		int grayRed = resource.getColor(R.color.gray_red_text);
		topSaleView.setTextColor(grayRed);
		saleView.setTextColor(grayRed);

		int grayBlack = resource.getColor(R.color.gray_black_text);
		topPresaleView.setTextColor(grayBlack);
		presaleView.setTextColor(grayBlack);

		setSaleBarStatus(saleBarView, true);
		setSaleBarStatus(topSaleBarView, true);
	}

	/**
	 * 功能: 特卖状态栏相关的更新
	 */
	private void setPresaleStatusBar() {
		Resources resource = baseActivity.getResources();
		int grayRed = resource.getColor(R.color.gray_red_text);
		topPresaleView.setTextColor(grayRed);
		presaleView.setTextColor(grayRed);

		int grayBlack = resource.getColor(R.color.gray_black_text);
		topSaleView.setTextColor(grayBlack);
		saleView.setTextColor(grayBlack);

		setSaleBarStatus(saleBarView, false);
		setSaleBarStatus(topSaleBarView, false);
	}

	private void pullDownLoad() {
		try {
			// The loading view is shown here, and the index fragment, if present, is asked to
			// reload through setData(false).
			headLoadView.setVisibility(View.VISIBLE);
			IndexFragment fragment = (IndexFragment) TabMainActivity.getIndexFragment();
			if (fragment != null) {
				fragment.setData(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class SaleViewListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// A click on the tab that is already selected does nothing.
			if (!isSale) {
				MobclickAgent.onEvent(baseActivity, "Home_todaySellTab");
				setTotalCountView(homeHeadData.getNowSaleList());
				isSale = true;
				// Keeps the counter hidden during the scroll events caused by the jump below.
				isSwitchSaleBar = true;
				setSaleStatusBar();
				List<Object> saleList = homeHeadData.getNowDetailList();
				listViewAdapter.updateData(saleList, baseActivity);
				listViewAdapter.notifyDataSetChanged();
				// If presale had not scrolled past targetValue, the list keeps the presale offset,
				// so the shared header does not move. If both tabs were past it, sale's own saved
				// spot is restored. If only presale was past it, the list jumps to targetValue;
				// for example, presale at 12 and targetValue 1 gives setSelection(1).
				if (!isShowTopPresaleBar) {
					listView.setSelectionFromTop(presaleScrollPosition, presaleScrollTop);
				} else if (isShowTopPresaleBar && isShowTopSaleBar) {
					listView.setSelectionFromTop(saleScrollPosition, saleScrollTop);
				} else if (isShowTopPresaleBar && !isShowTopSaleBar) {
					listView.setSelection(targetValue);
				}
			}
		}
	}

	private class PreSaleViewListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (isSale) {
				MobclickAgent.onEvent(baseActivity, "Home_tomorrowSellTab");
				setTotalCountView(homeHeadData.getPresaleList());
				isSale = false;
				isSwitchSaleBar = true;
				setPresaleStatusBar();
				List<Object> preSaleList = homeHeadData.getLaterDetailList();
				listViewAdapter.updateData(preSaleList, baseActivity);
				listViewAdapter.notifyDataSetChanged();
				// Mirror of the sale tab logic, with the roles of the two tabs swapped.
				if (!isShowTopSaleBar) {
					listView.setSelectionFromTop(saleScrollPosition, saleScrollTop);
				} else if (isShowTopPresaleBar && isShowTopSaleBar) {
					listView.setSelectionFromTop(presaleScrollPosition, presaleScrollTop);
				} else if (!isShowTopPresaleBar && isShowTopSaleBar) {
					listView.setSelection(targetValue);
				}
			}
		}
	}

	private class ScrollViewListener implements View.OnClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View view) {
			// The scroll to the top starts from the current first visible index.
			HomeScrollTopUtil.startScrollTop(listView, firstVisibleIndex);
		}

	}

	private class ListViewScrollListener implements AbsListView.OnScrollListener {

		private View firstItemView;
		private int endVisibleIndex;
		private int lastFirstIndex;

		/**
		 * The up arrow shows once the first visible index is 3 or more.
		 */
		private int maxPageCount = 3;
		private boolean isShowScrollStatus = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Calls with no items are ignored entirely, so nothing is recorded for an empty list.
			if (totalItemCount > 0) {
				firstVisibleIndex = firstVisibleItem;
				// Index of the last visible row; for example, first 5 with 4 visible gives 8.
				endVisibleIndex = firstVisibleItem + visibleItemCount - 1;
				// 惯性跳转是否成功
				if (isStayScroll) {
					scrollStatusView.setVisibility(View.GONE);
					controllSuspendBarShow();
					controllTopArrowShow();
					return;
				} else if (isDisableScroll) {
					scrollStatusView.setVisibility(View.GONE);
					controllSuspendBarShow();
					controllTopArrowShow();
					// Each scroll event snaps back, which pins the list at selectPosition until a
					// touch clears isDisableScroll.
					listView.setSelection(selectPosition);
					return;
				} else {
					// recordScrollPosition reads endVisibleIndex set above. lastFirstIndex is
					// updated last so that controllSaleBarStatus can compare against the previous
					// event.
					recordScrollPosition();
					controllTopArrowShow();
					controllSaleBarStatus();
					controllSuspendBarShow();
					lastFirstIndex = firstVisibleItem;
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 是否需要显示滚动状态的效果
			if (isStayScroll) {
				return;
			}
			boolean isStopScroll = false;
			// Idle shows the up arrow whatever the position is. The scrolling branch only acts
			// when isShowScrollStatus is already true, so the counter itself is turned on by
			// controllScrollStatusView.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isStopScroll = true;
			}

			boolean isScroll = false;
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				isScroll = true;
			}

			if (isStopScroll) {
				scrollTopView.setVisibility(View.VISIBLE);
				scrollStatusView.setVisibility(View.GONE);
				isShowScrollStatus = false;
			} else if (isScroll) {
				if (isShowScrollStatus) {
					scrollTopView.setVisibility(View.GONE);
					scrollStatusView.setVisibility(View.VISIBLE);
					isShowScrollStatus = true;
				}
			}
		}

		private void recordScrollPosition() {
			// 获取第一个View的偏移量
			firstItemView = listView.getChildAt(0);
			int firstIndex = listView.getFirstVisiblePosition();
			int topPositon = 0;
			if (firstItemView != null) {
				topPositon = firstItemView.getTop();
			}

			if (isSale) {
				// The old saved values are passed in before being overwritten, so movement is
				// detected by comparing them with the new ones.
				controllScrollStatusView(firstIndex, topPositon, saleScrollPosition, saleScrollTop);
				saleScrollPosition = firstIndex;
				saleScrollTop = topPositon;
			} else {
				controllScrollStatusView(firstIndex, topPositon, presaleScrollPosition, presaleScrollTop);
				presaleScrollPosition = firstIndex;
				presaleScrollTop = topPositon;
			}
		}

		// 是否需要 显示滑动效果的状态view
		private void controllScrollStatusView(int firstVisibleIndex, int topPositon, int lastFirstVisibleIndex,
				int lastTopPosition) {
			// 自动跳入的过程
			if (isSwitchSaleBar) {
				isShowScrollStatus = false;
			} else if (firstVisibleIndex != lastFirstVisibleIndex || topPositon != lastTopPosition) {
				// The counter shows rows past targetValue; for example, targetValue 1 and a last
				// visible index of 8 shows 7. endVisibleIndex is overwritten here and recomputed
				// on the next onScroll.
				if (endVisibleIndex > targetValue) {
					endVisibleIndex = endVisibleIndex - targetValue;
					currentPositionView.setText(String.valueOf(endVisibleIndex));
					scrollTopView.setVisibility(View.GONE);
					scrollStatusView.setVisibility(View.VISIBLE);
					isShowScrollStatus = true;
				} else {
					scrollTopView.setVisibility(View.VISIBLE);
					scrollStatusView.setVisibility(View.GONE);
					isShowScrollStatus = false;
				}
			}
		}

		private void controllSaleBarStatus() {
			// Moving down to targetValue or beyond sets the current tab's flag. Moving up or
			// staying at the same index below targetValue clears it, and between those cases the
			// flag is left as it was.
			if (firstVisibleIndex > lastFirstIndex) {
				if (firstVisibleIndex >= targetValue) {
					if (isSale) {
						isShowTopSaleBar = true;
					} else {
						isShowTopPresaleBar = true;
					}
				}
			} else if (firstVisibleIndex <= lastFirstIndex) {
				if (firstVisibleIndex < targetValue) {
					if (isSale) {
						isShowTopSaleBar = false;
					} else {
						isShowTopPresaleBar = false;
					}
				}
			}
		}

		/**
		 * 功能：悬浮布局显示
		 */
		private void controllSuspendBarShow() {
			// 悬浮布局显示
			if (firstVisibleIndex >= targetValue) {
				// The floating bar depends only on the first visible index, not on the tab.
				topSaleBarView.setVisibility(View.VISIBLE);
			} else {
				topSaleBarView.setVisibility(View.GONE);
			}
		}

		/**
		 * 功能：控制滚动到顶部的图标显示喝隐藏
		 */
		private void controllTopArrowShow() {
			boolean isShowUpArrow = false;
			if (firstVisibleIndex >= maxPageCount) {
				isShowUpArrow = true;
			} else {
				isShowUpArrow = false;
			}
			if (isShowUpArrow) {
				// The arrow only reappears when the counter is also hidden, so the two are never
				// made visible together here.
				if (scrollTopView.getVisibility() == View.GONE && scrollStatusView.getVisibility() == View.GONE) {
					scrollTopView.setVisibility(View.VISIBLE);
				}
			} else {
				if (scrollTopView.getVisibility() == View.VISIBLE) {
					scrollTopView.setVisibility(View.GONE);
					scrollStatusView.setVisibility(View.GONE);
				}
			}
		}

	}

	private class SpecialItemViewListener implements View.OnClickListener {
		private ThemeSimpleInfo themeInfo;

		public SpecialItemViewListener(ThemeSimpleInfo themeInfo) {
			this.themeInfo = themeInfo;
		}

		@Override
		public void onClick(View view) {
		}
	}

	private class HandleTouchListener implements View.OnTouchListener {

		private float xLast;
		private float yLast;
		private float yDistance;
		private boolean isPullLoad = false;
		private boolean isIntercept = false;
		private boolean isShowFirstItem;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Recomputed on every event, so pull tracking only happens while row 0 is the first
			// visible row.
			isShowFirstItem = firstVisibleIndex == 0;
			if (isShowFirstItem) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					isPullLoad = false;
					yDistance = 0;
					xLast = event.getX();
					yLast = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float curX = event.getX();
					float curY = event.getY();
					// Downward movement is positive and accumulates across moves; for example,
					// three moves of 15 give 45, which passes the threshold.
					yDistance += curY - yLast;
					xLast = curX;
					yLast = curY;
					// 下拉超过阈值时只在第一次拦截事件
					if (yDistance > 40) {
						// Only the first crossing in a gesture consumes the event and starts a
						// load. Later moves return false so the list handles them, and DOWN and UP
						// reset isPullLoad.
						if (!isPullLoad) {
							isPullLoad = true;
							isDisableScroll = false;
							isSwitchSaleBar = false;
							isStayScroll = false;
							pullDownLoad();
							return true;
						}
						return false;
					}
					break;
				case MotionEvent.ACTION_UP:
					isPullLoad = false;
					break;
				}
			}
			// Every touch that does not trigger a load clears these flags, so disableScroll,
			// stayScroll and tab-switch suppression all end once the user touches the list.
			isDisableScroll = false;
			isSwitchSaleBar = false;
			isStayScroll = false;
			return false;
		}
	}

	/**
	 * Freezes position recording and scroll-state effects until the next touch on the list.
	 */
	public static void stayScroll() {
		isStayScroll = true;
	}

	/**
	 * 功能: 重置具体信息
	 */
	public static void resetScrollPosition() {
		// Zeroes the saved positions of both tabs, so the next tab switch restores to the top.
		saleScrollPosition = 0;
		presaleScrollPosition = 0;

		saleScrollPosition = 0;
		saleScrollTop = 0;
		presaleScrollPosition = 0;
		presaleScrollTop = 0;
	}

	/**
	 * The reference and the bound bar views are dropped. Static state such as isSale and saved
	 * positions survives into the next instance.
	 */
	public static void clearInstance() {
		instance = null;
		// Only topSaleBarView guards the lookups in initView, so clearing it makes the next
		// instance rebind every overlay view. A null saleBarView makes getSaleBarView inflate a
		// fresh bar.
		topSaleBarView = null;
		saleBarView = null;
	}
}
