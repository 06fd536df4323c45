/*
 * Shows one group-sale page: a banner header with countdown, favorite and share buttons above a
 * two-column product list, filled by two chained background requests. loadData calls setData,
 * which runs CommonListTask for the activity id taken from the "id" argument. Its result fills the
 * header, the share content and the countdown, then hands the product id list to CommonDetailTask,
 * which pairs products into rows for BrandAdapter. Adding to cart runs EditCartrTask, then a
 * fly-to-cart animation, then setCart, which gets a temporary cart token if needed before
 * CartListTask refreshes the cart badge. The fields productId, leftOrRight, mLocation and status
 * are shared between the click handler, the tasks, the animation and the countdown handler, so
 * they must be set before those steps read them.
 */
package com.quavaTra.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.adapter.BrandAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.DoubleProductInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.AddFavRequest;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.CommonDetailRequest;
import com.quavaTra.request.CommonListRequest;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.CommonDetailResponse;
import com.quavaTra.response.CommonListResponse;
import com.quavaTra.response.EditCartResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.response.TempCartResponse;
import com.quavaTra.uiController.ShareUiController;
import com.quavaTra.uiController.TabMianCartUiController;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeHelper;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.animaton.FavAnim;
import com.quavaTra.util.animaton.GoCartAnim;
import com.quavaTra.util.baseInterface.UIeventInterface;
import com.quavaTra.util.shareUtil.CopyShare;
import com.quavaTra.util.shareUtil.ShareBean;
import com.quavaTra.util.shareUtil.ShareFriend;
import com.quavaTra.util.shareUtil.ShareQQ;
import com.quavaTra.util.shareUtil.ShareQzone;
import com.quavaTra.util.shareUtil.ShareSina;
import com.quavaTra.util.shareUtil.ShareWechat;
import com.quavaTra.view.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the click listener for the header and item buttons, and as the Handler.Callback
 * that receives countdown ticks from TimeHelper.
 */
public class BrandFragment extends IndicatorFragment implements View.OnClickListener, Handler.Callback {

	private View rootView;

	public KplusApplication mApplication;

	private TextView titleView;

	private ImageView backImg;
	private ImageView cartImg;
	private ImageView shareImg;
	private ImageView favImg;
	private ImageView fakeFavImg;
	private ListView brandListView;

	private View loading;

	private BaseActivity baseActivity;

	private View brandHeader;

	private ImageView topImg;
	private String commonActivitiesId;
	private String title;
	private TextView gegesayView;
	private ImageView gegesayImg;

	private View loadErrLayout;
	private TextView loadAgain;

	private String saleId;

	private TextView cartCount;
	private TimeHelper timeHelper;
	private DisplayImageOptions options;
	private View timeLayout;
	private TextView timeView;
	private String status;
	private Handler mHandler;
	private View shareLayout;
	private View shareWeixin;
	private View sharePengyouq;
	private View shareSina;
	private View shareQq;
	private View shareQzone;
	private View shareCopy;
	private View shareCancel;
	private TextView cartCountView;
	private View cartIconView;
	private boolean favAnimStarted = false;
	/**
	 * Cart owner type: "1" for a logged-in account, "2" for a guest. addCart sets it before
	 * building CartHelper.
	 */
	String type = "1";
	/**
	 * True when the list response's product status is "3". It picks which success toast AddFavTask
	 * shows after the favorite animation.
	 */
	private boolean presaleStatus;
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private TextView mCurPos;
	private TextView mTotalCnt;
	/**
	 * mCnt is the approximate number of products scrolled into view. mTotal is the product count
	 * from the last detail response and caps mCnt.
	 */
	private int mCnt;
	private int mTotal;
	private View mTopView;
	private View mStatusView;

	private ImageView mMoveImg;
	private boolean mAnimStarted = false;
	/**
	 * Window coordinates of the tapped item's parent. onClick captures them and moveToCart shifts
	 * them in place to start the animation.
	 */
	private int[] mLocation = new int[2];

	private View mSayLo;

	/**
	 * Rows of DoubleProductInfo, each holding one or two products. The list outlives adapter
	 * swaps, so setUserVisibleHint can rebuild the list without a new request.
	 */
	private List<Object> dataList=new ArrayList<Object>();

