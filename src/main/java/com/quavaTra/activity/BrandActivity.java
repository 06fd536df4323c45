/*
 * Shows one activity collection. CommonListTask loads its summary: banner, name, status,
 * countdown, recommendation text, favourite state and share data. It then chains into
 * CommonDetailTask, which fetches the listed products and packs them two per row into dataList for
 * a BrandAdapter. Every network call made in this class runs as an AsyncTask whose onPostExecute
 * checks for a null result, then a status other than 1, then the Gson-parsed response before it
 * touches views. The cart badge is refreshed on each resume through setCart, and again after a
 * successful add-to-cart has flown the product image to the cart icon. A TimeHelper posts
 * countdown ticks to handleMessage, and reaching zero reloads the whole page through setData.
 */
package com.quavaTra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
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
import com.quavaTra.adapter.BrandAdapter;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.fragment.IndexFragment;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.DoubleProductInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.request.AddFavRequest;
import com.quavaTra.request.CancelFavRequest;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单品活动页
 */
public class BrandActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	/**
	 * Application singleton that supplies login state, account id, cached cart list, cart token,
	 * the image loader and the HTTP client used by the tasks below.
	 */
	public KplusApplication mApplication;

	private ImageView topImg;// 顶部的图片，放在list头

	private ListView brandListView;// 整个页面的列表

	private ImageView backImg;

	private TextView cartCountView;

	private ImageView favImg;

	/**
	 * Activity name from the list response. It is also sent as groupName in analytics events, so
	 * events recorded before the first load completes carry null here.
	 */
	private String title;

	private TextView titleView;

	/**
	 * Status code from the list response. setDetail and handleMessage use "1" or "2" for a
	 * time-remaining label and "3" for a starts-in label. For "4", setDetail does not touch the
	 * favourite button's visibility.
	 */
	private String status;

	private TextView timeView;

	private View timeLayout;

	/**
	 * Sent as collectId by both favourite tasks. It is only set once the list response has been
	 * applied.
	 */
	private String saleId;

	private TextView loadAgain;

	private DisplayImageOptions options;

	// 错误加载布局
	private View loadErrLayout;

	private ImageView gegesayImg;

	private TextView gegesayView;

	// 推荐语布局
	private View mSayLo;

	/**
	 * True when the product status is "3". It only chooses which success toast the favourite
	 * animation shows.
	 */
	private boolean presaleStatus;// 是否是预售

	/**
	 * Created in initView with this activity as callback, so TimeHelper ticks arrive in
	 * handleMessage on the main thread.
	 */
	private Handler mHandler;

	/**
	 * Image that is flown to the cart. It is looked up on the first row cart click and reused
	 * afterwards.
	 */
	private ImageView mMoveImg;

	// 购物车View
	private View cartIconView;

	/**
	 * Countdown driver. It is replaced on each list load and cancelled in onDestroy, so no ticks
	 * reach a destroyed activity.
	 */
	private TimeHelper timeHelper;

	private View brandHeader;

	private TextView cartCount;

	private View shareLayout;

	private View shareWeixin;

	private View sharePengyouq;

	private View shareCancel;

	private ImageView shareImg;

	private View shareSina;

	private View shareQq;

	private View shareQzone;

	private View shareCopy;

	/**
	 * From the "fromH5" intent extra. When true, leaving via back opens the main tab screen at tab
	 * 0 before finishing.
	 */
	private boolean fromH5;

	private ImageView cartImg;

	/**
	 * Product of the most recent row cart click. getCount reads it, and EditCartrTask copies it
	 * when it is constructed.
	 */
	String productId;

	private ImageView fakeFavImg;

	private View loading;

	private boolean favAnimStarted = false;

	private View rootView;

	/**
	 * Cart owner type: 1 when logged in, 2 otherwise. addCart recomputes it before handing it to
	 * CartHelper.
	 */
	String type = "1";// 登陆的时候是1，未登录的时候是2

	private View mTopView;

	private View mStatusView; // 悬浮状态条

	private TextView mCurPos; // 当前地位

	private TextView mTotalCnt; // 商品总数
	/**
	 * Number of products in the detail response. onScroll uses it as the upper bound for mCnt.
	 */
	private int mTotal; // 商品总数
	/**
	 * Products counted up to the last visible row. It is recomputed on every scroll callback and
	 * drives both floating views.
	 */
	private int mCnt; // 当前索引

	// 友盟分享
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Activity id from the "id" extra. It is sent with the list request, stored in
	 * GlobalMapManager, used as groupId in analytics and passed to the adapter.
	 */
	private String commonActivitiesId;

	private boolean mAnimStarted = false;

	/**
	 * Window coordinates of the clicked row's parent view. The cart click writes them and
	 * moveToCart shifts them, so a newer click overwrites them before the next animation reads
	 * them.
	 */
	private int[] mLocation = new int[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: initView must run before setData and setListener, because
		// showloading and the listeners use views it looks up.
		super.onCreate(savedInstanceState);

		mApplication = KplusApplication.getInstance();
		mApplication.imgLoader.clearMemoryCache();
		setContentView(R.layout.brand);

		initView();
		setData();
		setListener();
	}

	/**
	 * Looks up views, reads intent extras and builds the handler and image options. The header is
	 * added to the list here, so list position 0 is the banner header rather than a product row.
	 */
	private void initView() {
		mTopView = (View) findViewById(R.id.brand_scrollTopView);
		mTopView.setOnClickListener(this);
		mStatusView = (View) findViewById(R.id.brand_scrollStatusView);
		mStatusView.setOnClickListener(this);
		mCurPos = (TextView) findViewById(R.id.brand_currentPositionTx);
		mTotalCnt = (TextView) findViewById(R.id.brand_totalCountTx);
		cartIconView = findViewById(R.id.brand_cartImg);
		cartCountView = (TextView) findViewById(R.id.brand_cartCount);
		backImg = (ImageView) findViewById(R.id.brand_back);
		loadErrLayout = findViewById(R.id.indexErr_loadLayout);
		shareLayout = findViewById(R.id.shareLayout);
		shareWeixin = findViewById(R.id.share_weixin);
		sharePengyouq = findViewById(R.id.share_pengyouq);
		shareSina = findViewById(R.id.share_sina);
		shareQq = findViewById(R.id.share_qq);
		shareQzone = findViewById(R.id.share_qzone);
		shareCopy = findViewById(R.id.share_copy);
		shareCancel = findViewById(R.id.share_cancel);
		loadAgain = (TextView) findViewById(R.id.indexErr_load);
		cartImg = (ImageView) findViewById(R.id.brand_cart);
		shareImg = (ImageView) findViewById(R.id.brand_share);
		favImg = (ImageView) findViewById(R.id.brand_fav);
		fakeFavImg = (ImageView) findViewById(R.id.brand_fakeFav);

		titleView = (TextView) findViewById(R.id.brand_title);
		cartCount = (TextView) findViewById(R.id.brand_cartCount);

		brandListView = (ListView) findViewById(R.id.brand_listview);
		brandHeader = getLayoutInflater().inflate(R.layout.brand_header, null);
		// Because the header takes list position 0, setSelection(0) returns to the banner and
		// onScroll must discount one item.
		brandListView.addHeaderView(brandHeader);

		brandListView.setOnScrollListener(new MyScrollListener());

		topImg = (ImageView) findViewById(R.id.brand_img);

		timeLayout = findViewById(R.id.brand_timeLayout);
		timeView = (TextView) findViewById(R.id.brand_time);

		gegesayImg = (ImageView) findViewById(R.id.brand_gegesayImg);
		gegesayView = (TextView) findViewById(R.id.brand_gegesay);
		mSayLo = (View) findViewById(R.id.brand_gegesayLo);

		loading = findViewById(R.id.page_loading);
		commonActivitiesId = getIntent().getStringExtra("id");
		// Publishes the id under "collectionID" so other code can read it through
		// GlobalMapManager.
		GlobalMapManager.putData("collectionID", commonActivitiesId);
		fromH5 = getIntent().getBooleanExtra("fromH5", false);
		Log.i("", "yyyyyyyyyyy id=" + this.commonActivitiesId);
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		mHandler = new Handler(this);

		// Uses one placeholder while loading, for an empty URI and on failure. Memory caching is
		// off, disk caching is on, and images are decoded in RGB_565 and down-sampled by an
		// integer factor.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.touxiang2).showImageForEmptyUri(R.drawable.touxiang2).showImageOnFail(R.drawable.touxiang2).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	/**
	 * Single entry point for (re)loading the page. It is reached from onCreate, the retry button,
	 * a result code of 1, and the end of the countdown.
	 */
	private void setData() {
		showloading(true);
		CommonListTask commonListTask = new CommonListTask();
		commonListTask.execute();
	}

	/**
	 * A child activity returning result code 1 triggers a full reload, whatever the request code
	 * is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			setData();
		}
	}

	private void setListener() {
		findViewById(R.id.brand_cartLo).setOnClickListener(this);
		backImg.setOnClickListener(this);
		loadAgain.setOnClickListener(this);
		cartImg.setOnClickListener(this);
		favImg.setOnClickListener(this);
		shareImg.setOnClickListener(this);
	}

	/**
	 * Dispatches clicks for the toolbar, the floating scroll views and the per-row cart buttons
	 * whose views carry an ActivitiesProductInfo tag.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indexErr_load:
			setData();
			break;

		case R.id.brand_back:
			// Same exit path as the hardware back key in onKeyDown.
			if (fromH5) {
				Intent intent = new Intent(this, TabMainActivity.class);
				intent.putExtra("tab", 0);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.brand_share:
			// Share beans were stored earlier by setShareContent. The controller only shows the
			// share panel over brandView.
			View brandView = findViewById(R.id.brandView);
			UIeventInterface shareUI = new ShareUiController(this, brandView);
			shareUI.updateUI();
			break;

		case R.id.brand_fav:
			// A logged-out user is sent to login, and the return skips the favourite toggle
			// entirely.
			if (!mApplication.isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			// favImg's tag holds "0" or "1", set by setDetail and the favourite tasks.
			// IndexFragment gets the new state immediately, before the server answers. A tag of
			// any other value leaves isCollect null and starts no task.
			String isCollect = null;
			if ("0".equals(favImg.getTag())) {
				isCollect = "1";
				addFav();
			} else if ("1".equals(favImg.getTag())) {
				isCollect = "0";
				cancelFav();
			}
			String id = commonActivitiesId;
			IndexFragment.refreshCollectionStatus(id, isCollect);

			break;

		case R.id.brand_cartLo:
			// Opens the main tab screen at tab 3 and closes this page.
			Intent intent = new Intent(this, TabMainActivity.class);
			intent.putExtra("tab", 3);
			startActivity(intent);
			finish();
			break;
		case R.id.brand_scrollTopView: // 隐藏顶部向上图标并回到开始位置
			brandListView.setSelection(0);
			mTopView.setVisibility(View.GONE);
			break;
		case R.id.brand_scrollStatusView: // 点击隐藏状态条并回到开始位置
			// Jumps to the top first, then also requests a smooth scroll to position 0.
			brandListView.setSelection(0);
			brandListView.smoothScrollToPosition(0);
			mTopView.setVisibility(View.GONE);
			break;
		case R.id.brandItem_cart:// 品牌页的购物车按钮
			// The tag must be the row's ActivitiesProductInfo; a view with no tag would fail on
			// getProductId.
			ActivitiesProductInfo info = (ActivitiesProductInfo) v.getTag();
			productId = info.getProductId();
			// Selects which start offsets moveToCart uses for the flight path.
			leftOrRight = info.getLeftOrRight(); // 左边还是右边
			if (mMoveImg == null) {
				mMoveImg = (ImageView) findViewById(R.id.brand_translateImg);
			}
			mApplication.imgLoader.displayImage(info.getImage(), mMoveImg, BitmapUtil.getBitmapConfig());

			// 飞入动画起始位置为当前点击的商品位置
			((View) v.getParent()).getLocationInWindow(mLocation);

			// The product URL only feeds the analytics event; the product type "1" selects one URL
			// pattern and any other type the second.
			String productUrl;
			if (info.getProductType().equals("1")) {
				productUrl = "http://m.shop.example/item-" + productId + ".htm";
			} else {
				productUrl = "http://m.shop.example/mitem-" + productId + ".htm";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("goodsId", productId);
			map.put("goodsLink", productUrl);
			map.put("goodsName", info.getName());
			map.put("groupId", commonActivitiesId);
			map.put("groupName", title);
			MobclickAgent.onEvent(this, "GroupSell_addToCart", map);
			// The analytics event is recorded before the cart request, so it is counted even if
			// the add later fails.
			addCart();

			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromH5) {
				Intent intent = new Intent(this, TabMainActivity.class);
				intent.putExtra("tab", 0);
				startActivity(intent);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public static void copy(String content, Context context) {
	}

	/**
	 * 添加收藏
	 */
	private void addFav() {
		AddFavTask addFavTask = new AddFavTask();
		addFavTask.execute();
	}

	/**
	 * 取消收藏
	 */
	private void cancelFav() {
		CancelFavTask cancelFavTask = new CancelFavTask();
		cancelFavTask.execute();
	}

	/**
	 * 添加购物车
	 */
	public void addCart() {
		// With a cached cart list, this sends the new absolute quantity from getCount for
		// productId. Without one, it only asks CartHelper to load cart data, and no edit is sent
		// on this click.
		if (mApplication.getCartList() != null) {
			EditCartrTask addCartTask = new EditCartrTask(getCount());
			addCartTask.execute();
		} else {
			type = "2";
			if (mApplication.isLogin()) {
				type = "1";
			} else {
				type = "2";
			}
			CartHelper cartHelper = new CartHelper(this, type);
			cartHelper.getCartData();
		}
	}

	/**
	 * 获取数量
	 * 
	 * @return
	 */
	private int getCount() {
		// Returns the quantity already in the cart plus one, or 1 when the product is absent or
		// the cart is empty. For example, an entry with count "2" gives 3. If several entries
		// match, the last one wins, and a non-numeric count throws NumberFormatException.
		int count = 1;
		if (mApplication.getCartList() == null || mApplication.getCartList().size() < 1) {
			return count;
		}
		for (OrderProductInfo opi : mApplication.getCartList()) {
			if (opi.getProductId().equals(productId)) {
				count = Integer.valueOf(opi.getCount());
				count = count + 1;
			}
		}
		return count;
	}

	/**
	 * 获取活动集合中的商品详情
	 * 
	 * @param productIdList
	 */
	public void getCommonDetail(List<String> productIdList) {
		// Shows the loader again because CommonListTask has just hidden it. CommonDetailTask hides
		// it when it finishes.
		showloading(true);
		CommonDetailTask commonDetailTask = new CommonDetailTask(productIdList);
		commonDetailTask.execute();
	}

	/**
	 * 设置购物车图标上的数字
	 */
	private void setCart() {
		// A logged-in user or a stored cart token goes straight to the cart list. Otherwise a
		// temporary token is fetched first, and TempCartTask then calls getCartList.
		if (mApplication.isLogin() || !StringUtils.isEmpty(mApplication.getCartToekn())) {
			getCartList();
		} else {
			getTempCart();
		}
	}

	/**
	 * 获得临时购物车toekn标识
	 */
	private void getTempCart() {
		TempCartTask tempCartTask = new TempCartTask();
		tempCartTask.execute();
	}

	/**
	 * 获得购物车列表
	 */
	private void getCartList() {
		CartListTask cartListTask = new CartListTask();
		cartListTask.execute();
	}

	/**
	 * Loads the cart of the account when logged in, or of the temporary token otherwise. It caches
	 * the list on the application and updates the badge.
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
				// Exceptions are printed and swallowed; the resulting null is what onPostExecute
				// treats as a network failure.
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					CartListResponse response = new Gson().fromJson(result.getParams(), CartListResponse.class);
					// The outer status only says the call went through. ResponseUtils.isOk checks
					// the parsed body, and a failure shows its error code.
					if (!ResponseUtils.isOk(response, BrandActivity.this)) {
						showToast(response.getErrorCode() + "");
					} else {
						List<OrderProductInfo> cartProductList = response.getProductList();
						// Cached on the application, where addCart and getCount read it on the
						// next add-to-cart click.
						mApplication.setCartList(cartProductList);
						// The badge shows the sum of counts, not the number of entries: counts "2"
						// and "3" give 5. A total of 0 hides the badge.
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

	@SuppressWarnings("boxing")
	public int getCartAmount(List<OrderProductInfo> list) {
		int countSize = 0;
		for (OrderProductInfo osi : list) {
			int count = Integer.valueOf(osi.getCount());
			countSize += count;
		}
		return countSize;
	}

	class TempCartTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			TempCartRequest request = new TempCartRequest();
			// The device's unique id is sent as the IMEI field to obtain a temporary cart token.
			String deviceId = ApkUtil.getUniqueID(BrandActivity.this);
			request.setImei(deviceId);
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
			showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					TempCartResponse response = new Gson().fromJson(result.getParams(), TempCartResponse.class);
					if (ResponseUtils.isOk(response, BrandActivity.this)) {
						// Storing the token means later setCart calls skip this task and go
						// straight to getCartList.
						mApplication.setCartToekn(response.getCartToekn());
						getCartList();
					}
				}
			}
		}
	}

	/**
	 * 添加收藏
	 * 
	 */
	class AddFavTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Type "1" and saleId identify this activity as the item to favourite, for the current
			// account.
			AddFavRequest request = new AddFavRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setType("1");
			request.setCollectId(saleId);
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
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					ModelResponse response = new Gson().fromJson(result.getParams(), ModelResponse.class);
					if (!ResponseUtils.isOk(response, BrandActivity.this)) {
						showToast("收藏失败");
					} else {
						// On success the fav_on animation plays and its end callback shows the
						// toast. The tag switches to "1" immediately, so a tap during the
						// animation already sends a cancel.
						new FavAnim(BrandActivity.this, favImg, fakeFavImg, R.drawable.fav_on).startAnim(new FavAnim.Callback() {
							public void end() {
								if (presaleStatus) {
									ToastUtil.showToast(BrandActivity.this, R.string.collectSuccess);
								} else {
									ToastUtil.showToast(BrandActivity.this, "收藏成功");
								}
								favAnimStarted = false;
							}
						});
						favImg.setTag("1");
					}
				}
			}
		}
	}

	/**
	 * 取消收藏
	 * 
	 */
	class CancelFavTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			CancelFavRequest request = new CancelFavRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setType("1");
			request.setCollectId(saleId);
			// Same identifiers as AddFavTask, plus an isRelating flag of "1".
			request.setIsRelating("1");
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
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					ModelResponse response = new Gson().fromJson(result.getParams(), ModelResponse.class);
					if (ResponseUtils.isOk(response, BrandActivity.this)) {
						showToast("取消收藏成功");
						favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.fav_off));
						favImg.setTag("0");
						// Result code 1 tells the activity that started this page that the
						// favourite state changed.
						setResult(1);
					}
				}
			}
		}
	}

	/**
	 * 热卖品列表Task
	 * 
	 */
	class CommonListTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// The account id is set twice. The later branch wins, sending "0" when logged out.
			CommonListRequest request = new CommonListRequest();
			request.setAccountId(mApplication.getAccountId());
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
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			showloading(false);
			if (result == null) {
				// A null result shows the error layout, whose retry button calls setData.
				loadErrLayout.setVisibility(View.VISIBLE);
			} else {
				loadErrLayout.setVisibility(View.GONE);
				System.out.println("commonList------" + result.getBody());
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					CommonListResponse response = new Gson().fromJson(result.getParams(), CommonListResponse.class);
					// presaleStatus is derived before the isOk check, so it is updated even when
					// the body reports an error.
					presaleStatus = "3".equals(response.getProductStatus());
					if (ResponseUtils.isOk(response, BrandActivity.this)) {
						setDetail(response);
					}
				}
			}
		}

		/**
		 * Applies the list response to the header, countdown, favourite button and share beans,
		 * then requests product details last.
		 */
		private void setDetail(CommonListResponse response) {

			DisplayImageOptions option = BitmapUtil.getBitmapConfig();

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			// The banner keeps a 640:306 ratio of the screen width; a 1080-pixel-wide screen gets
			// a height of 1080 * 306 / 640 = 516.
			int height = screenWidth * 306 / 640;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, height);
			topImg.setLayoutParams(lp);
			// The recommendation block becomes visible whether the banner finishes, fails or is
			// cancelled, so it never stays hidden waiting for the image.
			mApplication.imgLoader.displayImage(response.getBannerImage(), topImg, option, new ImageLoadingListener() {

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

			// status, saleId and title become readable by handleMessage, the favourite tasks and
			// analytics only from this point.
			status = response.getProductStatus();
			saleId = response.getSaleId();
			title = response.getName();
			titleView.setText(response.getName());

			// getSecond is a seconds string. An empty value hides the time row, and a non-numeric
			// one makes Long.valueOf throw.
			if (status.equals("1") || status.equals("2")) {
				if (TextUtils.isEmpty(response.getSecond())) {
					timeLayout.setVisibility(View.GONE);
				} else {
					timeLayout.setVisibility(View.VISIBLE);
					timeView.setText("剩" + TimeUtils.getDataTime2(Long.valueOf(response.getSecond())));
				}
			} else if (status.equals("3")) {
				if (TextUtils.isEmpty(response.getSecond())) {
					timeLayout.setVisibility(View.GONE);
				} else {
					timeLayout.setVisibility(View.VISIBLE);
					timeView.setText(TimeUtils.getDataTime2(Long.valueOf(response.getSecond())) + "后开抢");
				}
			} else {
				timeLayout.setVisibility(View.GONE);
			}
			// 状态不为4时显示收藏按钮，状态为1且没有倒计时时隐藏
			if (!status.equals("4")) {
				favImg.setVisibility(View.VISIBLE);
			}
			// This check runs after the one above, so status "1" with no countdown hides the
			// button even though it was just made visible.
			if (status.equals("1") && TextUtils.isEmpty(response.getSecond())) {
				favImg.setVisibility(View.GONE);
			}

			// The old timer is cancelled before a reload replaces it, so two timers never tick
			// into mHandler at once.
			if (timeHelper != null) {
				timeHelper.cancel();
			}
			if (!StringUtils.isEmpty(response.getSecond())) {
				// Seconds are converted to milliseconds for TimeHelper: "90" becomes 90000.
				timeHelper = new TimeHelper(mHandler, Long.valueOf(response.getSecond()) * 1000);
				timeHelper.showTime();
			}

			// 推荐语的图片
			mApplication.imgLoader.displayImage(response.getGegeImage(), gegesayImg, BitmapUtil.getBitmapConfig(R.drawable.default_picture,false));
			// 推荐语的文字
			String gegeSayTemplate = "<font color='#FF3300'>小编说：</font>%1$s";
			// The text is inserted into an HTML template and parsed by Html.fromHtml, so any
			// markup in it is rendered too.
			String gegeSayHtml = String.format(gegeSayTemplate, response.getGegeSay());
			gegesayView.setText(Html.fromHtml(gegeSayHtml));
			mSayLo.setBackgroundColor(Color.WHITE);
			// getIsCollect must be non-null. Any value other than "0" is shown as collected.
			if (response.getIsCollect().equals("0")) {
				favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.fav_off));
				favImg.setTag("0");
			} else {
				favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.fav_on));
				favImg.setTag("1");
			}
			setShareContent(response);
			getCommonDetail(response.getProductIdList());
		}
	}

	/**
	 * Stores five share beans statically on the share classes, where the share panel reads them
	 * later. Friend and WeChat use the prefixed title, QQ and Qzone the plain title, and Sina
	 * appends the link to its title. Copy reuses the QQ bean.
	 */
	public void setShareContent(CommonListResponse response) {
		String shareUrl = response.getShareLink();
		List<String> shareImageList = response.getShareImages();
		String titleHint = "在优选铺发现一堆好吃的：" + response.getShareTitle();
		String content = response.getShareDesc();
		ShareBean friendBean = new ShareBean(titleHint, shareUrl, content, shareImageList);
		ShareFriend.setShareBean(friendBean);

		ShareBean wechatBean = new ShareBean(titleHint, shareUrl, content, shareImageList);
		ShareWechat.setShareBean(wechatBean);

		String qqTitle = response.getShareTitle();
		ShareBean qqBean = new ShareBean(qqTitle, shareUrl, content, shareImageList);
		ShareQQ.setShareBean(qqBean);

		ShareBean qzoneBean = new ShareBean(qqTitle, shareUrl, content, shareImageList);
		ShareQzone.setShareBean(qzoneBean);

		String sinaTitle = "在优选铺发现一堆好吃的：" + response.getShareTitle() + "," + response.getShareLink();
		ShareBean sinaBean = new ShareBean(sinaTitle, shareUrl, content, shareImageList);
		ShareSina.setShareBean(sinaBean);
		CopyShare.setShareBean(qqBean);
	}

	/**
	 * Fetches details for the product ids from the list response and maps them into two-product
	 * rows for the list.
	 */
	class CommonDetailTask extends AsyncTask<Void, Void, BaseResponse> {
		private List<String> productIdList;

		public CommonDetailTask(List<String> productIdList2) {
			productIdList = productIdList2;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			CommonDetailRequest request = new CommonDetailRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setProductIdList(productIdList);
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
			showloading(false);
			if (result == null) {
				loadErrLayout.setVisibility(View.VISIBLE);
			} else {
				loadErrLayout.setVisibility(View.GONE);
				System.out.println("commonDetail------" + result.getBody());
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					CommonDetailResponse response = new Gson().fromJson(result.getParams(), CommonDetailResponse.class);
					if (ResponseUtils.isOk(response, BrandActivity.this)) {
						List<ActivitiesProductInfo> list = response.getProductDetailList();
						// 如果第一次设置，则将获取到的内容直接全部add到adapter中
						if (dataList.size() == 0) {
							DoubleProductInfo info;
							// Products are paired in steps of two: five products give rows (0,1),
							// (2,3) and (4) with no right product, so three rows.
							for (int i = 0; i < list.size(); i += 2) {
								info = new DoubleProductInfo();
								info.setLeftProduct(list.get(i)); // 设置左边商品信息
								// RightProduct可能缺失
								if (i + 1 < list.size()) {
									info.setRightPorduct(list.get(i + 1)); // 设置右边商品信息
								}

								dataList.add(info);
							}

							mTotal = list.size();
							mTotalCnt.setText(String.valueOf(mTotal));
							// The adapter is built only on the first load; later loads update
							// dataList in place and notify this same adapter.
							adapter = new BrandAdapter(dataList, BrandActivity.this, mMoveImg, cartIconView, commonActivitiesId, BrandActivity.this);
							brandListView.setAdapter(adapter);
						} else {
							DoubleProductInfo info;
							// j counts the rows written in this pass. After the loop it equals the
							// new row count.
							int j = 0;
							for (int i = 0; i < list.size(); j++, i += 2) {
								info = new DoubleProductInfo();
								info.setLeftProduct(list.get(i)); // 设置左边商品信息
								// RightProduct可能缺失
								if (i + 1 < list.size()) {
									info.setRightPorduct(list.get(i + 1)); // 设置右边商品信息
								}

								// This replaces row j in place. Rows already in dataList are
								// reused by position, and rows past the end are appended.
								if (j < dataList.size()) {
									dataList.set(j, info);
								} else {
									dataList.add(info);
								}
							}
							// Drops rows left over from a longer previous list. If dataList held 4
							// rows and 5 products arrive, j ends at 3 and one row is removed.
							while (dataList.size() > j) {
								dataList.remove(dataList.size() - 1);
							}
							mTotal = list.size();
							mTotalCnt.setText(String.valueOf(mTotal));
							adapter.notifyDataSetChanged();
						}
					}

				}
			}
		}
	}

	@Override
	public void showloading(boolean show) {
		if (show) {
			loading.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Null until the first detail load succeeds.
	 */
	private BrandAdapter adapter;
	/**
	 * Holds DoubleProductInfo rows. The adapter shares this list, which is mutated in place on
	 * reloads.
	 */
	private List<Object> dataList = new ArrayList<Object>();

	/**
	 * brand详情列表ListView滑动事件监听器
	 * 
	 */
	class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Each visible row after the header holds two products. With firstVisibleItem 0 and 4
			// visible items (header plus 3 rows), (0 + 4) * 2 - 2 = 6, capped at mTotal.
			mCnt = (firstVisibleItem + visibleItemCount) * 2 - 2 >= mTotal ? mTotal : (firstVisibleItem + visibleItemCount) * 2 - 2;
			mCurPos.setText(String.valueOf(mCnt));
			// Crossing 11 or 12 shows the position status bar and hides the scroll-to-top button.
			// Below 11 the bar is hidden, and above 12 it keeps its current state.
			if (mCnt == 11 || mCnt == 12) {
				mStatusView.setVisibility(View.VISIBLE);
				mTopView.setVisibility(View.GONE);
			} else if (mCnt < 11) {
				mStatusView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// While the finger drags, the top button hides and the status bar shows past 10
			// products. When scrolling stops, the bar hides and the top button appears only if the
			// header is scrolled away.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				mTopView.setVisibility(View.GONE);
				if (mCnt > 10) {
					mStatusView.setVisibility(View.VISIBLE);
				}
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mStatusView.setVisibility(View.GONE);
				if (view.getFirstVisiblePosition() > 0 && mCnt > 10) {
					mTopView.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	@Override
	public void onResume() {
		// Records a page-view event with the current id and title. setCart refreshes the badge
		// each time the page comes back, for example after login or after cart edits elsewhere.
		super.onResume();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupId", commonActivitiesId);
		map.put("groupName", title);
		MobclickAgent.onEvent(this, "GroupSellPage", map);
		setCart();
		MobclickAgent.onPageStart("Brand");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Brand");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// The timer is cancelled before teardown so no further ticks reach handleMessage.
		if (timeHelper != null) {
			timeHelper.cancel();
			timeHelper = null;
		}
		// Replaces the content with an empty layout before super.onDestroy runs.
		setContentView(R.layout.view_null);

		super.onDestroy();
	}

	/**
	 * A status code of 200 counts as success; any other code is shown in the failure toast.
	 */
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			if (stCode == 200) {
				ToastUtil.showToast(BrandActivity.this, "分享成功");
			} else {
				ToastUtil.showToast(BrandActivity.this, "分享失败 : error code : " + stCode);
			}
		}
	};

	/**
	 * 0 selects the left-column offsets in moveToCart; any other value selects the right-column
	 * offsets.
	 */
	int leftOrRight;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			long timeCount = (Long) msg.obj;
			if (timeCount > 0) {
				if (status.equals("1") || status.equals("2")) {
					timeView.setText("剩" + TimeUtils.getDataTime2(Long.valueOf(timeCount)));
				} else if (status.equals("3")) {
					timeView.setText(TimeUtils.getDataTime2(Long.valueOf(timeCount)) + "后开抢");
				}
			} else {
				timeHelper.cancel();
				setData();
			}

			break;

		default:
			break;
		}
		return true;
	}

	private int dp2px(int dp) {
		// Converts dp to pixels with the current density; at density 2, 10 dp becomes 20 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 向购物车移动
	 */

	private void moveToCart(View v) {
		// Only one flight runs at a time: a click while an animation is running plays none, and
		// the flag resets in the end callback.
		if (mAnimStarted) {
			return;
		}
		mAnimStarted = true;

		// 当前View的起始位置
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int top = frame.top;
		// Window coordinates are shifted up by the visible frame's top edge, so the start and end
		// points share the same origin.
		mLocation[1] -= frame.top;

		// 购物车的位置
		int[] end = new int[2];
		cartIconView.getLocationInWindow(end);
		end[1] -= frame.top;

		// 设置移动路径
		PointF startPoint;
		PointF topPoint;
		// The path runs from a start point, through a control point, to the cart. Left-column
		// items start 10 dp right and 63 dp down from the row, with the control point at +55 dp
		// and +15 dp. Right-column items start at the row's x with a +15 dp control.
		if (leftOrRight == 0) {
			startPoint = new PointF(mLocation[0] + dp2px(10), mLocation[1] + dp2px(63));
			topPoint = new PointF(mLocation[0] + dp2px(55), mLocation[1] + dp2px(15));
		} else {
			startPoint = new PointF(mLocation[0], mLocation[1] + dp2px(63));
			topPoint = new PointF(mLocation[0] + dp2px(15), mLocation[1] + dp2px(15));
		}
		// Ends 5 dp left of and 2 dp above the cart icon's top-left corner.
		PointF endPoint = new PointF(end[0] - dp2px(5), end[1] - dp2px(2));
		PointF[] points = { startPoint, topPoint, endPoint };

		new GoCartAnim(this, v, points).startAnim(new GoCartAnim.AnimEndCallback() {
			@Override
			public void animEnd() {
				// The badge is refreshed only after the flight lands.
				setCart();
				mAnimStarted = false;
			}
		});
	}

	/**
	 * Sends the absolute quantity for one product. On success it triggers the fly-to-cart
	 * animation.
	 */
	class EditCartrTask extends AsyncTask<Void, Void, BaseResponse> {
		private int count;
		/**
		 * Copied when the task is created, so a later click that changes productId cannot alter
		 * this request.
		 */
		private final String mProductId = productId;

		public EditCartrTask(int count2) {
			count = count2;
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
			request.setCount(count + "");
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
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					EditCartResponse response = new Gson().fromJson(result.getParams(), EditCartResponse.class);
					if (!ResponseUtils.isOk(response, BrandActivity.this)) {
						// A server message is preferred; without one, ErrMsgUtil maps the error
						// code to text.
						String errorMessage = response.getErrorMessage();
						if (StringUtils.isEmpty(errorMessage)) {
							showToast(ErrMsgUtil.getEditCartErr(response.getErrorCode()));
						} else {
							showToast(errorMessage);
						}

					} else {
						// The animation, and the badge refresh that follows it, happen only when
						// the edit succeeds.
						moveToCart(mMoveImg);
					}
				}
			}
		}
	}

}
