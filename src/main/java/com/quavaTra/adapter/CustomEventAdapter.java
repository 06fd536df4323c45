/*
 * Builds the rows of a list whose single data list mixes several kinds of entries: single, double
 * and four-across promotional images, section titles, a hot-sale view supplied by a controller,
 * pairs of products, and blank spacers. getView picks a builder based on the runtime class of each
 * entry. The image builders reuse a recycled row only when its tag holds the matching holder
 * class. They scale each image to its slot width from the entry's width and height strings, and
 * load it through the application's image loader, fading it in only when it was not already in the
 * disk cache. Tapping an image runs CustomeActicityListener, which uses the entry's type code to
 * open an activity, send a network request, or show an upgrade prompt that drives the Umeng update
 * agent.
 */
package com.quavaTra.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.socialize.utils.Log;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.SignInActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.DoubleProductInfo;
import com.quavaTra.model.HomeCustomContentInfo;
import com.quavaTra.model.HomeDoubleCustomContentInfo;
import com.quavaTra.model.HomeFourCustomContentInfo;
import com.quavaTra.netTaskCallback.customActivity.CustomActivityCallback;
import com.quavaTra.netTaskCallback.partner.UserInforCallback;
import com.quavaTra.request.CustomActivityRequest;
import com.quavaTra.request.UserInfoRequest;
import com.quavaTra.uiController.HomeScrollController;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.RecommendProductUtil;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The size fields are set once in the constructor and only read afterwards; param is the
 * exception, a scratch slot that each row builder overwrites.
 */
public class CustomEventAdapter extends BaseAdapter {
	
	/**
	 * Entries of mixed runtime types; getView handles seven classes, and an entry of any other
	 * class gets convertView back unchanged.
	 */
	private List<Object> strList;
	private BaseActivity activity;
	private KplusApplication mApplication;
	private int imgWidth;
	private int customContentWidth;
	private int upSpace;
	/**
	 * Default bottom padding for image rows; rows whose entry reports hasDownSpace use bigSpace
	 * instead, just as hasUpSpace swaps upSpace for bigSpace.
	 */
	private int downSpace=0;
	private int crosswiseSpace;
	private int middleSpace;
	private int halfWidth;
	private int quarterWidth;
	private int bigSpace;
	/**
	 * Shared scratch LayoutParams, replaced on every sizing step, so no row may rely on it keeping
	 * its value after another builder runs.
	 */
	private LinearLayout.LayoutParams param;
	private int widthCrossWise;//每个的宽度
	private int productWidth;
	private ImageView moveImg;
	private View cartView;
	/**
	 * When true, each product-pair row's helper is switched to fragment mode and given rootView,
	 * so setRootView should be called before rows are drawn.
	 */
	private boolean isFragment=false;
	private View rootView;
	
	/**
	 * Display options for double and four-across rows; single rows use mApplication.options
	 * instead.
	 */
	private DisplayImageOptions option=BitmapUtil.getBitmapConfig();

	public CustomEventAdapter(List<Object> strList,BaseActivity activity,ImageView moveImg,View cartView){
		this.strList=strList;
		this.activity=activity;
		this.moveImg=moveImg;
		this.cartView=cartView;
		mApplication=activity.mApplication;
		
		// The measured width is stored in the application first and then read back into imgWidth,
		// so both hold the same value.
		int width=ScreenUtils.getScreenWidth(activity);
		mApplication.setScreenWidth(width);
		imgWidth=mApplication.getScreenWidth();//屏幕宽度

		customContentWidth=imgWidth-ScreenUtils.dip2px(activity, 10);
		upSpace=ScreenUtils.dip2px(activity, 5);
		crosswiseSpace=ScreenUtils.dip2px(activity, 5);
		middleSpace=ScreenUtils.dip2px(activity, 5);
		// With a 720px screen and 5dp coming to 10px, halfWidth = (720-20-10)/2 = 345 and
		// quarterWidth = (720-20-30)/4 = 167, the remainder dropped; each subtracts two side
		// margins and one or three inner gaps.
		halfWidth=(imgWidth-crosswiseSpace*2-middleSpace)/2;
		quarterWidth=(imgWidth-crosswiseSpace*2-middleSpace*3)/4;
		bigSpace=ScreenUtils.dip2px(activity, 5);
		// Integer scaling of the screen width by 306/640, so 720px gives 220320/640 = 344.
		widthCrossWise=imgWidth*306/640;
		// Same sum as halfWidth with two margins and one gap, e.g. 345 on a 720px screen; it is
		// the slot width passed for each product in a pair.
		productWidth=(imgWidth-crosswiseSpace*2-crosswiseSpace)/2;
	}
	