	/**
	 * Set by pull-to-refresh so that getCommonDetail skips the full-page loading view. It is
	 * cleared as soon as the detail task has started.
	 */
	private boolean isRefreshData=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApplication = KplusApplication.getInstance();
		// Clears the shared image loader's memory cache every time this fragment is created.
		mApplication.imgLoader.clearMemoryCache();

		baseActivity = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated and wired only once and then reused. It is detached from any
		// previous parent first, because a View with a parent cannot be added to another
		// container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.brand_fragment, null);
			initView();
			setListener();
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initView() {

		rootView.findViewById(R.id.brand_topLayout).setVisibility(View.GONE);
		mTopView = rootView.findViewById(R.id.brand_scrollTopView);
		mTopView.setOnClickListener(this);
		mStatusView = rootView.findViewById(R.id.brand_scrollStatusView);
		mStatusView.setOnClickListener(this);
		mCurPos = (TextView) rootView.findViewById(R.id.brand_currentPositionTx);
		mTotalCnt = (TextView) rootView.findViewById(R.id.brand_totalCountTx);
		cartIconView = rootView.findViewById(R.id.brand_cartImg);
		cartCountView = (TextView) rootView.findViewById(R.id.brand_cartCount);
		backImg = (ImageView) rootView.findViewById(R.id.brand_back);
		loadErrLayout = rootView.findViewById(R.id.indexErr_loadLayout);

		shareLayout = rootView.findViewById(R.id.shareLayout);
		shareWeixin = rootView.findViewById(R.id.share_weixin);
		sharePengyouq = rootView.findViewById(R.id.share_pengyouq);
		shareSina = rootView.findViewById(R.id.share_sina);
		shareQq = rootView.findViewById(R.id.share_qq);
		shareQzone = rootView.findViewById(R.id.share_qzone);
		shareCopy = rootView.findViewById(R.id.share_copy);
		shareCancel = rootView.findViewById(R.id.share_cancel);

		loadAgain = (TextView) rootView.findViewById(R.id.indexErr_load);

		cartImg = (ImageView) rootView.findViewById(R.id.brand_cart);
		shareImg = (ImageView) rootView.findViewById(R.id.brand_share);
		favImg = (ImageView) rootView.findViewById(R.id.brand_fav);

		fakeFavImg = (ImageView) rootView.findViewById(R.id.brand_fakeFav);
		titleView = (TextView) rootView.findViewById(R.id.brand_title);
		cartCount = (TextView) rootView.findViewById(R.id.brand_cartCount);

		brandListView = (ListView) rootView.findViewById(R.id.brand_listview);

	 	// The header is inflated without a parent and added before any adapter is set, as older
	 	// platform versions require for addHeaderView.
	 	brandHeader = getActivity().getLayoutInflater().inflate(R.layout.brand_header,null);

		brandListView.addHeaderView(brandHeader);
		brandListView.setOnScrollListener(new MyScrollListener());
		topImg = (ImageView) rootView.findViewById(R.id.brand_img);
		timeLayout = rootView.findViewById(R.id.brand_timeLayout);
		timeView = (TextView) rootView.findViewById(R.id.brand_time);

		gegesayImg = (ImageView) rootView.findViewById(R.id.brand_gegesayImg);
		gegesayView = (TextView) rootView.findViewById(R.id.brand_gegesay);
		mSayLo = rootView.findViewById(R.id.brand_gegesayLo);
		loading = rootView.findViewById(R.id.page_loading);

		// The fragment must be created with arguments containing "id". That id identifies the
		// activity in every list request and analytics event.
		commonActivitiesId = getArguments().getString("id");

		if(!StringUtils.isEmpty(title)){
			titleView.setText(title);
		}


		// The Handler is created on the main thread, so TimeHelper's tick messages reach
		// handleMessage on the UI thread and can update timeView.
		mHandler = new Handler(this);

		// RGB_565 uses half the memory of ARGB_8888. The same placeholder covers loading, empty
		// URI and failure, and images are cached on disk only.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.touxiang2)
				.showImageForEmptyUri(R.drawable.touxiang2)
				.showImageOnFail(R.drawable.touxiang2)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();


	}

	@Override
	public void loadData() {
		setData();
	}

	/**
	 * Full load: shows the loading view, then requests the activity list. It is also used by the
	 * retry button and when the countdown ends.
	 */
	private void setData() {
		showloading(true);
		CommonListTask commonListTask=new CommonListTask();
		commonListTask.execute();
	}

