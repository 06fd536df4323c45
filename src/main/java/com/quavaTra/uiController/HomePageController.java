/*
 * Drives the home page's two-tab list, the current sale and the presale: tapping a tab swaps the
 * adapter's data, a floating copy of the tab bar is kept in step with the inline one, and a scroll
 * counter or back-to-top arrow is shown as the list moves. Nearly all state is static, so it
 * outlives a cleared singleton and is shared by the click listeners and the scroll listener. The
 * scroll listener records each tab's first visible position and pixel offset. The tab listeners
 * use those records and the show-top-bar flags to restore a position on switch. Static hooks
 * disableScroll, stayScroll and resetScrollPosition let outside code pin or freeze the list, and
 * any touch on the list clears the pins.
 */
package com.quavaTra.uiController;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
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
import com.quavaTra.activity.util.HomeScrollTopUtil;
import com.quavaTra.adapter.NowDetailAdapter;
import com.quavaTra.fragment.HomeFragment;
import com.quavaTra.model.HomeHeadData;
import com.quavaTra.model.HotSaleInfo;
import com.quavaTra.model.ThemeSimpleInfo;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.UIeventInterface;

import java.util.List;

//首页视图控制类
public class HomePageController implements UIeventInterface {
	/**
	 * Single shared controller; clearInstance nulls it so the next getInstance call builds a fresh
	 * one, but the other static fields keep their values.
	 */
	public static HomePageController instance;
	private BaseActivity baseActivity;
	private HomeHeadData homeHeadData;//数据类
	private ListView listView;//列表
	private static TextView currentPositionView;
	private static TextView totalCountView;
	private static TextView saleView,topSaleView,presaleView,topPresaleView;
	/**
	 * Which tab is active, true for the current sale list. It is static, so the selected tab
	 * persists across new instances.
	 */
	private static boolean isSale = true;
	private static int presaleScrollPosition;
	private static int presaleScrollTop;
	private static int saleScrollPosition;
	private static int saleScrollTop;
	/**
	 * Index of the first list row after the header, taken from homeHeadData.getStartPosition(); it
	 * is the threshold for showing the floating bar and for starting the counter.
	 */
	private static int targetValue = 1;
	private static View saleBarView;
	private static View topSaleBarView;
	private static int firstVisibleIndex;
	private static boolean isShowTopSaleBar;
	private static boolean isShowTopPresaleBar;
	/**
	 * While true, each onScroll call snaps the list back to selectPosition until the user touches
	 * the list.
	 */
	private static boolean isDisableScroll = false;
	/**
	 * While true, onScroll skips position recording and onScrollStateChanged does nothing,
	 * freezing the counter state.
	 */
	private static boolean isStayScroll = false;
	private static int selectPosition = 1;
	private DisplayImageOptions bitmapOption;
	private static View scrollStatusView;
	private static ImageView scrollTopView;
	/**
	 * Set on each tab switch so the scroll events caused by repositioning do not pop up the
	 * counter; cleared on the next touch.
	 */
	private static boolean isSwitchSaleBar;
	private NowDetailAdapter listViewAdapter;
	/**
	 * Set when the arrow animation ends; PullDownTask polls it before shrinking the pull-down
	 * view.
	 */
	private boolean isConvertOver = false;
	
	
	//单例
	public static HomePageController getInstance(View view,View headView,BaseActivity baseActivity,ListView listView,HomeHeadData homeHeadData,NowDetailAdapter listViewAdapter){
		// Only the first call wires the list view, adapter and views. Later calls only replace the
		// activity and data and rebuild the theme strip, and the other arguments are ignored.
		if(instance == null){
			instance = new HomePageController(view,headView,baseActivity, listView,homeHeadData,listViewAdapter);
		}else{
			instance.baseActivity = baseActivity;
			instance.homeHeadData = homeHeadData;
			instance.initSpecialSaleView(headView);
		}
		
		return instance;
	}
	
