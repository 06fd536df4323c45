/*
 * Builds the rows of a home-page ListView from one mixed list of objects, picking a layout for
 * each row in getView by the item's runtime class. The row kinds are a shared header view,
 * ready-made Views, three-icon theme rows, current and upcoming sale banners, section title bars,
 * plain string titles, and one-, two- or four-image promotion blocks. The constructor works out
 * pixel sizes once from the screen width, and every row builder reads them through the shared
 * param field. Taps go through the inner listener classes to activities, analytics events or
 * network calls. Favourite add and cancel run as AsyncTasks that write the changed item back into
 * productsList, and the isFavAnim flag stops add requests from overlapping.
 */
package com.quavaTra.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.umeng.analytics.MobclickAgent;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CustomActivityActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.PointMallActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.SignInActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.fragment.IndexFragment;
import com.quavaTra.fragment.IndicatorFragment;
import com.quavaTra.model.BannerInfo;
import com.quavaTra.model.HomeCustomContentInfo;
import com.quavaTra.model.HomeDoubleCustomContentInfo;
import com.quavaTra.model.HomeFourCustomContentInfo;
import com.quavaTra.model.HotSaleInfo;
import com.quavaTra.model.LaterInfo;
import com.quavaTra.model.NowInfo;
import com.quavaTra.model.ThemeCombinationInfo;
import com.quavaTra.model.ThemeSimpleInfo;
import com.quavaTra.model.TitleBar;
import com.quavaTra.netTaskCallback.customActivity.CustomActivityCallback;
import com.quavaTra.netTaskCallback.home.TopSaleRequestCallback;
import com.quavaTra.netTaskCallback.partner.UserInforCallback;
import com.quavaTra.request.AddFavRequest;
import com.quavaTra.request.CancelFavRequest;
import com.quavaTra.request.CustomActivityRequest;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.request.TopSaleRequest;
import com.quavaTra.request.UserInfoRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.uiController.CancleUpgrateListener;
import com.quavaTra.uiController.HomePageController;
import com.quavaTra.uiController.HomeScrollController;
import com.quavaTra.uiController.UpgrateListener;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.animaton.FavAnim;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * BaseAdapter reports a single view type here, so a recycled convertView may come from any row
 * kind. That is why every builder that reuses views first checks the class of the view's plain
 * tag, and inflates a fresh layout when the tag does not match.
 */
public class NowDetailAdapter extends BaseAdapter {


	/**
	 * The class of each element decides the row layout in getView. The update methods replace the
	 * whole list, and the favourite tasks write items back into it by identity lookup.
	 */
	private List<Object> productsList;  //现在团、马上团、
	/**
	 * Activity used to start screens, show or hide the loading indicator, and convert dp to px.
	 * Either update method can replace it.
	 */
	BaseActivity context;
	/**
	 * Stays 0 in this class. It is the default bottom padding of the two-image row before the
	 * padding flags are applied.
	 */
	private int downSpace = 0;
	/**
	 * Only stored here. Its hot-sale list is handed to homeScrollController when the controller is
	 * set.
	 */
	private HomePageController homeHeadController;
	
	/**
	 * Scratch LayoutParams shared by all row builders. Each use assigns a new instance before
	 * applying it, so no view keeps a reference that a later row changes.
	 */
	private LinearLayout.LayoutParams param;
	/**
	 * Set when a tap starts an add-favourite request; cleared when the request fails or its
	 * animation ends.
	 */
	private boolean isFavAnim=false; //true正在执行添加收藏动画
	/**
	 * Gives access to the image loader, the network client, the account id, the login state, and
	 * the context used for inflation.
	 */
	private KplusApplication mApplication;
	
	/**
	 * Full screen width in px. Banners and single promotion images are laid out at this width.
	 */
	private int imgWidth ;
	/**
	 * Banner height at a ratio of 306/640 of the screen width. For example, a 1080 px screen gives
	 * 1080*306/640 = 516 px.
	 */
	private int widthCrossWise;
	/**
	 * Left and right padding of the multi-image rows. It is 0, so the image widths below are
	 * simple fractions of the screen.
	 */
	private int crosswiseSpace;  // 横向主要内容距离屏幕边框的距离
	private int upSpace;// 垂直向上间距
	/**
	 * Width of the divider between images in the two- and four-image rows. At 0 the divider is
	 * hidden unless a row sets an explicit dp width.
	 */
	private int middleSpace;// 中间有竖线时候的竖线宽度
	
	private int customContentWidth;//自定义的广告图片宽度
	/**
	 * 5 dp of bottom padding, used when a promotion item asks for padding but not for a down
	 * space.
	 */
	private int bigSpace;
	/**
	 * Width of each image in the two-image row. With the spacings at 0, a 1080 px screen gives
	 * 540.
	 */
	private int halfWidth;  //一半距离
	/**
	 * Width of each image in the four-image row. On a 1080 px screen this is 270.
	 */
	private int quarterWidth; //四分之宽度
	/**
	 * Width of each theme icon after two 1 dp dividers are taken off. If 1 dp is 3 px on a 1080 px
	 * screen, this is (1080-6)/3 = 358.
	 */
	private int thirdWidth;
	/**
	 * Stays null until setHomeHeadController runs. A HotSaleInfo row must not be rendered before
	 * then, because getView calls this controller directly.
	 */
	private HomeScrollController homeScrollController =null;
	/**
	 * When this is set, showDialog shows the loading indicator through this fragment instead of
	 * through the activity.
	 */
	private IndicatorFragment indicatorFragment;//通过该对象调用来弹出Loading对话框和隐藏
	/**
	 * Options for promotion, theme and label images: RGB_565 decoding, memory and disk caching,
	 * and power-of-two downsampling.
	 */
	private DisplayImageOptions options;
	/**
	 * Same settings as options. It is kept separate for the flag images on the sale rows.
	 */
	private DisplayImageOptions nationalImageOption;
	public void setIndicatorFragment(IndicatorFragment indicatorFragment){
		this.indicatorFragment=indicatorFragment;
	}
	/**
	 * Must be called before the list holds a HotSaleInfo row. It builds the horizontal hot-sale
	 * controller from this controller's hot-sale list and the current context.
	 */
	public void setHomeHeadController(final HomePageController controller) {
		this.homeHeadController = controller;
		homeScrollController = new HomeScrollController(context, controller.getHotSaleList());
	}
	
	
	/**
	 * Sizes are fixed here from the screen width at construction time. They are not recomputed
	 * later if the list is refreshed with another activity.
	 */
	public NowDetailAdapter(List<Object> productsList, final BaseActivity context){
		super();
		this.productsList = productsList;
		this.context = context;
		
		mApplication = KplusApplication.getInstance();
		

		options = new DisplayImageOptions.Builder()  
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
        .cacheOnDisk(true).considerExifParams(false)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build(); 
		
		nationalImageOption = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
        .cacheOnDisk(true).considerExifParams(false)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build(); 
		
		// The measured width is stored on the application first and then read back, so other code
		// that reads the application's screen width sees the same value.
		int width = ScreenUtils.getScreenWidth(context);
		mApplication.setScreenWidth(width);
		
		imgWidth = mApplication.getScreenWidth();
		
		
		
		
		crosswiseSpace = 0;// 横向主要内容距离屏幕边框的距离
		// Single promotion images span the full screen width.
		customContentWidth = imgWidth;
		upSpace = 0;// 垂直向上间距
		 middleSpace = 0;// 中间有竖线的竖线宽度

		// The half and quarter formulas take off the outer padding and the dividers between
		// images. With every spacing at 0 they reduce to imgWidth/2 and imgWidth/4.
		halfWidth = (imgWidth - crosswiseSpace * 2 - middleSpace) / 2; //一半距离
	    quarterWidth=(imgWidth-crosswiseSpace * 2-middleSpace*3)/4; //四分之宽度
	    thirdWidth =(imgWidth-ScreenUtils.dip2px(context, 1)*2)/3;
	    
	    bigSpace = ScreenUtils.dip2px(context, 5);
	    
	    widthCrossWise=imgWidth *306/640;
		//模拟点击登录的task
		LoginTask loginTask = new LoginTask();
		// Each new adapter starts one background login request. Its result is handled only in
		// LoginTask.onPostExecute.
		loginTask.execute();
	}
	