	/**
	 * Pull-to-refresh variant of setData. It does not show the loading view, and getCommonDetail
	 * consumes the flag it sets.
	 */
	private void refreshData(){
		isRefreshData=true;
		CommonListTask commonListTask=new CommonListTask();
		commonListTask.execute();
	}

	private void setListener() {
		rootView.findViewById(R.id.brand_cartLo).setOnClickListener(this);
		backImg.setOnClickListener(this);
		loadAgain.setOnClickListener(this);
		cartImg.setOnClickListener(this);
		favImg.setOnClickListener(this);
		shareImg.setOnClickListener(this);

		// Pull-down starts refreshData. CommonDetailTask.hideRefreshView later ends the refresh
		// animation.
		PullToRefreshLayout refreshView = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(new RefreshListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.brand_share: {
				View brandView = rootView.findViewById(R.id.brandView);
				UIeventInterface shareUI = new ShareUiController(getActivity(), brandView);
				shareUI.updateUI();
				break;
			}
			case R.id.brand_cartLo:
				// Switches the host TabMainActivity, if one is registered in GlobalMapManager, to
				// tab index 3.
				TabMainActivity mDtivity = (TabMainActivity) GlobalMapManager.getData("tabMainActivity");
				if (mDtivity != null) {
					mDtivity.setCurrentTab(3);
				}
				break;
			// Jumps straight to the top. The status-view branch below also starts a smooth scroll
			// after the jump.
			case R.id.brand_scrollTopView:
				brandListView.setSelection(0);
				mTopView.setVisibility(View.GONE);
				break;
			case R.id.brand_scrollStatusView:
				brandListView.setSelection(0);
				brandListView.smoothScrollToPosition(0);
				mTopView.setVisibility(View.GONE);
				break;
			// The button's tag carries its product. productId and leftOrRight are stored in fields
			// because EditCartrTask and moveToCart read them later. mMoveImg is looked up lazily
			// and loaded with the product image for the flying animation.
			case R.id.brandItem_cart:
				ActivitiesProductInfo info = (ActivitiesProductInfo) v.getTag();
				productId=info.getProductId();
				leftOrRight=info.getLeftOrRight();
				if (mMoveImg == null) {
					mMoveImg = (ImageView) rootView.findViewById(R.id.brand_translateImg);
				}
				mApplication.imgLoader.displayImage(info.getImage(), mMoveImg, BitmapUtil.getBitmapConfig());
				((View) v.getParent() ).getLocationInWindow(mLocation);

				String productUrl;
				// Only product type "1" uses the first link pattern; every other type uses the
				// second. The link is sent only to analytics.
				if(info.getProductType().equals("1")){
					productUrl = "http://m.shop.example/item-" + productId + ".htm";
				}else{
					productUrl = "http://m.shop.example/mitem-" + productId + ".htm";
				}


				HashMap<String, String> map = new HashMap<String, String>();
				map.put("goodsId", productId);
				map.put("goodsLink", productUrl);
				map.put("goodsName", info.getName());
				map.put("groupId", commonActivitiesId);
				map.put("groupName", title);
				// The analytics event records the goods and group before the cart request is made.
				MobclickAgent.onEvent(getActivity(), "GroupSell_addToCart", map);
				addCart();

				break;
			case R.id.indexErr_load:
				setData();
				break;

			default:

				break;
		}
	}

	public static void copy(String content, Context context) {
	}


	private void addFav() {
		AddFavTask addFavTask = new AddFavTask();
		addFavTask.execute();
	}

	/**
	 * 添加到购物车
	 */
	public void addCart() {
		// With a cached cart list, an edit is sent with the quantity from getCount. Without one,
		// the cart is loaded through CartHelper instead and no EditCartrTask starts on this tap.
		if (null != mApplication.getCartList()){
			EditCartrTask addCartTask=new EditCartrTask(getCount());
			addCartTask.execute();
		} else {
			if (mApplication.isLogin()) {
				type = "1";
			} else {
				type = "2";
			}
			CartHelper cartHelper = new CartHelper((BaseActivity)getActivity(),type);

			cartHelper.getCartData();
		}
	}

	/**
	 * Returns the quantity to request: 1 when the cart is empty or lacks the product, otherwise
	 * the stored count plus one. For example, a cart entry with count "2" gives 3. If the product
	 * appears more than once, the last match wins. A count that is not an integer throws
	 * NumberFormatException.
	 */
	private int getCount() {
		int count=1;
		if (null==mApplication.getCartList() ||mApplication.getCartList().size()<1){
			return count;
		}
		for(OrderProductInfo opi:mApplication.getCartList()){
			if (opi.getProductId().equals(productId)){
				count=Integer.valueOf( opi.getCount())+1;
			}
		}
		return count;
	}

