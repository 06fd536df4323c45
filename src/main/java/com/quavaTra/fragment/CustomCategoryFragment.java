/*
 * Builds a scrolling category page from one network response. loadData reads the activity id from
 * the fragment arguments, sends the request and hands this fragment to the callback. fillView
 * flattens activity sections, the two recommendation sections and today's sale items into one
 * mixed list of title strings, divider markers, content groups and sale items. It puts a banner
 * header, with category shortcuts merged into it, at position 0 and binds the list to the ListView
 * through NowDetailAdapter. A countdown task then lowers every sale item's remaining seconds once
 * a second and refreshes the adapter. The list, adapter, cached root view and category layout are
 * shared state reused across refreshes, so fillView needs onCreateView to have run first.
 */
package com.quavaTra.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.MallActivity;
import com.quavaTra.activity.util.CustomActivityScrollPageUtil;
import com.quavaTra.adapter.NowDetailAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.CustomCategoryInfo;
import com.quavaTra.model.HomeCustomActivityInfo;
import com.quavaTra.model.HomeCustomContentInfo;
import com.quavaTra.model.HomeDoubleCustomContentInfo;
import com.quavaTra.model.HomeFourCustomContentInfo;
import com.quavaTra.model.NowInfo;
import com.quavaTra.netTaskCallback.customActivity.CustomActivityCallback;
import com.quavaTra.netTaskCallback.home.CustomCategoryCallback;
import com.quavaTra.request.CustomActivityRequest;
import com.quavaTra.request.CustomCategoryRequest;
import com.quavaTra.response.CustomCategoryResponse;
import com.quavaTra.uiController.CancleUpgrateListener;
import com.quavaTra.uiController.HomeRecylerListener;
import com.quavaTra.uiController.ScrollStatusListener;
import com.quavaTra.uiController.UpgrateListener;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.CountDownTimerUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.CustomDialog;
import com.quavaTra.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 内容摘要：分类fragment
 */
public class CustomCategoryFragment extends IndicatorFragment {