	/**
	 * 更新整个Listview的数据,页面初始化加载
	 * 
	 * @param productsList
	 */
	public void updateListView(List<Object> productsList, final BaseActivity activity) {
		context = activity;
		this.mApplication = activity.mApplication;
		this.productsList = productsList;	
		notifyDataSetChanged();
	}

	public List<Object> getProductsList() {
		return this.productsList;
	}
	
	/**
	 * 更新整个Listview的数据,加载更多
	 * 
	 * @param productsList
	 */
	public void updateData(List<Object> productsList, final BaseActivity activity) {
		this.context=activity;
		if(this.context!=null){
			this.mApplication = this.context.mApplication;
			this.productsList = productsList;
		}		
	}

	public int getCount() {
		// A list that Verifier.isEffectiveList rejects counts as empty, so the ListView asks for
		// no rows.
		return Verifier.isEffectiveList(productsList) ? productsList.size() : 0;
	}

	public Object getItem(int position) {
		// Returns null for a list that Verifier rejects. Otherwise the position goes straight to
		// List.get, so it must be within the list's bounds.
		return Verifier.isEffectiveList(productsList) ? productsList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The order of the instanceof checks is the dispatch table. A View item is shown as itself,
	 * and a BannerInfo shows the header view stored under "headerView" in GlobalMapManager. An
	 * item of any other class returns the recycled convertView unchanged, which may be null.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Object currentObj = getItem(position);
		if (currentObj instanceof BannerInfo) {
			convertView = (View) GlobalMapManager.getData("headerView");
		} else if (currentObj instanceof View) {
			convertView = (View) currentObj;
		} else if (currentObj instanceof ThemeCombinationInfo) {
			convertView = getThemeView(convertView, position);
		} else if (currentObj instanceof NowInfo) {
			 convertView = getNowInfoView(convertView, position);
		} else if (currentObj instanceof LaterInfo) {
			convertView = getLaterView(convertView , position);
		} else if (currentObj instanceof TitleBar) {
			convertView = getHotSaleBarView(convertView , currentObj);
		} else if(currentObj instanceof String){
			convertView = getCustomerTitleView(convertView,currentObj);
		}  else if (currentObj instanceof HomeCustomContentInfo) {
			convertView = getCustomerActivityView(convertView,position);
		} else if (currentObj instanceof HomeDoubleCustomContentInfo) {
			convertView = getDoubleCustomerActivityView(convertView,position);
		} else if (currentObj instanceof HomeFourCustomContentInfo) {
			convertView = getFourCustomerActivityView(convertView,position);
		}
		else if(currentObj instanceof HotSaleInfo){
			// The hot-sale row always returns the controller's own layout. It refreshes that
			// layout and hides its bottom padding on every bind, so convertView is ignored.
			convertView = homeScrollController.getHotSaleLayoutView();
			homeScrollController.updateUI();
			homeScrollController.hideBottomPad();
		}
		return convertView;
	}
	
	/**
	 * Lets callers check whether an add-favourite request or its animation is still running.
	 */
	public boolean isFavAnim()
	{
		return isFavAnim;
	}
	
	/**
	 * 显示分割view和自定义活动的标题
	 * @param convertView
	 * @param currentObj
	 * @return
	 */
	private View getCustomerTitleView(View convertView, Object currentObj) {
		String titleName =(String) currentObj;
		if(!TextUtils.isEmpty(titleName)&&titleName.equals("分割view")){
			Log.i("", "------分隔符的view");
			convertView = LayoutInflater.from(
					mApplication).inflate(R.layout.deliver_view, null);
		}else{
			convertView = LayoutInflater.from(
					mApplication).inflate(R.layout.home_custom_title, null);
			TextView customTitleView =(TextView) convertView.findViewById(R.id.customTitleView);
			View customIntroduceView =(View) convertView.findViewById(R.id.customIntroduceView);
			
			// Unlike the TextUtils check above, this branch calls contains on titleName directly,
			// so a null string item reaches it.
			if(titleName.contains("|")){
				titleName = titleName.substring(0, titleName.indexOf("|"));
				customIntroduceView.setVisibility(View.VISIBLE);
			}else{
				customIntroduceView.setVisibility(View.GONE);
			}
			
			
			if(TextUtils.isEmpty(titleName)){
				customTitleView.setVisibility(View.GONE);
			}else{
				customTitleView.setVisibility(View.VISIBLE);
				customTitleView.setText(titleName);
			}
			
		}
		
		return convertView;
	}

	


	/**
	 * 显示热卖团、现在团...
	 * @param convertView
	 * @param currentObj
	 * @return
	 */
	@SuppressLint("ResourceAsColor")
	private View getHotSaleBarView(View convertView,Object currentObj) {
		TitleBar saleBar = (TitleBar) currentObj;
		String title = saleBar.getTitleStr();
		String timeHintStr = saleBar.getTimeHintStr();
		convertView = LayoutInflater.from(
				mApplication).inflate(R.layout.hotsale_bar_title, null);
		
		View topGapView = (View)convertView.findViewById(R.id.topGapView);
		TextView hotSaleTitleView = (TextView)convertView.findViewById(R.id.hotSaleBarView);
		TextView timeHintView = (TextView)convertView.findViewById(R.id.timeHintView);
		View redBarView = (View)convertView.findViewById(R.id.redBarView);
		View surplusTimeLayout =(View)convertView.findViewById(R.id.surplusTimeLayout); 
		View saleBarView =(View)convertView.findViewById(R.id.saleBarView);
		View divideView =(View)convertView.findViewById(R.id.divideView);
		
		
		if(saleBar.isShowTopGap()){
			topGapView.setVisibility(View.VISIBLE);
		}else{
			topGapView.setVisibility(View.GONE);
		}
		
		//如果title为空就隐藏
		if(TextUtils.isEmpty(title)){
			hotSaleTitleView.setVisibility(View.GONE);
			divideView.setVisibility(View.GONE);
			redBarView.setVisibility(View.GONE);
			
			timeHintView.setVisibility(View.GONE);
		}else{
			hotSaleTitleView.setVisibility(View.VISIBLE);
			timeHintView.setVisibility(View.VISIBLE);
			redBarView.setVisibility(View.VISIBLE);
			divideView.setVisibility(View.GONE);
			
			hotSaleTitleView.setText(title);
			timeHintView.setText(timeHintStr);
		}
		
		// A colour value of -1 means no colour was given, and the bar falls back to white. Any
		// other value is used as a resource id, not as a raw colour.
		if(saleBar.getTitleBackgroudColor()!=-1){
			saleBarView.setBackgroundResource(saleBar.getTitleBackgroudColor());
		}else{
			saleBarView.setBackgroundResource(R.color.white);
		}
		
		String surplusTimeStr = saleBar.getSurplusTime();
		//如果为空就不显示
		if(TextUtils.isEmpty(surplusTimeStr)){
			divideView.setVisibility(View.GONE);
			surplusTimeLayout.setVisibility(View.GONE);
		}else{
			divideView.setVisibility(View.GONE);
			surplusTimeLayout.setVisibility(View.VISIBLE);
			
			// The remaining time is in seconds and is converted to milliseconds for TimeUtils.
			// Elements 0, 1 and 2 of the result fill the hour, minute and second boxes. A
			// non-numeric string makes Long.valueOf throw NumberFormatException.
			String [] timeArrayStr =TimeUtils.getTimeArray(Long.valueOf(surplusTimeStr)*1000);
			TextView hourView =(TextView)convertView.findViewById(R.id.hourView);
			hourView.setText(timeArrayStr[0]);
			TextView minuteView =(TextView)convertView.findViewById(R.id.minuteView);
			minuteView.setText(timeArrayStr[1]);
			TextView secondView =(TextView)convertView.findViewById(R.id.secondView);
			secondView.setText(timeArrayStr[2]);
		}
		return convertView;
	}
	