	//禁用滚动，定位到指定位置
	public static void disableScroll(int selectPosition){
		// Stored for ListViewScrollListener.onScroll, which calls setSelection with this index
		// while the flag stays set.
		HomePageController.selectPosition = selectPosition;
		isDisableScroll = true;
	}
	
  	private HomePageController(View view,View headView,BaseActivity baseActivity,ListView listView,HomeHeadData homeHeadData,NowDetailAdapter listViewAdapter){
  		this.baseActivity = baseActivity;
  		this.listView = listView;
  		this.homeHeadData = homeHeadData;
  		this.listViewAdapter = listViewAdapter;
  		// Read once here; a later getInstance call with new data does not update it.
  		targetValue = homeHeadData.getStartPosition();
  		
  		initBitmapOption();
  		initView(view,headView);
  	}
  	
  	/**
  	 * Clearing saleBarView forces getSaleBarView to inflate a new inline bar for the next
  	 * instance.
  	 */
  	public static void clearInstance(){
  		instance = null;
  		saleBarView = null;
  	}
  	
  	//初始化组件
	private void initView(View headView,View view) {
		try{
			// The floating bar must be found before getSaleBarView runs, because that method binds
			// listeners on it.
			topSaleBarView = headView.findViewById(R.id.saleBarView);
			//一键回顶
			scrollTopView = (ImageView) headView.findViewById(R.id.scrollTopView);
			ScrollViewListener scrollLister = new ScrollViewListener();
			scrollTopView.setOnClickListener(scrollLister);
			
			//一键回顶动画
			scrollStatusView = headView.findViewById(R.id.scrollStatusView);
			scrollStatusView.setOnClickListener(scrollLister);
			
			//当前位置
			currentPositionView = (TextView) headView.findViewById(R.id.currentPositionView);
			//总数
			totalCountView = (TextView) headView.findViewById(R.id.totalCountView);
			//控制一键回顶滚动条
			ListViewScrollListener listViewScroller = new ListViewScrollListener();
			
			//滚动监听
			listView.setOnScrollListener(listViewScroller);
			//触屏监听
			listView.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//可滚动
					enableScorllStatus();
					return false;
				}
				
			});
			
			//获取标题Bar
			getSaleBarView();
			
			// Restores the tab that was active before, so a rebuilt controller shows the right
			// count and bar colours.
			if(isSale == true){
				setTotalCountView(homeHeadData.getNowSaleList());
				setSaleStatusBar();
			}else{
				setTotalCountView(homeHeadData.getPresaleList());
				setPresaleStatusBar();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//获取热点列表
	public List<HotSaleInfo> getHotSaleList(){
		List<HotSaleInfo> hotList = homeHeadData.getHotList();
		return hotList;
	}
	
	
	//获取标题Bar
	public View getSaleBarView(){
		// The inline bar is inflated once and cached, so repeated calls return the same view;
		// listeners are rebound every call.
		if(saleBarView == null){
			saleBarView = LayoutInflater.from(baseActivity).inflate(R.layout.sale_bar, null);
		}
		//今卖
		saleView = (TextView) saleBarView.findViewById(R.id.saleView);
		View saleLayoutView = saleBarView.findViewById(R.id.saleLayoutView);
		SaleViewListener saleViewListener = new SaleViewListener();
		saleLayoutView.setOnClickListener(saleViewListener);
		
		// The same listener objects serve both bars, so tapping either copy performs one tab
		// switch.
		topSaleView = (TextView) topSaleBarView.findViewById(R.id.saleView);
		View topSaleLayoutView = topSaleBarView.findViewById(R.id.saleLayoutView);
		topSaleLayoutView.setOnClickListener(saleViewListener);
		
		//明卖
		presaleView = (TextView) saleBarView.findViewById(R.id.presaleView);
		View preSaleLayoutView = saleBarView.findViewById(R.id.presaleLayoutView);
		PreSaleViewListener preSaleViewListener = new PreSaleViewListener();
		preSaleLayoutView.setOnClickListener(preSaleViewListener);
		
		topPresaleView = (TextView) topSaleBarView.findViewById(R.id.presaleView);
		View topPreSaleLayoutView = topSaleBarView.findViewById(R.id.presaleLayoutView);
		topPreSaleLayoutView.setOnClickListener(preSaleViewListener);
		
		return saleBarView;
	}
	
	//初始化特惠今卖控件
	private void initSpecialSaleView(View headView){
		LinearLayout specialSaleLayoutView = (LinearLayout) headView.findViewById(R.id.specialSaleView);
   		// Cleared first so a repeated getInstance call does not append a second set of theme
   		// items.
   		specialSaleLayoutView.removeAllViews();
   		
   		List<ThemeSimpleInfo> themeList = homeHeadData.getThemeList();
   		
   		// An empty or invalid theme list hides the strip instead of leaving it blank.
   		if(!Verifier.isEffectiveList(themeList)){
   			specialSaleLayoutView.setVisibility(View.GONE);
   		}else{
   			// The weight sum equals the item count and each item gets weight 1 with zero width, so
   			// items share the width evenly; for 4 themes each takes a quarter.
   			float weightSum = (float) themeList.size();
   			specialSaleLayoutView.setWeightSum(weightSum);
   			
   			LayoutInflater inflater = LayoutInflater.from(baseActivity);
   			for(int i=0;i<weightSum;i++){
   				//图片
   				ThemeSimpleInfo themeInfo = themeList.get(i);
   				String url = themeInfo.getImage();
   				String name = themeInfo.getType();
   				LinearLayout specialSaleItemView = (LinearLayout) inflater.inflate(R.layout.special_sale_item, null);
   				ImageView specialImageView = (ImageView) specialSaleItemView.findViewById(R.id.specialImageView);
   				((BaseActivity)baseActivity).mApplication.imgLoader.displayImage(url, specialImageView,bitmapOption);
   				//名称
   				TextView specialNameView = (TextView) specialSaleItemView.findViewById(R.id.specialNameView);
   				specialNameView.setText(name);
   				//添加视图
   				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
   				specialSaleItemView.setLayoutParams(params);
   				specialSaleLayoutView.addView(specialSaleItemView);
   				//设置监听
   				SpecialItemViewListener listener = new SpecialItemViewListener(themeInfo);
   				specialSaleItemView.setOnClickListener(listener);
   			}
   		}
	}

	private void initBitmapOption(){
		 // RGB_565 uses 2 bytes per pixel instead of 4. The same placeholder covers loading, an
		 // empty URL and a failure, and images are cached in memory and on disk.
		 bitmapOption = new DisplayImageOptions.Builder()
			  .bitmapConfig(Bitmap.Config.RGB_565)
			  .showImageOnLoading(R.drawable.default_picture_two)
			  .showImageForEmptyUri(R.drawable.default_picture_two)
			  .showImageOnFail(R.drawable.default_picture_two)
			  .cacheInMemory(true)
			  .cacheOnDisk(true)
			  .considerExifParams(false)
			  .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			  .build();
	}
	
	@Override
	public void updateUI() {
		
	}
	
	private class ScrollViewListener implements View.OnClickListener{

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Hands the list and the current first visible index plus two to
			// HomeScrollTopUtil.startScrollTop.
			HomeScrollTopUtil.startScrollTop(listView,firstVisibleIndex + 2);
		}
	}
	
	private class ListViewScrollListener implements AbsListView.OnScrollListener{
		/**
		 * First visible index from the previous normal scroll event; controllSaleBarStatus
		 * compares against it to tell scroll direction.
		 */
		private int lastFirstIndex;
		private int maxPageCount = 3;
		private View firstItemView;
		private boolean isShowScrollStatus = false;
		private int endVisibleIndex;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			if(totalItemCount > 0){
				// Written into the outer static field so the click listeners and the touch handler
				// see the latest position.
				firstVisibleIndex = firstVisibleItem;
				endVisibleIndex = firstVisibleItem + visibleItemCount - 1;
				// The floating bar is updated before the pin checks, so it stays correct even
				// while scrolling is pinned or frozen.
				controllSuspendBarShow();
				//禁止滚动
				if(isStayScroll == true){
					scrollStatusView.setVisibility(View.GONE);
					controllTopArrowShow();
				}else if(isDisableScroll == true){
					scrollStatusView.setVisibility(View.GONE);
					controllTopArrowShow();
					// Repeating setSelection on every scroll event holds the list at the pinned
					// row until a touch clears the flag.
					listView.setSelection(selectPosition);
				}else{
					//控制滚动条显示
					recordScrollPosition();
					//控制上箭头是否要显示
					controllTopArrowShow();
					// lastFirstIndex is updated only after this call, so the direction test
					// compares with the previous event.
					controllSaleBarStatus();
					lastFirstIndex = firstVisibleItem;
					
				}
			}
		}

		//滚动状态改变
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			//未保持滚动位置时
			if(isStayScroll == false){
				// On idle, the counter hides and the arrow shows if either indicator was visible.
				// While dragging or flinging, the counter replaces the arrow only if it was
				// already showing.
				boolean isStopScroll = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
				boolean isScroll = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
				//滚动停止时
				if(isStopScroll == true){
					// Read before hiding scrollStatusView below, so a visible counter turns into
					// the arrow when the list stops.
					boolean isShowScrollView = scrollTopView.getVisibility() == View.VISIBLE || scrollStatusView.getVisibility() == View.VISIBLE;
					if(isShowScrollView){
						scrollTopView.setVisibility(View.VISIBLE);
					}
					scrollStatusView.setVisibility(View.GONE);
					isShowScrollStatus = false;
				}else if(isScroll == true && isShowScrollStatus == true){
					scrollTopView.setVisibility(View.GONE);
					scrollStatusView.setVisibility(View.VISIBLE);
					isShowScrollStatus = true;
				}
			}
		}
		
		//记录当前滚动信息;
		private void recordScrollPosition(){
			//获取最顶层子项视图
			firstItemView = listView.getChildAt(0);
			//获取第一个可显示的子项序号
			int firstIndex = listView.getFirstVisiblePosition();
			// With no child rows yet, the offset is taken as 0.
			int topPositon = firstItemView == null ? 0 : firstItemView.getTop();
			
			if(isSale == true){
				// The stored values are passed as the previous position before being overwritten,
				// so the counter changes only on real movement.
				controllScrollStatusView(firstIndex,topPositon,saleScrollPosition,saleScrollTop);
				saleScrollPosition = firstIndex;
				saleScrollTop = topPositon;
			}else{
				controllScrollStatusView(firstIndex,topPositon,presaleScrollPosition,presaleScrollTop);
				presaleScrollPosition = firstIndex;
				presaleScrollTop = topPositon;
			}
		}
		
		//控制滚动条
		private void controllScrollStatusView(int firstVisibleIndex,int topPositon,int lastFirstVisibleIndex,int lastTopPosition){
			// After a tab switch the repositioning scroll is ignored and the counter stays hidden.
			if(isSwitchSaleBar == true){
				isShowScrollStatus = false;
				return;
			}
			
			if(firstVisibleIndex != lastFirstVisibleIndex || topPositon != lastTopPosition){
				//滚动趋势
				//滚动至目标值以上时
				if(endVisibleIndex > targetValue){
					//滚动条显示
					endVisibleIndex = endVisibleIndex - targetValue;
					// endVisibleIndex is overwritten with the count of product rows reached. With
					// targetValue 2 and the last visible row at index 7, the counter shows 5.
					currentPositionView.setText(String.valueOf(endVisibleIndex));
					scrollTopView.setVisibility(View.GONE);
					scrollStatusView.setVisibility(View.VISIBLE);
					isShowScrollStatus = true;
				}else{
					scrollTopView.setVisibility(View.VISIBLE);
					scrollStatusView.setVisibility(View.GONE);
					isShowScrollStatus = false;
				}
			}
		}
		
		private void controllSaleBarStatus(){
			// Scrolling down with the first row at or past the threshold marks the active tab's
			// top bar as shown. Scrolling up or staying, with the first row above the threshold,
			// clears it, and other cases leave it unchanged.
			if(firstVisibleIndex > lastFirstIndex && firstVisibleIndex >= targetValue){
				if(isSale == true){
					isShowTopSaleBar = true;
				}else{
					isShowTopPresaleBar = true;
				}
			}else if(firstVisibleIndex <= lastFirstIndex && firstVisibleIndex < targetValue){
				if(isSale == true){
					isShowTopSaleBar = false;
				}else{
					isShowTopPresaleBar = false;
				}
			}
		}
		
		//控制悬浮显示
		private void controllSuspendBarShow(){
			// The floating bar appears once the header has scrolled off, i.e. the first visible
			// row is at or beyond targetValue.
			if(firstVisibleIndex >= targetValue){
				topSaleBarView.setVisibility(View.VISIBLE);
			}else{
				topSaleBarView.setVisibility(View.GONE);
			}
		}
		
		//控制箭头是否要显示
		private void controllTopArrowShow(){
			//滚动至目标值以上时
			boolean isShowUpArrow = firstVisibleIndex >= maxPageCount;
			
			//滚动条显示
			if(isShowUpArrow){
				// From row 3 on, the arrow is shown only if neither indicator is visible, so it
				// never replaces an active counter.
				if(scrollTopView.getVisibility() == View.GONE && scrollStatusView.getVisibility() == View.GONE){
					scrollTopView.setVisibility(View.VISIBLE);
				}
			}else{
				// Back above row 3, both indicators hide, but only when the arrow was the one
				// showing.
				if(scrollTopView.getVisibility() == View.VISIBLE){
					scrollTopView.setVisibility(View.GONE);
					scrollStatusView.setVisibility(View.GONE);
				}
			}
		}
		
	}
 	
	private void setSaleBarStatus(View saleBar,boolean isSaleStatus){
		View saleRedLineView = saleBar.findViewById(R.id.saleRedLineView);
		View saleGrayLineView = saleBar.findViewById(R.id.saleGrayLineView);
		View presaleRedLineView = saleBar.findViewById(R.id.presaleRedLineView);
		View presalGrayLineView = saleBar.findViewById(R.id.presalGrayLineView);
		
		// Exactly one of each red/gray underline pair is visible, red under the active tab.
		if(isSaleStatus == true){
			saleRedLineView.setVisibility(View.VISIBLE);
			saleGrayLineView.setVisibility(View.GONE);
			presaleRedLineView.setVisibility(View.GONE);
			presalGrayLineView.setVisibility(View.VISIBLE);
		}else{
			saleRedLineView.setVisibility(View.GONE);
			saleGrayLineView.setVisibility(View.VISIBLE);
			presaleRedLineView.setVisibility(View.VISIBLE);
			presalGrayLineView.setVisibility(View.GONE);
		}
	}
	
	public boolean isSale(){
		return isSale;
	}

	//设置总数
	private void setTotalCountView(List productList){
		try{
			// A null list throws here; the exception is printed and the previous count stays on
			// screen.
			totalCountView.setText(String.valueOf(productList.size()));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//设置状态栏－特卖
	private void  setSaleStatusBar(){
		Resources resource = baseActivity.getResources();
		int grayRed = resource.getColor(R.color.gray_red_text);
		topSaleView.setTextColor(grayRed);
		saleView.setTextColor(grayRed);
		int grayBlack = resource.getColor(R.color.gray_black_text);
		topPresaleView.setTextColor(grayBlack);
		presaleView.setTextColor(grayBlack);
		// Both the inline and the floating bar are updated so the two copies always match.
		setSaleBarStatus(saleBarView, true);
		setSaleBarStatus(topSaleBarView, true);
	}
	
	//设置状态栏－预售
	private void  setPresaleStatusBar(){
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
	
	//启用滚动状态栏
	private void enableScorllStatus(){
		// Clears every pin at once: the disableScroll row lock, the tab-switch suppression and the
		// stayScroll freeze.
		isDisableScroll = false;
		isSwitchSaleBar = false;
		isStayScroll = false;
	}
	//下拉刷新
	private void pullDownLoad(){
		try{
			HomeFragment fragment = HomeFragment.getHomeFragment();
			
			if(fragment != null){
				// Passes false to the fragment's refreshHomePage; nothing happens if no fragment
				// is available.
				fragment.refreshHomePage(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private class ConvertAnimationListener implements Animation.AnimationListener{
		private ImageView pullDownView;
		public ConvertAnimationListener(ImageView pullDownView){
			this.pullDownView = pullDownView;
		}
		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			pullDownView.setImageResource(R.drawable.home_pull_release);
			// Lets the waiting PullDownTask proceed before its 500 ms timeout.
			isConvertOver = true;
		}
		
	}
	
	private class HandleTouchListener implements View.OnTouchListener{
		private float yLast,yDistance;//上次Y坐标,移动距离
		private boolean isShowPllView = false,isLoad = false,isIntercept = false;
		private boolean isShowFirstItem;
		/**
		 * Drags of 10 px or less are passed to the list so small moves still scroll normally.
		 */
		private int minDistance = 10;//下拉最小距离
		private Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
			};
		};
		/**
		 * Distance past which a release triggers a load: 40 passed through ScreenUtils.dip2px.
		 */
		private int loadDistance = ScreenUtils.dip2px(baseActivity, 40);
		private void showLoadView(int viewHeight){
		}
		
		//释放更新视图
		private void releaseLoadView(){
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Pull-down handling applies only when the first row is at the top; otherwise the
			// event goes straight to the list.
			isShowFirstItem = firstVisibleIndex == 0;
			
			//如果显示第一个数据
			if(isShowFirstItem == true){
				switch(event.getActionMasked()){
				case MotionEvent.ACTION_DOWN:
					isShowPllView = false;
					yDistance = 0;
					yLast = event.getY();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// A load runs only if the drag crossed loadDistance; that branch clears
					// isShowPllView, which lets this check pass.
					if(isShowPllView == false && isLoad == true){
						LoadView(loadDistance,(int)yLast);
						isLoad = false;
					}
					
					isShowPllView = false;
					yDistance = 0;
					yLast = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					//当前Y坐标
					float curY = event.getY();
					//上次Y坐标为0
					if(yLast == 0){
						// A yLast of 0 means no start point yet (reset on release), so the first
						// move only records it.
						yDistance = 0;
						yLast = curY;
					}else if(curY > yLast){
						//移动距离
						yDistance = yDistance + (curY - yLast);
						//上次坐标变成当前坐标
						yLast = curY;
						// Only downward finger movement adds distance. Moving from y=100 to 160
						// gives 60, past the 10 px minimum, so the event is consumed.
						if(yDistance > minDistance){
							isShowPllView = true;
							showLoadView((int)yDistance);
							enableScorllStatus();
							
							// releaseLoadView runs only on the first crossing, because isLoad
							// stays true until release.
							if(yDistance > loadDistance){
								if(isLoad == false){
									releaseLoadView();
								}
								
								isLoad = true;
								isShowPllView = false;
							}
							
							// Consuming the event stops the list from scrolling while the pull
							// view is dragged.
							return true;
						}
					}
				}
			}

			//listView的触屏事件不予拦截
			enableScorllStatus();
			
			// Returning false lets the ListView process the touch itself.
			return false;
		}
		
		private void LoadView(int viewHeight,int lastHeight){
		}
		
		class PullDownTask implements Runnable{
			private int viewHeight,lastHeight;//视图高度
			
			public PullDownTask(int viewHeight,int lastHeight){
				this.viewHeight = viewHeight;
				this.lastHeight = lastHeight;
			}
			
			@Override
			public void run() {
				// Polls every 2 ms, up to about 500 ms, for the arrow animation to finish, then
				// forces the flag so the loop always ends.
				int sleepTime = 0;
				//判断动画转换是否完成
				while(isConvertOver == false){
					try {
						Thread.sleep(2);
						sleepTime = sleepTime + 2;
						
						if(sleepTime > 500){isConvertOver = true;}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Shrinks in 5 px steps, clamped to the target. From 112 to 100 it sends 107, 102
				// and then 100.
				while(lastHeight > viewHeight){
					Message msg = new Message();
					lastHeight = lastHeight - 5;
					if(lastHeight < viewHeight){lastHeight = viewHeight;}
					msg.arg1 = lastHeight;
					handler.sendMessage(msg);
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				Message msg = new Message();
				// An arg1 of -1 follows the last height step.
				msg.arg1 = -1;
				handler.sendMessage(msg);
			}
		}
		
	}
	
	//特卖点击监听
	private class SaleViewListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			//判断状态
			if(isSale == false){
				//事件统计
				MobclickAgent.onEvent(baseActivity, "Home_todaySellTab");
				setTotalCountView(homeHeadData.getNowSaleList());
				isSale = true;
				// Must be set before the adapter update and repositioning below, which trigger
				// scroll events that would otherwise show the counter.
				isSwitchSaleBar = true;
				setSaleStatusBar();

				//视图适配
				List<Object> saleList = homeHeadData.getNowDetailList();
				listViewAdapter.updateData(saleList,baseActivity);
				listViewAdapter.notifyDataSetChanged();
				//定位listView
				if(isShowTopPresaleBar == false){
					// If the presale tab never scrolled past the header, its saved position is
					// reused, so the header scroll stays where it was. If both tabs were past the
					// header, the sale tab's own position is restored. If only presale was past
					// it, the list jumps to targetValue so the bar sits at the top.
					listView.setSelectionFromTop(presaleScrollPosition,presaleScrollTop);
				}else if(isShowTopPresaleBar == true && isShowTopSaleBar == true){
					listView.setSelectionFromTop(saleScrollPosition,saleScrollTop);
				}else if(isShowTopPresaleBar == true && isShowTopSaleBar == false){
					listView.setSelection(targetValue);
				}
			}
		}
	}
	
	//重置滚动状态
	public static void resetScrollPosition(){
		// Sets the recorded row and offset of both tabs to 0, so the next tab switch restores the
		// top of the list.
		saleScrollPosition = 0;
		presaleScrollPosition = 0;
		saleScrollPosition = 0;
		saleScrollTop = 0;
		presaleScrollPosition = 0;
		presaleScrollTop = 0;
	}
		
	private class PreSaleViewListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			//判断状态
			if(isSale == true){
				//事件统计
				MobclickAgent.onEvent(baseActivity, "Home_tomorrowSellTab");
				setTotalCountView(homeHeadData.getPresaleList());
				isSale = false;
				isSwitchSaleBar = true;
				setPresaleStatusBar();
				//视图适配
				List<Object> preSaleList = homeHeadData.getLaterDetailList();
				listViewAdapter.updateData(preSaleList,baseActivity);
				listViewAdapter.notifyDataSetChanged();
				//定位listView
				if(isShowTopSaleBar == false){
					// Mirrors the sale listener: the header position is kept while the sale tab
					// never passed it, presale's own record is used when both did, and the list
					// jumps to targetValue when only the sale tab did.
					listView.setSelectionFromTop(saleScrollPosition,saleScrollTop);
				}else if(isShowTopPresaleBar == true && isShowTopSaleBar == true){
					listView.setSelectionFromTop(presaleScrollPosition,presaleScrollTop);
				}else if(isShowTopPresaleBar == false && isShowTopSaleBar == true){
					listView.setSelection(targetValue);
				}
			}
		}
	}
	
	private class SpecialItemViewListener implements View.OnClickListener{
		private ThemeSimpleInfo themeInfo;
		public SpecialItemViewListener(ThemeSimpleInfo themeInfo){
			this.themeInfo = themeInfo;
		}
		
		@Override
		public void onClick(View v) {
		}
		
	}
	
	public static void stayScroll() {
		// The freeze lasts until the next touch on the list calls enableScorllStatus.
		isStayScroll = true;
	}
}