	/** 基础activity */
	private BaseActivity baseActivity;
	/** 自定义活动的id */
	private String customActivityID = null;
	/** 根view */
	private View rootView;
	/** 自定义活动banner的数据的list */
	private List<Object> customActivityList = new ArrayList<Object>();
	/** 定时器任务 */
	private CountDownTask countDownTask;
	/** 自定义banner适配器 */
	private NowDetailAdapter adapter;
	/**
	 * Counts how many times fillView has bound a list to the ListView; it goes up by one at the
	 * end of each such fill.
	 */
	int index = 0;
	/** gege应用的application */
	private KplusApplication mApplication;
	/**
	 * Created lazily on the first fill and then reused, so every refresh builds its banner header
	 * through the same helper instance.
	 */
	private CustomActivityScrollPageUtil scrollPageView;
	/** 添加频道 */
	private LinearLayout categoryLayoutView;
	/**
	 * Looked up again on each fill; it ends the pull gesture with 0 after a fill and with 1 from
	 * showFailureView.
	 */
	private PullToRefreshLayout refreshView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The cast requires the host activity to be a BaseActivity; any other host throws
	    // ClassCastException here.
	    baseActivity = (BaseActivity) getActivity();
	    // Kept so that CategoryListener can read the account id for its type "3" request.
	    mApplication = ((BaseActivity) baseActivity).mApplication;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated only once and cached, so a later onCreateView returns the same
		// view with its list and header intact.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.custom_category_fragment, null);
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before being returned; otherwise attaching it again would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}	
		return rootView;
	}
	
    /**
     * 内容摘要：得到传递过来的数据
     */
    private void getIntentData() {
        Bundle bundle = getArguments();
        // Without arguments the id keeps its previous value, which is null on the first load, and
        // the request is built with that value.
        if (bundle != null) {
            customActivityID = bundle.getString("customActivitiesId");
        }
    }

	/**
	 * 内容摘要：发送请求
	 */
	private void requestData(boolean isShowLoading) {
		CustomCategoryRequest request = new CustomCategoryRequest(customActivityID);
		// The request runs asynchronously; the callback receives this fragment and the same
		// loading flag that decides whether the full-screen spinner is shown.
		NetworkTask.executeNetwork(request, new CustomCategoryCallback(baseActivity, this,isShowLoading));
		//菊花转
		((BaseActivity)baseActivity).showloading(isShowLoading);
	}

	@Override
	public void loadData() {
		// The arguments are read again on every load, so a retry from the failure view uses the
		// same id.
		getIntentData();
		requestData(true);
	}

	public void fillView(CustomCategoryResponse response) {
		// packageCustomActivityData clears the list again, so after a fill it holds only this
		// response's entries.
		customActivityList.clear();
		//获得listview
		ListView customCategoryListView = (ListView) rootView.findViewById(R.id.customCategoryListView);

		List<BannerInfo> bannerList = response.getBannerList();
		if(scrollPageView == null){
			scrollPageView= new CustomActivityScrollPageUtil(true,false);
		}
		//打包自定义活动的数据
		packageCustomActivityData(response);
		List<NowInfo> nowSaleList = response.getNowSaleList();
		if(Verifier.isEffectiveList(nowSaleList)){
			//添加今日特卖
			String saleTitleStr = "今日特卖|每天早10晚8点上新";
			// The sale header is stored as a plain string ahead of the sale items, the same way
			// section titles are stored by parserCustomData.
			customActivityList.add(saleTitleStr);
			//添加今日特卖的内容
			customActivityList.addAll(nowSaleList);
		}
		// This finishes any pending pull-to-refresh before the layout is looked up again and the
		// listener is reinstalled; on the first fill refreshView is still null, so nothing is
		// finished.
		if(refreshView != null){
			refreshView.refreshFinish(0);
		}
		refreshView = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(new RefreshListener());
		//添加分类
		List<CustomCategoryInfo> classificationList = response.getClassificationList();
		int classificationViewCount = 0;
		ViewGroup headView;
		// Both branches put the banner header at index 0 and merge the categories into it. Only
		// this branch adds a divider marker right after the header. It applies when no activity or
		// sale entries were collected and categories exist; for example, 8 categories and nothing
		// else give [header, "分割view"] and a count of 1.
		if(!Verifier.isEffectiveList(customActivityList) && Verifier.isEffectiveList(classificationList)){
			headView = scrollPageView.getViewPager(baseActivity,bannerList);
			//添加频道跟轮播合并
			classificationViewCount = addClassificationView(classificationList,headView);
			customActivityList.add(0,headView);
			//添加分割view
			customActivityList.add("分割view");
		}else{
			//添加轮播图
			headView = scrollPageView.getViewPager(baseActivity,bannerList);
			customActivityList.add(0,headView);
			//添加频道跟轮播合并
			classificationViewCount = addClassificationView(classificationList,headView);
		}
		if(!Verifier.isEffectiveList(customActivityList)){
			this.showFailureView();
		}else{
			/**隐藏获取失败的view*/
			this.hideFaiureView();
			// A new adapter is created on each fill but wraps the same list object, which the
			// countdown later changes in place.
			adapter = new NowDetailAdapter(customActivityList, baseActivity);
			customCategoryListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			//添加监听
			ListViewItemListener clickListener = new ListViewItemListener();
			customCategoryListView.setOnItemClickListener(clickListener);
			
			// The header row count passed to the scroll listener is 1 for a non-empty banner list
			// plus the category count. For example, banners with 10 categories give 2, and no
			// banners with no categories give 0.
			int headViewCount = 0;
			if(Verifier.isEffectiveList(bannerList)){
				headViewCount += 1;
			}
			headViewCount += classificationViewCount;
			ScrollStatusListener scrollListener = new ScrollStatusListener(rootView,customCategoryListView,customActivityList,headViewCount);
			customCategoryListView.setOnScrollListener(scrollListener);

			HomeRecylerListener recylerListener = new HomeRecylerListener();
			customCategoryListView.setRecyclerListener(recylerListener);
             //开启定时任务
			countDownTime();
			index ++;
		}
	}
	
	/**
	 * 内容摘要：显示加载失败view
	 */
	public void showFailureView(){
		if(refreshView != null){
			// Ends the pull gesture with 1, shows the error layout and wires its retry button to
			// loadData.
			refreshView.refreshFinish(1);
		}
		rootView.findViewById(R.id.indexErr_loadLayout).setVisibility(View.VISIBLE);
		View againLoadView = rootView.findViewById(R.id.indexErr_load);
		againLoadView.setOnClickListener(new AgainLoadViewListener());
	}
	
	/**
	 * 内容摘要：隐藏获取失败的view
	 */
	public void hideFaiureView(){
		rootView.findViewById(R.id.indexErr_loadLayout).setVisibility(View.GONE);	
	}

	/**
	 * 内容摘要：打包自定义活动的数据
	 */
	private void packageCustomActivityData(CustomCategoryResponse response) {
		// Resets the shared list, then appends sections in a fixed order: every activity without
		// padding, then the recommendation and the brand recommendation with padding.
		customActivityList.clear();
		List<HomeCustomActivityInfo> activityList = response.getActivityList();
		//校验有效性
		if(Verifier.isEffectiveList(activityList)){
			for (HomeCustomActivityInfo element : activityList) {
				//解析数据
				parserCustomData(element,customActivityList,false);
			}
		}
		
		//gege推荐，hasPad = true
		HomeCustomActivityInfo recommend = response.getGegeRecommend();
		parserCustomData(recommend,customActivityList,true);
		//打包品牌推荐，hasPad = true
		HomeCustomActivityInfo brandRecommend = response.getBrandRecommend();
	    parserCustomData(brandRecommend,customActivityList,true);
	}

	/**
	 * 内容摘要：添加分类添加到其他view里面
	 */
	private int addClassificationView(List<CustomCategoryInfo> classificationList,ViewGroup headView) {
		// The header must contain an otherView group. categoryLayoutView is inflated and added to
		// it only on the first non-empty call; later calls only refill its inner group.
		ViewGroup otherView =  (ViewGroup) headView.findViewById(R.id.otherView);
		int classificationViewCount = 0;
		//校验有效性
		if(!Verifier.isEffectiveList(classificationList)){
			//移除所有分类
			otherView.removeAllViews();
			// Resetting the layout to null means the next non-empty category list inflates it
			// again and adds it to the header.
			categoryLayoutView = null;
		}else{
			classificationViewCount = 1;
			//保存状态是否为初始化
			boolean isInit = false;
			if(categoryLayoutView == null){
				isInit = true;
			}
			LayoutInflater inflater = LayoutInflater.from(baseActivity);
			//未初始化时加载布局
			if(categoryLayoutView == null){
				categoryLayoutView = (LinearLayout) inflater.inflate(R.layout.classification_view, null);
			}
			LinearLayout viewGroup = (LinearLayout) categoryLayoutView.findViewById(R.id.categoryViewGroup);
			//移除分类
			viewGroup.removeAllViews();
			//设置竖直方向
			viewGroup.setOrientation(LinearLayout.VERTICAL);
			int size = classificationList.size();
			// Only 4, 5, 8 or 10 categories produce rows; any other size leaves the group empty
			// while the method still returns 1.
			if(size==4 || size==5){
				View itemView = fillClassificationView(classificationList);
				viewGroup.addView(itemView);
			}else if(size == 8 || size==10){
				//分开填充数据
				int startPosition = (size/2)-1;
				//一个新的list
				List<CustomCategoryInfo> firstPartList = new ArrayList<CustomCategoryInfo>();
				// The list is split into halves, for example 10 items give indices 0 to 4 in the
				// first row and 5 to 9 in the second, and 8 items give 0 to 3 and 4 to 7.
				for(int i=0;i<=startPosition;i++){
					firstPartList.add(classificationList.get(i));
				}
				//填充数据
				View itemView = fillClassificationView(firstPartList);
				//添加view
				viewGroup.addView(itemView);
				List<CustomCategoryInfo> secondPartList = new ArrayList<CustomCategoryInfo>();
				startPosition = size/2;
				for(int i=startPosition;i<size;i++){
					secondPartList.add(classificationList.get(i));
				}
				//填充数据
				itemView = fillClassificationView(secondPartList);
				//设置padding
				itemView.setPadding(0, ScreenUtils.dip2px(baseActivity, 15), 0, 0);
				viewGroup.addView(itemView);
			}
			if(isInit){
				otherView.addView(categoryLayoutView);
			}
		}
		return classificationViewCount;
	}
	
	/**
	 * 内容摘要：给lineay填充数据
	 * @param classificationList
	 */
	private View fillClassificationView(List<CustomCategoryInfo> classificationList){
		LayoutInflater inflater = LayoutInflater.from(baseActivity);
		LinearLayout viewGroup = (LinearLayout) inflater.inflate(R.layout.special_sale, null);
		//添加频道，设置等分大小
		viewGroup.setWeightSum(classificationList.size());
		//设置水平方向
		viewGroup.setOrientation(LinearLayout.HORIZONTAL);
		// The default bitmap and oval display options are built once per row and shared by all of
		// its items.
		Bitmap defaultBitmap = BitmapUtil.getBitmapByID(getActivity(),R.drawable.ic2);
		DisplayImageOptions options = BitmapUtil.getOvalImageOption(getResources(), defaultBitmap);
		for (int i = 0; i < classificationList.size(); i++) {
			CustomCategoryInfo themeInfo = classificationList.get(i);
			String url = themeInfo.getImage();
			String name = themeInfo.getTitle();
			LinearLayout specialSaleItem = (LinearLayout) inflater.inflate(R.layout.special_sale_item, null);
			ImageView specialImageView = (ImageView) specialSaleItem.findViewById(R.id.specialImageView);
			//加载图片
			((BaseActivity) baseActivity).mApplication.imgLoader.displayImage(url, specialImageView, options);
			TextView specialNameView = (TextView) specialSaleItem.findViewById(R.id.specialNameView);
			specialNameView.setText(name);
			//水平滚动方式
			LinearLayout.LayoutParams params = 	new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
			specialSaleItem.setLayoutParams(params);
			//设置事件
			CategoryListener listener = new CategoryListener(themeInfo);
			specialSaleItem.setOnClickListener(listener);
			viewGroup.addView(specialSaleItem);
		}
		return viewGroup;
    }
	
	/**
	 * 内容摘要：解析custom数据
	 * 返回内容：返回customActivityList
	 */
	private List parserCustomData(HomeCustomActivityInfo element,List customActivityList,boolean hasPad) {
		// A null section leaves the list unchanged; a title is added only when the section also
		// has content.
		if(element != null){
			String title = element.getTitle();
			List<HomeCustomContentInfo> cotentList = element.getContent();
			//校验有效性
			if(!TextUtils.isEmpty(title) && Verifier.isEffectiveList(cotentList)){
				customActivityList.add(title);
			}
			//校验有效性
			if(Verifier.isEffectiveList(cotentList)){
				// The two-item and four-item groupings each keep their own counter. A group is
				// appended only once it is full, so a partial group left at the end of the content
				// is not added.
				int index = 0;
				int fourIndex = 0;
				HomeDoubleCustomContentInfo doubleContent = null;
				HomeFourCustomContentInfo fourContent = null;
				for (int i = 0; i < cotentList.size(); i++) {
					HomeCustomContentInfo content =  cotentList.get(i);
					String displayType = content.getDisplayType();
					// A null display type would throw NullPointerException here. Value "1" adds
					// the item alone, "2" pairs items and "3" groups four; any other value is
					// skipped.
					boolean isScreenOne = displayType.equals("1");
					boolean isScreenDouble = displayType.equals("2");
					boolean isScreenFour = displayType.equals("3");
					if(isScreenOne){
						//是不是第一个位置
						if(i==0){
							content.setHasUpSpace(true);
							content.setHasPading(hasPad);
						}
						//最后一个位置
						if(i == (cotentList.size()-1)){
							content.setHasDownSpace(true);
						}
						customActivityList.add(content);
					}else if(isScreenDouble){
						if(index == 0){
							doubleContent = new HomeDoubleCustomContentInfo();
							// Pairs and groups of four get the padding flag on every new group,
							// while single items get it only at position 0.
							doubleContent.setHasPading(hasPad);
						}

						//是不是第一个位置
						if(i==0){
							doubleContent.setHasUpSpace(true);
						}
						if(i == (cotentList.size()-1)){
							doubleContent.setHasDownSpace(true);
						}
						//计数
						index++;
						// For types [2,2,2], the first two items fill the left and right slots and
						// the pair is appended; the third item starts a new pair.
						if(index ==1){
							doubleContent.setLeftContent(content);
						}else if(index==2){
							doubleContent.setRightContent(content);
							customActivityList.add(doubleContent);
							//清空
							index = 0;
							doubleContent = new HomeDoubleCustomContentInfo();
						}
					}else if(isScreenFour){
						if(fourIndex == 0){
							fourContent = new HomeFourCustomContentInfo();
							fourContent.setHasPading(hasPad);
						}
						//是不是第一个位置
						if(i==0){
							fourContent.setHasUpSpace(true);
						}
						if(i == (cotentList.size()-1)){
							fourContent.setHasDownSpace(true);
						}
						//计数
						fourIndex++;
						// The counter fills slots one to four in order; the fourth item appends
						// the group and resets the counter.
						if(fourIndex ==1){
							fourContent.setOneContent(content);
						}else if(fourIndex==2){
							fourContent.setTwoContent(content);
						}else if(fourIndex==3){
							fourContent.setThreeContent(content);
						}else if(fourIndex==4){
							fourContent.setFourContent(content);
							customActivityList.add(fourContent);
							//清空
							fourIndex = 0;
							fourContent = new HomeFourCustomContentInfo();
						}
					}
				}
				//添加分割view
				customActivityList.add("分割view");
			}
		}
		return customActivityList;
    }
	
	@Override
	public View getRootView() {
			return rootView;
	} 

	@Override
	public void onDestroy() {
		// The timer is cancelled before the fragment goes away, so no tick changes the list or the
		// adapter after destruction.
		if(countDownTask != null){
			countDownTask.cancel();
			countDownTask = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 内容摘要：查找当前时间内今日特卖的信息
	 * 返回内容：返回有结束时间的NowInfo列表
	 */
	private List<NowInfo> getNowSaleList(){
		//今日特卖panicbuyingList
		List<NowInfo> laterDetailList = new ArrayList<NowInfo>();
		// Collects the sale items whose end value is not null, in list order; the other entry
		// kinds are ignored.
		for(Object obj:customActivityList){
			//校验有效性
			if(obj instanceof NowInfo){
				NowInfo laterInfo = (NowInfo) obj;
				if(laterInfo.getEndSecond() != null){
					laterDetailList.add(laterInfo);
				}
			} 
		}
		return laterDetailList;
	}
	
	/**
	 * 内容摘要：查找最晚过期的product
	 * 返回内容：结束时间最大的NowInfo
	 */
	private NowInfo getLatestLaterInfo(List<NowInfo> laterDetailList){
		NowInfo presaleProduct = null;
		try {
			//校验有效性
			if(Verifier.isEffectiveList(laterDetailList)){
				if(!Verifier.isEffectiveList(laterDetailList)){
					return presaleProduct;
				}
				//按结束时间比较商品
				Comparator<NowInfo> comparator = new Comparator<NowInfo>() {
					@Override
					public int compare(NowInfo currentProduct, NowInfo otherProduct) {
						int i = 0;
						if(TextUtils.isEmpty(currentProduct.getEndSecond())
								|| TextUtils.isEmpty(otherProduct.getEndSecond())){
							return i;
						}
						try {
							Integer currentEndTime = Integer.valueOf(currentProduct.getEndSecond());
							Integer otherEndTime = Integer.valueOf(otherProduct.getEndSecond());
							return currentEndTime.compareTo(otherEndTime);
						} catch (Exception e) {
							return i;
						}
					}
				};
				//找到最大值
				presaleProduct = (NowInfo) Collections.max(laterDetailList,comparator);
			}
		} catch (Exception e) {
		}
		return presaleProduct;
	}
	
	/**
	 * 内容摘要：开启倒计时
	 */
	private void countDownTime(){
		//校验有效性
		if(Verifier.isEffectiveList(customActivityList)){
			try {
				List<NowInfo> laterDetailList = getNowSaleList();
				if(Verifier.isEffectiveList(laterDetailList)){
					// The first sale item in list order is marked to show no top padding.
					NowInfo firstProduct = laterDetailList.get(0);
					if(firstProduct != null){
						//设置第一个数据不填充paddingtop
						firstProduct.setShowPadTop(false);
						//最晚过期的商品
						NowInfo firstLaterInfo = getLatestLaterInfo(laterDetailList);
						//获得该商品的剩余秒数
						String surplusTime = firstLaterInfo.getEndSecond();
						//结束的毫秒数
						long timeCount = Long.valueOf(surplusTime) * 1000;
						//设置定时
						long sleepTime = 1000;
						// The old timer is cancelled first; if two timers were running, each would
						// subtract a second from every item on each tick.
						if(countDownTask!= null){
							countDownTask.cancel();
						}
						countDownTask = new CountDownTask(timeCount, sleepTime);
						countDownTask.start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 内容摘要：定时器事件
	 */
	private class CountDownTask extends CountDownTimerUtil{

		public CountDownTask(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			//遍历数据
			for(Object tempData:customActivityList){
				if(tempData instanceof NowInfo){
					NowInfo laterInfo = (NowInfo) tempData;
					// Each tick subtracts one from every sale item's end seconds, stored back as a
					// string, for example "120" becomes "119"; empty values are skipped.
					if(!TextUtils.isEmpty(laterInfo.getEndSecond())){
						long count = Long.valueOf(laterInfo.getEndSecond());
						count --;
						laterInfo.setEndSecond(count+"");
					}
				}
			}
			//通知更新
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}

	}
	
	/**
	 * 内容摘要：再次加载
	 */
	private class AgainLoadViewListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			loadData();
		}
		
	}
	
	/**
	 * 内容摘要：跳转到分类页面的监视器
	 */
	private class CategoryListener implements View.OnClickListener {

		/**
		 * 分类的概要信息
		 */
		private CustomCategoryInfo categoryInfo;

		public CategoryListener(CustomCategoryInfo categoryInfo) {
			this.categoryInfo = categoryInfo;
		}

		@Override
		public void onClick(View view) {
			// An analytics event with the category id and name is sent before any navigation.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("categoryId", categoryInfo.getId());
			map.put("name", categoryInfo.getUmname());
			MobclickAgent.onEvent(baseActivity, "Category_cateEnter", map);
			// 跳转到分类的页面
			String type = categoryInfo.getType();
			// A null type would throw NullPointerException. Type "1" opens the brand page and "2"
			// opens a custom event page under the same argument key that getIntentData reads; "3"
			// requests activity data, "4" opens the mall page and any other value offers an
			// upgrade dialog.
			if (type.equals("1")) {
				// id:品牌id(跳转到对应品牌下的所有商品)
				Intent intent = new Intent(baseActivity, BrandActivity.class);
				intent.putExtra("id",categoryInfo.getId());
				baseActivity.startActivity(intent);
			}else if(type.equals("2")){
				Intent intent = new Intent(baseActivity,CustomEventActivity.class);
				intent.putExtra("customActivitiesId",categoryInfo.getId());
				baseActivity.startActivity(intent);
			} else if(type.equals("3")){
				//未在加载时才发送请求
				if(!CustomActivityCallback.isLoading()){
					String accountID = mApplication.getAccountId();
					CustomActivityRequest request = new CustomActivityRequest(accountID, categoryInfo.getId());
					NetworkTask.executeNetwork(request, new CustomActivityCallback(baseActivity));
					//菊花转
					((BaseActivity)baseActivity).showloading(true);
					//清空
					GlobalMapManager.removeData("handleDialogView");
				}       
	       }else if(type.equals("4")){
	    	    
				Boolean isBackMainPage = new Boolean(true);
				// A true flag is stored globally under "backMainActivity" before the mall page
				// opens.
				GlobalMapManager.putData("backMainActivity", isBackMainPage);
				Intent it = new Intent(getActivity(),MallActivity.class);
				it.putExtra("id",categoryInfo.getSecondCategoryId());
				it.putExtra("subId", categoryInfo.getThreeCategoryId());
				it.putExtra("name", categoryInfo.getCategoryName());
		        startActivity(it);
				
			} else {
				//提示升级到新版本才能享用该功能～
				List<String> contentList = new ArrayList<String>();
				contentList.add("升级到新版本才能享用该功能哦～");
				String title = "温馨提示";
				CustomDialog dialog = new CustomDialog(baseActivity, title, contentList);
				dialog.setLeftButton("取消", new CancleUpgrateListener(dialog));
				dialog.setRightButton("马上升级",new UpgrateListener(dialog,baseActivity));
				dialog.showDialog();

			}
		}

	}
	
	/**
	 * 内容摘要：listview的item点击事件
	 */
	private class ListViewItemListener implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row view carries its own click handler in a tag under R.string.homeItemView, and
			// the item click forwards to it. Rows without a tag ignore the tap; a tag that is not
			// a listener throws ClassCastException, which is printed.
			Object obj = view.getTag(R.string.homeItemView);
			if(obj != null){
				try {
					//事件
					View.OnClickListener clickEvent = (View.OnClickListener) obj;
					clickEvent.onClick(view);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 内容摘要：刷新数据
	 */
	private class RefreshListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作，请求数据
			requestData(false);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		}
	}
	
	
}
