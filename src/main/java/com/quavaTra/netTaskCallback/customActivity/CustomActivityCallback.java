/*
 * Parses a custom-activity page reply into a flat list of row items, then either opens
 * CustomActivityActivity or refreshes the current screen. netCallback first ends any
 * pull-to-refresh and requires a status of 1. It then walks "activitiesList" and dispatches each
 * entry by its "type". Banners become a BannerInfo list kept aside, and custom blocks are grouped
 * into one-, two- or four-column rows by packageCustomData. Hot-sale entries become one
 * HomeScrollController, and product groups become a title followed by paired DoubleProductInfo
 * rows. The finished list ends with a Boolean marker and is stored under "listData" before the
 * activity is started or updateUI runs.
 */
package com.quavaTra.netTaskCallback.customActivity;

import android.content.Intent;

import com.umeng.socialize.utils.Log;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.CustomActivityActivity;
import com.quavaTra.fragment.CustomActivityFragment;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.CustomActivityBannerInfo;
import com.quavaTra.model.CustomActivityCustomInfo;
import com.quavaTra.model.CustomActivityHotSaleInfo;
import com.quavaTra.model.CustomActivityPorductInfo;
import com.quavaTra.model.DoubleProductInfo;
import com.quavaTra.model.HomeCustomActivityInfo;
import com.quavaTra.model.HomeCustomContentInfo;
import com.quavaTra.model.HomeDoubleCustomContentInfo;
import com.quavaTra.model.HomeFourCustomContentInfo;
import com.quavaTra.model.HotSaleInfo;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CustomActivityResponse;
import com.quavaTra.uiController.HomeScrollController;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomActivityCallback implements NetTaskCallback {
	private BaseActivity baseActivity;
	private CustomActivityFragment customActivityFragment;
	/**
	 * This flag is static, so all instances share it. Every constructor sets it, but this class
	 * clears it only on a null reply, a status other than 1 or a reply it cannot parse.
	 */
	private static boolean isLoading=false;
	/**
	 * Items accumulate across calls to netCallback on the same instance, because this list is
	 * never cleared.
	 */
	private ArrayList<Object> customActivityList = new ArrayList<Object>();
	/**
	 * Defaults to true, which makes a successful reply start CustomActivityActivity. When false,
	 * the result is shown through updateUI instead.
	 */
	private boolean isGotoActivity = true;
	/**
	 * Set only by the constructor that takes a String. With any other constructor it stays null
	 * and is still put into the intent extra.
	 */
	private String customActivityID;

	public CustomActivityCallback(BaseActivity baseActivity) {
		isLoading=true;
		this.baseActivity = baseActivity;
	}

	public CustomActivityCallback(BaseActivity baseActivity , String customActivityID) {
		isLoading=true;
		this.baseActivity = baseActivity;
		this.customActivityID = customActivityID;
	}

	public CustomActivityCallback(BaseActivity baseActivity , boolean isGotoActivity) {
		isLoading=true;
		this.baseActivity = baseActivity;
		this.isGotoActivity = isGotoActivity;
	}
	
	public CustomActivityCallback(BaseActivity baseActivity , boolean isGotoActivity , CustomActivityFragment customActivityFragment) {
		isLoading=true;
		this.baseActivity = baseActivity;
		this.isGotoActivity = isGotoActivity;
		this.customActivityFragment = customActivityFragment;
	}
	
	public static boolean isLoading() {
		return isLoading;
	}

	public static void setLoading(boolean isLoading) {
		CustomActivityCallback.isLoading = isLoading;
	}

	@Override
	public void netCallback(BaseResponse result) {

		// The refresh spinner is stopped before any check, so it ends on every path, including a
		// null reply, a bad status and a parse error.
		this.hideRefreshView();
		if(result == null){
			baseActivity.showloading(false);
			isLoading=false;
			updateUI(null, "");
			return ;
		}

		CustomActivityResponse customActivityResponse = new CustomActivityResponse();
		String jsonData = result.getParams();
		try{
			JSONObject  jsonObj = new JSONObject(jsonData);
			// optInt returns 0 when "status" is missing or not numeric, so such replies take the
			// same path as any status other than 1.
			Integer status = jsonObj.optInt("status" , 0);
			if(!status .equals(1)){
				baseActivity.showloading(false);
				isLoading=false;
				updateUI(null, "");
				return ;
			}

			String title = jsonObj.optString("title" , "");
			customActivityResponse.setStatus(status);
			customActivityResponse.setTitle(title);

			// Stays null when no type "1" entry exists. If several exist, only the last one's
			// detail list is kept.
			ArrayList<BannerInfo> bannerList = null;
			// optJSONArray returns null when the key is absent. The length() call then throws, and
			// the catch block treats that as a parse failure.
			JSONArray jsonArray = jsonObj.optJSONArray("activitiesList");
			for(int i=0; i< jsonArray.length(); i++){
				JSONObject activityJson = (JSONObject)jsonArray.get(i);
				String activityData = activityJson.toString();
				// An entry with no "type" field defaults to "1" and is parsed as a banner. Types
				// other than 1 to 4 fall through every branch and are skipped.
				String type = activityJson.optString("type", "1");//原生自定义标签类型(1=幻灯片轮播;2.=将自动轮播或者基本信息区块;3=热卖商品组；4=商品区块)
				if(type.equals("1")){//1,处理幻灯片轮播数据
					CustomActivityBannerInfo  customActivityBannerInfo = JsonUtils.fromJson(activityData , CustomActivityBannerInfo.class);
					bannerList = (ArrayList<BannerInfo>) customActivityBannerInfo.getDetail();

				}else if(type.equals("2")){//2,处理将自动轮播或者基本信息区块数据
					CustomActivityCustomInfo  customActivityCustomInfo = JsonUtils.fromJson(activityData , CustomActivityCustomInfo.class);
					List<HomeCustomActivityInfo>  homeCustomActivityInfos = customActivityCustomInfo.getDetail();
					this.packageCustomData( homeCustomActivityInfos);
				}
				else if(type.equals("3")){//3,处理热卖数据
					CustomActivityHotSaleInfo customHotSaleInfo = JsonUtils.fromJson(activityData , CustomActivityHotSaleInfo.class);
					String hotTitle = customHotSaleInfo.getTitle();
					
					Log.i("", "-------热卖的title: "+ hotTitle);
					ArrayList<HotSaleInfo> hotSaleList = (ArrayList<HotSaleInfo>)customHotSaleInfo.getDetail();

					new HotSaleInfo();

					// The whole hot-sale block becomes one list item that carries both its product
					// list and its title.
					HomeScrollController homeScrollController = new HomeScrollController(baseActivity , hotSaleList );
					homeScrollController.setTitleStr(hotTitle);
					customActivityList.add(homeScrollController);

				}else if(type.equals("4")){//4,处理商品组数据
					CustomActivityPorductInfo customProductInfo = JsonUtils.fromJson(activityData , CustomActivityPorductInfo.class);
					String ProductTitle = customProductInfo.getTitle();
					// The group title is added as a String row ahead of its product rows.
					customActivityList.add(ProductTitle);
					List<ActivitiesProductInfo> productList = customProductInfo.getDetail();
					
					DoubleProductInfo doubleProductInfo = null;
					// Products are paired into rows: indexes 0 and 1 form one row, 2 and 3 the
					// next. With 5 products, index 4 is even and last, so it is added on its own
					// as a left-only row. Every other row is added when its right item is set.
					for(int productIndex=0; productIndex<productList.size() ; productIndex++){
						ActivitiesProductInfo product = productList.get(productIndex);
						product.getName();
						boolean isEvenNumber = productIndex%2==0?true:false;
						if( isEvenNumber ){
							doubleProductInfo = new DoubleProductInfo();
							doubleProductInfo.setLeftProduct(product);
							boolean lastOne = (productIndex == (productList.size()-1));
							if(lastOne){//如果商品是最后一个，且居左显示

								Log.i("", "------------最后一个居左显示");
								customActivityList.add(doubleProductInfo);
							}
						}else{
							doubleProductInfo.setRightPorduct(product);
							customActivityList.add(doubleProductInfo);
						}
					}

				}
			}
			// A Boolean true is appended after all blocks as the list's final entry.
			customActivityList.add(new Boolean(true));
			GlobalMapManager.putData("listData", customActivityList);
			//跳转活动页面
			if(isGotoActivity){
				Intent intent = new Intent(baseActivity,CustomActivityActivity.class);
				intent.putExtra("bannerList", bannerList);
				intent.putExtra("title", title);
				intent.putExtra("customActivityID", customActivityID);
				baseActivity.startActivity(intent);
			
			}else{
				updateUI(bannerList, title);
			}
		
		}catch (Exception e) {
			Log.i("", "------------解析原生自定义活动的数据时，出错了");
			e.printStackTrace();
			isLoading=false;
			updateUI(null, "");
		}
		// This hides the loading indicator after both success branches and after the catch block.
		// The early returns hide it themselves before leaving.
		baseActivity.showloading(false);

	}
	
	/**
	 * Always updates the activity, and updates the fragment too when one was supplied. Failure
	 * paths pass null banners and an empty title.
	 */
	private void updateUI(ArrayList<BannerInfo> bannerList , String title){
		baseActivity.updataActivity(bannerList, title);
		if(customActivityFragment!=null){
			customActivityFragment.updataActivity(bannerList, title);
		}
	}

	// 包装自定义的数据
	private void packageCustomData(List<HomeCustomActivityInfo> homeCustomActivityInfos) {
		// For each block, its title string is added first. Its content items are then grouped by
		// display type, with separate counters for two- and four-column rows, so interleaved types
		// fill their own pending rows independently.
		for (int i = 0; i < homeCustomActivityInfos.size(); i++) {
			HomeCustomActivityInfo homeCustomActivityInfo = homeCustomActivityInfos.get(i);
			customActivityList.add(homeCustomActivityInfo.getTitle());//自定义活动的进入活动标题

			List<HomeCustomContentInfo> cotentList = homeCustomActivityInfo.getContent();//每个区块的数据
			if (Verifier.isEffectiveList(cotentList)) {
				// 双列与四列各自计数
				int index = 0;
				int fourIndex = 0;
				HomeDoubleCustomContentInfo doubleContent = null;//双列
				HomeFourCustomContentInfo fourContent = null;//四列
				
				for (int j = 0; j < cotentList.size(); j++) {

					HomeCustomContentInfo content = cotentList.get(j);
					String displayType = content.getDisplayType();//基本信息的显示类型，1=单列显示，2=双列显示，3=四列显示
					boolean isScreenOne = displayType.equals("1") ;
					boolean isScreenDouble = displayType.equals("2");
					boolean isScreenFour = displayType.equals("3");
					if (isScreenOne ) {//单列显示
						if(j == 0){
							content.setHasUpSpace(true);//单个显示的区块项，需要设置为要显示上面的空白view
						}
						if(j == (cotentList.size()-1)){
							content.setHasDownSpace(true);//单个显示的区块项，需要设置为要显示下面的空白view
						}
						customActivityList.add(content);

					} else if (isScreenDouble) {// 双列显示
						// Two-column example: for four type "2" items, j=0 and j=1 make one row
						// that gets the upper space, and j=2 and j=3 make a second row that gets
						// the lower space. A row is added to the list only when its second item
						// arrives.
						index ++;
						if(index ==1){
							doubleContent = new HomeDoubleCustomContentInfo();
						}
						// The space flags are tested against j over the whole block, not against
						// how many items of this type have been seen. They land on whichever
						// pending row holds the block's first or last item.
						if (j == 0) {
							doubleContent.setHasUpSpace(true);// 每个产品组的第一项，需要设置显示上面的空白view
						}
						if (j == (cotentList.size() - 1)) {
							doubleContent.setHasDownSpace(true);// 每个产品组的最后一项，需要设置显示下面的空白view
						}
						
						if (index == 1) {
							doubleContent.setLeftContent(content);
						} else if ((index == 2)) {
							doubleContent.setRightContent(content);
							customActivityList.add(doubleContent);
							index =0;
							doubleContent = new HomeDoubleCustomContentInfo();
						}

					} else if (isScreenFour) {// 四列显示
						// Four-column rows follow the same pattern with a counter from 1 to 4. On
						// the fourth item the row is added and a fresh one is created.
						fourIndex ++;
						if (fourIndex == 1) {
							fourContent = new HomeFourCustomContentInfo();
						}
						if (j == 0) {
							fourContent.setHasUpSpace(true);// 每个产品组的第一项，需要设置显示上面的空白view
						}
						if (j == (cotentList.size() - 1)) {
							fourContent.setHasDownSpace(true);// 每个产品组的最后一项，需要设置显示下面的空白view
						}
						if (fourIndex == 1) {
							fourContent.setOneContent(content);
						} else if (fourIndex == 2) {
							fourContent.setTwoContent(content);
						} else if (fourIndex == 3) {
							fourContent.setThreeContent(content);
						} else if (fourIndex == 4) {
							fourContent.setFourContent(content);
							customActivityList.add(fourContent);
							fourIndex =0;
							fourContent = new HomeFourCustomContentInfo();
						}
					}
				}
			}
		}// end outer for
	}
	
	//关闭刷新view
	private void hideRefreshView(){
		// The refresh view is looked up in the fragment's root view when a fragment was given,
		// otherwise in the activity. refreshFinish(0) is called only when the view is found.
		if(customActivityFragment!=null){
			PullToRefreshLayout refreshView = (PullToRefreshLayout) customActivityFragment.getRootView().findViewById(R.id.refresh_view);
			if ( refreshView != null) {
				refreshView.refreshFinish(0);
			}
		}else{
			PullToRefreshLayout refreshView = (PullToRefreshLayout)baseActivity.findViewById(R.id.refresh_view);
			if (refreshView != null) {
				refreshView.refreshFinish(0);
			}
		}
	}

}