	public void setFragment(boolean isFragment){
		this.isFragment=isFragment;
	}
	
	public void setRootView(View rootView){
		this.rootView=rootView;
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public Object getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The order of the instanceof checks decides the row kind; each entry matches at most one
		// branch.
		Object currentObj = getItem(position);
		if (currentObj instanceof HomeCustomContentInfo) {
			Log.i("", "------position: HomeCustomContentInfo,"+position);
			convertView=getCustomerActivityView(convertView, position);
		}else if(currentObj instanceof HomeDoubleCustomContentInfo){
			Log.i("", "------position: HomeDoubleCustomContentInfo,"+position);
			convertView=getDoubleCustomerActivityView(convertView, position);
		}else if (currentObj instanceof HomeFourCustomContentInfo) {
			Log.i("", "------position: HomeFourCustomContentInfo,"+position);
			convertView=getFourCustomerActivityView(convertView, position);
		}else if(currentObj instanceof HomeScrollController){
			Log.i("", "------position: HomeScrollController,"+position);
			HomeScrollController homeScrollController=(HomeScrollController) currentObj;
			// The controller supplies its own view, so convertView is ignored and this row is
			// never recycled here.
			return homeScrollController.getHotSaleLayoutView();
		}else if(currentObj instanceof DoubleProductInfo){
			Log.i("", "------position: DoubleProductInfo,"+position);
			DoubleProductInfo doubleProduct=(DoubleProductInfo) currentObj;
			doubleProduct.getLeftProduct();
			doubleProduct.getRightPorduct();
			// A new helper is made on every call, carrying the moveImg and cartView passed to the
			// constructor.
			RecommendProductUtil recommendProductUtil=new RecommendProductUtil(activity,moveImg,cartView);
			if (isFragment) {
				recommendProductUtil.setFragment(true);
				recommendProductUtil.setRootView(rootView);
			}
			convertView = recommendProductUtil.getDoubleProductView(activity, convertView, doubleProduct, productWidth);
		}
		else if (currentObj instanceof String) {
			Log.i("", "------position: String,"+position);
			convertView=getCustomerTitleView(convertView, currentObj, position);
		}else if(currentObj instanceof Boolean){
			Log.i("", "------position: boolean,"+position);
			// A Boolean entry of either value becomes an empty 60dp spacer, built new each time.
			int height=ScreenUtils.dip2px(activity, 60);
			convertView=new View(activity);
			convertView.setMinimumHeight(height);
		}
		return convertView;
	}
	