	/**
	 * Called from setDetail after the list request. Because execute returns immediately, resetting
	 * isRefreshData right afterwards limits the flag to this one call.
	 */
	public void getCommonDetail(List<String> productIdList){
		if (!isRefreshData){
			showloading(true);
		}

		CommonDetailTask commonDetailTask=new CommonDetailTask(productIdList);
		commonDetailTask.execute();
		isRefreshData=false;
	}

	/**
	 * Favorites the current saleId as type "1". On success it animates favImg onto fakeFavImg,
	 * then shows a toast.
	 */
	class AddFavTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			AddFavRequest request = new AddFavRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setType("1");
			request.setCollectId(saleId);
			BaseResponse response = null;

			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
				// A null result is the failure signal; onPostExecute turns it into a
				// network-failure toast.
				return null;
			}

			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);

			if (result == null) {
				baseActivity.showToast("亲，您的网络不给力哦~");
			} else {
				// A status other than 1 is reported by its code. Otherwise the params JSON is
				// parsed and checked by ResponseUtils.
				if (result.getStatus() != 1) {
					baseActivity.showToast(baseActivity.getResponMsg(result.getStatus()));
				} else {
					Gson gson = new Gson();
					ModelResponse response = gson.fromJson(result.getParams(), ModelResponse.class);
					if (!ResponseUtils.isOk(response, baseActivity)) {
						baseActivity.showToast("收藏失败");
					} else {
						new FavAnim(baseActivity, favImg, fakeFavImg, R.drawable.fav_on).startAnim(new FavAnim.Callback() {

									@Override public void end() {
										if(presaleStatus){
											ToastUtil.showToast(baseActivity, R.string.collectSuccess);
										}else{
											ToastUtil.showToast(baseActivity, "收藏成功");
										}

										// The animation flag is reset only when the animation
										// finishes.
										favAnimStarted = false;
									}
								});

						// The tag marks favImg as favorited as soon as the request succeeds,
						// before the animation ends.
						favImg.setTag("1");
					}
				}
			}
		}
	}

	/**
	 * Loads the activity header and product id list. Guests are sent account id "0".
	 */
	class CommonListTask extends AsyncTask<Void, Void, BaseResponse>{

		@Override
		protected BaseResponse doInBackground(Void... params) {
			CommonListRequest request = new CommonListRequest();
			request.setCommonActivitiesId(commonActivitiesId);
			if (mApplication.isLogin()) {
				request.setAccountId(mApplication.getAccountId());
			} else {
				request.setAccountId("0");
			}
			BaseResponse response = null;

			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			// The loading view is hidden in every outcome. A null result shows the error layout,
			// whose retry button calls setData.
			showloading(false);
			if (result == null) {
				loadErrLayout.setVisibility(View.VISIBLE);
			} else {
				loadErrLayout.setVisibility(View.GONE);
				if (result.getStatus() != 1) {
					baseActivity.showToast(baseActivity.getResponMsg(result.getStatus()));
				} else {
					Gson gson = new Gson();
					CommonListResponse response = gson.fromJson(result.getParams(), CommonListResponse.class);
					// presaleStatus is set before the isOk check, so it changes even when the
					// response is rejected.
					presaleStatus = "3".equals(response.getProductStatus()) ? true : false;
					// On a rejected response nothing more is loaded, so no product request is
					// made.
					if (!ResponseUtils.isOk(response, baseActivity)) {
					} else {
						setDetail(response);
					}
				}
			}

		}
		private void setDetail(CommonListResponse response) {

			DisplayImageOptions option = BitmapUtil.getBitmapConfig();
			DisplayMetrics dm = new DisplayMetrics();
			baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			// Keeps the banner at a 640:306 ratio. On a 1080-pixel-wide screen, 1080*306/640 = 516
			// after integer division.
			int height = screenWidth * 306 / 640;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, height);
			topImg.setLayoutParams(lp);

			// The listener reveals the text block under the banner once the banner has loaded,
			// failed or been cancelled.
			mApplication.imgLoader.displayImage(response.getBannerImage(),topImg,option,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					mSayLo.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					mSayLo.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					mSayLo.setVisibility(View.VISIBLE);
				}
			});
			// status, saleId and title are kept in fields for the countdown ticks, the favorite
			// request and analytics.
			status=response.getProductStatus();
			saleId=response.getSaleId();
			title=response.getName();
			titleView.setText(response.getName());

			//设置倒计时
			if((status.equals("1") || status.equals("2")) && !TextUtils.isEmpty(response.getSecond())){
				timeLayout.setVisibility(View.VISIBLE);
				timeView.setText("剩"+TimeUtils.getDataTime2(Long.valueOf(response.getSecond())));
			}else if(status.equals("3") && !TextUtils.isEmpty(response.getSecond())){
				timeLayout.setVisibility(View.VISIBLE);
				timeView.setText(TimeUtils.getDataTime2(Long.valueOf(response.getSecond()))+"后开抢");
			}else{
				timeLayout.setVisibility(View.GONE);
			}

			// The favorite icon becomes visible unless the status is "4". This code never hides it
			// again.
			if (!status.equals("4")){
				favImg.setVisibility(View.VISIBLE);
			}
			// The previous timer is cancelled before a new one starts, so reloads never leave two
			// countdowns posting ticks.
			if(timeHelper!=null){
				timeHelper.cancel();
			}
			if(!StringUtils.isEmpty(response.getSecond())){
				// Seconds are converted to milliseconds; "90" becomes 90000.
				timeHelper=new TimeHelper(mHandler,Long.valueOf(response.getSecond())*1000);
				timeHelper.showTime();
			}

			DisplayImageOptions gegesayOptions = BitmapUtil.getBitmapConfig(R.drawable.default_picture,false);
			mApplication.imgLoader.displayImage(response.getGegeImage(), gegesayImg, gegesayOptions);

			// %1$s is replaced by the response text, and Html.fromHtml colours the fixed prefix.
			String gegesay="<font color='#FF3300'>格格说：</font>%1$s";
			gegesay = String.format(gegesay, response.getGegeSay());
			gegesayView.setText(Html.fromHtml(gegesay));

			mSayLo.setBackgroundColor(0xffffffff);

			//设置是否收藏
			if(response.getIsCollect().equals("0")){
				favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.fav_off));
				favImg.setTag("0");
			}else{
				favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.fav_on));
				favImg.setTag("1");
			}
		
			// Share content is prepared before products are requested, so sharing works while the
			// list is still loading.
			setShareContent(response);
			getCommonDetail(response.getProductIdList());
	}
}

	/**
	 * Fetches full product details for the ids from the list response and rebuilds the two-column
	 * rows.
	 */
	class CommonDetailTask extends AsyncTask<Void, Void, BaseResponse>{

		private List<String> productIdList;


		public CommonDetailTask(List<String> productIdList){
			this.productIdList=productIdList;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			String accountId = mApplication.getAccountId();
			CommonDetailRequest request = new CommonDetailRequest();
			request.setProductIdList(productIdList);
			request.setAccountId(accountId);
			BaseResponse response = null;

			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			// Both the loading view and the pull-to-refresh animation are ended in every outcome.
			showloading(false);
			hideRefreshView();
			if (result == null) {
				loadErrLayout.setVisibility(View.VISIBLE);
			} else {
				loadErrLayout.setVisibility(View.GONE);
				if (result.getStatus() != 1) {
					baseActivity.showToast(baseActivity.getResponMsg(result.getStatus()));
				} else {
					Gson gson = new Gson();
					CommonDetailResponse response = gson.fromJson(result.getParams(), CommonDetailResponse.class);
					if (ResponseUtils.isOk(response, baseActivity)) {

						List<ActivitiesProductInfo> list=response.getProductDetailList();

						// Products are paired into rows, and the list is cleared first so that a
						// refresh replaces the rows instead of appending. For example, 5 products
						// give rows (0,1), (2,3) and (4, no right product): 3 rows.
						dataList.clear();
						for(int i=0;i<list.size();i+=2){
							DoubleProductInfo info = new DoubleProductInfo();
							info.setLeftProduct(list.get(i));
							if (i+1<list.size()){
								info.setRightPorduct(list.get(i+1));
							}

							dataList.add(info);

						}


						// mTotal is the product count, not the row count. The scroll listener caps
						// its position counter with it.
						mTotal = list.size();

						mTotalCnt.setText(String.valueOf(mTotal));

						// A new adapter is created on every load. mMoveImg is still null here if
						// no cart button has been tapped yet.
						brandListView.setAdapter(new BrandAdapter(dataList,baseActivity,mMoveImg,cartIconView,"0",BrandFragment.this));
					}
				}
			}
		}
		/**
		 * Ends the pull-to-refresh animation with result code 0.
		 */
		private void hideRefreshView(){
			PullToRefreshLayout refreshView = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
			refreshView.refreshFinish(0);
		}

	}

	/**
	 * Loads the cart by account id when logged in (type "1") or by cart token for guests (type
	 * "2"). It caches the list in the application, where addCart and getCount read it, and updates
	 * the badge.
	 */
	class CartListTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {

			CartListRequest request = new CartListRequest();

			if (mApplication.isLogin()) {
				String type = "1";
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else {
				String type = "2";
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			}

			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);

			showloading(false);
			if (result == null) {
				baseActivity.showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() != 1) {
					baseActivity.showToast(baseActivity
							.getResponMsg(result.getStatus()));
				} else {
					Gson gson = new Gson();
					CartListResponse response = gson.fromJson(
							result.getParams(), CartListResponse.class);
					if (!ResponseUtils.isOk(response, baseActivity)) {
						// A rejected response shows its error code as the toast text.
						baseActivity.showToast(response.getErrorCode() + "");

					} else {

						List<OrderProductInfo> cartProductList = response
								.getProductList();
						mApplication.setCartList(cartProductList);

						int amount = getCartAmount(cartProductList);

						if (amount > 0) {
							cartCountView.setVisibility(View.VISIBLE);
							cartCountView.setText(amount + "");
						} else {
							cartCountView.setVisibility(View.GONE);
						}
					}
				}
			}

		}
	}

	/**
	 * Sums every entry's quantity; counts "2" and "1" give 3, and an empty list gives 0. Each
	 * count must parse as an integer.
	 */
	public int getCartAmount(List<OrderProductInfo> list) {

		int countSize = 0;
		for (OrderProductInfo osi : list) {

			int count = Integer.valueOf(osi.getCount());
			countSize += count;
		}
		return countSize;
	}

	/**
	 * Set by the cart-button click and read later by EditCartrTask and moveToCart.
	 */
	String productId;
	int leftOrRight;

	class EditCartrTask extends AsyncTask<Void, Void, BaseResponse> {
		private int count;
		/**
		 * This initializer runs when the task is constructed, so it snapshots productId and a
		 * later tap cannot change which product this request edits.
		 */
		private final String mProductId = productId;


		public EditCartrTask(int count) {
			this.count=count;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			EditCartRequest request = new EditCartRequest();

			if (mApplication.isLogin()) {
				String type = "1";
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else {
				String type = "2";
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			}
			request.setProductId(mProductId);
			// The count sent is getCount's value, the existing quantity plus one, as a string.
			request.setCount(count + "");

			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);

			if (result == null) {
				baseActivity.showToast("亲，您的网络不给力哦~");
			} else {

				if (result.getStatus() != 1) {
					baseActivity.showToast(baseActivity
							.getResponMsg(result.getStatus()));

				} else {
					Gson gson = new Gson();
					EditCartResponse response = gson.fromJson(
							result.getParams(), EditCartResponse.class);
					if (!ResponseUtils.isOk(response, baseActivity)) {

						// The server's message is preferred; without one, the error code is mapped
						// through ErrMsgUtil.
						String errorMessage = response.getErrorMessage();
						if (StringUtils.isEmpty(errorMessage)) {
							baseActivity.showToast(ErrMsgUtil
									.getEditCartErr(response.getErrorCode()));
						} else {
							baseActivity.showToast(errorMessage);
						}

					} else {

						// Success only starts the animation; the cart badge is refreshed in the
						// animation's end callback.
						moveToCart(mMoveImg);
					}
				}
			}

		}
	}

	/**
	 * Logged-in users, or guests who already hold a cart token, fetch the cart directly. Other
	 * guests first obtain a token through TempCartTask, which then fetches the cart.
	 */
	private void setCart(){

		if(mApplication.isLogin()||(!StringUtils.isEmpty(mApplication.getCartToekn()))){
			getCartList();
		}else{
			getTempCart();
		}
	}

	/**
	 * Requests a guest cart token for this device's unique id, stores it in the application, then
	 * loads the cart with it.
	 */
	class TempCartTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			TempCartRequest request = new TempCartRequest();
			String deviceId = ApkUtil.getUniqueID( baseActivity );
			request.setImei(deviceId);

			BaseResponse response = null;

			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			// The loading view is hidden before anything else, whatever the result.
			showloading(false);

			super.onPostExecute(result);
			if (result == null) {
				baseActivity.showToast("亲，您的网络不给力哦~");
			} else {

				if (result.getStatus() != 1) {
					baseActivity.showToast(baseActivity.getResponMsg(result.getStatus()));
				} else {
					Gson gson = new Gson();
					TempCartResponse response = gson.fromJson(result.getParams(), TempCartResponse.class);
					if (!ResponseUtils.isOk(response, baseActivity)) {

					} else {
						mApplication.setCartToekn(response.getCartToekn());
						getCartList();
					}
				}
			}
		}
	}

	private void getTempCart(){
		TempCartTask tempCartTask=new TempCartTask();
		tempCartTask.execute();
	}

	/**
	 * Besides loading the cart, this updates the cart tab's UI controller. It requires
	 * TabMainActivity to be registered in GlobalMapManager with a "cartController".
	 */
	private void getCartList(){

		CartListTask cartListTask=new CartListTask();
		cartListTask.execute();
		TabMianCartUiController cartUI=(TabMianCartUiController) ((TabMainActivity)GlobalMapManager.getData("tabMainActivity")).getUIcontroller("cartController");
		cartUI.updateUI();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				long timeCount=(Long) msg.obj;

				if(timeCount>0){

					if (status.equals("1") || status.equals("2")) {
						timeView.setText("剩" + TimeUtils.getDataTime2(timeCount));
					} else if (status.equals("3")) {
						timeView.setText(TimeUtils.getDataTime2(timeCount) + "后开抢");
					}
				}else{
					timeHelper.cancel();
					setData();
				}

				break;

			default:
				break;
		}
		return true;
	}
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
			// Only status code 200 counts as a successful share; any other code is shown in the
			// failure toast.
			if (stCode == 200) {
				ToastUtil.showToast(getActivity(), "分享成功");
			} else {
				ToastUtil.showToast(getActivity(), "分享失败 : error code : " + stCode);
			}
		}
	};

	/**
	 * Friends and WeChat get the prefixed title, QQ and Qzone the plain title, and Sina the
	 * prefixed title with the link appended. Copy reuses the QQ bean. The setters are static, so
	 * the most recently loaded page sets the content for every share target.
	 */
	public void setShareContent(CommonListResponse response){

		String shareUrl=response.getShareLink();
		List<String> shareImageList=response.getShareImages();
		String titleHint="在优选商城发现一堆好吃的："+response.getShareTitle();
		String content=response.getShareDesc();

		ShareBean friendBean=new ShareBean(titleHint,shareUrl,content,shareImageList);
		ShareFriend.setShareBean(friendBean);

		ShareBean wechatBean=new ShareBean(titleHint,shareUrl,content,shareImageList);
		ShareWechat.setShareBean(wechatBean);

		String qqTitle=response.getShareTitle();
		ShareBean qqBean=new ShareBean(qqTitle,shareUrl,content,shareImageList);
		ShareQQ.setShareBean(qqBean);

		ShareBean qzoneBean=new ShareBean(qqTitle,shareUrl,content,shareImageList);
		ShareQzone.setShareBean(qzoneBean);

		String sinaTitle="在优选商城发现一堆好吃的："+response.getShareTitle()+","+response.getShareLink();
		ShareBean sinaBean=new ShareBean(sinaTitle,shareUrl,content,shareImageList);
		ShareSina.setShareBean(sinaBean);

		CopyShare.setShareBean(qqBean);
	}


	/**
	 * Logs the page view with the group id and title (null before the first load). It then
	 * refreshes the cart badge and starts page tracking, which onPause ends.
	 */
	@Override
	public void onResume() {
		super.onResume();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupId", commonActivitiesId);
		map.put("groupName", title);
		MobclickAgent.onEvent(baseActivity, "GroupSellPage", map);

		setCart();

		MobclickAgent.onPageStart("Brand");
		MobclickAgent.onResume(baseActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Brand");
		MobclickAgent.onPause(baseActivity);
	}

	@Override
	public void onDestroy() {
		// Stops the countdown so no ticks reach this fragment's views after it is destroyed.
		if(timeHelper!=null){
			timeHelper.cancel();
		}
		super.onDestroy();
	}


	/**
	 * Converts dp to pixels with the screen density; at density 3.0, 10dp gives 30px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * Flies the product image along three points: start, peak and cart icon. mAnimStarted blocks
	 * overlapping runs until the end callback clears it. Both positions are shifted up by the
	 * status-bar offset frame.top. For example, at density 2 in the left column, with location
	 * (100,500) and frame.top 50, start is (120,576) and peak is (210,480).
	 */
	private void moveToCart(View v) {
		if (!mAnimStarted) {
			mAnimStarted = true;

			Rect frame = new Rect();
			baseActivity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			int top = frame.top;
			mLocation[1] -= frame.top;
			int[] end = new int[2];
			cartIconView.getLocationInWindow(end);
			end[1] -= frame.top;

			PointF startPoint=null;
			PointF topPoint=null;
			// Left-column items (0) start further right and peak higher to the right than
			// right-column items.
			if(leftOrRight==0){
				startPoint = new PointF(mLocation[0]+dp2px(10), mLocation[1]+dp2px(63));
				topPoint = new PointF(mLocation[0]+dp2px(55), mLocation[1]+dp2px(15));
			}else{
				startPoint = new PointF(mLocation[0], mLocation[1]+dp2px(63));
				topPoint = new PointF(mLocation[0]+dp2px(15), mLocation[1]+dp2px(15));
			}
			PointF endPoint = new PointF(end[0]-dp2px(3), end[1]-dp2px(85));

			PointF[] points = { startPoint, topPoint, endPoint};

			new GoCartAnim(baseActivity, v, points).startAnim(new GoCartAnim.AnimEndCallback() {
				@Override
				public void animEnd() {
					setCart();
					mAnimStarted = false;
				}
			});
		}
	}

	/**
	 * Tracks how many products have been scrolled into view and toggles the position badge and the
	 * back-to-top button.
	 */
	class MyScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			// Each row holds two products and the header occupies one position. First 0 with 4
			// visible gives (0+4)*2-2 = 6, capped at mTotal.
			mCnt = ((firstVisibleItem + visibleItemCount) * 2 - 2) >= mTotal ? mTotal : ((firstVisibleItem + visibleItemCount) * 2 - 2);
			mCurPos.setText(String.valueOf(mCnt));
			// At a count of 11 or 12 the position badge replaces the top button. Below 11 the
			// badge is hidden.
			if (mCnt == 11 || mCnt == 12) {
				mStatusView.setVisibility(View.VISIBLE);
				mTopView.setVisibility(View.GONE);
			} else if (mCnt < 11) {
				mStatusView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// While dragging, the top button is hidden and the badge is shown past 10. When
			// scrolling stops, the badge is hidden, and the top button appears only if the list is
			// off its first position and the count is past 10.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				mTopView.setVisibility(View.GONE);
				if (mCnt > 10) {
					mStatusView.setVisibility(View.VISIBLE);
				}
			} else if (scrollState == SCROLL_STATE_IDLE) {
				mStatusView.setVisibility(View.GONE);
				if (view.getFirstVisiblePosition() > 0) {
					if (mCnt > 10) {
						mTopView.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	@Override
	public View getRootView() {
		return rootView;
	}

	int firstIndex;
	int topPositon;
	/**
	 * On hide, saves the first visible position and its pixel offset, then detaches the adapter.
	 * On show, rebuilds the adapter from the kept dataList and restores that position. It does
	 * nothing before the view exists and otherwise always refreshes the cart.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (rootView == null) {
			return;
		}

		if (isVisibleToUser) {
			BrandAdapter adapter = new BrandAdapter(dataList, baseActivity, mMoveImg, cartIconView, "0", BrandFragment.this);
			brandListView.setAdapter(adapter);

			brandListView.setSelectionFromTop(firstIndex,topPositon);

		} else {
			View firstItemView = brandListView.getChildAt(0);

			firstIndex= brandListView.getFirstVisiblePosition();
			// An empty list has no child, so the offset falls back to 0.
			topPositon=(firstItemView == null) ? 0 : firstItemView.getTop();

			brandListView.setAdapter(null);
		}
		setCart();

	}

	/**
	 * Only pull-down refresh is handled; load-more does nothing.
	 */
	private class RefreshListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			refreshData();

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		}
	}
}