	//特殊处理，对有广告逻辑的Holder
	public class CustomerActivityHolder {
		public ImageView iamgeView;
	}

	
	/**
	 * 含有广告的UI
	 * @param convertView
	 * @param position
	 * @return
	 */
	private View getCustomerActivityView(View convertView,int position) {
		CustomerActivityHolder holder;
		if(!isCustomeActivityType(convertView)){
			holder=new CustomerActivityHolder();
			convertView = LayoutInflater.from(
					mApplication).inflate(R.layout.custom_activity, null);
			holder.iamgeView = (ImageView) convertView.findViewById(R.id.customImageView);
		}else{
			holder = (CustomerActivityHolder) convertView.getTag();
		}
		
		int tempUpSpace = 0;
		// Default bottom gap of 5 dp. The checks below may raise it to bigSpace or drop it to 0.
		int tempDownSpace =ScreenUtils.dip2px(context, 5);
		
		
		HomeCustomContentInfo customerObj = (HomeCustomContentInfo)getItem(position);
		int customWidth = Integer.parseInt(customerObj.getWidth());
		int customHeight = Integer.parseInt(customerObj.getHeight());
		
		
		param = new LinearLayout.LayoutParams(
				customContentWidth,  customContentWidth * customHeight / customWidth);
		holder.iamgeView.setLayoutParams(param);
		
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		mApplication.imgLoader.displayImage(customerObj.getImage(), holder.iamgeView, options,animateFirstListener);

		if(!customerObj.isHasDownSpace()&&customerObj.isHasPading()){
			tempDownSpace = bigSpace;
		}
		
		// This check comes second, so hasDownSpace wins over hasPading. For example, when both
		// flags are true, the bottom padding becomes 0.
		if(customerObj.isHasDownSpace()){
			tempDownSpace = 0;
		}
		convertView.setPadding(0, tempUpSpace, 0, tempDownSpace);		
		convertView.setTag(holder);
		// No click listener is attached here. The listener is stored in the keyed tag
		// R.string.homeItemView for whoever handles row clicks. This keyed tag is separate from
		// the plain tag that holds the holder.
		CustomeActicityListener itemClickListener = new CustomeActicityListener(customerObj);
		convertView.setTag(R.string.homeItemView, itemClickListener);
		return convertView;
	}
	
	
	/**
	 * Tag marker and view cache for the two-image row. Each image gets its own click listener.
	 */
	public class DoubleCustomerActivityHolder {
		public ImageView leftImageView;
		public ImageView rightImageView;
	}
	/**
	 * 首页home上两张并排的图
	 * @param convertView
	 * @param position
	 * @return
	 */
	private View getDoubleCustomerActivityView(View convertView,int position) {
		DoubleCustomerActivityHolder holder;
		if(!isDoubleCustomerType(convertView)){
			holder=new DoubleCustomerActivityHolder();
			convertView = LayoutInflater.from(
					mApplication).inflate(R.layout.double_custom_activity, null);
			
			holder.leftImageView = (ImageView) convertView.findViewById(R.id.leftImageView);
			holder.rightImageView = (ImageView) convertView.findViewById(R.id.rightImageView);
		}else{
			holder = (DoubleCustomerActivityHolder) convertView.getTag();
		}
		
		HomeDoubleCustomContentInfo customerObj = (HomeDoubleCustomContentInfo)getItem(position);
		
		HomeCustomContentInfo leftCustomInfo  = customerObj.getLeftContent();
		int leftCustomWidth = Integer.parseInt(leftCustomInfo.getWidth());
		int leftCustomHeight = Integer.parseInt(leftCustomInfo.getHeight());
		int leftHeight = halfWidth * leftCustomHeight  / leftCustomWidth;
		param = new LinearLayout.LayoutParams(halfWidth , leftHeight);
		holder.leftImageView.setLayoutParams(param);
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		mApplication.imgLoader.displayImage(leftCustomInfo.getImage(), holder.leftImageView, options,animateFirstListener);
		CustomeActicityListener leftListener = new CustomeActicityListener(leftCustomInfo);
		holder.leftImageView.setOnClickListener(leftListener);
		
		HomeCustomContentInfo rightCustomInfo  = customerObj.getRightContent();
		int rightCustomWidth = Integer.parseInt(rightCustomInfo.getWidth());
		int rightCustomHeight = Integer.parseInt(rightCustomInfo.getHeight());
		int rightHeight = halfWidth * rightCustomHeight /rightCustomWidth;
		param = new LinearLayout.LayoutParams(halfWidth ,rightHeight );
		holder.rightImageView.setLayoutParams(param);
		
		AnimateFirstDisplayListener animateFirstListener1 = new AnimateFirstDisplayListener();
		mApplication.imgLoader.displayImage(rightCustomInfo.getImage(), holder.rightImageView, options,animateFirstListener1);
		CustomeActicityListener rightListener = new CustomeActicityListener(rightCustomInfo);
		holder.rightImageView.setOnClickListener(rightListener);
		View middleView = convertView.findViewById(R.id.middleView);
		param = new LinearLayout.LayoutParams(middleSpace, leftHeight > rightHeight ? leftHeight : rightHeight);
		
		//取到每个子项的类型
		String customType = rightCustomInfo.getCustomType();
		// Only the right item's custom type is checked. Types "c" and "9" widen the divider to 5
		// dp, and every other type keeps the 0 px middleSpace.
		if("c".equals(customType)||"9".equals(customType)){
			 //设置view的竖线中间的距离
			param = new LinearLayout.LayoutParams(ScreenUtils.dip2px(context, 5), leftHeight > rightHeight ? leftHeight : rightHeight);
		}
		
		middleView.setLayoutParams(param);
		int tempUpSpace = upSpace; 
		int tempDownSpace = downSpace;
		// Same padding rule as the single row, but the default is downSpace (0) rather than 5 dp.
		// A set hasDownSpace still forces 0.
		if(!customerObj.isHasDownSpace()&&customerObj.isHasPading()){
			tempDownSpace = bigSpace;
		}
		
		if(customerObj.isHasDownSpace()){
			tempDownSpace = 0;
		}
		convertView.setPadding(crosswiseSpace, tempUpSpace, crosswiseSpace,tempDownSpace);
		convertView.setTag(holder);
		return convertView;
	}

	
	/**
	 * Tag marker and view cache for the four-image row.
	 */
	public class FourCustomerActivityHolder {
		public ImageView oneImageView;
		public ImageView twoImageView;
		public ImageView threeImageView;
		public ImageView fourImageView;
	}

	
	/**
	 * initFourView sizes and binds each image. The heights are then computed again to find the
	 * tallest one, which sets the height of all three dividers. All four items need numeric,
	 * non-zero width strings.
	 */
	private View getFourCustomerActivityView(View convertView,int position) {
		FourCustomerActivityHolder holder;
		if(!isFourCustomerType(convertView)){
			holder=new FourCustomerActivityHolder();
			convertView = LayoutInflater.from(
					mApplication).inflate(R.layout.four_custom_activity, null);
			
			holder.oneImageView = (ImageView) convertView.findViewById(R.id.oneImageView);
			holder.twoImageView = (ImageView) convertView.findViewById(R.id.twoImageView);
			holder.threeImageView = (ImageView) convertView.findViewById(R.id.threeImageView);
			holder.fourImageView = (ImageView) convertView.findViewById(R.id.fourImageView);
		}else{
			holder = (FourCustomerActivityHolder) convertView.getTag();
		}
		
		HomeFourCustomContentInfo customerObj = (HomeFourCustomContentInfo)getItem(position);
		
		//第一个
		HomeCustomContentInfo oneCustomInfo  = customerObj.getOneContent();
		//设置图片显示的元素
		initFourView(oneCustomInfo,holder.oneImageView);
	
		//第二个
		HomeCustomContentInfo twoCustomInfo  = customerObj.getTwoContent();
		initFourView(twoCustomInfo,holder.twoImageView);
		
		//第三个
		HomeCustomContentInfo threeCustomInfo  = customerObj.getThreeContent();
		initFourView(threeCustomInfo,holder.threeImageView);
		
		//第四个
		HomeCustomContentInfo fourCustomInfo  = customerObj.getFourContent();
		initFourView(fourCustomInfo,holder.fourImageView);
		
		
		//获取分割view
		View middleOneView =convertView.findViewById(R.id.middleOneView);
		View middleTwoView =convertView.findViewById(R.id.middleTwoView);
		View middleThreeView =convertView.findViewById(R.id.middleThreeView);
		
		
		ArrayList<Integer> fourHeightList = new ArrayList<Integer>();
		
		//取第一个的高度
		int oneCustomWidth = Integer.parseInt(oneCustomInfo.getWidth());
		int oneCustomHeight = Integer.parseInt(oneCustomInfo.getHeight());
		int onefourHeight = quarterWidth*oneCustomHeight/oneCustomWidth;
		fourHeightList.add(onefourHeight);
		
		
		//取第二个的高度
		int towCustomWidth = Integer.parseInt(twoCustomInfo.getWidth());
		int towCustomHeight = Integer.parseInt(twoCustomInfo.getHeight());
		int tworfourHeight = quarterWidth *towCustomHeight/towCustomWidth;
		fourHeightList.add(tworfourHeight);
		
		
		//取第三个的高度
		int threeCustomWidth = Integer.parseInt(threeCustomInfo.getWidth());
		int threeCustomHeight = Integer.parseInt(threeCustomInfo.getHeight());
		int threefourHeight = quarterWidth *threeCustomHeight/threeCustomWidth;
		fourHeightList.add(threefourHeight);
		
		//取第四个的高度
		int fourCustomWidth = Integer.parseInt(fourCustomInfo.getWidth());
		int fourCustomHeight = Integer.parseInt(fourCustomInfo.getHeight());
		int fourfourHeight = quarterWidth *fourCustomHeight/fourCustomWidth;
		fourHeightList.add(fourfourHeight);
		
		
	
		// The dividers use the tallest quarter-width image height. For example, quarterWidth 270
		// with ratios of 1, 1.2, 1 and 0.8 gives heights 270, 324, 270 and 216, so the dividers
		// are 324 px.
		int maxHeight = Collections.max(fourHeightList);
		//设置分割view的高度
		param = new LinearLayout.LayoutParams(middleSpace,maxHeight);
		
		//取到第三个位置的子对象类型
        String customType = threeCustomInfo.getCustomType();
		// Only the third item's custom type decides the divider. Types "c" and "9" give 1 dp, and
		// everything else gives middleSpace (0).
		if("c".equals(customType)||"9".equals(customType)){
			 //设置view的竖线中间的距离
			param = new LinearLayout.LayoutParams(ScreenUtils.dip2px(context, 1), maxHeight);
		}
		
		middleOneView.setLayoutParams(param);
		middleTwoView.setLayoutParams(param);
		middleThreeView.setLayoutParams(param);
		
		//距离上面的高度
		int tempUpSpace = upSpace; 
		//距离下面的高度
		int tempDownSpace = 0;
		//如果是带padding的元素活动，就有下边线的显示
		
		if(!customerObj.isHasDownSpace()&&customerObj.isHasPading()){
			// Padded four-image rows end with a 1 dp bottom gap, not bigSpace. As in the other
			// rows, hasDownSpace overrides it to 0.
			tempDownSpace = ScreenUtils.dip2px(context, 1); 
		}
		if(customerObj.isHasDownSpace()){
			tempDownSpace = 0;
		}
		
		convertView.setPadding(crosswiseSpace, tempUpSpace, crosswiseSpace,tempDownSpace);
		convertView.setTag(holder);
		return convertView;
	}
	