	private View getFourCustomerActivityView(View convertView, final int position){
		View customHomeView = convertView;
		FourCustomerActivityHolder holder;
		// A recycled view is reused only if its tag is a FourCustomerActivityHolder; rows of any
		// other kind, or null, get a fresh layout.
		if(!isFourCustomerType(customHomeView)){
			holder = new FourCustomerActivityHolder();
			customHomeView = LayoutInflater.from(mApplication).inflate(R.layout.four_custom_activity, null);
			holder.oneImageView = (ImageView) customHomeView.findViewById(R.id.oneImageView);
			holder.twoImageView = (ImageView) customHomeView.findViewById(R.id.twoImageView);
			holder.threeImageView = (ImageView) customHomeView.findViewById(R.id.threeImageView);
			holder.fourImageView = (ImageView) customHomeView.findViewById(R.id.fourImageView);
		}else{
			holder = (FourCustomerActivityHolder) customHomeView.getTag();
		}
		
		HomeFourCustomContentInfo fourContentInfo = (HomeFourCustomContentInfo) getItem(position);
		
		HomeCustomContentInfo oneContent = fourContentInfo.getOneContent();
		initCurrentView(oneContent, holder.oneImageView);
		HomeCustomContentInfo twoContent = fourContentInfo.getTwoContent();
		initCurrentView(twoContent, holder.twoImageView);
		HomeCustomContentInfo threeContent = fourContentInfo.getThreeContent();
		initCurrentView(threeContent, holder.threeImageView);
		HomeCustomContentInfo fourContent = fourContentInfo.getFourContent();
		initCurrentView(fourContent, holder.fourImageView);
		
		//自定义活动分割线
		View middleOneView = customHomeView.findViewById(R.id.middleOneView);
		
		View middleTwoView = customHomeView.findViewById(R.id.middleTwoView);
		
		View middleThreeView = customHomeView.findViewById(R.id.middleThreeView);
		
		// The three gap views take the tallest of the four scaled heights, using the same formula
		// as initCurrentView, so each divider spans the full row; heights 66, 80, 70 and 66 give
		// 80.
		ArrayList<Integer> heightArray = new ArrayList<Integer>();
		int oneHeight = Integer.parseInt(oneContent.getHeight());
		heightArray.add(quarterWidth*oneHeight/Integer.parseInt(oneContent.getWidth()));
		int towHeight = Integer.parseInt(twoContent.getHeight());
		heightArray.add(quarterWidth*towHeight/Integer.parseInt(twoContent.getWidth()));
		int threeHeight = Integer.parseInt(threeContent.getHeight());
		heightArray.add(quarterWidth*threeHeight/Integer.parseInt(threeContent.getWidth()));
		int fourHeight = Integer.parseInt(fourContent.getHeight());
		heightArray.add(quarterWidth*fourHeight/Integer.parseInt(fourContent.getWidth()));
		
		int maxHeight = Collections.max(heightArray);
		// One LayoutParams instance is shared by all three gap views.
		param = new LinearLayout.LayoutParams(middleSpace, maxHeight);
		middleOneView.setLayoutParams(param);
		middleTwoView.setLayoutParams(param);
		middleThreeView.setLayoutParams(param);
		
		int tempUpSpace = upSpace;
		int tempDownSpace = downSpace;
		if(fourContentInfo.isHasUpSpace()){
			tempUpSpace = bigSpace;
			}
		if(fourContentInfo.isHasDownSpace()){
			tempDownSpace = bigSpace;
			}
		// Side padding matches crosswiseSpace, the margin already subtracted when quarterWidth was
		// computed.
		customHomeView.setPadding(crosswiseSpace, tempUpSpace, crosswiseSpace, tempDownSpace);
		// Storing the holder in the tag is what lets isFourCustomerType recognise this row later.
		customHomeView.setTag(holder);
		return customHomeView;
	}
	
	/**
	 * Sizes one quarter-width slot from the content's aspect ratio, e.g. width "750" and height
	 * "300" with quarterWidth 167 give 167*300/750 = 66px. Both strings must parse as integers and
	 * width must be non-zero, or parseInt or the division throws.
	 */
	private void initCurrentView(HomeCustomContentInfo content, ImageView imageView){
		int customWidth = Integer.parseInt(content.getWidth());
		int customHeight = Integer.parseInt(content.getHeight());
		int imageHeight = quarterWidth*customHeight/customWidth;
		param = new LinearLayout.LayoutParams(quarterWidth, imageHeight);
		imageView.setLayoutParams(param);
		// A new listener per load is needed because its animation flag belongs to that one load.
		ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		mApplication.imgLoader.displayImage(content.getImage(), imageView,
				option, animateFirstListener);
		CustomeActicityListener listener = new CustomeActicityListener(content);
		imageView.setOnClickListener(listener);
	}
	
	/**
	 * Returns true only for a non-null view whose tag is a FourCustomerActivityHolder; null views
	 * and untagged views return false.
	 */
	private boolean isFourCustomerType(View view){
		boolean isFour = false;
		if(view != null&&view.getTag()!=null){
			try {
				Object obj = view.getTag();
				if(obj instanceof FourCustomerActivityHolder){
					isFour = true;
				}
			} catch (Exception e) {
				
			}
		}
		return isFour;
	}
	
	/**
	 * Always inflates a new title row and ignores convertView, so title rows are never recycled.
	 */
	private View getCustomerTitleView(View convertView,final Object currentObj,final int position){
		View customTitleView = null;
		String title = (String) currentObj;
		customTitleView = LayoutInflater.from(mApplication).inflate(R.layout.custom_title, null);
		TextView customTitleText = (TextView) customTitleView.findViewById(R.id.customTitleView);
		View redBar = customTitleView.findViewById(R.id.redBarView);
		View redBarlayout = customTitleView.findViewById(R.id.redBarLayoutView);
		View topGapView = customTitleView.findViewById(R.id.topGapView);
		// The first row of the list shows no top gap.
		if (position==0) {
			topGapView.setVisibility(View.GONE);
		}
		View divide = customTitleView.findViewById(R.id.divideView);
		// A null or empty title hides the text, the bar and its layout; the divider stays hidden
		// in both branches.
		if(TextUtils.isEmpty(title)){
			customTitleText.setVisibility(View.GONE);
			divide.setVisibility(View.GONE);
			redBar.setVisibility(View.GONE);
			redBarlayout.setVisibility(View.GONE);
		}else{
			redBarlayout.setVisibility(View.VISIBLE);
			customTitleText.setVisibility(View.VISIBLE);
			redBar.setVisibility(View.VISIBLE);
			divide.setVisibility(View.GONE);
			customTitleText.setText(title);
		}
		
		
		return customTitleView;
	}
	
