/*
 * Builds the home screen's tab list from two chained requests. netCallback checks the home list
 * response; when it is valid, requestHomeDetail asks for the details of the now, later and last ID
 * lists. HomeDetaillCallback then clears the title indicator and gives HomeFragment a FillTabTask
 * through initViews. Its supplyTabs rebuilds the tab list in a fixed order: the home tab, one tab
 * for each supported navigation bar entry, the last-sale tab and the upcoming-sale tab, with
 * tabIndex numbering them. A failure at either step shows the failure view and a toast, and
 * closeLoadingView resets the loading state shared with the activity.
 */
package com.quavaTra.netTaskCallback.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.util.HomeRefreshUtil;
import com.quavaTra.fragment.BrandFragment;
import com.quavaTra.fragment.CustomActivityFragment;
import com.quavaTra.fragment.CustomCategoryFragment;
import com.quavaTra.fragment.CustomEventFragment;
import com.quavaTra.fragment.HomeFragment;
import com.quavaTra.fragment.IndexFragment;
import com.quavaTra.fragment.LastSaleFragment;
import com.quavaTra.fragment.LaterFragment;
import com.quavaTra.model.HomeCustomActivityInfo;
import com.quavaTra.model.HomeCustomContentInfo;
import com.quavaTra.model.HomeDoubleCustomContentInfo;
import com.quavaTra.model.HomeFourCustomContentInfo;
import com.quavaTra.model.LaterInfo;
import com.quavaTra.model.NavigationBarInfo;
import com.quavaTra.model.NowInfo;
import com.quavaTra.model.TabInfo;
import com.quavaTra.model.TitleBar;
import com.quavaTra.request.HomeDetailRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.HomeDetailResponse;
import com.quavaTra.response.HomeListResponse;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.IndicatorUI.TitleIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeRequestCallback implements NetTaskCallback {
	private boolean isShowLoading;
	private HomeFragment homeFragment;
	private BaseActivity baseActivity;
	private TitleIndicator pagerindicator;

	public HomeRequestCallback(HomeFragment fragment, boolean isShowLoading,
			TitleIndicator mIndicator) {
		this.homeFragment = fragment;
		// The activity is taken from the fragment when this object is built, so the fragment must
		// already be attached; getActivity returns null otherwise, and the later toast and loading
		// calls depend on this value.
		this.baseActivity = (BaseActivity) homeFragment.getActivity();
		this.isShowLoading = isShowLoading;
		this.pagerindicator = mIndicator;
	}

	@Override
	public void netCallback(BaseResponse result) {
		// A null result means the request itself failed: loading is closed and the fixed network
		// toast is shown.
		if (result == null) {
			// 请求异常
			closeLoadingView();
			homeFragment.showFailureView();
			baseActivity.showToast("亲，您的网络不给力哦~");
		} else {
			// Any status other than 1 is treated as a server error, and the toast text comes from
			// getResponMsg for that status.
			if (result.getStatus() != 1) {
				// 请求返回错误
				closeLoadingView();
				homeFragment.showFailureView();
				baseActivity.showToast(baseActivity.getResponMsg(result.getStatus()));
			} else {
				// 请求返回正常
				HomeListResponse basicResponse = new Gson().fromJson(result.getParams(), HomeListResponse.class);
				if (basicResponse != null) {
					basicResponse.getThemeList();
				}

				// Gson gives null for empty JSON, so basicResponse can be null here; the toast is
				// guarded so that an error code is shown only for a non-null response.
				if (!ResponseUtils.isOk(basicResponse, baseActivity)) {
					// 返回的数据有问题
					closeLoadingView();
					homeFragment.showFailureView();
					if (basicResponse != null && baseActivity != null) {
						baseActivity.showToast(basicResponse.getErrorCode()+"");
					}
				} else {
					// 请求数据详情
					requestHomeDetail(basicResponse);
				}
			}
		}
	}

	private void requestHomeDetail(HomeListResponse basicResponse) {
		// The type is built by string concatenation, and each list that is sent appends its code.
		// With now and later lists and an unusable last list the type is "23"; with all three it
		// is "238".
		String type = "";

		HomeDetailRequest request = new HomeDetailRequest();

		// The now list only has to be non-null, while the later and last lists must pass
		// Verifier.isEffectiveList before they are sent.
		if (basicResponse.getNowList() != null) {
			type += 2;
			request.setNowList(basicResponse.getNowList());
		}

		List<String> laterList = basicResponse.getLaterList();
		if (Verifier.isEffectiveList(laterList)) {
			type += 3;
			request.setLaterList(laterList);
		}

		List<String> lastIDlist = basicResponse.getLastList();
		if (Verifier.isEffectiveList(lastIDlist)) {
			type += 8;
			request.setLastList(lastIDlist);
		}

		request.setType(type);
		if(((BaseActivity)baseActivity).mApplication.isLogin()){
			request.setAccountId(((BaseActivity)baseActivity).mApplication.getAccountId());
		}else{
			request.setAccountId("0");
		}
		
		int timeOut = 15 * 1000;
		// The home list response travels with the detail callback because FillTabTask needs both
		// responses to build the tabs.
		NetworkTask.executeNetwork(request, new HomeDetaillCallback(
				basicResponse), timeOut);
	}

	/**
	 * Second step of the chain. Loading is closed first so that every branch ends it, and each
	 * branch also hides the index fragment's pull view.
	 */
	private class HomeDetaillCallback implements NetTaskCallback {
		private HomeListResponse basicResponse;

		public HomeDetaillCallback(HomeListResponse basicResponse) {
			this.basicResponse = basicResponse;
		}

		@Override
		public void netCallback(BaseResponse result) {
			closeLoadingView();

			if (result == null) {
				// 请求异常
				homeFragment.showFailureView();
				hidePullLoadView();
				baseActivity.showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() != 1) {
					// 请求返回错误
					homeFragment.showFailureView();
					hidePullLoadView();
					baseActivity.showToast(baseActivity.getResponMsg(result
							.getStatus()));
				} else {
					// 请求返回正常
					HomeDetailResponse detailResponse = new Gson().fromJson(
							result.getParams(), HomeDetailResponse.class);

					if (!ResponseUtils.isOk(detailResponse, baseActivity)) {
						// 返回的数据有问题
						homeFragment.showFailureView();
						hidePullLoadView();
						baseActivity.showToast("服务器未知错误");
					} else {
						hidePullLoadView();
						homeFragment.hideFaiureView();
						// Old tab views are removed before initViews, so the new tab set does not
						// add to the views already in the indicator.
						pagerindicator.removeAllViews();
						FillTabTask fillTabTask = new FillTabTask(basicResponse,
								detailResponse);
						homeFragment.initViews(fillTabTask);
					}
				}
			}
		}
		/**
		 * The value from the static accessor is checked for null, so the pull view is hidden only
		 * when an index fragment is present.
		 */
		private void hidePullLoadView() {
			IndexFragment indexFragment = (IndexFragment) IndexFragment
					.getIndexFragment();
			if (indexFragment != null) {
				indexFragment.hidePullLoadView();
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	private class FillTabTask implements HomeFragment.SupplyTabInterface {
		private HomeListResponse basicResponse;
		private HomeDetailResponse detailResponse;
		/**
		 * Position given to the next TabInfo. supplyTabs resets it and each add method increments
		 * it after adding a tab, so positions run 0, 1, 2 in insertion order.
		 */
		private int tabIndex = 0;

		public FillTabTask(HomeListResponse basicResponse,
				HomeDetailResponse detailResponse) {
			this.basicResponse = basicResponse;
			this.detailResponse = detailResponse;
		}

		public int supplyTabs(List<TabInfo> tabs) {
			IndexFragment.getIndexFragment();
			// The caller's list is cleared and tabIndex reset, so each call rebuilds the whole tab
			// set from the two stored responses.
			tabs.clear();
			tabIndex = 0;

			List<NavigationBarInfo> navigationBarList = basicResponse
					.getNavigationBarList();

			//首页
			addIndexEvent(tabs);
			//所有活动
			for (NavigationBarInfo bar : navigationBarList) {
				String type = bar.getType();
				String barName = bar.getName();
				String activityID = bar.getId();
				// Type "2" adds a CustomEventFragment tab, "1" a BrandFragment tab, "3" a
				// CustomActivityFragment tab and "4" a CustomCategoryFragment tab; any other type
				// adds no tab and uses no index.
				if (type.equals("2")) {
					//专场
					addCustomEvent(type, barName, activityID, tabs);
				} else if (type.equals("1")) {
					//品牌
					addBrandEvent(type, barName, activityID, tabs);
				} else if (type.equals("3")) {
					//自定义活动
					addCustomActivityEvent(type, barName, activityID, tabs);
				} else if (type.equals("4")) {
					//自定义品类
					addCustomCategory(activityID,barName,tabs);
				}
			}
			//最后疯抢
			addEndSaleEvent(tabs);
			//即将疯抢
			laterSaleEvent(tabs);

			// The countdown starts only after all tabs are built, using the index fragment cast
			// from the static accessor.
			HomeRefreshUtil.startCountDown((IndexFragment)IndexFragment.getIndexFragment());

			// Returns the indicator's currently selected tab rather than a newly computed
			// position, so the caller gets whatever tab the indicator had selected.
			return pagerindicator.getmSelectedTab();
		}

		private void addCustomCategory(String activityID, String barName, List<TabInfo> tabs) {
			Bundle bundle = new Bundle();
			// Uses the same "customActivitiesId" key as the special-event tabs, but this tab opens
			// CustomCategoryFragment.
			bundle.putSerializable("customActivitiesId", activityID);
			tabs.add(new TabInfo(tabIndex, barName, CustomCategoryFragment.class, bundle));
			tabIndex++;
		}

		private void addIndexEvent(List<TabInfo> tabs) {
			Bundle bundle = new Bundle();
			// The home tab gets both full responses through putSerializable, so both response
			// classes must be Serializable.
			bundle.putSerializable("homeData", basicResponse);
			bundle.putSerializable("detailData", detailResponse);
			tabs.add(new TabInfo(tabIndex, "首页", IndexFragment.class, bundle));
			tabIndex++;
		}

		private void addCustomEvent(String type, String barName,
				String activityID, List<TabInfo> tabs) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("customActivitiesId", activityID);
			tabs.add(new TabInfo(tabIndex, barName, CustomEventFragment.class,
					bundle));
			tabIndex++;
		}

		private void addBrandEvent(String type, String barName,
				String activityID, List<TabInfo> tabs) {
			Bundle bundle = new Bundle();
			bundle.putString("id", activityID);
			bundle.putString("name", barName);
			tabs.add(new TabInfo(tabIndex, barName, BrandFragment.class, bundle));
			tabIndex++;
		}

		private void addCustomActivityEvent(String type, String barName,
				String activityID, List<TabInfo> tabs) {
			Bundle bundle = new Bundle();
			bundle.putString("customActivityID", activityID);
			tabs.add(new TabInfo(tabIndex, barName,
					CustomActivityFragment.class, bundle));
			tabIndex++;
		}

		private void addEndSaleEvent(List<TabInfo> tabs) {
			// The cast to ArrayList gives the bundle a Serializable value; any other List
			// implementation would throw ClassCastException here.
			ArrayList<NowInfo> lastSaleList = (ArrayList<NowInfo>) detailResponse
					.getLastDetailList();
			// Without usable last-sale details the tab is left out and tabIndex is not advanced.
			if (!Verifier.isEffectiveList(lastSaleList)) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("lastSaleData", lastSaleList);
			String barName = "最后疯抢";
			tabs.add(new TabInfo(tabIndex, barName, LastSaleFragment.class,
					bundle));
			tabIndex++;
		}

		private void laterSaleEvent(List<TabInfo> tabs) {
			HomeCustomActivityInfo laterRecommend = basicResponse
					.getLaterGegeRecommend();
			List<LaterInfo> laterSaleList = detailResponse.getLaterDetailList();

			// No upcoming tab is added when the later detail list is unusable, even if a manual
			// recommendation exists.
			if (!Verifier.isEffectiveList(laterSaleList)) {
				return;
			}
			List<LaterInfo> nightList = new ArrayList<LaterInfo>();
			List<LaterInfo> morningList = new ArrayList<LaterInfo>();

			// Items are split by sale time type: "1" goes to the morning list and "2" to the night
			// list, and other values are dropped.
			for (LaterInfo info : laterSaleList) {
				String timeType = info.getSaleTimeType();
				if (timeType.equals("1")) {
					morningList.add(info);
				} else if (timeType.equals("2")) {
					nightList.add(info);
				}
			}
			// laterList mixes TitleBar headers and content items in display order: the
			// recommendation block, the night header and items, then the morning header and items.
			ArrayList<Object> laterList = new ArrayList<Object>();
			int surplusTime;
			// 人工推荐
			addLaterRecommend(laterRecommend, tabs, laterList);

			// 夜场
			int nightSurplusTime = 0;
			if (Verifier.isEffectiveList(nightList)) {
				// The first night item's start second sets both the header countdown text and
				// nightSurplusTime; a non-numeric value makes Integer.parseInt throw
				// NumberFormatException.
				LaterInfo laterSaleProduct = nightList.get(0);
				nightSurplusTime = Integer.parseInt(laterSaleProduct
						.getStartSecond());
				String startTime = laterSaleProduct.getStartSecond();
				TitleBar nightBar = new TitleBar("夜场特卖", "每晚20:00开抢");
				nightBar.setTitleBackgroudColor(R.color.line2);
				nightBar.setSurplusTime(startTime);
				// The night header shows a top gap only when a recommendation with content sits
				// above it.
				if (laterRecommend != null
						&& Verifier.isEffectiveList(laterRecommend.getContent())) {
					nightBar.setShowTopGap(true);
				} else {
					nightBar.setShowTopGap(false);
				}

				laterList.add(nightBar);
			}
			laterList.addAll(nightList);

			// 早场
			int mornightSurplusTime = 0;

			if (Verifier.isEffectiveList(morningList)) {
				LaterInfo laterSaleProduct = morningList.get(0);
				mornightSurplusTime = Integer.parseInt(laterSaleProduct
						.getStartSecond());
				String startTime = laterSaleProduct.getStartSecond();
				TitleBar morningBar = new TitleBar("早场特卖", "每天早10:00开抢");
				morningBar.setTitleBackgroudColor(R.color.line2);
				morningBar.setSurplusTime(startTime);
				laterList.add(morningBar);
			}

			laterList.addAll(morningList);

			// The larger of the two start seconds becomes surplusTime. For night 3600 and morning
			// 7200 the result is 7200, and a section with no items counts as 0.
			if (nightSurplusTime > mornightSurplusTime) {
				surplusTime = nightSurplusTime;
			} else {
				surplusTime = mornightSurplusTime;
			}

			Bundle bundle = new Bundle();
			// The upcoming list is stored under the "lastSaleData" key, the same key the last-sale
			// tab uses.
			bundle.putSerializable("lastSaleData", laterList);
			bundle.putInt("surplusTime", surplusTime);
			String barName = "即将开抢";
			tabs.add(new TabInfo(tabIndex, barName, LaterFragment.class, bundle));
			tabIndex++;
		}

		@SuppressLint("ResourceAsColor")
		private void addLaterRecommend(HomeCustomActivityInfo laterRecommend,
				List<TabInfo> tabs, ArrayList<Object> laterList) {
			if (laterRecommend == null) {
				return;
			}
			String title = laterRecommend.getTitle();
			List<HomeCustomContentInfo> cotentList = laterRecommend
					.getContent();
			// The header is added only when there is both a title and content; content without a
			// title is still listed, just without a header.
			if (!TextUtils.isEmpty(title)
				&& Verifier.isEffectiveList(cotentList)) {
				String timeHintStr = "每天早上10:00更新";
				TitleBar recommendBar = new TitleBar(title, timeHintStr);
				recommendBar.setTitleBackgroudColor(R.color.line2);
				laterList.add(recommendBar);
			}
			if (!Verifier.isEffectiveList(cotentList)) {
				return;
			}

			// 人工推荐
			int index = 0;
			// index counts the items in the current pair and fourIndex the items in the current
			// group of four; each goes back to 0 once its group is added.
			int fourIndex = 0;
			HomeDoubleCustomContentInfo doubleContent = null;
			HomeFourCustomContentInfo fourContent = null;
			// 填充数据
			for (int i=0;i<cotentList.size();i++) {
				HomeCustomContentInfo content = cotentList.get(i);
				String displayType = content.getDisplayType();
				
				boolean isScreenOne = displayType.equals("1");
				boolean isScreenDouble = displayType.equals("2");
				boolean isScreenFour = displayType.equals("3");

				// Display type "1" items are added one by one. Only the first and last positions
				// of the whole content list get the top and bottom spacing flags.
				if (isScreenOne) {
					if(i==0){
						content.setHasUpSpace(true);
					}
					
					if(i==cotentList.size()-1){
						content.setHasDownSpace(true);
					}
					laterList.add(content); // 填充视图内容，带有标题，显示类型为1个图标或者图片的情况
				} else if (isScreenDouble) {
					if (index == 0) {
						doubleContent = new HomeDoubleCustomContentInfo();
					}
					
					if(i==0){
						doubleContent.setHasUpSpace(true);
					}
					
					if(i==cotentList.size()-1){
						doubleContent.setHasDownSpace(true);
					}

					// For display types "2","2","2", the first two become one pair added to
					// laterList, while the third starts a new pair that is not added because the
					// loop ends first.
					index++;
					if (index == 1) {
						doubleContent.setLeftContent(content);
					} else if (index == 2) {
						doubleContent.setRightContent(content);
						laterList.add(doubleContent);
						index = 0;
						doubleContent = new HomeDoubleCustomContentInfo();
					}
				} else if (isScreenFour) {
					if (fourIndex == 0) {
						fourContent = new HomeFourCustomContentInfo();
					}
					if(i==0){
						fourContent.setHasUpSpace(true);
					}
					
					if(i==cotentList.size()-1){
						fourContent.setHasDownSpace(true);
					}
					// Groups of four follow the same pattern: a group is added only once its
					// fourth slot is filled, so a trailing group of one to three items is not
					// added.
					fourIndex++;
					if (fourIndex == 1) {
						fourContent.setOneContent(content);
					} else if (fourIndex == 2) {
						fourContent.setTwoContent(content);
					} else if (fourIndex == 3) {
						fourContent.setThreeContent(content);
					} else if (fourIndex == 4) {
						fourContent.setFourContent(content);
						laterList.add(fourContent);
						fourIndex = 0;
						fourContent = new HomeFourCustomContentInfo();
					}
				} 
			}
		}
	}

	/**
	 * Sets the activity's forbid flag to false, then hides loading on both the fragment and the
	 * activity.
	 */
	private void closeLoadingView() {
		baseActivity.setForbidCloseLoadingView(false);
		homeFragment.showloading(false);
		baseActivity.showloading(false);
	}
}