	/**
	 * 初始化显示四个图的view
	 * @param customContent
	 * @param firstImageView
	 */
	private void initFourView(HomeCustomContentInfo customContent,ImageView firstImageView) {
		int fourCustomWidth = Integer.parseInt(customContent.getWidth());
		int fourCustomHeight = Integer.parseInt(customContent.getHeight());
		int fourHeight = quarterWidth *fourCustomHeight/fourCustomWidth;
		param = new LinearLayout.LayoutParams(quarterWidth , fourHeight);
		firstImageView.setLayoutParams(param);
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		mApplication.imgLoader.displayImage(customContent.getImage(), firstImageView, options,animateFirstListener);
		
		CustomeActicityListener listener = new CustomeActicityListener(customContent);
		firstImageView.setOnClickListener(listener);
	}
	

	
	/**
	 * 首页带有三个标签的布局
	 * @param convertView
	 * @param position
	 * @return
	 */
	private View getThemeView(View convertView, int position) {
		//------------------------------取出前三个View-----------------------------//
		
		convertView = LayoutInflater.from(
				mApplication).inflate(R.layout.theme, null);
		ImageView oneImageView = (ImageView)convertView.findViewById(R.id.oneImageView);
		ImageView twoImageView = (ImageView)convertView.findViewById(R.id.twoImageView);
		ImageView threeImageView = (ImageView)convertView.findViewById(R.id.threeImageView);
		
		//获取分割view
		View middleOneView = convertView.findViewById(R.id.middleOneView);
		View middleTwoView = convertView.findViewById(R.id.middleTwoView);
		
		int height =ScreenUtils.dip2px(context, 53);
		
		
		ThemeCombinationInfo combine = (ThemeCombinationInfo) getItem(position);
		ThemeSimpleInfo oneThemeInfo  = combine.getOneTheme();
		initThirdView(oneThemeInfo,oneImageView,height);
		
		ThemeSimpleInfo twoThemeInfo  = combine.getTwoTheme();
		initThirdView(twoThemeInfo,twoImageView,height);
		
		ThemeSimpleInfo threeThemeInfo  = combine.getThreeTheme();
		initThirdView(threeThemeInfo,threeImageView,height);
		
		
		int dividHeight =ScreenUtils.dip2px(context, 63);
		param = new LinearLayout.LayoutParams(ScreenUtils.dip2px(context, 1), dividHeight);
		
		middleOneView.setLayoutParams(param);
		middleTwoView.setLayoutParams(param);
		return convertView;
	}
	