	/**
	 * Builds a full-width single image row, sized from the entry's width and height strings with
	 * the same parsing rules as initCurrentView.
	 */
	private View getCustomerActivityView(View convertView,final int position){
		View customHomeView = convertView;
		CustomerActivityHolder holder;
		if(!isCustomeActivityType(customHomeView)){
			holder = new CustomerActivityHolder();
			customHomeView = LayoutInflater.from(mApplication).inflate(R.layout.custom_activity, null);
			holder.iamgeView = (ImageView) customHomeView.findViewById(R.id.customImageView);
		}else{
			holder = (CustomerActivityHolder) customHomeView.getTag();
		}
		HomeCustomContentInfo customInfo = (HomeCustomContentInfo) getItem(position);
		int customWidth = Integer.parseInt(customInfo.getWidth());
		int customHeight = Integer.parseInt(customInfo.getHeight());
		// The height keeps the aspect ratio at customContentWidth, e.g. 700px wide with content
		// 640 by 320 gives 700*320/640 = 350px.
		param = new LinearLayout.LayoutParams(customContentWidth, customContentWidth*customHeight/customWidth);
		holder.iamgeView.setLayoutParams(param);
		ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		mApplication.imgLoader.displayImage(customInfo.getImage(), holder.iamgeView,
				mApplication.options, animateFirstListener);
		int tempUpSpace=upSpace,tempDownSpace=downSpace;
		if(customInfo.isHasUpSpace()){
			tempUpSpace = bigSpace;
		}
		if(customInfo.isHasDownSpace()){
			tempDownSpace = bigSpace;
		}
		// Position 1 always gets zero top padding, overriding hasUpSpace.
		if (position==1) {
			tempUpSpace=0;
		}
		// No side padding here, unlike the double and four-across rows; the image is already 10dp
		// narrower than the screen.
		customHomeView.setPadding(0, tempUpSpace, 0, tempDownSpace);
		customHomeView.setTag(holder);
		// The click listener is only stored under the homeItemView tag key; it is not set as this
		// view's click listener.
		View.OnClickListener listener = new CustomeActicityListener(customInfo);
		customHomeView.setTag(R.string.homeItemView, listener);
		return customHomeView;
	}
	
	/**
	 * Builds a two-image row; each half is halfWidth wide, e.g. 345px, with its height scaled from
	 * that entry's own width and height strings.
	 */
	private View getDoubleCustomerActivityView(View convertView,final int position){
		View customHomeView = convertView;
		DoubleCustomerActivityHolder holder;
		if(!isDoubleCustomerType(customHomeView)){
			holder = new DoubleCustomerActivityHolder();
			customHomeView = LayoutInflater.from(mApplication).inflate(R.layout.double_custom_activity, null);
			holder.leftImageView = (ImageView) customHomeView.findViewById(R.id.leftImageView);
			holder.rightImageView = (ImageView) customHomeView.findViewById(R.id.rightImageView);
		}else{
			holder = (DoubleCustomerActivityHolder) customHomeView.getTag();
		}
		HomeDoubleCustomContentInfo doubleContentInfo = (HomeDoubleCustomContentInfo) getItem(position);
		HomeCustomContentInfo leftContent = doubleContentInfo.getLeftContent();
		int customLeftWidth = Integer.parseInt(leftContent.getWidth());
		int customLeftHeight = Integer.parseInt(leftContent.getHeight());
		int leftHeight = halfWidth*customLeftHeight/customLeftWidth;
		param = new LinearLayout.LayoutParams(halfWidth, leftHeight);
		holder.leftImageView.setLayoutParams(param);
		ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		mApplication.imgLoader.displayImage(leftContent.getImage(), holder.leftImageView,
				option, animateFirstListener);
		CustomeActicityListener listener = new CustomeActicityListener(leftContent);
		holder.leftImageView.setOnClickListener(listener);
		
		HomeCustomContentInfo rightContent = doubleContentInfo.getRightContent();
		int customRightWidth = Integer.parseInt(rightContent.getWidth());
		int customRightHeight = Integer.parseInt(rightContent.getHeight());
		int rightHeight = halfWidth*customRightHeight/customRightWidth;
		param = new LinearLayout.LayoutParams(halfWidth, rightHeight);
		holder.rightImageView.setLayoutParams(param);
		ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener();
		mApplication.imgLoader.displayImage(rightContent.getImage(), holder.rightImageView,
				option, animateFirstListener1);
		CustomeActicityListener listener1 = new CustomeActicityListener(rightContent);
		holder.rightImageView.setOnClickListener(listener1);
		
		View middleView = customHomeView.findViewById(R.id.middleView);
		// The gap between the two images takes the taller of the two scaled heights.
		int i=leftHeight>rightHeight?leftHeight:rightHeight;
		param = new LinearLayout.LayoutParams(middleSpace, i);
		middleView.setLayoutParams(param);
		
		int tempUpSpace = upSpace;
		int tempDownSpace = downSpace;
		
		if(doubleContentInfo.isHasUpSpace()){
			tempUpSpace = bigSpace;
		}
		if(doubleContentInfo.isHasDownSpace()){
			tempDownSpace = bigSpace;
		}
		customHomeView.setPadding(crosswiseSpace,tempUpSpace , crosswiseSpace, tempDownSpace);
		customHomeView.setTag(holder);
		return customHomeView;
	}
	
