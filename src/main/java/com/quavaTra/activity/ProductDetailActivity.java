/*
 * Shows one product's detail screen as two stacked pages: a basic page (image pager, price,
 * countdown, group-buy panel, notes, brand, short comment list) and a second page (detail content,
 * summary, recommendations, full comments tab). onCreate starts ProductBaseTask, and a pull-up or
 * tap starts ProductDetailTask once; ProductCommentTask pages in comments. Every network call runs
 * in an AsyncTask whose onPostExecute treats a null result as a network failure, a status other
 * than 1 as a server error, and then checks ResponseUtils.isOk before touching views. Shared
 * fields connect the handlers: fillBasicUI sets status, which then drives the footer button, the
 * countdown messages and clickCart, and the favourite state lives in favImg's tag. Each onResume
 * refreshes the cart badge and validity timer through setCart, and onDestroy calls recycle to
 * cancel timers and drop views.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.quavaTra.R;
import com.quavaTra.adapter.BrandAdapter;
import com.quavaTra.adapter.DetailListAdapter;
import com.quavaTra.adapter.Images2Adapter;
import com.quavaTra.adapter.IndexViewPagerAdapter;
import com.quavaTra.adapter.ProductCommAdapter;
import com.quavaTra.adapter.ProductCommSimpleAdapter;
import com.quavaTra.fragment.IndexFragment;
import com.quavaTra.groupon.GoGrouponDialog;
import com.quavaTra.groupon.NewGrouponDialog;
import com.quavaTra.groupon.OrgGrouponDialog;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.BrandTipInfo;
import com.quavaTra.model.CommentsInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.model.ProductDetailInfo;
import com.quavaTra.model.ProductDiscountInfo;
import com.quavaTra.model.ProductSummaryInfo;
import com.quavaTra.model.TipInfo;
import com.quavaTra.netTaskCallback.customActivity.CustomActivityCallback;
import com.quavaTra.netTaskCallback.order.ConfirmPointOrderCallback;
import com.quavaTra.request.AddFavRequest;
import com.quavaTra.request.AddGroupRequest;
import com.quavaTra.request.AddSubscriptionRequest;
import com.quavaTra.request.CancelFavRequest;
import com.quavaTra.request.CartListRequest;
import com.quavaTra.request.ConfirmOrderRequest;
import com.quavaTra.request.CustomActivityRequest;
import com.quavaTra.request.EditCartRequest;
import com.quavaTra.request.GetSubscriptionRequest;
import com.quavaTra.request.GroupInfoRequest;
import com.quavaTra.request.JoinGroupRequest;
import com.quavaTra.request.ProductBaseRequest;
import com.quavaTra.request.ProductCommentRequest;
import com.quavaTra.request.ProductDetailRequest;
import com.quavaTra.request.TempCartRequest;
import com.quavaTra.response.AddGroupResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CartListResponse;
import com.quavaTra.response.EditCartResponse;
import com.quavaTra.response.GetSubscriptionResponse;
import com.quavaTra.response.GroupInfoResponse;
import com.quavaTra.response.JoinGroupResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.response.ProductBaseResponse;
import com.quavaTra.response.ProductCommentResponse;
import com.quavaTra.response.ProductDetailResponse;
import com.quavaTra.response.TempCartResponse;
import com.quavaTra.uiController.ProductDetailCouponHintController;
import com.quavaTra.uiController.ProductRecommendListener;
import com.quavaTra.uiController.ShareUiController;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.CartHelper;
import com.quavaTra.util.CountDownTimerUtil;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.MathUtil;
import com.quavaTra.util.ParserToDoubleProductInfo;
import com.quavaTra.util.PhoneUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeHelper;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.ViewUtil;
import com.quavaTra.util.animaton.FavAnim;
import com.quavaTra.util.animaton.GoCartAnim;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.util.baseInterface.UIeventInterface;
import com.quavaTra.util.easeUtil.EaseManager;
import com.quavaTra.util.shareUtil.CopyShare;
import com.quavaTra.util.shareUtil.ShareBean;
import com.quavaTra.util.shareUtil.ShareFriend;
import com.quavaTra.util.shareUtil.ShareQQ;
import com.quavaTra.util.shareUtil.ShareQzone;
import com.quavaTra.util.shareUtil.ShareSina;
import com.quavaTra.util.shareUtil.ShareWechat;
import com.quavaTra.view.ChildViewPager;
import com.quavaTra.view.CustomDialog;
import com.quavaTra.view.MyListView;
import com.quavaTra.view.PullToRefreshView;
import com.quavaTra.view.pagelistview.PagingListView;
import com.quavaTra.view.pullableview.PullToRefreshLayout;
import com.quavaTra.view.pullableview.PullableScrollView;
import com.quavaTra.view.viewflow.GuideListenerNoTitle;
import com.quavaTra.view.viewflow.ViewFlow;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class ProductDetailActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, DialogInterface.OnDismissListener {
	/**
	 * Product id from the "id" extra; it is sent with every request and put into every analytics
	 * map.
	 */
	private String productId;
	/**
	 * "1" unless the intent says otherwise. It picks the product URL form, whether a sale
	 * countdown runs, and the collect or subscribe type ("2" for "1", else "3").
	 */
	private String productType;
	private String productUrl;
	private String productName;
	/**
	 * Remaining sale time in milliseconds. computeCountDownTime sets it and YourTask lowers it by
	 * 1000 a second; both hold the activity's lock while writing.
	 */
	private Long count;
	private ChildViewPager myViewPager;
	/**
	 * Pages handed to the image pager. For two images it holds four pages, as setViewPagerDetail
	 * doubles them.
	 */
	private List<View> myViewList;
	/**
	 * One indicator dot per original image, so its length can differ from myViewList's size.
	 */
	private ImageView[] indicatorImages;
	private ListView tipListView;
	private MyListView recommendListView;
	/**
	 * Recommendations regrouped by ParserToDoubleProductInfo. pageSwitch(true) builds a new
	 * BrandAdapter from it each time page two is shown.
	 */
	private List doubleRecommendList;
	/**
	 * Null until the first successful detail reply. While it is non-null, ProductDetailTask skips
	 * rebuilding the second page.
	 */
	private DetailListAdapter detailAdapter;
	/**
	 * Sale countdown task. countDownTime creates it only while it is null, so a second status
	 * refresh does not start a second timer.
	 */
	private YourTask task;
	private Timer timer;
	private TimerTask timeTask;
	/**
	 * Created in onCreate and handled by handleMessage. It receives group messages, per-second
	 * sale ticks and cart-timer ticks. recycle sets it to null.
	 */
	private Handler mHandler;
	private ImageView backImg;
	private ImageView cartImg;
	private TextView cartCount;
	private ImageView shareImg;
	private ListView detailListView;
	private PagingListView commListView;
	private PullableScrollView myScrollView;
	private TextView mCommImg;
	private TextView mCommRate;
	private TextView mCommAll;
	private TextView mBarProd;
	private TextView mBarComm;
	private LinearLayout mTopTabLo;
	private View detailHeader;
	private View brandLayout;
	private View loadmoreView;
	private TextView brand;
	private View specificationLayout;
	private TextView specification;
	private View placeOfOriginLayout;
	private TextView placeOfOrigin;
	private View storageMethodLayout;
	private TextView storageMethod;
	private View durabilityPeriodLayout;
	private TextView durabilityPeriod;
	private View peopleForLayout;
	private ImageView favImg;
	private TextView peopleFor;
	private View foodMethodLayout;
	private TextView foodMethod;
	private View useMethodLayout;
	private TextView useMethod;
	private View manufacturerDateLayout;
	private TextView manufacturerDate;
	private View tipLayout;
	private ImageView mMoveImg;
	private TextView tip;
	/**
	 * Screen width in pixels, set by getScreen. setSlider uses it as both sides of each square
	 * slider image.
	 */
	private int imgWidth;
	private LinearLayout msgLayout;
	private ImageView gegeSayImg;
	private TextView gegeSayView;
	private TextView productNameView;
	private TextView salePrice;
	private View initalPriceView;
	private TextView initialPrice;
	private View timeLayout;
	private TextView timeView;
	private TextView sellCountView;
	private TextView stockView;
	private TextView loadAgain;
	private TextView grpDisc;
	private TextView grpTip;
	private TextView cartTextView;
	private TextView cartTv;
	private TextView cartValidTimeView;
	private ImageView cartIconView;
	private ImageView cartTimeIconView;
	private ImageView choiceImg;
	private ImageView fakeFavImg;
	private TextView cartCountView;
	private View cartLayout;
	private View loadErrLayout;
	private PullToRefreshView mPullToRefreshView;
	private PullToRefreshLayout mPullToRefreshLayout;
	private PullToRefreshLayout.OnRefreshListener pullListener;
	private View mCommHeader;
	private View mEmptyView;
	private View mBarCommLine;
	private View mBarProdLine;
	/**
	 * Becomes true after the detail reply is applied. After that, a pull-up or tap switches
	 * straight to page two without another request.
	 */
	private boolean isMoreDetail;

	/**
	 * Comments page size. A reply with fewer rows than this marks the last page.
	 */
	private static final int PAGE_COUNT = 20;

	private View loading;
	/**
	 * arg1 value that makes pullHandler reload the basic product.
	 */
	private final int refreshBasicProductTag = 1;
	/**
	 * arg1 value that makes pullHandler open page two, fetching the detail first if needed.
	 */
	private final int loadMoreTag = 2;
	private TimeHelper timeHelper;
	/**
	 * Message "what" for one sale-countdown tick; obj is the Long count captured by YourTask.
	 */
	public static final int TIME_MSG = 10;
	/**
	 * Message "what" whose obj is an Integer page index for myViewPager.
	 */
	public static final int VIEWPAGER_TIME_MSG = 20;

	private ViewGroup dotParent;
	private DisplayImageOptions gegesayOptions;
	private int currentItem = -1;
	/**
	 * Message "what" that handleMessage turns into clickCart with isGoGroupon set.
	 */
	public static final int GO_GROUPON_MSG = 11;
	/**
	 * Message "what" whose obj carries a group code; handleMessage stores it in mCode and starts
	 * JoinGroupTask.
	 */
	public static final int JOIN_GROUPON_MSG = 12;
	/**
	 * Guard that lets only one group dialog open at a time. It is set when a dialog is shown and
	 * cleared in onDismiss.
	 */
	private boolean mHadDialog = false;
	private Button mGrpArrow;
	private View mGrpArrowLo;
	private View mGrpV;
	private Button mGrpGreenBtn;
	private Button mGrpRedBtn;
	private TextView mGrpTitle;
	private TextView mGrpTv2;
	private View mGrpList;
	/**
	 * Group code from the "code" extra or from a JOIN_GROUPON_MSG. When present, it makes the base
	 * reply continue into a group flow.
	 */
	private String mCode;
	/**
	 * Group status string from the server or from the group tasks. doGroupon sends "1" to
	 * AddGroupTask and "2" or "3" to GroupInfoTask.
	 */
	private String mGrpStatus;
	/**
	 * Number of members already in the group. The panel shows 3 minus this as the members still
	 * needed.
	 */
	private String mGrpCount;
	/**
	 * Group price as text. It is parsed with Float.parseFloat when the saving is computed.
	 */
	private String mGrpPrice;
	/**
	 * Lowest sale price as text; the saving is this minus mGrpPrice.
	 */
	private String mLowPrice;
	private ViewFlow viewFlow;
	/**
	 * Set when a group purchase goes through clickCart. It is cleared when the cart edit fails or
	 * ends.
	 */
	private boolean isGoGroupon = false;
	/**
	 * Cart owner kind written by the cart tasks: "1" sends the account id, "2" sends the guest
	 * cart token.
	 */
	private String type = "1";
	private View groupSpaceView;
	private View tipLine;
	private String brandId;
	/**
	 * True when the product status is "3". It picks the longer toast after a successful favourite.
	 */
	private boolean presaleStatus;
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Purchase limit from the base reply. addCart refuses a count above it.
	 */
	private int restriction;
	/**
	 * Mobile number for the arrival subscription. It is fetched by GetSubscriptionTask or typed in
	 * showAddDialog.
	 */
	private String subNumber;
	/**
	 * "1" is a normal purchase. Any other value shows the points price and an exchange button, and
	 * hides share and favourite.
	 */
	private String buyType = "1";
	/**
	 * Brand or event entry from the base reply; gotoBrand branches on its type.
	 */
	private BrandTipInfo brandTip;
	private String mFirstImg;
	/**
	 * Next comments page to request. A value of 1 installs a fresh adapter; setCommAdapter adds
	 * one after each reply.
	 */
	private int mPage = 1;
	/**
	 * Comment filter sent with each page: "1" for all comments, "2" for comments with images.
	 */
	private String mDispType = "1";
	/**
	 * Image-comment count from the first comments page. An empty or "0" value blocks the image
	 * filter.
	 */
	private String mCommImgCnt;
	/**
	 * False once a comments page comes back shorter than PAGE_COUNT; the paging callback then
	 * stops requesting.
	 */
	private boolean mHasMore = true;
	/**
	 * Stops a second fly-to-cart animation from starting while one is running.
	 */
	private boolean mAnimStarted = false;
	/**
	 * Stops a second favourite request while one is in flight.
	 */
	private boolean favAnimStarted = false;
	/**
	 * Set by gotoComm so the next pageSwitch(true) opens the comments tab instead of the detail
	 * tab.
	 */
	boolean showComm = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Clears the image loader's memory cache before this image-heavy page loads.
		mApplication.imgLoader.clearMemoryCache();
		setContentView(R.layout.product_detail);
		// The handler must exist before any task or timer can post to it.
		mHandler = new Handler(this);
		// Intent data is read before initView because initTitleUI checks buyType, and before
		// setChatConfig, which needs productType.
		getIntentData();
		initView();
		initBitmapOption();
		requestBasicProduct();
		setChatConfig();
	}

	/**
	 * Copies the launch extras into fields, registers the product globally and as the recent
	 * product.
	 */
	private void getIntentData() {
		productId = getIntent().getStringExtra("id");
		// The product id is also stored globally under this key.
		GlobalMapManager.putData("collectionID", productId);
		productType = getIntent().getStringExtra("type");
		mCode = getIntent().getStringExtra("code");
		// buyType is passed as an int extra, defaults to 1, and is kept as a string, so a missing
		// extra gives "1".
		buyType = getIntent().getIntExtra("buyType", 1) + "";
		brandId = getIntent().getStringExtra("brandId");
		// The default matters because productType.equals(...) is called throughout without a null
		// check.
		if (productType == null) {
			productType = "1";
		}
		mApplication.setRecentProduct(productId);
	}

	private void initView() {

		initTitleUI();
		initBasicProductUI();
		initDetailProductUI();
		initCommUI();
		initCartUI();
		initErrorUI();
		initLoadingUI();
		initGroupon();
		initTab();
	}

	/**
	 * Binds the two tab headers (product and comments) on page two; both route through onClick to
	 * switchListView.
	 */
	private void initTab() {
		mBarProd = (TextView) findViewById(R.id.prodView);
		mBarComm = (TextView) findViewById(R.id.commView);
		mBarProdLine = findViewById(R.id.prodRedLineView);
		mBarCommLine = findViewById(R.id.commRedLineView);
		findViewById(R.id.prodLayoutView).setOnClickListener(this);
		findViewById(R.id.commLayoutView).setOnClickListener(this);

		mTopTabLo = (LinearLayout) findViewById(R.id.productDetail_topTab);
	}

	/**
	 * Builds the product page URL from productType and productId. The URL is also reused in every
	 * analytics map.
	 */
	private void setChatConfig() {
		boolean isSpecialSaleType = productType.equals("1");
		if (isSpecialSaleType) {
			productUrl = "http://m.shop.example/item-" + productId + ".htm";
		} else {
			productUrl = "http://m.shop.example/mitem-" + productId + ".htm";
		}
		String currPage = "商品详情";
		setChatProductMsg(currPage, productUrl);
	}

	/**
	 * mGrpArrowLo and mGrpV are the same view, the group panel, whose click toggles the group
	 * list.
	 */
	private void initGroupon() {
		mGrpTitle = (TextView) findViewById(R.id.productDetail_groupon_title);
		mGrpArrow = (Button) findViewById(R.id.productDetail_groupon_arrow);
		mGrpArrowLo = findViewById(R.id.productDetail_groupon);
		mGrpList = findViewById(R.id.productDetail_groupon_list);
		mGrpV = findViewById(R.id.productDetail_groupon);
		mGrpGreenBtn = (Button) findViewById(R.id.productDetail_groupon_greenBtn);
		mGrpRedBtn = (Button) findViewById(R.id.productDetail_groupon_redBtn);
		mGrpTv2 = (TextView) findViewById(R.id.productDetail_groupon_text2);
		mGrpArrowLo.setOnClickListener(this);
		mGrpGreenBtn.setOnClickListener(this);
		mGrpRedBtn.setOnClickListener(this);
	}

	/**
	 * Binds the title bar. Share and favourite are hidden for non-"1" buy types because they only
	 * apply to normal purchases.
	 */
	private void initTitleUI() {
		backImg = (ImageView) findViewById(R.id.productDetail_back);
		backImg.setOnClickListener(this);
		cartImg = (ImageView) findViewById(R.id.productDetail_cart);
		cartImg.setOnClickListener(this);
		favImg = (ImageView) findViewById(R.id.productDetail_fav);
		favImg.setOnClickListener(this);
		fakeFavImg = (ImageView) findViewById(R.id.productDetail_fakeFav);
		shareImg = (ImageView) findViewById(R.id.productDetail_share);
		shareImg.setOnClickListener(this);
		cartCount = (TextView) findViewById(R.id.productDetail_cartCount);
		if (!"1".equals(buyType)) {
			shareImg.setVisibility(View.GONE);
			favImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up page one. Its scroll view can only be pulled up, and that pull goes to
	 * PullViewListener.onLoadMore.
	 */
	private void initBasicProductUI() {
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.productDetail__pullToRefreshLayout);
		pullListener = new PullViewListener();
		mPullToRefreshLayout.setOnRefreshListener(pullListener);
		myScrollView = (PullableScrollView) findViewById(R.id.productDetail_scrollView);
		myScrollView.setCanPullUp(true);
		myScrollView.setCanPullDown(false);
		myScrollView.scrollTo(0, 50);
		myScrollView.smoothScrollTo(0, 20);
		View detailView = findViewById(R.id.detailView);
		// Alpha 115 of 255 makes the "more detail" bar's background about 45% opaque.
		detailView.getBackground().setAlpha(115);
		// Tapping the bar has the same effect as pulling page one up.
		detailView.setOnClickListener(new DetailViewListener());
		myViewPager = (ChildViewPager) findViewById(R.id.productDetail_viewPager);
		pageIndicator = (ViewGroup) findViewById(R.id.productDetail_pageIndicator);
		productNameView = (TextView) findViewById(R.id.productDetail_title);
		groupSpaceView = findViewById(R.id.groupSpaceView);
		salePrice = (TextView) findViewById(R.id.productDetail_salePrice);
		initialPrice = (TextView) findViewById(R.id.productDetail_initialPrice);
		initalPriceView = findViewById(R.id.initalPriceView);
		timeLayout = findViewById(R.id.productDetail_timeLayout);
		timeView = (TextView) findViewById(R.id.productDetail_time);
		sellCountView = (TextView) findViewById(R.id.productDetail_sellCount);
		stockView = (TextView) findViewById(R.id.productDetail_stock);
		grpDisc = (TextView) findViewById(R.id.productDetail_grouponDisc);
		grpTip = (TextView) findViewById(R.id.productDetail_grouponTip);
		msgLayout = (LinearLayout) findViewById(R.id.productDetail_msgLayout);
		gegeSayImg = (ImageView) findViewById(R.id.productDetail_gegeSayImg);
		gegeSayView = (TextView) findViewById(R.id.productDetail_gegeSay);

		loadmoreView = findViewById(R.id.productDetail_loadmore_view);
	}

	/**
	 * Sets up page two. A header pull runs onHeaderRefresh, which switches back to page one; the
	 * footer is hidden.
	 */
	private void initDetailProductUI() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.productDetail_refreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setfooterhidden();

		detailListView = (ListView) findViewById(R.id.productDetail_detailListView);
		detailHeader = getLayoutInflater().inflate(
				R.layout.product_detail_header, null);
		// The header is added before any setAdapter call, which older ListView versions require.
		detailListView.addHeaderView(detailHeader);

		brandLayout = findViewById(R.id.productDetail_brandLayout);
		brand = (TextView) findViewById(R.id.productDetail_brand);
		specificationLayout = findViewById(R.id.productDetail_specificationLayout);
		specification = (TextView) findViewById(R.id.productDetail_specification);
		placeOfOriginLayout = findViewById(R.id.productDetail_placeOfOriginLayout);
		placeOfOrigin = (TextView) findViewById(R.id.productDetail_placeOfOrigin);
		storageMethodLayout = findViewById(R.id.productDetail_storageMethodLayout);
		storageMethod = (TextView) findViewById(R.id.productDetail_storageMethod);
		durabilityPeriodLayout = findViewById(R.id.productDetail_durabilityPeriodLayout);
		durabilityPeriod = (TextView) findViewById(R.id.productDetail_durabilityPeriod);
		peopleForLayout = findViewById(R.id.productDetail_peopleForLayout);
		peopleFor = (TextView) findViewById(R.id.productDetail_peopleFor);
		foodMethodLayout = findViewById(R.id.productDetail_foodMethodLayout);
		foodMethod = (TextView) findViewById(R.id.productDetail_foodMethod);
		useMethodLayout = findViewById(R.id.productDetail_useMethodLayout);
		useMethod = (TextView) findViewById(R.id.productDetail_useMethod);
		manufacturerDateLayout = findViewById(R.id.productDetail_manufacturerDateLayout);
		manufacturerDate = (TextView) findViewById(R.id.productDetail_manufacturerDate);
		tipLayout = findViewById(R.id.productDetail_tipLayout);
		tip = (TextView) findViewById(R.id.productDetail_tip);
		DetailListviewListener detailListviewListener = new DetailListviewListener();
		detailListView.setOnItemClickListener(detailListviewListener);
	}

	/**
	 * Sets up the comments list. PagingListView calls onLoadMoreItems when it wants another page.
	 */
	private void initCommUI() {
		commListView = (PagingListView) findViewById(R.id.productDetail_commListView);
		mCommHeader = getLayoutInflater().inflate(
				R.layout.prod_comm_header, null);
		commListView.addHeaderView(mCommHeader);
		commListView.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// When the last page is already in, the list is told to finish loading with no new
				// items.
				if (mHasMore == false) {
					commListView.onFinishLoading(false, null);
				} else {
					setCommData();
				}
			}
		});
		mCommRate = (TextView) mCommHeader.findViewById(R.id.prodCommHeader_rate);
		mCommAll = (TextView) mCommHeader.findViewById(R.id.prodCommHeader_allComm);
		mCommImg = (TextView) mCommHeader.findViewById(R.id.prodCommHeader_imgComm);

		mCommImg.setOnClickListener(this);
		mCommAll.setOnClickListener(this);

		// The "all comments" filter starts selected, matching mDispType "1".
		mCommImg.setSelected(false);
		mCommAll.setSelected(true);

		mEmptyView = findViewById(R.id.commEmpty_layout);
	}

	private void initCartUI() {
		cartLayout = findViewById(R.id.productDetail_footer_addCartLayout);
		cartLayout.setOnClickListener(this);
		cartTextView = (TextView) findViewById(R.id.productDetail_footer_addCart);
		findViewById(R.id.productDetail_footer_chatLayout).setOnClickListener(
				this);
		cartValidTimeView = (TextView) findViewById(R.id.productDetail_footer_time);
		cartValidTimeView.setOnClickListener(this);
		cartIconView = (ImageView) findViewById(R.id.productDetail_footer_cart);
		cartIconView.setOnClickListener(this);
		cartTv = (TextView) findViewById(R.id.productDetail_footer_cartTv);
		cartTv.setOnClickListener(this);
		cartCountView = (TextView) findViewById(R.id.productDetail_footer_cartCount2);
		cartTimeIconView = (ImageView) findViewById(R.id.productDetail_footer_timeImg);
		cartTimeIconView.setOnClickListener(this);
		choiceImg = (ImageView) findViewById(R.id.productDetail_footer_choiceImg);
	}

	private void initErrorUI() {
		loadErrLayout = findViewById(R.id.indexErr_loadLayout);
		loadAgain = (TextView) findViewById(R.id.indexErr_load);
		loadAgain.setOnClickListener(this);
	}

	private void initLoadingUI() {
		loading = findViewById(R.id.page_loading);
	}

	/**
	 * Avatar options: RGB_565 halves memory per pixel, images are cached on disk only and
	 * downsampled by whole factors.
	 */
	private void initBitmapOption() {
		gegesayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Requests the comments page mPage with filter mDispType. Only the first page shows the
	 * full-screen loading view.
	 */
	private void setCommData() {
		if (mPage == 1) {
			showloading(true);
		}

		ProductCommentTask task = new ProductCommentTask();
		task.execute();
	}

	/**
	 * Returns true only when show is true and this is the first page: the header is hidden and the
	 * empty view shown. Otherwise it restores the header, so a failed page 3 keeps the rows
	 * already loaded.
	 */
	private boolean showEmpty(boolean show) {
		if (show && mPage == 1) {
			mCommHeader.setVisibility(View.INVISIBLE);
			mEmptyView.setVisibility(View.VISIBLE);
			return true;
		} else {
			mCommHeader.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			return false;
		}
	}

	/**
	 * Loads the basic product. It is called on create, on retry, on pull-down refresh, when the
	 * sale countdown reaches zero, and after cart error 4.
	 */
	private void requestBasicProduct() {
		showloading(true);
		ProductBaseTask productBaseTask = new ProductBaseTask();
		productBaseTask.execute();
	}

	/**
	 * Logged-in users and guests with a cart token load the cart list directly. Other guests first
	 * get a token through TempCartTask, which then loads the list.
	 */
	public void setCart() {
		if (mApplication.isLogin() || !StringUtils.isEmpty(mApplication.getCartToekn())) {
			getCartList();
		} else {
			getTempCart();
		}
	}

	/**
	 * Fetches page-two content; ProductDetailTask hides the loading view and ends the pull when it
	 * returns.
	 */
	private void getProductDetail() {

		Log.i("", "yyyyyyyyyyyyy ooooo");
		showloading(true);
		ProductDetailTask productDetailTask = new ProductDetailTask();
		productDetailTask.execute();
	}

	/**
	 * The first pull-up starts the detail request. Later ones just end the pull and switch pages.
	 * msg.obj is only read in the second branch, so gotoComm may send a message without it while
	 * isMoreDetail is false.
	 */
	private void loadMoreHandle(Message msg) {

		if (isMoreDetail == false) {
			getProductDetail();
		} else {
			((PullToRefreshLayout) msg.obj).loadmoreFinish(0);
			pageSwitch(true);
		}
	}

	/**
	 * Pull callbacks for page one. Both go through pullHandler so the work runs on the main
	 * thread's queue.
	 */
	private class PullViewListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Marks a pull-down refresh so setViewPager notifies its adapter.
			isDownRefresh = true;
			Message msg = new Message();
			msg.arg1 = refreshBasicProductTag;
			// The reload starts one second after the pull is released.
			pullHandler.sendMessageDelayed(msg, 1000);

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Once detail is loaded, no request is needed and the pull is finished at once.
			if (isMoreDetail) {
				pageSwitch(true);
				pullToRefreshLayout
						.loadmoreFinish(0);
			} else {
				Message msg = new Message();
				msg.arg1 = loadMoreTag;
				msg.obj = pullToRefreshLayout;
				pullHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Clears the group-dialog guard so the next group action can open a dialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		mHadDialog = false;
	}

	private class DetailViewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			pullListener.onLoadMore(mPullToRefreshLayout);
		}
	}

	/**
	 * Routes every click registered with this activity by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.indexErr_load:
			requestBasicProduct();
			break;
		case R.id.prodLayoutView:
		case R.id.commLayoutView:
			switchListView(v.getId());
			break;
		case R.id.prodCommHeader_imgComm:
			// Switching to image comments is refused with a toast when none exist.
			if (TextUtils.isEmpty(mCommImgCnt) || mCommImgCnt.equals("0")) {
				ToastUtil.showToast(ProductDetailActivity.this, "暂时还没有晒图哦~");
			} else {
				mCommAll.setSelected(false);
				mCommImg.setSelected(true);
				// A filter change restarts paging from page 1, which installs a fresh adapter.
				mPage = 1;
				mDispType = "2";
				setCommData();
			}
			break;
		case R.id.prodCommHeader_allComm:
			mCommAll.setSelected(true);
			mCommImg.setSelected(false);
			mPage = 1;
			mDispType = "1";
			setCommData();
			break;
		// Comment image taps: the tag holds the row position as text, and the second argument is
		// the tapped image's index in that row.
		case R.id.prodCommItem_img1:
			previewImgs((String) v.getTag(), 0);
			break;
		case R.id.prodCommItem_img2:
			previewImgs((String) v.getTag(), 1);
			break;
		case R.id.prodCommItem_img3:
			previewImgs((String) v.getTag(), 2);
			break;

		case R.id.productDetail_back:
			finish();
			break;
		// Opens the cart tab (index 3) of the main screen, stops every timer, and closes this
		// page.
		case R.id.productDetail_cart:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("goodsId", productId);
			map.put("goodsLink", productUrl);
			map.put("goodsName", productName);
			MobclickAgent.onEvent(this, "ProductDetails_toCart", map);
			Intent intent = new Intent(this, TabMainActivity.class);
			intent.putExtra("tab", 3);
			startActivity(intent);
			if (task != null) {
				task.cancel();
				task = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (timeTask != null) {
				timeTask.cancel();
				timeTask = null;
			}
			if (timeHelper != null) {
				timeHelper.cancel();
				timeHelper = null;
			}
			finish();
			break;
		case R.id.productDetail_share:
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("goodsId", productId);
			map1.put("goodsLink", productUrl);
			map1.put("goodsName", productName);
			MobclickAgent.onEvent(this, "ProductDetails_share", map1);
			View productDetailView = findViewById(R.id.productDetailView);
			UIeventInterface shareUI = new ShareUiController(this,
					productDetailView);
			shareUI.updateUI();
			break;

		// The favourite state comes from favImg's tag ("0" or "1"). The index list is updated
		// right away, before the server replies.
		case R.id.productDetail_fav:
			if (!mApplication.isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				String isCollect = null;
				if ("0".equals(favImg.getTag())) {
					isCollect = "1";
					addFav();
				} else if ("1".equals(favImg.getTag())) {
					isCollect = "0";
					cancelFav();
				}
				String id = productId;
				IndexFragment.refreshCollectionStatus(id, isCollect);
			}

			break;
		case R.id.productDetail_brandLo:
			gotoBrand();
			break;
		case R.id.productDetail_groupon:
			// Toggles the group list. The arrow is selected while the list is hidden, and the
			// spacer shows only when the list is collapsed.
			boolean isShown = mGrpList.isShown();
			mGrpList.setVisibility(isShown ? View.GONE : View.VISIBLE);
			mGrpArrow.setSelected(isShown);

			if (isShown) {
				groupSpaceView.setVisibility(View.VISIBLE);
			} else {
				groupSpaceView.setVisibility(View.GONE);
			}

			break;
		case R.id.productDetail_groupon_greenBtn:
			doGrouponWithCode();
			break;
		case R.id.productDetail_groupon_redBtn:
			doGroupon();
			break;
		case R.id.productDetail_commMore:
			gotoComm();
			break;
		case R.id.productDetail_footer_cart:
		case R.id.productDetail_footer_timeImg:
		case R.id.productDetail_footer_time:
		case R.id.productDetail_footer_cartTv:
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("goodsId", productId);
			map2.put("goodsLink", productUrl);
			map2.put("goodsName", productName);
			MobclickAgent.onEvent(this, "ProductDetails_toCart", map2);
			Intent intent1 = new Intent(this, TabMainActivity.class);
			intent1.putExtra("tab", 3);
			startActivity(intent1);
			break;
		case R.id.productDetail_footer_chatLayout:
			HashMap<String, String> map3 = new HashMap<String, String>();
			map3.put("goodsId", productId);
			map3.put("goodsLink", productUrl);
			map3.put("goodsName", productName);
			MobclickAgent.onEvent(this, "ProductDetails_customerService", map3);
			EaseManager.openChatPage(this);
			break;
		// The footer action depends on status: "3" (presale) adds a favourite, "4" subscribes for
		// arrival, and any other value goes to clickCart. The first two require login.
		case R.id.productDetail_footer_addCartLayout:

			if (status.equals("3")) {
				if (!mApplication.isLogin()) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					addFav();
				}
			} else if (status.equals("4")) {
				if (!mApplication.isLogin()) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					addSub();
				}
			} else {
				clickCart();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the comments tab on page two, fetching the detail first if page two has not loaded
	 * yet.
	 */
	private void gotoComm() {
		showComm = true;
		if (isMoreDetail == false) {
			Message msg = new Message();
			msg.arg1 = loadMoreTag;
			pullHandler.sendMessage(msg);
		} else {
			pageSwitch(true);
		}
	}

	/**
	 * Branches on the brand tip type. "1" opens the brand page, or finishes when it equals the
	 * brandId extra. "2" opens a custom event. "3" runs a request handled by
	 * CustomActivityCallback. Any other type offers an app update.
	 */
	private void gotoBrand() {
		String type = brandTip.getType();
		String id = brandTip.getId();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("brandId", id);
		map.put("brandName", brandTip.getName());
		MobclickAgent.onEvent(this, "ProductDetailPager_Brand", map);
		if (type.equals("1")) {
			if (id.equals(brandId)) {
				finish();
			} else {
				Intent intent = new Intent(ProductDetailActivity.this,
						BrandActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		} else if (type.equals("2")) {
			Intent intent = new Intent(ProductDetailActivity.this,
					CustomEventActivity.class);
			intent.putExtra("customActivitiesId", id);
			startActivity(intent);
		} else if (type.equals("3")) {
			showloading(true);
			String accountID = mApplication.getAccountId();
			CustomActivityRequest request = new CustomActivityRequest(accountID, id);
			NetworkTask.executeNetwork(request, new CustomActivityCallback(this));
		} else {
			List<String> contentList = new ArrayList<String>();
			contentList.add("升级到新版本才能享用该功能哦～");
			String title = "温馨提示";
			CustomDialog dialog = new CustomDialog(this, title, contentList);
			dialog.setLeftButton("取消", new CancleUpgrateListener(dialog));
			dialog.setRightButton("马上升级", new UpgrateListener(dialog));
			dialog.showDialog();
		}
	}

	/**
	 * Opens the gallery on the tapped comment's images, using only those already in the disk
	 * cache.
	 */
	private void previewImgs(String pos, int index) {
		// The tag is the row's position in its own list: the comment page while it shows, else
		// the summary. The comment page has a header row, so its positions are shifted by one.
		ListView list = commListView.isShown() ? commListView : (ListView) findViewById(R.id.productDetail_commSimpleListView);
		List<String> imgs = ((CommentsInfo) list.getItemAtPosition(Integer.parseInt(pos) + list.getHeaderViewsCount())).getContentImage();
		ArrayList<String> imgList = new ArrayList<String>();
		for (String item : imgs) {
			File cache = mApplication.imgLoader.getDiscCache().get(item);
			if (cache != null) {
				String imgFile = cache.getPath();
				if (!TextUtils.isEmpty(imgFile)) {
					imgList.add(imgFile);
				}
			}
		}
		// An index past the cached images is clamped to the last one: index 2 with two cached
		// images opens index 1.
		if (imgList.size() != 0) {
			Intent it = new Intent(this, GalleryFileActivity.class);
			it.putStringArrayListExtra("item", imgList);
			it.putExtra("index", index + 1 > imgList.size() ? imgList.size() - 1
					: index);
			startActivity(it);
		}
	}

	/**
	 * For logged-in users, opens NewGrouponDialog with the current mCode, unless a group dialog is
	 * already open.
	 */
	private void doGrouponWithCode() {
		// The dialog guard is taken only when the dialog opens, so its onDismiss clears it.
		if (!mHadDialog) {
			if (mApplication.isLogin()) {
				mHadDialog = true;
				new NewGrouponDialog(ProductDetailActivity.this, mCode).show();
			} else {
				ToastUtil.showToast(this, "请先登录才能组团哦~");
			}
		}
	}

	/**
	 * Status "1" starts a new group; "2" and "3" fetch the existing group's info. Both tasks hide
	 * the loading view when they finish.
	 */
	private void doGroupon() {
		if (mApplication.isLogin()) {
			if (mGrpStatus.equals("1")) {
				AddGroupTask addTask = new AddGroupTask();
				addTask.execute();
			} else if (mGrpStatus.equals("2")) {
				GroupInfoTask infoTask = new GroupInfoTask();
				infoTask.execute();
			} else if (mGrpStatus.equals("3")) {
				GroupInfoTask infoTask = new GroupInfoTask();
				infoTask.execute();
			}
		} else {
			ToastUtil.showToast(this, "请先登录才能组团哦~");
		}
	}

	/**
	 * Does nothing while an add request or its animation is still running.
	 */
	private void cancelFav() {
		if (favAnimStarted == false) {
			CancelFavTask cancelAddGroupTask = new CancelFavTask();
			cancelAddGroupTask.execute();
		}
	}

	/**
	 * Union-login users must confirm a mobile number: it is fetched first when none is known, then
	 * the dialog asks for it. Other users subscribe at once.
	 */
	private void addSub() {
		if (UserShare.isUnionLogin(this)) {
			if (TextUtils.isEmpty(subNumber)) {
				GetSubscriptionTask getTask = new GetSubscriptionTask();
				getTask.execute();
			} else {
				showAddDialog();
			}
		} else {
			showloading(true);
			AddSubscriptionTask task = new AddSubscriptionTask();
			task.execute();
		}
	}

	private void addFav() {
		// favAnimStarted blocks a second add while one is in flight; FavAnim's end callback or a
		// failed reply clears it. cancelFav checks the flag without setting it.
		if (favAnimStarted == false) {
			favAnimStarted = true;
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("goodsId", productId);
			map1.put("goodsLink", productUrl);
			map1.put("goodsName", productName);
			MobclickAgent.onEvent(this, "ProductDetails_collect", map1);
			AddFavTask addAddGroupTask = new AddFavTask();
			addAddGroupTask.execute();
		}
	}

	/**
	 * Starts a group for this product with account id, product type and device id. doInBackground
	 * returns null when the call throws.
	 */
	class AddGroupTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			String deviceId = ApkUtil.getUniqueID(ProductDetailActivity.this);
			AddGroupRequest request = new AddGroupRequest(mApplication.getAccountId(), productType, productId, deviceId);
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
				ToastUtil.showToast(ProductDetailActivity.this, "亲，您的网络不给力哦~");
			} else {
				if (result.getStatus().intValue() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					AddGroupResponse response = new Gson().fromJson(result.getParams(), AddGroupResponse.class);
					if (ResponseUtils.isOk(response, ProductDetailActivity.this)) {
						String code = response.getCode();
						String shareUrl = response.getShareUrl();
						String role = response.getRole();
						String[] images = response.getImages();
						String count = response.getCount();
						String isSucc = response.getIsSucceed();
						mGrpGreenBtn.setVisibility(View.GONE);
						mGrpCount = count;
						if (isSucc.equals("1")) {
							mGrpRedBtn.setText("组团成功");
							mGrpTv2.setText("恭喜组团成功，组团优惠限量1件（超过恢复原价）");
							mGrpStatus = "2";
						} else {
							mGrpRedBtn.setText("继续组团");
							String hintFormat = "还差%1$s人即可成团，火速召集小伙伴";
							// The members still needed are 3 minus the count: a count of "1" gives
							// 2.
							String surplusHintStr = String.format(hintFormat, 3 - Integer.parseInt(mGrpCount));
							SpannableString spannableSurplusStr = new SpannableString(surplusHintStr);
							int orangeYellowColor = getResources().getColor(R.color.orange_yellow);
							// Characters 2 to 4 are highlighted. That range starts at the number
							// after the two-character prefix of the hint.
							SpannableStringBuilder surplusBuilder = ViewUtil.getHighLightStr(2, 4, spannableSurplusStr, orangeYellowColor);
							mGrpTv2.setText(surplusBuilder);
							mGrpStatus = "3";
						}
						// Only the first reply opens OrgGrouponDialog; onDismiss allows the next.
						if (mHadDialog == false) {
							mHadDialog = true;
							new OrgGrouponDialog(ProductDetailActivity.this, role, code, images, count, shareUrl).show();
						}
					}

				}
			}
		}
	}

	/**
	 * Loads the user's group for this product. It runs from doGroupon, after joining this
	 * product's group, and when the base reply asks for a popup.
	 */
	class GroupInfoTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			GroupInfoRequest request = new GroupInfoRequest(mApplication.getAccountId(), productType, productId);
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
				ToastUtil.showToast(ProductDetailActivity.this, "亲，您的网络不给力哦~");
			} else {
				if (result.getStatus().intValue() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					GroupInfoResponse response = new Gson().fromJson(result.getParams(), GroupInfoResponse.class);
					if (ResponseUtils.isOk(response, ProductDetailActivity.this)) {
						String code = response.getCode();
						String shareUrl = response.getShareUrl();
						String role = response.getRole();
						String[] images = response.getImages();
						String count = response.getCount();
						String isSucc = response.getIsSucceed();

						// A success reply also replaces the sale price with the group price and
						// shows the saving.
						mGrpGreenBtn.setVisibility(View.GONE);
						mGrpCount = count;
						if (isSucc.equals("1")) {
							mGrpRedBtn.setText("组团成功");
							mGrpTv2.setText("恭喜组团成功，组团优惠限量1件（超过恢复原价）");
							mGrpStatus = "2";
							grpTip.setVisibility(View.VISIBLE);
							initialPrice.setVisibility(View.GONE);
							initalPriceView.setVisibility(View.GONE);
							grpDisc.setVisibility(View.VISIBLE);
							setPriceTextView("￥" + mGrpPrice);
							// Both prices are strings from the server, and Float.parseFloat throws
							// on null or non-numeric values. The saving is low price minus group
							// price, e.g. 59 and 49 give 10.0, shown as "10".
							float grpPri = Float.parseFloat(mGrpPrice);
							float salPri = Float.parseFloat(mLowPrice);
							float disc = salPri - grpPri;
							float temp = MathUtil.transformFloat(disc);
							String discountStr = temp + "";
							if (discountStr.endsWith(".0")) {
								discountStr = discountStr.substring(0, discountStr.length() - 2);
							}
							String hintFormat = "已省%1$s元";
							grpDisc.setText(String.format(hintFormat, discountStr));
						} else {
							mGrpRedBtn.setText("继续组团");
							String hintFormat = "还差%1$s人即可成团，火速召集小伙伴";
							String surplusHintStr = String.format(hintFormat, 3 - Integer.parseInt(mGrpCount));
							SpannableString spannableSurplusStr = new SpannableString(surplusHintStr);
							int orangeYellowColor = getResources().getColor(R.color.orange_yellow);
							SpannableStringBuilder surplusBuilder = ViewUtil.getHighLightStr(2, 4, spannableSurplusStr, orangeYellowColor);
							mGrpTv2.setText(surplusBuilder);
							mGrpStatus = "3";
						}
						if (mHadDialog == false) {
							mHadDialog = true;
							// A not-yet-complete group ("0") opens the organiser dialog; any other
							// value opens the go-buy dialog.
							if (isSucc.equals("0")) {
								new OrgGrouponDialog(ProductDetailActivity.this, role, code, images, count, shareUrl).show();
							} else {
								new GoGrouponDialog(ProductDetailActivity.this, role, code, images).show();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Joins the group named by mCode. The reply decides whether to stay on this page or open
	 * another product.
	 */
	class JoinGroupTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			String deviceId = ApkUtil.getUniqueID(ProductDetailActivity.this);
			JoinGroupRequest request = new JoinGroupRequest(mApplication.getAccountId(), mCode, deviceId);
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
				showloading(false);
				ToastUtil.showToast(ProductDetailActivity.this, "亲，您的网络不给力哦~");
			} else {
				if (result.getStatus().intValue() != 1) {
					showloading(false);
					showToast(getResponMsg(result.getStatus()));
				} else {
					JoinGroupResponse response = new Gson().fromJson(result.getParams(), JoinGroupResponse.class);
					if (ResponseUtils.isOk(response, ProductDetailActivity.this)) {
						// For this product the loading view stays up until the following
						// GroupInfoTask ends. For another product, that product's page replaces
						// this one with the same code.
						String id = response.getProductId();
						String type = response.getType();
						if (id.equals(productId)) {
							GroupInfoTask infoTask = new GroupInfoTask();
							infoTask.execute();
						} else {
							showloading(false);
							goOtherProductDetailActivity(id, type, mCode);
						}
					} else {
						showloading(false);
						if (!TextUtils.isEmpty(response.getErrorMessage())) {
							showToast(response.getErrorMessage());
						}
						// Error code 3 carries another product id and type, and that product's
						// page is opened with the same code.
						if (response.getErrorCode().intValue() == 3) {
							String sameId = response.getSameProductId();
							String sameType = response.getSameProductType();
							goOtherProductDetailActivity(sameId, sameType, mCode);
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces this page with another product's page. No buyType extra is put, so the new page
	 * reads the default of 1.
	 */
	private void goOtherProductDetailActivity(String id, String type, String code) {
		Intent intent = new Intent(ProductDetailActivity.this, ProductDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("code", code);
		startActivity(intent);
		finish();
	}

	/**
	 * Loads the basic product. Guests are sent account id "0".
	 */
	class ProductBaseTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {

			ProductBaseRequest request = new ProductBaseRequest();
			request.setProductId(productId);
			request.setType(productType);
			request.setBuyType(buyType);
			if (mApplication.isLogin()) {
				String accountID = mApplication.getAccountId();
				request.setAccountId(accountID);
			} else {
				String defaultAccountID = "0";
				request.setAccountId(defaultAccountID);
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
			// recycle sets this layout to null in onDestroy, so a reply arriving after that only
			// hides the loading view.
			if (mPullToRefreshLayout == null) {
				showloading(false);
			} else {
				mPullToRefreshLayout.refreshFinish(0);
				if (result == null) {
					showloading(false);
					// A null result shows the retry layout, whose button calls requestBasicProduct
					// again.
					loadErrLayout.setVisibility(View.VISIBLE);
				} else {
					loadErrLayout.setVisibility(View.GONE);
					if (result.getStatus().intValue() != 1) {
						showloading(false);
						showToast(getResponMsg(result.getStatus()));
					} else {
						Log.i("", "xxxxxxxxxx" + result.getParams());
						ProductBaseResponse response = new Gson().fromJson(result.getParams(), ProductBaseResponse.class);
						response.getBuyType2();
						if (!ResponseUtils.isOk(response, ProductDetailActivity.this)) {
							showloading(false);
							showToast("" + response.getErrorCode());
						} else {
							// The presale flag is read before setProductBase so later favourite
							// toasts can use it.
							presaleStatus = response.getProductStatus().equals("3");
							mBarComm.setText("商品评价(" + response.getCommentCount() + ")");
							setProductBase(response);
							// A launch with a group code continues into the group flow once the
							// status is known. Status "2" or "3" fetches group info and keeps the
							// loading view until it ends; any other status opens the code dialog.
							if (!TextUtils.isEmpty(mCode) && !TextUtils.isEmpty(mGrpStatus)) {
								if (mGrpStatus.equals("2") || mGrpStatus.equals("3")) {
									doGroupon();
								} else {
									showloading(false);
									doGrouponWithCode();
								}

							} else {
								showloading(false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads one comments page for the current mPage and filter.
	 */
	class ProductCommentTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {

			ApkUtil.getUniqueID(ProductDetailActivity.this);
			ProductCommentRequest request = new ProductCommentRequest();
			request.setType(productType);
			request.setPage(Integer.toString(mPage));
			request.setPageCount(Integer.toString(PAGE_COUNT));
			request.setProductId(productId);
			request.setDisplayType(mDispType);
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
			// commListView is null after recycle, so a late reply is dropped.
			if (commListView == null) {
				return;
			}

			if (result == null) {
				showEmpty(true);
				ToastUtil.showToast(ProductDetailActivity.this, "亲，您的网络不给力哦~");
				setCommAdapter(null);
			} else {
				// The empty view is cleared first, then set again for an error status.
				showEmpty(false);
				if (result.getStatus().intValue() != 1) {
					showEmpty(true);
					showToast(getResponMsg(result.getStatus()));
					setCommAdapter(null);
				} else {
					ProductCommentResponse response = new Gson().fromJson(result.getParams(), ProductCommentResponse.class);
					if (!ResponseUtils.isOk(response, ProductDetailActivity.this)) {
						showEmpty(true);
						// On later pages a rejected reply just ends the list's loading state.
						if (mPage > 1) {
							commListView.onFinishLoading(false, null);
						}
					} else {
						setCommAdapter(response);
					}
				}
			}
		}
	}

	/**
	 * Loads page-two content once: the detail list, summary and recommendations, then switches to
	 * page two.
	 */
	class ProductDetailTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {

			ProductDetailRequest request = new ProductDetailRequest();
			request.setProductId(productId);
			request.setType(productType);
			request.setBuyType(buyType);
			String accountID = mApplication.getAccountId();
			request.setAccountId(accountID);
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
			if (mPullToRefreshLayout == null) {
				return;
			}
			mPullToRefreshLayout.loadmoreFinish(0);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus().intValue() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					String jsonData = result.getParams();
					ProductDetailResponse response = (ProductDetailResponse) JsonUtils.fromJson(jsonData, ProductDetailResponse.class);
					if (!ResponseUtils.isOk(response, ProductDetailActivity.this)) {
						showToast("" + response.getErrorCode());
					} else {
						// Set before the adapter check, so later pull-ups switch pages without
						// another request.
						isMoreDetail = true;
						if (detailAdapter == null) {
							// The screen width is passed so the adapter can size detail images to
							// it.
							detailAdapter = new DetailListAdapter(response.getProductDetailList(), getScreenWidth());
							setSummary(response.getSummary());
							View recommendView = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.product_detail_recommend, null);
							List<ActivitiesProductInfo> recommendList = response.getRecommendProducts();
							doubleRecommendList = ParserToDoubleProductInfo.parserData(recommendList);
							// The recommendation footer is added only once and only when the
							// regrouped list has entries.
							if (recommendListView == null && Verifier.isEffectiveList(doubleRecommendList)) {
								recommendListView = (MyListView) recommendView.findViewById(R.id.recommendView);
								detailListView.addFooterView(recommendView);
							}
							detailListView.setAdapter(detailAdapter);
							pageSwitch(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Adds this product to favourites; the collect type is "2" for productType "1" and "3" for any
	 * other type.
	 */
	class AddFavTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			AddFavRequest request = new AddFavRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setType(productType.equals("1") ? "2" : "3");
			request.setCollectId(productId);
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
			// Every failure path clears favAnimStarted so another add can be tried.
			if (result == null) {
				favAnimStarted = false;
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus().intValue() != 1) {
					favAnimStarted = false;
					showToast(getResponMsg(result.getStatus()));
				} else {
					ModelResponse response = new Gson().fromJson(result.getParams(), ModelResponse.class);
					if (!ResponseUtils.isOk(response, ProductDetailActivity.this)) {
						favAnimStarted = false;
						showToast("" + response.getErrorCode());
					} else {
						// On success the favourite animation runs, and its end callback shows the
						// toast and releases the guard.
						new FavAnim(ProductDetailActivity.this, favImg, fakeFavImg, R.drawable.fav_on).startAnim(new FavAnim.Callback() {
							@Override
							public void end() {
								if (presaleStatus) {
									ToastUtil.showToast(ProductDetailActivity.this, "收藏成功，开抢前5分钟将会有推送提醒~");
								} else {
									ToastUtil.showToast(ProductDetailActivity.this, R.string.collectSuccess);
								}
								favAnimStarted = false;
							}
						});
						// The tag flips to "1" at once, so a tap during the animation is read as a
						// cancel, which cancelFav then ignores until the guard clears.
						favImg.setTag("1");
						if (status.equals("3")) {
							cartTextView.setText("抢先收藏");
						}
						// Result 1 lets the caller see that favourites changed.
						setResult(1);
					}
				}
			}
		}
	}

	/**
	 * Removes this product from favourites. On success it swaps the icon back to "off" and sets
	 * the tag to "0".
	 */
	class CancelFavTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			CancelFavRequest request = new CancelFavRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setType(productType.equals("1") ? "2" : "3");
			request.setCollectId(productId);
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
				if (result.getStatus().intValue() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					ModelResponse response = new Gson().fromJson(result.getParams(), ModelResponse.class);
					if (!ResponseUtils.isOk(response, ProductDetailActivity.this)) {
						showToast("" + response.getErrorCode());
					} else {
						showToast("取消收藏成功");
						favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.fav_off));
						favImg.setTag("0");
						if (status.equals("3")) {
							cartTextView.setText("抢先收藏");
						}
						setResult(1);
					}
				}
			}
		}
	}

	/**
	 * Subscribes for an arrival reminder; the mobile number is sent only when one is known.
	 */
	class AddSubscriptionTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			AddSubscriptionRequest request = new AddSubscriptionRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setType(productType.equals("1") ? "2" : "3");
			request.setSubscriptionId(productId);
			if (!TextUtils.isEmpty(subNumber)) {
				request.setMobileNumber(subNumber);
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
			showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus().intValue() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					ModelResponse response = new Gson().fromJson(result.getParams(), ModelResponse.class);
					if (!ResponseUtils.isOk(response, ProductDetailActivity.this)) {
						showToast("" + response.getErrorCode());
					} else {
						ToastUtil.showToast(ProductDetailActivity.this, "订阅成功，到货后第一时间短信通知你~");
						setResult(1);
					}
				}
			}
		}
	}

	/**
	 * Fetches the stored subscription number, keeps it in subNumber, and opens the dialog with it
	 * filled in.
	 */
	class GetSubscriptionTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			GetSubscriptionRequest request = new GetSubscriptionRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setType(productType.equals("1") ? "2" : "3");
			request.setSubscriptionId(productId);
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
				if (result.getStatus().intValue() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					GetSubscriptionResponse response = new Gson().fromJson(result.getParams(), GetSubscriptionResponse.class);
					if (!ResponseUtils.isOk(response, ProductDetailActivity.this)) {
						showToast("" + response.getErrorCode());
					} else {
						subNumber = response.getMobileNumber();
						showAddDialog();
					}
				}
			}
		}
	}

	/**
	 * Gets a guest cart token for this device. On success it stores the token and loads the cart
	 * list with it.
	 */
	class TempCartTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			TempCartRequest request = new TempCartRequest();
			String deviceId = ApkUtil.getUniqueID(ProductDetailActivity.this);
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
			// A null result only hides the loading view; no toast is shown here.
			if (result != null) {
				if (result.getStatus().intValue() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					TempCartResponse response = new Gson().fromJson(result.getParams(), TempCartResponse.class);
					if (!ResponseUtils.isOk(response, ProductDetailActivity.this)) {
						showToast("" + response.getErrorCode());
					} else {
						mApplication.setCartToekn(response.getCartToekn());
						getCartList();
					}
				}
			}
		}
	}

	/**
	 * Loads the cart for the account or the guest token. It updates the two badges and the cart
	 * validity countdown.
	 */
	class CartListTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			CartListRequest request = new CartListRequest();
			if (mApplication.isLogin()) {
				type = "1";
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else {
				type = "2";
				request.setType(type);
				request.setId(mApplication.getCartToekn());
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
				showToast("亲，您的网络不给力哦~");
			} else {
				if (result.getStatus().intValue() != 1) {
					showToast(getResponMsg(result.getStatus()));
				} else {
					CartListResponse response = new Gson().fromJson(result.getParams(), CartListResponse.class);
					System.out.println("购物车列表 =--" + result.getParams());
					if (!ResponseUtils.isOk(response, ProductDetailActivity.this)) {
						showToast("" + response.getErrorCode());
					} else {
						// The application-wide cart list is what addCart and getCount read later.
						mApplication.setCartList(response.getProductList());
						int amount = getCartAmount(response.getProductList());
						if (amount > 0) {
							cartCountView.setVisibility(View.VISIBLE);
							cartCount.setVisibility(View.VISIBLE);
							cartCount.setText(amount + "");
							cartCountView.setText(amount + "");
						} else {
							cartCount.setVisibility(View.GONE);
							cartCountView.setVisibility(View.GONE);

						}
						if (amount == 0) {
							cartTimeIconView.setVisibility(View.GONE);
							cartValidTimeView.setVisibility(View.GONE);
							cartTv.setVisibility(View.VISIBLE);
						} else {
							// endSecond is in seconds: "90" gives 90000 ms. A value of 0 or less
							// hides the timer.
							long cartTime = Long.valueOf(response.getEndSecond()) * 1000;
							if (cartTime > 0) {
								String time2 = TimeUtils.getDataTime(cartTime);
								cartValidTimeView.setText(time2);
								// The old TimeHelper is cancelled first so only one source posts
								// cart ticks to the handler.
								if (timeHelper != null) {
									timeHelper.cancel();
									timeHelper = null;
								}
								timeHelper = new TimeHelper(mHandler, cartTime);
								timeHelper.showTime();

								cartValidTimeView.setVisibility(View.VISIBLE);
								cartTimeIconView.setVisibility(View.VISIBLE);
								cartTv.setVisibility(View.GONE);
							} else {
								cartTimeIconView.setVisibility(View.GONE);
								cartValidTimeView.setVisibility(View.GONE);
								cartTv.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Applies a comments reply, or a failure when response is null. On failure only page 1
	 * installs an empty adapter; later pages keep their rows.
	 */
	private void setCommAdapter(ProductCommentResponse response) {
		int cnt = 0;
		if (response == null) {
			if (mPage == 1) {
				commListView.setHasMoreItems(true);
				commListView.setAdapter(new ProductCommAdapter(this));
				commListView.onFinishLoading(false, null);
			}
		} else {
			cnt = response.getCommentDetail().getComments().size();
			if (cnt == 0) {
				showEmpty(true);
			}
			// A short page ends paging: 13 comments with a page size of 20 set mHasMore false.
			if (cnt < PAGE_COUNT) {
				mHasMore = false;
			} else {
				mHasMore = true;
			}
			// Page 1 fills the header (praise rate, image count) and installs a fresh adapter
			// before rows are appended.
			if (mPage == 1) {
				mCommRate.setText(response.getCommentDetail().getHighPpraiseRate());
				mCommImg.setText("晒图(" + response.getImageCount() + ")");
				mCommImgCnt = response.getImageCount();
				commListView.setHasMoreItems(true);
				commListView.setAdapter(new ProductCommAdapter(this));
			}
			commListView.onFinishLoading(mHasMore, response.getCommentDetail().getComments());
			// mPage advances only after a successful reply, so a failed page is requested again.
			++mPage;
		}
	}

	/**
	 * Adds the counts of all cart entries: counts "2" and "3" give 5. Integer.valueOf throws on a
	 * non-numeric count.
	 */
	public int getCartAmount(List<OrderProductInfo> list) {
		int countSize = 0;
		for (OrderProductInfo osi : list) {
			int count = Integer.valueOf(osi.getCount()).intValue();
			countSize = countSize + count;
		}
		return countSize;
	}

	private void getCartList() {
		CartListTask cartListTask = new CartListTask();
		cartListTask.execute();
	}

	/**
	 * Sets this product's cart quantity to the given count. The callers pass the current quantity
	 * plus one.
	 */
	class EditCartrTask extends AsyncTask<Void, Void, BaseResponse> {
		private int count;

		public EditCartrTask(int count) {
			this.count = count;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			EditCartRequest request = new EditCartRequest();
			if (mApplication.isLogin()) {
				type = "1";
				request.setType(type);
				request.setId(mApplication.getAccountId());
			} else {
				type = "2";
				request.setType(type);
				request.setId(mApplication.getCartToekn());
			}
			request.setProductId(productId);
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
			showLoadingDialog(false, null);
			if (result == null) {
				showToast("亲，您的网络不给力哦~");
				isGoGroupon = false;
			} else {
				if (result.getStatus().intValue() != 1) {
					showToast(getResponMsg(result.getStatus()));
					isGoGroupon = false;
				} else {
					EditCartResponse response = new Gson().fromJson(result.getParams(), EditCartResponse.class);
					if (!ResponseUtils.isOk(response, ProductDetailActivity.this)) {
						if (StringUtils.isEmpty(response.getErrorMessage())) {
							showToast(ErrMsgUtil.getEditCartErr(response.getErrorCode()));
						} else {
							showToast(response.getErrorMessage());
						}
						// Error 4 reloads the basic product so price and stock on screen match the
						// server.
						if (response.getErrorCode().intValue() == 4) {
							requestBasicProduct();
						}
					} else {

						if (isGoGroupon) {
							isGoGroupon = false;
						}
						// On success the product image flies to the cart icon, and the animation's
						// end refreshes the cart.
						moveToCart(mMoveImg);
					}
				}
			}
		}
	}

	/**
	 * Stores the screen width in imgWidth for setSlider.
	 */
	private void getScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		imgWidth = screenWidth;
	}

	/**
	 * Builds the image pager and its dots. Dots are chosen by position modulo the original image
	 * count.
	 */
	private void setViewPager(List<String> list) {
		final int viewSize = list.size();

		myViewPager.setVisibility(View.VISIBLE);
		myViewList = new ArrayList<View>();
		setViewPagerDetail(list);
		indicatorImages = new ImageView[list.size()];
		initPageIndicator(pageIndicator, list, indicatorImages);

		IndexViewPagerAdapter adapter = new IndexViewPagerAdapter(myViewList);
		myViewPager.setAdapter(adapter);
		// The pager starts at 100 times the page count, which maps to dot 0. With three images it
		// starts at 300, and 301 lights dot 1.
		myViewPager.setCurrentItem(myViewList.size() * 100);
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < indicatorImages.length; i++) {
					indicatorImages[position % viewSize]
							.setImageResource(R.drawable.slides_dot_active);
					if (position % viewSize != i) {
						indicatorImages[i % viewSize]
								.setImageResource(R.drawable.slides_dot);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case 1:
					break;
				case 2:
					break;
				case 0:
					break;
				}
			}

		});
		// A pull-down refresh rebuilds the pages, so the adapter is notified.
		if (isDownRefresh) {
			adapter.notifyDataSetChanged();
		}
	}

	private void setViewPagerDetail(List<String> list) {
		List<String> tempList = new ArrayList<String>();
		tempList.addAll(list);
		// two images are doubled so the looping pager has enough pages
		if (list.size() == 2) {
			for (int i = 0; i < list.size(); i++) {
				tempList.add(list.get(i));
			}
		}

		// Each image gets its own page view; FIT_XY stretches it to fill that page.
		DisplayImageOptions option = BitmapUtil.getBitmapConfig();
		for (int i = 0; i < tempList.size(); i++) {
			View v = LayoutInflater.from(mApplication).inflate(
					R.layout.viewpager_item, null);
			ImageView img = (ImageView) v.findViewById(R.id.viewPagerItem_img);
			mApplication.imgLoader.displayImage(tempList.get(i), img, option);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			myViewList.add(v);
		}
	}

	/**
	 * Adds one dot per image with the first one active. A single image hides its only dot.
	 */
	private void initPageIndicator(ViewGroup indicator, List<String> viewList,
			ImageView[] imgViews) {
		indicator.removeAllViews();
		for (int i = 0; i < viewList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.viewpager_indicator, null);
			ImageView imgView = (ImageView) view.findViewById(R.id.indicator_img);
			imgViews[i] = imgView;
			if (i == 0) {
				imgViews[i].setImageResource(R.drawable.slides_dot_active);
			} else {
				imgViews[i].setImageResource(R.drawable.slides_dot);
			}
			indicator.addView(view);
		}
		if (viewList.size() == 1) {
			imgViews[0].setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up the view-flow slider, which needs dotParent and viewFlow to be set. It has an
	 * endless item count, picks items by modulo, and advances one screen every 5 seconds.
	 */
	private void setSlider(List<String> urlList) {

		getScreen();
		dotParent.removeAllViews();
		GuideListenerNoTitle guiListener = new GuideListenerNoTitle(this,
				dotParent, urlList);
		guiListener.initView();
		viewFlow.setPostViewSwitchedListener(guiListener);

		viewFlow.setAdapter(new Images2Adapter(this, urlList) {
			@Override
			public int getCount() {
				// With Integer.MAX_VALUE items the slider never reaches an end; getItem maps each
				// position onto the real list.
				return Integer.MAX_VALUE;
			}

			@Override
			public String getItem(int position) {
				return imgs.get(position % imgs.size());
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View root = super.getView(position, convertView, parent);
				ImageView img = (ImageView) root.findViewById(R.id.imgView);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						imgWidth, imgWidth);
				img.setLayoutParams(params);
				return root;
			}

		});
		// Long.MAX_VALUE total time means the 5-second tick keeps firing and onFinish is never
		// reached in practice.
		CountDownTimerUtil countDownTimer = new CountDownTimerUtil(
				Long.MAX_VALUE, 5000) {
			@Override
			public void onTick(long millisUntilFinished) {
				viewFlow.snapToScreen(viewFlow.getmCurrentScreen() + 1);
			}

			@Override
			public void onFinish() {
			}
		};
		countDownTimer.start();

	}

	/**
	 * Update button: turns off the library's auto popup, installs UpdateListener, starts the check
	 * and shows loading until it answers.
	 */
	private class UpgrateListener implements View.OnClickListener {
		private CustomDialog dialog;

		public UpgrateListener(CustomDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UpdateListener listener = new UpdateListener();
			UmengUpdateAgent.setUpdateListener(listener);
			UmengUpdateAgent.update(ProductDetailActivity.this);
			dialog.cancleDialog();
			showloading(true);
		}
	}

	private class CancleUpgrateListener implements View.OnClickListener {
		private CustomDialog dialog;

		public CancleUpgrateListener(CustomDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			dialog.cancleDialog();
		}
	}

	/**
	 * Hides loading, shows the update dialog for the reply, and adds a toast when no update
	 * exists.
	 */
	private class UpdateListener implements UmengUpdateListener {
		@Override
		public void onUpdateReturned(int updateStatus,
				UpdateResponse updateResponse) {
			showloading(false);
			try {
				UmengUpdateAgent.showUpdateDialog(ProductDetailActivity.this,
						updateResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (updateStatus == UpdateStatus.No) {
				ToastUtil.showToast(ProductDetailActivity.this, "当前已是最新版本");
			}
		}

	}

	private void getTempCart() {
		TempCartTask tempCartTask = new TempCartTask();
		tempCartTask.execute();
	}

	/**
	 * Returns the display width in pixels for the detail adapter.
	 */
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		return screenWidth;
	}

	/**
	 * Dot container for the image pager, bound in initBasicProductUI.
	 */
	private ViewGroup pageIndicator;
	/**
	 * Set by pull-down refresh and never reset, so later pager rebuilds also notify their adapter.
	 */
	private boolean isDownRefresh = false;

	/**
	 * true shows page two: it fills the recommendation list, slides page one out upward, and opens
	 * the comments tab if gotoComm asked. false shows page one: it clears that adapter and slides
	 * page two down.
	 */
	public void pageSwitch(boolean ispull) {
		View scrollTopView = findViewById(R.id.scrollTopView);
		if (ispull) {
			if (recommendListView != null && Verifier.isEffectiveList(doubleRecommendList)) {
				ProductRecommendListener addCartListener = new ProductRecommendListener(this);
				BrandAdapter recommendAdapter = new BrandAdapter(doubleRecommendList, this, mMoveImg, cartIconView, brandId, addCartListener);
				recommendAdapter.setFromType(2);
				recommendListView.setAdapter(recommendAdapter);
			}
			myScrollView.setVisibility(View.GONE);
			Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.out_to_up);
			myScrollView.startAnimation(translateAnimation);

			mPullToRefreshView.setVisibility(View.VISIBLE);
			translateAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_down);
			mPullToRefreshView.startAnimation(translateAnimation);
			scrollTopView.setVisibility(View.VISIBLE);

			if (showComm) {
				showComm = false;
				switchListView(R.id.commLayoutView);
			}
		} else {
			if (recommendListView != null) {
				recommendListView.setAdapter(null);
			}

			myScrollView.setVisibility(View.VISIBLE);
			Animation translateAnimation = AnimationUtils.loadAnimation(this,
					R.anim.in_from_up);
			myScrollView.startAnimation(translateAnimation);

			mPullToRefreshView.setVisibility(View.GONE);
			translateAnimation = AnimationUtils.loadAnimation(this,
					R.anim.out_to_down);
			// The listener blocks page two's pulls while its exit animation runs.
			PullUpAnimationListener upAnimationListener = new PullUpAnimationListener();
			translateAnimation.setAnimationListener(upAnimationListener);
			mPullToRefreshView.startAnimation(translateAnimation);

			myViewPager.setVisibility(View.VISIBLE);

			myViewPager.invalidate();
			scrollTopView.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches page two between the detail list and the comments list and recolours the tabs.
	 */
	private void switchListView(int id) {
		if (id == R.id.prodLayoutView) {
			mEmptyView.setVisibility(View.GONE);
			mBarProd.setTextColor(0xFFF24839);
			mBarComm.setTextColor(0xFF505050);
			detailListView.setVisibility(View.VISIBLE);
			commListView.setVisibility(View.GONE);
			mBarProdLine.setVisibility(View.VISIBLE);
			mBarCommLine.setVisibility(View.INVISIBLE);
		} else {
			mBarComm.setTextColor(0xFFF24839);
			mBarProd.setTextColor(0xFF505050);
			commListView.setVisibility(View.VISIBLE);
			detailListView.setVisibility(View.GONE);
			mBarCommLine.setVisibility(View.VISIBLE);
			mBarProdLine.setVisibility(View.INVISIBLE);
			// Comments load on first view. With the single header view, a count of 1 is treated as
			// having no comment rows yet.
			if (commListView.getAdapter() == null || commListView.getAdapter().getCount() == 1) {
				mPage = 1;
				setCommData();
			}
		}
	}

	/**
	 * Runs on the main thread for every message sent to mHandler and always reports it as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case JOIN_GROUPON_MSG:
			mCode = (String) msg.obj;
			showloading(true);
			JoinGroupTask joinTask = new JoinGroupTask();
			joinTask.execute();
			break;
		case GO_GROUPON_MSG:
			isGoGroupon = true;
			clickCart();
			break;
		case TIME_MSG:
			// obj is the count captured before YourTask's decrement; the label itself formats the
			// current count.
			long timeCount = (Long) msg.obj;
			boolean isSaleStatus = status.equals("1")
					|| status.equals("2");
			if (timeCount > 0) {
				if (isSaleStatus) {
					timeView.setText("剩" + TimeUtils.getDataTime2(count));
				} else if (status.equals("3")) {
					timeView.setText(TimeUtils.getDataTime2(count) + "后开抢");
				}
			} else {
				// At zero, the sale timer stops and the product reloads. The new status then
				// decides whether a fresh countdown starts.
				task.cancel();
				task = null;
				timer.cancel();
				timer = null;
				requestBasicProduct();
			}
			break;
		case 1:
			// cart validity countdown posted by TimeHelper
			long val = (Long) msg.obj;
			if (val > 0) {
				cartValidTimeView.setText(TimeUtils.getDataTime(val));
			} else {
				cartValidTimeView.setVisibility(View.GONE);
				cartTimeIconView.setVisibility(View.GONE);
				cartTv.setVisibility(View.VISIBLE);
				timeHelper.cancel();
				timeHelper = null;
			}
			break;
		case VIEWPAGER_TIME_MSG:
			int value = (Integer) msg.obj;
			myViewPager.setCurrentItem(value);
			break;
		default:
			break;
		}

		return true;
	}

	// posts the remaining sale time once per second
	public class YourTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = TIME_MSG;
			message.obj = count;
			mHandler.sendMessage(message);
			synchronized (ProductDetailActivity.this) {
				count -= 1000;
			}
		}
	}

	/**
	 * Footer loading is hidden, so a footer pull just completes at once.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.onFooterRefreshComplete();
	}

	/**
	 * The header pull on page two returns to page one; the work is posted so it runs after the
	 * current touch handling.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageSwitch(false);
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 0);
	}

	/**
	 * The cart refreshes on every resume, so changes made elsewhere show up on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goodsId", productId);
		map.put("goodsLink", productUrl);
		map.put("goodsName", productName);
		MobclickAgent.onEvent(this, "ProductDetailsPage", map);

		setCart();
		MobclickAgent.onPageStart("ProductDetail");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProductDetail");
		MobclickAgent.onPause(this);
	}

	/**
	 * recycle runs first so timers stop before the layout is swapped for an empty one.
	 */
	@Override
	protected void onDestroy() {
		recycle();
		setContentView(R.layout.view_null);
		super.onDestroy();
	}

	/**
	 * Passes authorisation results for the share SDK to its SSO handler when one is registered for
	 * this request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Stops all timers and drops adapters and views. The tasks check the nulled
	 * mPullToRefreshLayout and commListView, so late replies do nothing.
	 */
	private void recycle() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timeTask != null) {
			timeTask.cancel();
			timeTask = null;
		}
		if (timeHelper != null) {
			timeHelper.cancel();
			timeHelper = null;
		}
		mHandler = null;
		if (detailAdapter != null) {
			detailAdapter.clearn();
			detailAdapter = null;
		}

		if (myViewPager != null) {
			myViewPager.removeAllViews();
			myViewPager = null;
		}
		if (detailListView != null) {
			detailListView.removeAllViewsInLayout();
			detailListView = null;
		}
		if (commListView != null) {
			commListView.removeAllViewsInLayout();
			commListView = null;
		}
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.recycle();
			mPullToRefreshLayout.removeAllViews();
			mPullToRefreshLayout = null;
		}
		if (mPullToRefreshView != null) {
			mPullToRefreshView.removeAllViews();
			mPullToRefreshView = null;
		}

	}

	/**
	 * Returns to page one and scrolls it back to the top.
	 */
	public void scrollTopEvent(View view) {
		pageSwitch(false);
		myScrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Converts dp to pixels with the display density: 100 dp at density 2 gives 200 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Flies the view to the footer cart icon along three points, then reloads the cart.
	 * mAnimStarted drops extra calls while the flight runs.
	 */
	private void moveToCart(View v) {
		if (!mAnimStarted) {
			mAnimStarted = true;
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int top = frame.top;
			int[] end = new int[2];
			cartIconView.getLocationInWindow(end);
			// The icon's window position is shifted by the status bar height (frame.top).
			end[1] -= frame.top;
			float width = getWindowManager().getDefaultDisplay().getWidth();
			float height = getWindowManager().getDefaultDisplay().getHeight();
			// start, control and end points of the flight path to the cart icon
			PointF startPoint = new PointF(width - dp2px(100), dp2px(96));
			PointF topPoint = new PointF(width - dp2px(178), dp2px(71));
			PointF endPoint = new PointF(end[0] - dp2px(13), end[1] - dp2px(10));
			PointF[] points = { startPoint, topPoint, endPoint };
			new GoCartAnim(this, v, points).startAnim(new GoCartAnim.AnimEndCallback() {
				@Override
				public void animEnd() {
					setCart();
					mAnimStarted = false;
				}
			});
		}
	}

	/**
	 * Opens the mobile-number dialog for arrival reminders, filled with any known number.
	 */
	private void showAddDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.add_subscription, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, so the custom layout is what
		// appears.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// The input-method flag is set and then cleared, which leaves it off, and the keyboard is
		// then asked to be always visible for the edit field.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		final EditText editV = (EditText) layout.findViewById(R.id.sub_edit);
		if (!TextUtils.isEmpty(subNumber)) {
			editV.setText(subNumber);
		}
		Button okBtn = (Button) layout.findViewById(R.id.sub_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				subNumber = editV.getText().toString();
				// Only a number that passes StringUtils.isMobile is sent; otherwise the dialog
				// stays open with a toast.
				if (StringUtils.isMobile(subNumber)) {
					showloading(true);
					AddSubscriptionTask task = new AddSubscriptionTask();
					task.execute();
					dialog.dismiss();
				} else {
					ToastUtil.showToast(ProductDetailActivity.this, "请输入正确格式的手机号");
				}
			}
		});
		Button cancelBtn = (Button) layout.findViewById(R.id.sub_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Turns off page two's pulls while its exit animation runs and turns them back on at the end.
	 */
	private class PullUpAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
			mPullToRefreshView.setEnablePullTorefresh(true);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
			mPullToRefreshView.setEnablePullTorefresh(false);
		}
	}

	/**
	 * When the flag image loads, it replaces the placeholder span on the name's first character
	 * and saves the image to the disk cache.
	 */
	private class LoadFlagListener implements ImageLoadingListener {
		private SpannableStringBuilder hightStr;
		private int flagImageSize;

		public LoadFlagListener(int flagImageSize, SpannableStringBuilder hightStr) {
			this.flagImageSize = flagImageSize;
			this.hightStr = hightStr;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			Drawable drawable = new BitmapDrawable(getResources(), loadedImage);
			// The flag is drawn square at the same size the placeholder used, so the title does
			// not reflow.
			drawable.setBounds(0, 0, flagImageSize, flagImageSize);
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			hightStr.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			productNameView.setText(hightStr);
			saveBitmapToDisk(imageUri, loadedImage);
		}

		/**
		 * Saves the bitmap only when the disk cache has no file for this URI. Errors are logged
		 * and ignored.
		 */
		private void saveBitmapToDisk(String imageUri, Bitmap loadedImage) {
			try {
				DiskCache diskCache = mApplication.imgLoader.getDiskCache();
				File localFile = diskCache.get(imageUri);
				if (localFile == null) {
					diskCache.save(imageUri, loadedImage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

	/**
	 * Opens another product's page with this productType and the given buy type, then closes this
	 * one.
	 */
	private class OtherBuyListener implements View.OnClickListener {
		private String otherID;
		private String buyProductType;

		public OtherBuyListener(String otherID, String buyType) {
			this.otherID = otherID;
			buyProductType = buyType;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProductDetailActivity.this, ProductDetailActivity.class);
			intent.putExtra("id", otherID);
			intent.putExtra("type", productType);
			intent.putExtra("buyType", Integer.parseInt(buyProductType));
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Opens the promise web page in DefaultWebActivity with a fixed title.
	 */
	private class PromiseViewListener implements View.OnClickListener {
		private String promiseUrl;

		public PromiseViewListener(String promiseUrl) {
			this.promiseUrl = promiseUrl;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(ProductDetailActivity.this, DefaultWebActivity.class);
			intent.putExtra("webUrl", promiseUrl);
			String titleStr = "优选铺品牌承诺";
			intent.putExtra("webTitle", titleStr);
			startActivity(intent);
		}
	}

	/**
	 * Applies the basic reply in order. showBasicProductUI must run first because fillBasicUI and
	 * setGroupon call timeLayout.isShown(), which depends on the views it makes visible.
	 */
	public void setProductBase(ProductBaseResponse response) {

		showBasicProductUI();

		setShareStr(response);
		setCollectUI(response);
		setViewPager(response.getImageList());
		fillBasicUI(response);
		setGroupon(response);

		// The first list image becomes the picture that flies to the cart.
		setMoveImg((String) response.getImageList().get(0));

	}

	private void setMoveImg(String imgStr) {
		mMoveImg = (ImageView) findViewById(R.id.prodDetail_translateImg);
		DisplayImageOptions option = BitmapUtil.getBitmapConfig();
		mApplication.imgLoader.displayImage(imgStr, mMoveImg, option);
	}

	/**
	 * Activity status "2" shows the group panel. Its buttons and text follow the group status, and
	 * status "3" also shows the group price and saving.
	 */
	private void setGroupon(ProductBaseResponse response) {
		String grpView = response.getActivitiesStatus();
		if (grpView.equals("2")) {
			mGrpV.setVisibility(View.VISIBLE);
			mGrpList.setVisibility(View.VISIBLE);
			groupSpaceView.setVisibility(View.GONE);
			mGrpStatus = response.getGroupStatus();
			mGrpCount = response.getGroupCount();
			mGrpPrice = response.getGroupPrice();
			mLowPrice = response.getLowPrice();
			String titleFormat = "3人组团，低至%1$s元";
			mGrpTitle.setText(String.format(titleFormat, mGrpPrice));
			if (mGrpStatus.equals("1")) {
				mGrpGreenBtn.setVisibility(View.VISIBLE);
				mGrpGreenBtn.setText("我有口令");
				mGrpRedBtn.setVisibility(View.VISIBLE);
				mGrpRedBtn.setText("发起组团");
			} else if (mGrpStatus.equals("2")) {
				String hintFormat = "还差%1$s人即可成团，火速召集小伙伴";
				String surplusHintStr = String.format(hintFormat, 3 - Integer.parseInt(mGrpCount));
				SpannableString spannableSurplusStr = new SpannableString(surplusHintStr);
				int orangeYellowColor = getResources().getColor(R.color.orange_yellow);
				SpannableStringBuilder surplusBuilder = ViewUtil.getHighLightStr(2, 4, spannableSurplusStr, orangeYellowColor);
				mGrpTv2.setText(surplusBuilder);
				mGrpGreenBtn.setVisibility(View.GONE);
				mGrpRedBtn.setVisibility(View.VISIBLE);
				mGrpRedBtn.setText("继续组团");
			} else if (mGrpStatus.equals("3")) {
				mGrpTv2.setText("恭喜组团成功，组团优惠限量1件（超过恢复原价）");
				mGrpGreenBtn.setVisibility(View.GONE);
				mGrpRedBtn.setVisibility(View.VISIBLE);
				mGrpRedBtn.setText("组团成功");
				grpTip.setVisibility(View.VISIBLE);
				initialPrice.setVisibility(View.GONE);
				initalPriceView.setVisibility(View.GONE);
				setPriceTextView("￥" + response.getGroupPrice());
				// The saving is the low price minus the group price: 59 and 49 give 10.0, shown as
				// "10".
				float grpPri = Float.parseFloat(response.getGroupPrice());
				float salPri = Float.parseFloat(response.getLowPrice());
				float disc = salPri - grpPri;
				float temp = MathUtil.transformFloat(disc);
				String discountStr = temp + "";
				if (discountStr.endsWith(".0")) {
					discountStr = discountStr.substring(0, discountStr.length() - 2);
				}
				String hintFormat = "已省%1$s元";
				// When the countdown row is hidden, the second price row is removed and the saving
				// moves to the first line.
				if (timeLayout.isShown()) {
					grpDisc.setVisibility(View.VISIBLE);
					grpDisc.setText(String.format(hintFormat, discountStr));
				} else {
					findViewById(R.id.productDetail_secPriceLo).setVisibility(View.GONE);
					TextView grpDisc1 = (TextView) findViewById(R.id.productDetail_grouponDiscLn1);
					grpDisc1.setVisibility(View.VISIBLE);
					grpDisc1.setText(String.format(hintFormat, discountStr));
				}
			}
		} else {
			mGrpV.setVisibility(View.GONE);
			mGrpList.setVisibility(View.GONE);
			groupSpaceView.setVisibility(View.VISIBLE);
		}
		String isPopUpStr = response.getIsPopUpGroupInfo();
		// The server can ask for the group info to open on its own.
		if ("1".equals(isPopUpStr)) {
			GroupInfoTask infoTask = new GroupInfoTask();
			infoTask.execute();
		}
	}

	/**
	 * Fills the price area, the sale count, the shop-owner note, the WeChat line, activity tips,
	 * status, promise image, messages, brand and short comments. It also sets status and
	 * restriction, which later handlers read.
	 */
	private void fillBasicUI(ProductBaseResponse response) {
		View bottomCartView = findViewById(R.id.productDetail_footerLayout);
		bottomCartView.setVisibility(View.VISIBLE);
		setProductTitleView(response);
		setStockHintView(response);
		// Buy type "1" shows the sale price and a struck-through market price. Other types show
		// the level and points, with the cash price struck through.
		if (buyType.equals("1")) {
			ProductDetailCouponHintController couponHint = new ProductDetailCouponHintController(this, response);
			couponHint.updateUI();
			salePrice.setVisibility(View.VISIBLE);
			String salePriceStr = "￥" + response.getLowPrice();
			setPriceTextView(salePriceStr);
			if (timeLayout.isShown()) {
				initialPrice.setVisibility(View.VISIBLE);
				initialPrice.setText("市场价 ￥" + response.getHighPrice());
				initialPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			} else {
				findViewById(R.id.productDetail_secPriceLo).setVisibility(View.GONE);
				TextView initialPrice1 = (TextView) findViewById(R.id.productDetail_initialPriceLn1);
				initialPrice1.setVisibility(View.VISIBLE);
				initialPrice1.setText("市场价 ￥" + response.getHighPrice());
				initialPrice1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}
		} else {
			findViewById(R.id.productDetail_pointLo).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.productDetail_rankNum)).setText(response.getBuyType2().getLevel());
			((TextView) findViewById(R.id.productDetail_pointPrice)).setText(response.getBuyType2().getPoint());
			if (timeLayout.isShown()) {
				TextView realPriceView = (TextView) findViewById(R.id.productDetail_initialPointPrice);
				realPriceView.setText("价格 ￥" + response.getLowPrice());
				realPriceView.setVisibility(View.VISIBLE);
				realPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			} else {
				findViewById(R.id.productDetail_secPriceLo).setVisibility(View.GONE);
				TextView realPriceView = (TextView) findViewById(R.id.productDetail_initialPointPriceLn1);
				realPriceView.setText("价格 ￥" + response.getLowPrice());
				realPriceView.setVisibility(View.VISIBLE);
				realPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}
		}
		sellCountView.setText(response.getSellCount());
		setGegeSayView(response);
		TextView weixinView = (TextView) findViewById(R.id.weixinView);
		String weixinStr = response.getGegeWeixin();
		String weixinHintStr = "\t\t店长个人微信号 : <b>" + weixinStr + "</b>（单击复制），有任何问题欢迎随时联系，朋友圈常常会有福利哦~";
		// The text's first character carries the WeChat icon span, sized 16×13 dp.
		SpannableString spannableGegesayStr = new SpannableString(Html.fromHtml(weixinHintStr));
		Drawable weixinDrawable = getResources().getDrawable(R.drawable.weixin_flag);
		weixinDrawable.setBounds(0, 0, ScreenUtils.dip2px(this, 16), ScreenUtils.dip2px(this, 13));
		ImageSpan imageSpan = new ImageSpan(weixinDrawable, ImageSpan.ALIGN_BASELINE);
		spannableGegesayStr.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		weixinView.setText(spannableGegesayStr);
		// The tag holds the raw WeChat id for copyWeixinEvent.
		weixinView.setTag(weixinStr);
		// Integer.valueOf throws when the restriction is not numeric.
		restriction = Integer.valueOf(response.getRestriction());
		setActivityTip(response);
		// status must be set before setProductStatus, which branches on it.
		status = response.getProductStatus();
		if (!status.equals("4")) {
			favImg.setVisibility(View.VISIBLE);
		}
		if (!"1".equals(buyType)) {
			favImg.setVisibility(View.GONE);
		}
		setProductStatus(response.getSecond(), response.getIsCollect());
		View promiseView = findViewById(R.id.promiseView);
		String promiseImageUrl = response.getPromiseImage();
		if (TextUtils.isEmpty(promiseImageUrl)) {
			promiseView.setVisibility(View.GONE);
		} else {
			promiseView.setVisibility(View.VISIBLE);
			ImageView promiseImageView = (ImageView) findViewById(R.id.promiseImageView);
			int width = ScreenUtils.getScreenWidth(this);
			// The promise image keeps a 720:226 ratio: a 1080 px wide screen gives 339 px height.
			int height = width * 226 / 720;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
			promiseImageView.setLayoutParams(param);
			DisplayImageOptions option = BitmapUtil.getBitmapConfig(R.drawable.default_picture, false);
			try {
				mApplication.imgLoader.displayImage(promiseImageUrl, promiseImageView, option);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String promiseUrl = response.getPromiseUrl();
			PromiseViewListener promiseListener = new PromiseViewListener(promiseUrl);
			promiseImageView.setOnClickListener(promiseListener);
		}

		setMsgLo(response);
		setBrandTip(response);
		setSimpleComment(response);
	}

	/**
	 * An id of "-1" means no brand entry; any other id shows it and makes it clickable.
	 */
	private void setBrandTip(ProductBaseResponse response) {
		brandTip = response.getBrandTip();
		if (!"-1".equals(brandTip.getId())) {
			((TextView) findViewById(R.id.productDetail_brandTx)).setText(brandTip.getName());
			findViewById(R.id.productDetail_brandLo).setVisibility(View.VISIBLE);
			findViewById(R.id.productDetail_brandLo).setOnClickListener(this);
		}
	}

	private void setPriceTextView(String salePriceStr) {
		salePrice.setText(salePriceStr);
	}

	/**
	 * Hides the note block when there is no note. Otherwise it loads the avatar, normalises the
	 * text and highlights its label.
	 */
	private void setGegeSayView(ProductBaseResponse response) {
		if (TextUtils.isEmpty(response.getGegeSay())) {
			findViewById(R.id.prodDetail_gegeSayLo).setVisibility(View.GONE);
			findViewById(R.id.prodDetail_gegeSayLine).setVisibility(View.GONE);
			findViewById(R.id.prodDetail_gegeSayLine2).setVisibility(View.GONE);
		} else {
			String gegeImage = response.getGegeImage();
			Log.i("", "----店长的头像：" + gegeImage);
			mApplication.imgLoader.displayImage(gegeImage, gegeSayImg, gegesayOptions);
			String gegeSayStr = "店长说 : " + response.getGegeSay();
			gegeSayStr = StringUtils.ToDBC(gegeSayStr);
			gegeSayStr = StringUtils.stringFilter(gegeSayStr);
			SpannableString spannableGegesayStr = new SpannableString(gegeSayStr);
			int greyRedColor = getResources().getColor(R.color.grey_red);
			// Characters 0 to 5 cover the label before the note text.
			SpannableStringBuilder spannableGegesayBuilser = ViewUtil.getHighLightStr(0, 5, spannableGegesayStr, greyRedColor);
			gegeSayView.setText(spannableGegesayBuilser);
		}
	}

	/**
	 * Copies the WeChat id stored on the view's tag by fillBasicUI.
	 */
	public void copyWeixinEvent(View view) {
		String hint = "微信号已复制";
		String weixin = (String) view.getTag();
		PhoneUtil.copy(weixin, this, hint);
	}

	/**
	 * For a product on sale, stock between 1 and 10 shows a hint for 2 seconds: 10 shows it, 0 or
	 * 11 do not.
	 */
	private void setStockHintView(ProductBaseResponse response) {
		boolean isSale = response.getProductStatus().equals("1");
		if (isSale) {
			boolean showHint = Integer.valueOf(response.getStockCount()) <= 10 && Integer.valueOf(response.getStockCount()) > 0;
			if (showHint) {
				View stockHintView = findViewById(R.id.stockHintView);
				stockHintView.setVisibility(View.VISIBLE);
				stockHintView.getBackground().setAlpha(0x99);
				HideStockHintHandler.sendMessageDelayed(new Message(), 2000);
			}
			stockView.setText(response.getStockCount());
		}
	}

	/**
	 * Builds the title with a flag placeholder on the first character and an optional highlighted
	 * free-delivery label, then swaps in the real flag when it loads.
	 */
	private void setProductTitleView(ProductBaseResponse response) {
		String nationSpaceStr = "  ";
		String singleSpaceStr = " ";
		String prefix = singleSpaceStr + nationSpaceStr;
		int flagImageSize = ScreenUtils.dip2px(this, 12);
		Drawable defaultDrawable = getResources().getDrawable(R.drawable.default_flag);
		defaultDrawable.setBounds(0, 0, flagImageSize, flagImageSize);
		ImageSpan imageSpan = new ImageSpan(defaultDrawable, ImageSpan.ALIGN_BASELINE);
		productName = response.getName();
		String flagUrl = response.getFlagImage();
		boolean isFreeDelivery = response.getIsFreeDelivery().equals("1");
		boolean hasFlag = !TextUtils.isEmpty(flagUrl);
		if (isFreeDelivery && hasFlag) {
			String stampStr = "包邮";
			String name = prefix + stampStr + nationSpaceStr + productName;
			SpannableString nameSpannable = new SpannableString(name);
			// The prefix is three characters, so the label is highlighted from index 3 to 5.
			int highLightStart = prefix.length();
			int highLightEnd = highLightStart + stampStr.length();
			int nationColor = getResources().getColor(R.color.product_natiion);
			SpannableStringBuilder hightStr = ViewUtil.getHighLightStr(highLightStart, highLightEnd, nameSpannable, nationColor);
			hightStr.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			productNameView.setText(hightStr);
			ImageSize imageSize = new ImageSize(flagImageSize, flagImageSize);
			mApplication.imgLoader.loadImage(flagUrl, imageSize, new LoadFlagListener(flagImageSize, hightStr));
		} else if (hasFlag) {
			String name = prefix + productName;
			SpannableStringBuilder nameSpannable = new SpannableStringBuilder(name);
			nameSpannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			productNameView.setText(nameSpannable);
			ImageSize imageSize = new ImageSize(flagImageSize, flagImageSize);
			mApplication.imgLoader.loadImage(flagUrl, imageSize, new LoadFlagListener(flagImageSize, nameSpannable));
		} else {
			productNameView.setText(productName);
		}
	}

	/**
	 * An empty or "0" collect flag shows the "off" icon with tag "0". Any other value shows "on"
	 * with tag "1".
	 */
	private void setCollectUI(ProductBaseResponse response) {
		String collectStr = response.getIsCollect();
		final boolean noCollect = TextUtils.isEmpty(collectStr) || collectStr.equals("0");
		if (noCollect) {
			favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.fav_off));
			favImg.setTag("0");
		} else {
			favImg.setImageDrawable(mApplication.getResources().getDrawable(R.drawable.fav_on));
			favImg.setTag("1");
		}
	}

	/**
	 * Pushes share texts into the static share targets. The group variants carry an empty link,
	 * and copy-link reuses the QQ bean.
	 */
	public void setShareStr(ProductBaseResponse response) {
		String shareUrl = response.getShareLink();
		List<String> shareImageList = response.getShareImages();
		String titleHint = "在优选铺发现一个好吃的：" + response.getShareTitle();
		String titleHintGrp = "就等你了，一起买立省10%！" + response.getShareTitle();
		String content = response.getShareDesc();
		ShareBean friendBean = new ShareBean(titleHint, shareUrl, content, shareImageList);
		ShareFriend.setShareBean(friendBean);
		ShareBean wechatBean = new ShareBean(titleHint, shareUrl, content, shareImageList);
		ShareWechat.setShareBean(wechatBean);
		ShareBean friendBeanGrp = new ShareBean(titleHintGrp, "", content, shareImageList);
		ShareFriend.setGrouponShareBean(friendBeanGrp);
		ShareBean wechatBeanGrp = new ShareBean(titleHintGrp, "", "优选铺，进口食品免税店，好友齐力团", shareImageList);
		ShareWechat.setGrouponShareBean(wechatBeanGrp);
		String qqTitle = response.getShareTitle();
		ShareBean qqBean = new ShareBean(qqTitle, shareUrl, content, shareImageList);
		ShareQQ.setShareBean(qqBean);
		ShareBean qzoneBean = new ShareBean(qqTitle, shareUrl, content, shareImageList);
		ShareQzone.setShareBean(qzoneBean);
		ShareBean sinaBean = new ShareBean(titleHint, shareUrl, content, shareImageList);
		ShareSina.setShareBean(sinaBean);
		CopyShare.setShareBean(qqBean);
	}

	/**
	 * Shows page one and the load-more bar. The countdown row appears only for productType "1".
	 */
	private void showBasicProductUI() {
		loadmoreView.setVisibility(View.VISIBLE);
		myScrollView.setVisibility(View.VISIBLE);
		if (productType.equals("1")) {
			timeLayout.setVisibility(View.VISIBLE);
		} else {
			timeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills each summary row and hides any row whose value is empty.
	 */
	private void setSummary(ProductSummaryInfo summary) {
		System.out.println("brand-------" + summary.getBrand());
		if (!StringUtils.isEmpty(summary.getBrand())) {
			brand.setText(summary.getBrand());
		} else {
			brandLayout.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(summary.getSpecification())) {
			specification.setText(summary.getSpecification());
		} else {
			specificationLayout.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(summary.getPlaceOfOrigin())) {
			placeOfOrigin.setText(summary.getPlaceOfOrigin());
		} else {
			placeOfOriginLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getStorageMethod())) {
			storageMethod.setText(summary.getStorageMethod());
		} else {
			storageMethodLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getManufacturerDate())) {
			manufacturerDate.setText(summary.getManufacturerDate());
		} else {
			manufacturerDateLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getDurabilityPeriod())) {
			durabilityPeriod.setText(summary.getDurabilityPeriod());
		} else {
			durabilityPeriodLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getPeopleFor())) {
			peopleFor.setText(summary.getPeopleFor());
		} else {
			peopleForLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getFoodMethod())) {
			foodMethod.setText(summary.getFoodMethod());
		} else {
			foodMethodLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getUseMethod())) {
			useMethod.setText(summary.getUseMethod());
		} else {
			useMethodLayout.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(summary.getTip())) {
			tip.setText(summary.getTip());
		} else {
			tipLayout.setVisibility(View.GONE);
		}

		String deliveryInfoStr = summary.getDeliveryInfo();
		View expressLayoutView = findViewById(R.id.expressLayoutView);
		if (!StringUtils.isEmpty(deliveryInfoStr)) {
			expressLayoutView.setVisibility(View.VISIBLE);
			TextView expressView = (TextView) findViewById(R.id.expressView);
			expressView.setText(deliveryInfoStr);
		} else {
			expressLayoutView.setVisibility(View.GONE);
		}

		String serviceInfo = summary.getServiceInfo();
		View serviceLayoutView = findViewById(R.id.serviceLayoutView);
		if (!StringUtils.isEmpty(serviceInfo)) {
			serviceLayoutView.setVisibility(View.VISIBLE);
			TextView serviceView = (TextView) findViewById(R.id.serviceView);
			serviceView.setText(serviceInfo);
		} else {
			serviceLayoutView.setVisibility(View.GONE);
		}
	}

	/**
	 * Lists the activity tips. A tip of type "1" is plain full-width text; other types open a
	 * brand, event, activity or this product in the other buy type.
	 */
	private void setActivityTip(ProductBaseResponse response) {
		List<ProductDiscountInfo> list = response.getActivitiesTips();
		if (list == null || list.size() == 0) {
			return;
		}
		LinearLayout lo = (LinearLayout) findViewById(R.id.productDetail_actTipLo);
		if ("1".equals(buyType)) {
			lo.setVisibility(View.VISIBLE);
		} else {
			lo.setVisibility(View.VISIBLE);
		}
		lo.removeAllViews();
		int i = 0;
		for (ProductDiscountInfo info : list) {
			View v = getLayoutInflater().inflate(R.layout.prod_discount_item, null);
			v.setTag(info);
			TextView tv = (TextView) v.findViewById(R.id.prodDiscItem_msg);
			tv.setText(info.getDesc());
			// The last tip drops its bottom line only when no notes, partner notes or tips follow
			// it.
			if (i == list.size() - 1 && (response.getNotes() == null || response.getNotes().size() == 0) && (response.getPartnerNotes() == null || response.getPartnerNotes().size() == 0)
					&& (response.getTipList() == null || response.getTipList().size() == 0)) {
				v.findViewById(R.id.prodDiscItem_btmLine).setVisibility(View.GONE);
			}
			if (info.getType().equals("1")) {
				v.findViewById(R.id.prodDiscItem_arr).setVisibility(View.GONE);
				v.findViewById(R.id.prodDiscItem_more).setVisibility(View.GONE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(params);
			} else {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ProductDiscountInfo item = (ProductDiscountInfo) v.getTag();
						String discountType = item.getType();
						if (discountType.equals("2")) {
							// A brand tip for the brand this page was opened from finishes this
							// page instead of opening that brand again.
							if (item.getId().equals(brandId)) {
								finish();
							} else {
								Intent intent = new Intent(ProductDetailActivity.this, BrandActivity.class);
								intent.putExtra("id", item.getId());
								startActivity(intent);
							}
						} else if (discountType.equals("3")) {
							Intent intent = new Intent(ProductDetailActivity.this, CustomEventActivity.class);
							intent.putExtra("customActivitiesId", item.getId());
							startActivity(intent);
						} else if (discountType.equals("4")) {
							Intent intent = new Intent(ProductDetailActivity.this, CustomActivityActivity.class);
							intent.putExtra("customActivityID", item.getId());
							startActivity(intent);
						} else if (discountType.equals("5")) {
							Intent intent = new Intent(ProductDetailActivity.this, ProductDetailActivity.class);
							intent.putExtra("id", item.getId());
							intent.putExtra("type", productType);
							// Type "5" reopens the product with the other buy type: "1" becomes 2,
							// and anything else becomes 1.
							intent.putExtra("buyType", "1".equals(buyType) ? 2 : 1);
							startActivity(intent);
							finish();
						}
					}
				});
			}
			lo.addView(v);
			++i;
		}
	}

	/**
	 * Shows the short comment list only when the count is non-empty and not "0". Row taps and
	 * "more" both open the comments tab.
	 */
	private void setSimpleComment(ProductBaseResponse response) {
		String cntStr = response.getCommentCount();
		if (TextUtils.isEmpty(cntStr) || "0".equals(cntStr)) {
			return;
		}
		findViewById(R.id.productDetail_commLo).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.productDetail_commTitle)).setText("商品评价  " + "(" + cntStr + ")");
		MyListView lv = (MyListView) findViewById(R.id.productDetail_commSimpleListView);
		lv.setAdapter(new ProductCommSimpleAdapter(this, response.getCommentList()));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gotoComm();
			}
		});
		findViewById(R.id.productDetail_commMore).setOnClickListener(this);
	}

	/**
	 * Builds three row groups (notes, partner notes, tips) in one layout. Each group's last row
	 * loses its line only when no later group follows.
	 */
	private void setMsgLo(ProductBaseResponse response) {
		LinearLayout lo = (LinearLayout) findViewById(R.id.productDetail_msgLayout);
		lo.removeAllViews();
		lo.setVisibility(View.GONE);
		boolean showLine = true;
		List<String> nodeList = response.getNotes();
		int i = 0;
		if (nodeList != null && nodeList.size() > 0) {
			lo.setVisibility(View.VISIBLE);
			for (String str : nodeList) {
				View v = getLayoutInflater().inflate(R.layout.prod_msg_item, null);
				((ImageView) v.findViewById(R.id.prodMsgItem_icon)).setImageDrawable(getResources().getDrawable(R.drawable.send_product_flag));
				TextView tv = (TextView) v.findViewById(R.id.prodMsgItem_msg);
				tv.setText(str);
				v.findViewById(R.id.prodMsgItem_arr).setVisibility(View.INVISIBLE);
				if (i == nodeList.size() - 1 && (response.getPartnerNotes() == null || response.getPartnerNotes().size() == 0) && (response.getTipList() == null || response.getTipList().size() == 0)) {
					v.findViewById(R.id.prodMsgItem_btmLine).setVisibility(View.GONE);
				}
				lo.addView(v);
				++i;
			}
		}

		List<String> partnerList = response.getPartnerNotes();
		if (partnerList != null && partnerList.size() > 0) {
			lo.setVisibility(View.VISIBLE);
			i = 0;
			for (String str : partnerList) {
				View v = getLayoutInflater().inflate(R.layout.prod_msg_item, null);
				((ImageView) v.findViewById(R.id.prodMsgItem_icon)).setImageDrawable(getResources().getDrawable(R.drawable.product_partner_flag));
				TextView tv = (TextView) v.findViewById(R.id.prodMsgItem_msg);
				tv.setText(str);
				v.findViewById(R.id.prodMsgItem_arr).setVisibility(View.INVISIBLE);
				if (i == partnerList.size() - 1 && (response.getTipList() == null || response.getTipList().size() == 0)) {
					v.findViewById(R.id.prodMsgItem_btmLine).setVisibility(View.GONE);
				}
				lo.addView(v);
				++i;
			}
		}

		List<TipInfo> tipList = response.getTipList();
		if (tipList != null && tipList.size() > 0) {
			lo.setVisibility(View.VISIBLE);
			i = 0;
			for (TipInfo info : tipList) {
				View v = getLayoutInflater().inflate(R.layout.prod_msg_item, null);
				v.setTag(info);
				((ImageView) v.findViewById(R.id.prodMsgItem_icon)).setImageDrawable(getResources().getDrawable(R.drawable.product_note_flag));
				TextView tv = (TextView) v.findViewById(R.id.prodMsgItem_msg);
				tv.setText(info.getName());
				v.findViewById(R.id.prodMsgItem_arr).setVisibility(View.VISIBLE);
				if (i == tipList.size() - 1) {
					v.findViewById(R.id.prodMsgItem_btmLine).setVisibility(View.GONE);
				}
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TipInfo info = (TipInfo) v.getTag();
						Intent intent = new Intent(ProductDetailActivity.this, AdvertPageActivity.class);
						intent.putExtra("link", info.getLink());
						intent.putExtra("name", info.getName());
						startActivity(intent);
					}
				});
				lo.addView(v);
				++i;
			}
		}

		// The top divider is hidden when both the tip and message blocks are gone.
		if (findViewById(R.id.productDetail_actTipLo).getVisibility() == View.GONE && findViewById(R.id.productDetail_msgLayout).getVisibility() == View.GONE) {
			showLine = false;
		}
		findViewById(R.id.productDetail_msgTopLine).setVisibility(showLine ? View.VISIBLE : View.GONE);
	}

	/**
	 * Product status from the base reply. "1" and "2" count down to the end, "3" counts down to
	 * the start, and "4" is sold out.
	 */
	private String status;

	/**
	 * Sets count first, then lets each status setter check its own value, so only the matching one
	 * changes the footer.
	 */
	private void setProductStatus(String time, String isCollect) {

		String surplusTime = computeCountDownTime(time);

		if (!TextUtils.isEmpty(status)) {
			setSaleProdutStatus(surplusTime);

			setLockProductStatus(surplusTime);

			setSaleOverStatus(surplusTime);

			setPresaleStatus(surplusTime, isCollect);
		}
	}

	/**
	 * Status "1": shows the time left and labels the button for the buy type. The countdown starts
	 * if it is not already running.
	 */
	private void setSaleProdutStatus(String surplusTime) {
		boolean isSaleStatus = status.equals("1");
		if (isSaleStatus) {
			timeView.setText("剩" + surplusTime);
			timeView.setVisibility(View.VISIBLE);
			if (buyType.equals("1")) {
				cartTextView.setText("加入购物车");
			} else {
				cartTextView.setText("兑换");
			}
			choiceImg.setVisibility(View.GONE);
			countDownTime();
		}
	}

	/**
	 * Status "2": the button shows a second-chance label with its icon, and the countdown keeps
	 * running.
	 */
	private void setLockProductStatus(String surplusTime) {
		boolean isLockStatus = status.equals("2");
		if (isLockStatus) {
			timeView.setText("剩" + surplusTime);
			timeView.setVisibility(View.VISIBLE);

			cartTextView.setText("还有机会");
			choiceImg.setVisibility(View.VISIBLE);
			countDownTime();
		}
	}

	/**
	 * Status "4": in exchange mode the button is disabled and greyed. In normal mode it becomes an
	 * arrival reminder.
	 */
	private void setSaleOverStatus(String surplusTime) {
		boolean isSaleOver = status.equals("4");
		if (isSaleOver && !"1".equals(buyType)) {
			timeView.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			cartTextView.setText("已兑完");
			choiceImg.setVisibility(View.GONE);
			cartLayout.setOnClickListener(null);
			cartLayout.setBackgroundColor(getResources().getColor(R.color.grey2));
		} else if (isSaleOver) {
			timeView.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			cartTextView.setText("到货提醒");
			findViewById(R.id.productDetail_footer_subAddcart).setVisibility(View.VISIBLE);
			choiceImg.setVisibility(View.GONE);
			cartLayout.setBackgroundColor(0xFFF06252);

		}
	}

	/**
	 * Status "3": the label shows time until start, the button is recoloured, and the same
	 * countdown drives it.
	 */
	@SuppressLint("ResourceAsColor")
	private void setPresaleStatus(String surplusTime, String isCollect) {
		boolean isPresale = status.equals("3");
		if (isPresale) {
			timeView.setText(surplusTime + "后开抢");
			timeView.setVisibility(View.VISIBLE);
			choiceImg.setVisibility(View.GONE);
			if ("0".equals(isCollect)) {
				cartTextView.setText("抢先收藏");
			} else {
				cartTextView.setText("抢先收藏");
			}
			cartLayout.setBackgroundColor(0xFFFF825C);
			countDownTime();
		}
	}

	/**
	 * Converts server seconds to milliseconds plus one second: "60" gives 61000. An empty value
	 * gives 0.
	 */
	private String computeCountDownTime(String time) {
		if (StringUtils.isEmpty(time)) {
			synchronized (this) {
				count = (long) 0;
			}
		} else {
			synchronized (this) {
				count = Long.valueOf(time) * 1000 + 1000;
			}
		}
		String surplusTime = TimeUtils.getDataTime2(count);
		return surplusTime;
	}

	/**
	 * Status "1" adds to the cart, or in exchange mode confirms a points order (type "3") after
	 * login. Status "2" and "3" show toasts, and "4" does nothing.
	 */
	public void clickCart() {
		if ("1".equals(status)) {
			if (buyType.equals("1")) {
				addCart();
			} else {
				if (!mApplication.isLogin()) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					ConfirmOrderRequest request = new ConfirmOrderRequest();
					List<String> idList = new ArrayList<String>();
					idList.add(productId);
					request.setProductIds(idList);
					String accountID = mApplication.getAccountId();
					request.setAccountId(accountID);
					String pointType = "3";
					request.setType(pointType);
					NetworkTask.executeNetwork(request, new ConfirmPointOrderCallback(this, pointType));
					showloading(true);
				}
			}
		} else if ("2".equals(status)) {
			showToast("该商品有人未付款，你还有机会！待会再来看看吧~");
		} else if ("4".equals(status)) {

		} else if ("3".equals(status)) {
			showToast("明日10点准时开抢哦~");
		}
	}

	/**
	 * When the cart list is loaded, sets this product's quantity to one more than now, within the
	 * limit. Otherwise CartHelper loads the cart first.
	 */
	public void addCart() {
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("goodsId", productId);
		map1.put("goodsLink", productUrl);
		map1.put("goodsName", productName);
		MobclickAgent.onEvent(this, "ProductDetails_addToCart", map1);
		if (mApplication.getCartList() != null) {
			int count = getCount();
			// With a limit of 2 and 2 already in the cart, the new count of 3 is refused.
			if (count > restriction) {
				showToast("数量有限，限购" + restriction + "件哦");
				isGoGroupon = false;
			} else {
				EditCartrTask addCartTask = new EditCartrTask(getCount());
				addCartTask.execute();
			}

		} else {
			String type;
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
	 * Returns the cart quantity plus one, or 1 when the product is not in the cart.
	 */
	private int getCount() {
		int count = 1;
		if (mApplication.getCartList() == null) {
			return count;
		} else if (mApplication.getCartList().size() < 1) {
			return count;
		} else {
			for (OrderProductInfo opi : mApplication.getCartList()) {
				if (opi.getProductId().equals(productId)) {
					int num = Integer.valueOf(opi.getCount()).intValue();
					count = num + 1;
				}
			}
			return count;
		}
	}

	/**
	 * Starts the one-second sale timer at most once, and only for productType "1".
	 */
	public void countDownTime() {
		if (task == null) {
			if (productType.equals("1")) {
				task = new YourTask();
				timer = new Timer();
				// The first tick fires at once, then one every 1000 ms on the Timer thread.
				timer.schedule(task, new Date(), 1000);
			}
		}
	}

	/**
	 * Runs the pull actions one at a time from the main thread's queue.
	 */
	private Handler pullHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			switch (type) {
			case refreshBasicProductTag:
				requestBasicProduct();
				break;
			case loadMoreTag:
				loadMoreHandle(msg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hides the low-stock hint; the view is looked up again in case the layout was replaced.
	 */
	private Handler HideStockHintHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			View stockHintView = findViewById(R.id.stockHintView);
			if (stockHintView != null) {
				stockHintView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Opens a tapped detail image in the gallery when its file is already in the disk cache.
	 */
	private class DetailListviewListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ProductDetailInfo item = (ProductDetailInfo) ((Adapter) parent.getAdapter()).getItem(position);
			// The header row was added with no data, so its item is null and is skipped. Content
			// type "1" marks an image.
			if (item != null && "1".equals(item.getContentType())) {
				File cache = mApplication.imgLoader.getDiscCache().get(item.getContent());
				if (cache != null) {
					String imgFile = cache.getPath();
					if (!TextUtils.isEmpty(imgFile)) {
						Intent it = new Intent(ProductDetailActivity.this, GalleryFileActivity.class);
						ArrayList<String> imgList = new ArrayList<String>();
						imgList.add(imgFile);
						it.putStringArrayListExtra("item", imgList);
						startActivity(it);
					}
				}
			}

		}
	}

}