	/**
	 * 初始化每个位置的themeView
	 * @param themeInfo
	 * @param imageView
	 * @param height
	 */
	private void initThirdView(ThemeSimpleInfo themeInfo,ImageView imageView,int height) {
		param = new LinearLayout.LayoutParams(thirdWidth, height);
		imageView.setLayoutParams(param);
		
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		mApplication.imgLoader.displayImage(themeInfo.getImage(), imageView, options,animateFirstListener);
	
		String titleTypeStr=themeInfo.getType();
		String id=themeInfo.getThemeId();
		ThemeListener itemClickListener = new ThemeListener(titleTypeStr,id);
		imageView.setOnClickListener(itemClickListener);
	}
	

			

	/**
	 * 显示现在抢购的UI
	 * @param convertView
	 * @param position
	 * @return
	 */
	private View getNowInfoView(View convertView, int position) {
		NowViewHolder nowHolder ;
		if(!isNowViewType(convertView)){
			convertView = LayoutInflater.from(mApplication).inflate(R.layout.nowdetail_item, null);
			nowHolder = new NowViewHolder();
			nowHolder.img = (ImageView) convertView.findViewById(R.id.nowDetail_img);
			nowHolder.ovewImg = (ImageView) convertView.findViewById(R.id.nowDetail_overImg);
			nowHolder.leftDesc = (TextView) convertView.findViewById(R.id.nowDetail_leftDesc);
			nowHolder.rightDesc = (TextView) convertView.findViewById(R.id.nowDetail_rightDesc);
			nowHolder.time = (TextView) convertView.findViewById(R.id.nowDetail_time);
			nowHolder.timeLayout =convertView.findViewById(R.id.nowDetail_timeLayout);
			nowHolder.timeLayout.setAlpha(0.3f);
			nowHolder.laberLayout = (LinearLayout) convertView.findViewById(R.id.nowDetail_laberLayout);
			//显示国旗的layout
			nowHolder.nationalLayoutView =(View) convertView.findViewById(R.id.nationalLayoutView);
			//显示国旗
			nowHolder.nationalView =(ImageView) convertView.findViewById(R.id.nationalFlagView);
			
			//晚八场的显示
			nowHolder.nightEightView = convertView.findViewById(R.id.nightEightView);
		}else{
			nowHolder = (NowViewHolder)convertView.getTag();
		}
		NowInfo item = (NowInfo) getItem(position);
		
		
		// Padding is set in both branches because a recycled view may carry the 10 dp top padding
		// from an earlier item.
		if(item.isShowPadTop()){
			convertView.setPadding(0,ScreenUtils.dip2px(context, 10), 0, 0);
		}else{
			convertView.setPadding(0,0, 0, 0);
		}
		
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth, widthCrossWise);
		nowHolder.img.setLayoutParams(layoutParams);
		
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		// The main banner uses the application's shared display options, not this adapter's
		// options.
		mApplication.imgLoader.displayImage(item.getImage(), nowHolder.img, mApplication.options ,animateFirstListener);
		String nowDesLeft = item.getLeftDesc();
	
		
		//取得是否带国旗的图片url
		String flagUrl =item.getFlagImage();
		if(!TextUtils.isEmpty(flagUrl)){
			nowHolder.nationalLayoutView.setVisibility(View.VISIBLE);
			mApplication.imgLoader.displayImage(flagUrl, nowHolder.nationalView,nationalImageOption);
		}else{
			//左侧添加空格
			nowDesLeft ="  "+nowDesLeft;
			nowHolder.nationalLayoutView.setVisibility(View.GONE);
		}
		
		
		nowHolder.leftDesc.setText(nowDesLeft);
		
		
		
		nowHolder.rightDesc.setText(item.getRightDesc());
		
		// End time is in seconds and becomes milliseconds for TimeUtils. The displayed text is "剩"
		// followed by the formatted time.
		String dateStr =TimeUtils.getDataTime2(Long.valueOf(item.getEndSecond())*1000);
		String timeStr = "剩"+dateStr;
		nowHolder.time.setText(timeStr);
		
		
		// 当活动status为3，此时代表活动已经结束
		String status = item.getStatus();
		// Status "3" covers the banner with the over image and hides both the countdown text and
		// its strip. Any other value, including null or empty, shows the countdown.
		if(!TextUtils.isEmpty(status) && status.equals("3")) {
			nowHolder.ovewImg.setVisibility(View.VISIBLE);
			nowHolder.time.setVisibility(View.GONE);
			nowHolder.timeLayout.setVisibility(View.GONE);
		} else {
			nowHolder.ovewImg.setVisibility(View.GONE);
			nowHolder.time.setVisibility(View.VISIBLE);
			nowHolder.timeLayout.setVisibility(View.VISIBLE);
		}
		
		// A recycled layout still holds the previous item's label icons, so they are removed
		// before new ones are added.
		if(nowHolder.laberLayout.getChildCount() > 0){
			nowHolder.laberLayout.removeAllViews();
		}
		
		if((item.getLaberList() != null && item.getLaberList().size() > 0)){
			for(int i= 0 ;i< item.getLaberList().size(); i++){
				ImageView laberImg = new ImageView(context);
				// Label icons use fixed pixel sizes (70x60 with an 8 px left margin), so they do
				// not scale with screen density.
				param = new LinearLayout.LayoutParams(70, 60);
				param.setMargins(8, 0, 0, 0);
				laberImg.setLayoutParams(param);
				mApplication.imgLoader.displayImage(item.getLaberList().get(i), laberImg,options);
				nowHolder.laberLayout.addView(laberImg);
			}
		}
		
		//判断是否是晚八场场次
		String saleTimeType = item.getSaleTimeType();
		// saleTimeType "2" shows the extra evening badge. The string is dereferenced directly, so
		// it must not be null.
		boolean isNightEight=saleTimeType.equals("2");
		if(isNightEight){
			//显示
			nowHolder.nightEightView.setVisibility(View.VISIBLE);
		}else{
			//隐藏
			nowHolder.nightEightView.setVisibility(View.GONE);
		}
		
		
		