	/**
	 * Routes a tap on one content image by its type code string; type and id come from the content
	 * captured at construction.
	 */
	private class CustomeActicityListener implements View.OnClickListener{
		
		private HomeCustomContentInfo customeContent;
		
		public CustomeActicityListener(HomeCustomContentInfo customeContent){
			this.customeContent = customeContent;
		}

		@Override
		public void onClick(View arg0) {
			String customType = customeContent.getType();
			String id = customeContent.getId();
			
			// Type "8" does nothing when tapped.
			boolean disableClick = customType.equals("8");//目前8不可用
			
			if (!disableClick) {
				// Types "1" and "2" open product detail and brand screens, passing the content id
				// under "id".
				if(customType.equals("1")){ //1商品
					Intent intent = new Intent(activity,ProductDetailActivity.class);
					intent.putExtra("id", id);
					activity.startActivity(intent);
				}else if(customType.equals("2")){//品牌
					Intent intent = new Intent(activity, BrandActivity.class);
					intent.putExtra("id", id);
					activity.startActivity(intent);
				}else if(customType.equals("3")){//活动
					// Events pass their id under a different key, customActivitiesId.
					Intent intent = new Intent(activity, CustomEventActivity.class);
					intent.putExtra("customActivitiesId", id);
					activity.startActivity(intent);
				}else if(customType.equals("4")){
					// Same detail screen as type "1", with an extra "type" of "2".
					Intent intent =new Intent(activity,ProductDetailActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("type", "2");
					activity.startActivity(intent);
				}else if(customType.equals("5")){//签到
					Intent intent =new Intent(activity, SignInActivity.class);
					// Sign-in is opened with backTag 0 and no content id.
					intent.putExtra("backTag", 0);
					activity.startActivity(intent);
				}else if(customType.equals("6")){//个人中心
					// A guest is sent to login; a logged-in user triggers a user-info request, and
					// the loading indicator stays up for UserInforCallback to handle the result.
					if (!mApplication.isLogin()) {
						Intent intent = new Intent(activity,
								LoginActivity.class);
						activity.startActivity(intent);
					}else{
						UserInfoRequest request=new UserInfoRequest();
						request.setAccountId(mApplication.getAccountId());
						UserInforCallback userInforCallback=new UserInforCallback(activity);
						NetworkTask.executeNetwork(request, userInforCallback);
						activity.showloading(true);
						}
				}else if(customType.equals("7")){
					// Type "7" sends a request built from the account id and content id, handing
					// the result to CustomActivityCallback.
					String accountID=mApplication.getAccountId();
					CustomActivityRequest request=new CustomActivityRequest(accountID,id);
					CustomActivityCallback callback=new CustomActivityCallback(activity,id);
					NetworkTask.executeNetwork(request, callback);
					activity.showloading(true);
				}else{//升级到新版本，使用新功能
					// Any unmatched type code shows a two-button dialog: the left button only
					// closes it, the right one starts an update check.
					List<String> contentList=new ArrayList<String>();
					contentList.add("升级到新版本才能享用该功能哦～");
					String title="温馨提示";
					CustomDialog dialog=new CustomDialog(activity,title,contentList);
					dialog.setLeftButton("取消", new CancleUpgrateListener(dialog));
					dialog.setRightButton("马上升级", new UpgrateListener(dialog));
					dialog.showDialog();
				}
			}
		}
		
	}
	

	
	/**
	 * Closes the upgrade dialog and does nothing else.
	 */
	private class CancleUpgrateListener implements View.OnClickListener{