		convertView.setTag(nowHolder); 
		
		NoCustomActivityListener itemClickListener = new NoCustomActivityListener(item.getType(), item.getId(),item.getCommonActivitiesName());
		convertView.setTag(R.string.homeItemView, itemClickListener);
		
		return convertView;
	}
	
	/**
	 * True only when the view's plain tag is a NowViewHolder. Null views and untagged views return
	 * false, which makes the caller inflate a fresh layout.
	 */
	private boolean isNowViewType(View convertView) {
		boolean isCustomActivity = false;
		if(convertView != null && convertView.getTag() != null){
    		try{
    			Object tagObj = convertView.getTag();
    			if(tagObj instanceof NowViewHolder){
    				isCustomActivity = true;
    			}
    		}catch(Exception e){
    			
    		}
		}
		return isCustomActivity;
	}
	
	/**
	 * Same check as isNowViewType, for the single promotion holder.
	 */
	private boolean isCustomeActivityType(View convertView) {
		boolean isCustomActivity = false;
		if(convertView != null && convertView.getTag() != null){
    		try{
    			Object tagObj = convertView.getTag();
    			if(tagObj instanceof CustomerActivityHolder){
    				isCustomActivity = true;
    			}
    		}catch(Exception e){
    			
    		}
		}
		return isCustomActivity;
	}
	
	/**
	 * Same check, for the two-image holder.
	 */
	private boolean isDoubleCustomerType(View convertView) {
		boolean isCustomActivity = false;
		if(convertView != null && convertView.getTag() != null){
    		try{
    			Object tagObj = convertView.getTag();
    			if(tagObj instanceof DoubleCustomerActivityHolder){
    				isCustomActivity = true;
    			}
    		}catch(Exception e){
    			
    		}
		}
		return isCustomActivity;
	}
	/**
	 * Same check, for the four-image holder.
	 */
	private boolean isFourCustomerType(View convertView) {
		boolean isCustomActivity = false;
		if(convertView != null && convertView.getTag() != null){
    		try{
    			Object tagObj = convertView.getTag();
    			if(tagObj instanceof FourCustomerActivityHolder){
    				isCustomActivity = true;
    			}
    		}catch(Exception e){
    			
    		}
		}
		return isCustomActivity;
	}
	
	/**
	 * 显示抢购的UI
	 * @param convertView
	 * @param position
	 * @return
	 */
	private View getLaterView(View convertView, int position) {
		LaterViewHolder laterHolder ;
		if(!isLaterViewType(convertView)){
			convertView = LayoutInflater.from(mApplication).inflate(R.layout.laterdetail_item, null);
			laterHolder = new LaterViewHolder();
			laterHolder.img = (ImageView) convertView.findViewById(R.id.laterDetail_img);
			laterHolder.favImg = (ImageView) convertView.findViewById(R.id.laterDetail_favImg);
			laterHolder.favBg =  convertView.findViewById(R.id.laterDetail_favBg);
			laterHolder.favBg.setTag(R.id.laterDetail_favImg, convertView.findViewById(R.id.laterDetail_favImg));
			laterHolder.favBg.setTag(R.id.laterDetail_fakeFavImg, convertView.findViewById(R.id.laterDetail_fakeFavImg));

			laterHolder.leftDesc = (TextView) convertView.findViewById(R.id.laterDetail_leftDesc);
			laterHolder.rightDesc = (TextView) convertView.findViewById(R.id.laterDetail_rightDesc);
			laterHolder.time = (TextView) convertView.findViewById(R.id.laterDetail_time);
			laterHolder.notice = (TextView) convertView.findViewById(R.id.laterDetail_notice);
			laterHolder.laberLayout = (LinearLayout) convertView.findViewById(R.id.laterDetail_laberLayout);
			laterHolder.favtorLayout = (RelativeLayout) convertView.findViewById(R.id.favtorLayout);
			laterHolder.nationalLayoutView =(View) convertView.findViewById(R.id.nationalLayoutView);
			laterHolder.nationalView =(ImageView) convertView.findViewById(R.id.nationalFlagView);
			laterHolder.timeLayout =convertView.findViewById(R.id.laterDetail_timeLayout);
			laterHolder.timeLayout.setAlpha(0.3f);
			laterHolder.nightEightView =convertView.findViewById(R.id.nightEightView);
		}else{
			laterHolder = (LaterViewHolder)convertView.getTag();
		}
		LaterInfo item = (LaterInfo) getItem(position);

		
		
		// The same params object goes to both the banner image and the favourite overlay, so the
		// two stay the same size.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth, widthCrossWise);
		laterHolder.img.setLayoutParams(layoutParams);
		laterHolder.favtorLayout.setLayoutParams(layoutParams);
		
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		mApplication.imgLoader.displayImage(item.getImage(), laterHolder.img, mApplication.options,animateFirstListener);
		
		String nowDesLeft = item.getLeftDesc();
		

		//取得是否带国旗的图片url
		String flagUrl =item.getFlagImage();
		if(!TextUtils.isEmpty(flagUrl)){
			laterHolder.nationalLayoutView.setVisibility(View.VISIBLE);
			mApplication.imgLoader.displayImage(flagUrl, laterHolder.nationalView,nationalImageOption);
		}else{
			laterHolder.nationalLayoutView.setVisibility(View.GONE);
			//左侧添加空格
			nowDesLeft ="  "+nowDesLeft;
		}
		
		

		laterHolder.leftDesc.setText(nowDesLeft);
		
		laterHolder.rightDesc.setText(item.getRightDesc());
		
		// Start time is in seconds and becomes milliseconds. The text is the formatted time
		// followed by "后开抢".
		String starTime =TimeUtils.getDataTime2(Long.valueOf(item.getStartSecond())*1000);
		String time = starTime+"后开抢";
		laterHolder.time.setText(time);
		if(laterHolder.laberLayout.getChildCount() > 0){
			laterHolder.laberLayout.removeAllViews();
		}
		
		if((item.getLaberList() != null && item.getLaberList().size() > 0)){
			for(int i= 0 ;i< item.getLaberList().size(); i++){
				ImageView laberImg = new ImageView(context);
				param = new LinearLayout.LayoutParams(70, 60);
				param.setMargins(8, 0, 0, 0);
				laberImg.setLayoutParams(param);
				mApplication.imgLoader.displayImage(item.getLaberList().get(i), laberImg,options);
				laterHolder.laberLayout.addView(laberImg);
			}
		}
		
		//设置收藏图片，和添加收藏的监听器
		if(item.getIsCollect().equals("0")) //未收藏
		{
			laterHolder.favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.heart_off));
			laterHolder.favBg.setOnClickListener(new FavListener(item));
		}else{   //已收藏
			laterHolder.favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.heart_on));
			laterHolder.favBg.setOnClickListener(new FavListener(item));
		}
		
		//判断是否是晚八场场次
		boolean isNightEight=item.getSaleTimeType().equals("2");
		if(isNightEight){
			//显示
			laterHolder.nightEightView.setVisibility(View.VISIBLE);
		}else{
			//隐藏
			laterHolder.nightEightView.setVisibility(View.GONE);
		}
		
		
		convertView.setTag(laterHolder);
		NoCustomActivityListener itemClickListener = new NoCustomActivityListener(item.getType(), item.getId(),item.getCommonActivitiesName());
		convertView.setTag(R.string.homeItemView, itemClickListener);
		return convertView;
	}
	
	/**
	 * One instance is made per display call because it keeps per-load state. The fade-in runs only
	 * for images that were missing from the disk cache when loading started, so cached images
	 * appear at once.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		boolean isShowAnimation = false;
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			DiskCache diskCache = mApplication.imgLoader.getDiskCache();
			File cachedFile = DiskCacheUtils.findInCache(imageUri, diskCache);
			if(cachedFile == null){
				isShowAnimation = true;
			}
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(isShowAnimation){
				// Fades the view in over 100 ms.
				FadeInBitmapDisplayer.animate(view, 100);
			}
		}
		
		
	}
	
	/**
	 * Same check as the other holder tests, for LaterViewHolder.
	 */
	private boolean isLaterViewType(View convertView) {
		boolean isCustomActivity = false;
		if(convertView != null && convertView.getTag() != null){
    		try{
    			Object tagObj = convertView.getTag();
    			if(tagObj instanceof LaterViewHolder){
    				isCustomActivity = true;
    			}
    		}catch(Exception e){
    			
    		}
		}
		return isCustomActivity;
	}
	
	
	/**
	 * Runs a login request on a background thread. The response is parsed only when the result is
	 * non-null and has status 1.
	 */
	class LoginTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse response = null;
			String name="13800000000";
			String password="PASSWORD_PLACEHOLDER";
			LoginRequest request = new LoginRequest();
			request.setName(name);
			request.setType("1");
			// The password field is an MD5Util.Md516 hash of the password with the name appended.
			request.setPassword(MD5Util.Md516(password + name));
			try {
				response = ((BaseActivity)context).mApplication.client
						.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			super.onPostExecute(result);
			
			if (result == null || result.getStatus() != 1) {
				return;
			}
			
			Gson gson = new Gson();
			LoginResponse response = gson.fromJson(result.getParams(),
					LoginResponse.class);
			if (!ResponseUtils.isOk(response)) {
				String str = null;
				str.charAt(0);
				return;
			}
			
		}
	}
	
	   /**
	    * Cancels a favourite on a background thread and hides the activity's loading indicator
	    * once the task finishes. It shows a no-network toast for a null result. Only a response
	    * that ResponseUtils accepts marks the item as not collected and refreshes the list.
	    */
	   class CancelFavTask extends AsyncTask<Void,Void,BaseResponse>{
		   /**
		    * On success the item is written back at its current index, if it is still in the list.
		    */
		   private LaterInfo item;
		   
		   public CancelFavTask(LaterInfo item)
		   {
			   this.item = item;
		   }
		@Override
		protected BaseResponse doInBackground(Void... params) {
			 BaseResponse response = null;
			 CancelFavRequest request = new CancelFavRequest();
			 request.setAccountId(mApplication.getAccountId());
			 request.setType("1");
			 request.setCollectId(item.getSaleId());
			 request.setIsRelating("1");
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
			context.showloading(false);
			if (result == null) {
				ToastUtil.showToast(context, R.string.noNetwrorkHint);
			}
			// A null result or a status other than 1 ends the task here. The item keeps its
			// collected state.
			if(result==null || result.getStatus()!=1)
			{
				
				return;
			}
			Gson gson = new Gson();
			ModelResponse response = gson.fromJson(result.getParams(),
					ModelResponse.class);
			if(ResponseUtils.isOk(response,context)){
				ToastUtil.showToast(context, "取消收藏成功");
				item.setIsCollect("0");
				int index = productsList.indexOf(item);
				if (index >= 0) {
					productsList.set(index, item);
				}
				// Rebinding all rows swaps the heart icon and leaves the new state in place for
				// FavListener's next tap.
				notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * Adds a favourite. The flag set in FavListener is cleared on any failure. On success the flag
	 * is set again and kept set until the heart animation ends, and only then is the item marked
	 * collected.
	 */
	class AddFavTask extends AsyncTask<Void,Void,BaseResponse>{
		   private LaterInfo item;
		   private ImageView img;
		   private ImageView fakeImg;
		  
		   
		   public AddFavTask(LaterInfo item,ImageView img,ImageView fakeImg)
		   {
			   this.item = item;
			   this.img = img;
			   this.fakeImg = fakeImg;
		   }
		@Override
		protected BaseResponse doInBackground(Void... params) {
			 BaseResponse response = null;
			 AddFavRequest request = new AddFavRequest();
			 request.setAccountId(mApplication.getAccountId());
			 request.setType("1");
			 request.setCollectId(item.getSaleId());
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
			if (result == null) {
				ToastUtil.showToast(context, R.string.noNetwrorkHint);
			}
			if(result==null||result.getStatus()!=1)
			{
				isFavAnim = false;
				return;
			}
			Gson gson = new Gson();
			ModelResponse response = gson.fromJson(result.getParams(),
					ModelResponse.class);
			if(!ResponseUtils.isOk(response,context)) {
				isFavAnim = false;
				return;
			}
			
			isFavAnim = true;
			FavAnim anim = new FavAnim(context,img,fakeImg,R.drawable.heart_on);
			// FavAnim animates between the real and fake heart images. Its end callback is the
			// only place where a successful add changes the item's state.
			anim.startAnim(new FavAnim.Callback()
			{
				@Override
				public void end() {
					isFavAnim = false;
					ToastUtil.showToast(context,R.string.collectSuccess);
					// Until this runs, isCollect is still "0"; taps during the animation are
					// ignored while isFavAnim is true.
					item.setIsCollect("1");
					int index = productsList.indexOf(item);
					if (index >= 0) {
						productsList.set(index, item);
					}
				}  	
			});
			
		}
	}
	
	
	
	/**
	 * Decides what a heart tap does from the login state and the item's isCollect value at tap
	 * time. Logged-out users are sent to login. An uncollected item starts an add unless one is
	 * already running. A collected item starts a cancel.
	 */
	class FavListener implements View.OnClickListener
	{
		private LaterInfo item;
		
		public FavListener(LaterInfo item) {
			super();
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			if(!mApplication.isLogin())  //未登录
			{
				context.startActivity(new Intent(context,LoginActivity.class));
			}else if(item.getIsCollect().equals("0") && !isFavAnim) //未收藏
			{
				// The flag is set before the task starts, so a second tap before the request
				// returns is ignored.
				isFavAnim = true;
				// The heart image and the fake heart image come from the keyed tags that
				// getLaterView put on the clicked background view.
				AddFavTask task = new AddFavTask(item,(ImageView)v.getTag(R.id.laterDetail_favImg),(ImageView)v.getTag(R.id.laterDetail_fakeFavImg));
				task.execute();
			}else if(item.getIsCollect().equals("1")){ //已收藏
				CancelFavTask task = new CancelFavTask(item); //取消收藏
				task.execute();
			}
		}
	}


	/**
	 * Plain tag of an upcoming-sale row. isLaterViewType checks for it before a view is reused.
	 */
	public static class LaterViewHolder{
		 public ImageView img;
		 ImageView favImg;
		 View favBg;
		 TextView leftDesc;
		 TextView rightDesc;
		 TextView time;
		 TextView notice;
		 LinearLayout laberLayout;
		 RelativeLayout favtorLayout;
         View nationalLayoutView;
         ImageView nationalView;
         View timeLayout;
         View nightEightView;
         ImageView ovewImg;
	}
	/**
	 * Plain tag of a running-sale row. isNowViewType checks for it before a view is reused.
	 */
	public static class NowViewHolder{
		 public ImageView img;
		 ImageView ovewImg;
		 TextView leftDesc;
		 TextView rightDesc;
		 TextView time;
		 LinearLayout laberLayout;
         View nationalLayoutView;
         ImageView nationalView;
         View timeLayout;
         //额外显示的晚八点的View
         View nightEightView;
	}

	/**
	 * 显示Loading对话框
	 * @param view
	 */
	private void showDialog(View view) {
		if(indicatorFragment==null){
			context.showloading(true);
		}else{
			indicatorFragment.showloading(true);
		}
	}

	/**
	 * 跳转到任意门类型的活动
	 * @param customActivityId
	 */
	private void gotoCustomActivity(final String customActivityId){
		Log.i("", "--------任意门的ID："+ customActivityId);
		Intent intent = new Intent(context, CustomEventActivity.class);
		intent.putExtra("customActivitiesId", customActivityId);
		context.startActivity(intent);
	}

	/**
	 * 跳转到签到页面
	 */
	private void gotoSignin() {
		Intent intent = new Intent(context, SignInActivity.class);
		intent.putExtra("backTag",0);
		context.startActivity(intent);
	}
	
	/**主题入口的点击事件监听*/
	private class ThemeListener implements View.OnClickListener {
		private String type;
		private String id;
		
		public ThemeListener(String type,String id){
			this.type=type;
			this.id=id;
		}

		@Override
		public void onClick(View v) {
			if(type.equals("1")){//任意门
				String customActivityId="15";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("name", "任意门");
				params.put("type", type);
				MobclickAgent.onEvent(context, "Home_function", params);
				
				gotoCustomActivity(customActivityId);
			}else if(type.equals("2")){//签到
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("name", "签到");
				params.put("type", type);
				MobclickAgent.onEvent(context, "Home_function", params);
				
				gotoSignin();
			}else if(type.equals("3")){//top榜
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("name", "top榜");
				params.put("type", type);
				MobclickAgent.onEvent(context, "Home_function", params);
				
				String accountID=((BaseActivity)context).mApplication.getAccountId();
				TopSaleRequest topSaleRequest=new TopSaleRequest(accountID);
				TopSaleRequestCallback callback=new TopSaleRequestCallback(context);
				NetworkTask.executeNetwork(topSaleRequest, callback);
			}else if(type.equals("4")){
				Intent intent=new Intent(context,CustomActivityActivity.class);
				intent.putExtra("customActivityID",id);
				context.startActivity(intent);
	        }
			
			
		}
		
	}
	
	/**活动item的点击事件监听*/
	private class CustomeActicityListener implements View.OnClickListener {
		private HomeCustomContentInfo customeContent;
		
		public CustomeActicityListener(final HomeCustomContentInfo content) {
			customeContent = content;
		}
		@Override
		public void onClick(View v) {
			String type = customeContent.getType(); 
			String id = customeContent.getId(); 
			
			String actType=customeContent.getCustomType();
			String umengEvent="";
			
			// Only custom types "5", "9", "b" and "c" map to an event name. For any other type the
			// name stays empty and nothing is logged.
			if("5".equals(actType)){
				umengEvent="Home_Activity";
			}else if("9".equals(actType)){
				umengEvent="Home_GegeRecommend";
			}else if("b".equals(actType)){
				umengEvent="Home_Welfare";
			}else if("c".equals(actType)){
				umengEvent="Home_BrandRecommend";
			}
			
		if(!TextUtils.isEmpty(umengEvent)){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("contentId", id);
			params.put("name", customeContent.getUmname());
			MobclickAgent.onEvent(context, umengEvent, params);
		}
			
			// 类型8不响应点击
			boolean isAnnouncement = type.equals("8");
			
			if(!isAnnouncement){
				if(type.equals("1")){//单品
					Intent intent = new Intent(context,ProductDetailActivity.class);
					intent.putExtra("id", id);
					context.startActivity(intent);
				}else if(type.equals("2")){//品牌
					Intent intent = new Intent(context,BrandActivity.class);
					intent.putExtra("id", id);
					context.startActivity(intent);
				}else if(type.equals("3")){ //任意门
					gotoCustomActivity(id);
				}else if(type.equals("4")){
					Intent intent = new Intent(context,ProductDetailActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("type", "2");
					context.startActivity(intent);
				}else if(type.equals("5")){ 	//签到
					gotoSignin();
				}else if(type.equals("6")){
					if(!mApplication.isLogin()){
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}else{
						BaseActivity base = (BaseActivity)context;
						UserInfoRequest request = new UserInfoRequest();
						request.setAccountId(mApplication.getAccountId());
						UserInforCallback call = new UserInforCallback(base);
						NetworkTask.executeNetwork(request, call);
						base.showloading(true);
					}
				}else if(type.equals("7")){
					// CustomActivityCallback.isLoading stops a second tap from sending another
					// request while one is in flight. The global "handleDialogView" entry is then
					// removed.
					if(!CustomActivityCallback.isLoading()){
						String accountID=mApplication.getAccountId();
						CustomActivityRequest cRequest = new CustomActivityRequest(accountID, id);
						CustomActivityCallback customActivityCallback=new CustomActivityCallback(context);
						NetworkTask.executeNetwork(cRequest, customActivityCallback);
						context.showloading(true);
						GlobalMapManager.removeData("handleDialogView");
					}
				}else if(type.equals("9")){//积分超市
					Intent intent = new Intent(context,PointMallActivity.class);
					context.startActivity(intent);
				}
				else{					//升级
					List<String> contentList=new ArrayList<String>();
					String temp="升级到新版本才能享用该功能哦～";
					contentList.add(temp);
					String title="温馨提示";
					CustomDialog cDialog=new CustomDialog(context, title,contentList);
					String leftStr ="取消";
					cDialog.setLeftButton(leftStr, new CancleUpgrateListener(cDialog));
					
					String rightStr ="马上升级";
					cDialog.setRightButton(rightStr, new UpgrateListener(cDialog, context));
					cDialog.showDialog();
				}	
			}
		}
	}
	
	
	
	/**活动item的点击事件监听*/
	private class NoCustomActivityListener implements View.OnClickListener {
		private String  type;
		private String  id;
		private String  name;
		
		public NoCustomActivityListener(final String type,final String id,final String name) {
			this.type = type;
			this.id = id;
			this.name=name;
		}
		
		@Override
		public void onClick(View arg0) {
			try {
				IndexFragment indexFragment = (IndexFragment)IndexFragment.getIndexFragment();
				// When no IndexFragment instance is available, the tap does nothing. Any exception
				// thrown while redirecting is caught and ignored.
				if(indexFragment != null){
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("saleId", id);
					map.put("saleName", name);
					MobclickAgent.onEvent(context, "Home_sell", map);
					
					indexFragment.redirect(type, id,name);
				}
			} catch (Exception e) {
				
			}
			
		}
	}
}