		private CustomDialog dialog;
		
		public CancleUpgrateListener(CustomDialog dialog){
			this.dialog=dialog;
		}
		
		@Override
		public void onClick(View arg0) {
			dialog.cancleDialog();
		}
		
	}
	
	/**
	 * Runs an update check through the Umeng update agent; the listener is registered before
	 * update() so the result reaches UpdateListener.
	 */
	private class UpgrateListener implements View.OnClickListener{

		private CustomDialog dialog;
		
		public UpgrateListener(CustomDialog dialog){
			this.dialog=dialog;
		}
		
		@Override
		public void onClick(View arg0) {
			// Auto popup is turned off so UpdateListener decides what to show once the check
			// returns.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UpdateListener updateListener=new UpdateListener();  
			UmengUpdateAgent.setUpdateListener(updateListener);  
			UmengUpdateAgent.update(activity);
			dialog.cancleDialog();
			// The loading indicator shown here is hidden again in onUpdateReturned.
			activity.showloading(true);
		}
		
	}
	
	/**
	 * Receives the update check result; it first hides the loading indicator shown by
	 * UpgrateListener.
	 */
	private class UpdateListener implements UmengUpdateListener{

		@Override
		public void onUpdateReturned(int arg0, UpdateResponse updateResponse) {
			activity.showloading(false);
			 try {
				// Any exception from showing the update dialog is printed and swallowed, so the
				// status check below still runs.
				UmengUpdateAgent.showUpdateDialog(activity, updateResponse);  
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The toast appears only when the status is UpdateStatus.No; other statuses rely on
			// the dialog above.
			if (arg0 == UpdateStatus.No) {
				ToastUtil.showToast(activity, "当前已是最新版本");
			}
		}
		
	}
	
	/**
	 * Returns true only when the view's tag is a CustomerActivityHolder, so views from other row
	 * kinds get a fresh layout.
	 */
	private boolean isCustomeActivityType(View view){
		boolean isCustome = false;
		if(view != null&&view.getTag()!=null){
			try {
				Object obj = view.getTag();
				if(obj instanceof CustomerActivityHolder){
					isCustome = true;
				}
			} catch (Exception e) {
				
			}
		}
		return isCustome;
	}
	
	/**
	 * Returns true only when the view's tag is a DoubleCustomerActivityHolder, so views from other
	 * row kinds get a fresh layout.
	 */
	private boolean isDoubleCustomerType(View view){
		boolean isDouble = false;
		if(view != null&&view.getTag()!=null){
			try {
				Object obj = view.getTag();
				if(obj instanceof DoubleCustomerActivityHolder){
					isDouble = true;
				}
			} catch (Exception e) {
				
			}
		}
		return isDouble;
	}
	
	/**
	 * Holds the views found in a row so a recycled row skips findViewById; the holder's class also
	 * marks which layout the row uses.
	 */
	private class CustomerActivityHolder {
		ImageView iamgeView;
	}
	
	private class DoubleCustomerActivityHolder{
		ImageView leftImageView;
		
		ImageView rightImageView;
	}
	
	private class FourCustomerActivityHolder{
		ImageView oneImageView;
		
		ImageView twoImageView;
		
		ImageView threeImageView;
		
		ImageView fourImageView;
	}
	
	/**
	 * Fades an image in only when it was not already in the disk cache, so images already on disk
	 * appear without animation.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		/**
		 * Per-load flag, set at start and read at completion, which is why each display call gets
		 * its own instance.
		 */
		boolean isShowAnimation = false;
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view); DiskCache discache = mApplication.imgLoader.getDiskCache();
			// A null result means the image was not in the disk cache, so it is being fetched and
			// will be animated.
			File findInDiscache = DiskCacheUtils.findInCache(imageUri, discache);
			if(findInDiscache==null){
				isShowAnimation = true;
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(isShowAnimation){
				// Runs a 100 ms fade-in on the view once the bitmap is loaded.
				FadeInBitmapDisplayer.animate(view, 100);
			}
		}
	}
	

}
