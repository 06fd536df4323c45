/*
 * Holds the services and the login, cart and device session shared by one process, and sets them
 * up once in onCreate. onCreate registers activity tracking, builds the file cache and the client
 * on top of it, opens dbCache, starts location lookup, configures the image loader and its default
 * display options, and fills the channel table. Several getters load lazily: when the field is
 * empty, false or 0, they refill it from dbCache under a fixed key, and the matching setters write
 * that key back, so the values outlive the process. The lifecycle callbacks keep currentActivity
 * on the most recently resumed activity.
 */
package com.quavaTra.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.quavaTra.R;
import com.quavaTra.fragment.CartFragment;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.model.BankInfo;
import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.model.ZhifubaoInfo;
import com.quavaTra.response.CenterActivitiesListResponse;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.LocationUtil;
import com.quavaTra.util.ShareUtil;
import com.quavaTra.util.TimeUtils;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.easeUtil.EaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide holder of shared services and session state. getInstance() returns the instance
 * from its construction on.
 */
public class KplusApplication extends Application {
	private static KplusApplication instance;

	public Client client;
	public DBCache dbCache;
	public ImageLoader imgLoader;
	public DisplayImageOptions options;
	public FileCache fileCache;
	public Activity currentActivity;

	public ZhifubaoInfo mAliInfo;
	public BankInfo mCardInfo;

	private String currentVer;
	/**
	 * Starts false in each process; getAccountId sets it to true when it finds a stored account id
	 * other than "0".
	 */
	private boolean isLogin = false;
	private String token;
	private String deviceId;
	/**
	 * "0" stands for no account, both here and in the stored value.
	 */
	private String accountId = "0";
	private String cartToekn;
	private String gegeWeixin;
	private boolean isPartner;
	private List<OrderProductInfo> cartList;
	private List<AddressInfo> addressList;
	/**
	 * Newest first and at most two entries, kept that way by setRecentProduct.
	 */
	private List<String> recentProductList = new ArrayList();
	private CenterActivitiesListResponse centerAct;
	private boolean isFromMain = true;
	private boolean weiXinPayOk = false;
	private boolean isShowNewCoupon = false;
	private boolean isAddress = false;
	/**
	 * 0 means not yet known; getScreenWidth then tries the stored value.
	 */
	private int ScreenWidth;

	public KplusApplication() {
		// The manifest's receivers read getInstance() when they are made, before onCreate.
		instance = this;
	}

	public static KplusApplication getInstance() {
		return instance;
	}

	/**
	 * 渠道符字典
	 */
	private HashMap<String, String> chanMap;

	@Override
	public void onCreate() {
		super.onCreate();

		// Registered first, so currentActivity follows every activity from the first one resumed.
		registerAcitivity();
		fileCache = new FileCache(this);
		// The client takes fileCache, so the cache has to be built before it.
		client = new Client(this,fileCache);
		dbCache = new DBCache(this);
		location();
				imgLoader = ImageLoader.getInstance();
				// This configures the same singleton held in imgLoader, and it must run before any
				// image is shown.
				initImageLoader(getApplicationContext());
				// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. One placeholder covers
				// loading, an empty URI and failure, and images are cached both in memory and on
				// disk.
				options = new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.showImageOnLoading(R.drawable.default_picture)
						.showImageForEmptyUri(R.drawable.default_picture)
						.showImageOnFail(R.drawable.default_picture)
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(false)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.build();
		EaseManager.initEase(this);
		// getIntChannel reads chanMap, which exists only after this call.
		initChan();
	}

	@SuppressLint("NewApi")
	private void registerAcitivity() {
		this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle outState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				currentActivity = activity;
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Cleared only when the current activity itself is destroyed; callers must still
				// expect null.
				if (currentActivity == activity) {
					currentActivity = null;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
		});
	}

	public Activity getCurrentActivity(){
		return currentActivity;
	}

	private void initImageLoader(Context context) {
		// 1024 * 1024 * 800 = 838,860,800 bytes (800 MiB), which still fits in an int.
		int DISC_CACHE_SIZE = 1024 * 1024 * 800;
		Log.i("", "--------diskCacheSize: " + DISC_CACHE_SIZE);

		// 获取cpu的个数
		int count = Runtime.getRuntime().availableProcessors();
		// 开启的线程数
		count = count * 2;

		Log.i("", "---------线程池线程的数量: " + count);

		// With 4 cores the pool gets 8 threads. LIFO loads the most recently requested images
		// first, and the memory cache is capped at 5% of the app's available memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				// 线程优先级
				.threadPriority(4)
				// 线程池的线程个数
				.threadPoolSize(count)
				// 内存中每个缓存图片的最大长宽
				.memoryCacheExtraOptions(800, 480)
				// 磁盘缓存的大小
				.diskCacheSize(DISC_CACHE_SIZE)
				.denyCacheImageMultipleSizesInMemory()// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.memoryCacheSizePercentage(5)
				// 将保存的时候的URI名称用MD5 加密
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}


	public CenterActivitiesListResponse getCenterAct() {
		return centerAct;
	}

	public void setCenterAct(CenterActivitiesListResponse centerAct) {
		this.centerAct = centerAct;
	}

	public String getCurrentVer() {
		// Cached only after a successful lookup; if the lookup fails, null is returned and the
		// next call tries again.
		if (currentVer == null) {
			PackageInfo pkgInfo = null;
			try {
				pkgInfo = getPackageManager().getPackageInfo(getPackageName(),0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pkgInfo != null) {
				currentVer = pkgInfo.versionName;
			}
		}
		return currentVer;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public List<String> getRecentProductList() {
		return recentProductList;
	}

	public void setRecentProduct(String id) {
		// No de-duplication is done. Example: [b, a] plus c becomes [c, b, a], and removing index
		// 2 leaves [c, b]; adding b twice gives [b, b].
		recentProductList.add(0, id);

		if (recentProductList.size() == 3)
			recentProductList.remove(2);
	}

	public boolean getIsPartner() {
		// The store is read only while the field is false, so once it becomes true it stays true
		// in memory until setIsPartner(false).
		if (!isPartner)
			isPartner = "1".equals(dbCache.getValue("isPartner"));
		return isPartner;
	}

	public void setIsPartner(boolean isPartner) {
		this.isPartner = isPartner;
		// Stored as "1" or "0"; getIsPartner treats only "1" as true.
		dbCache.putValue("isPartner", isPartner ? "1" : "0");
	}

	public String getDeviceId_2() {

		if (deviceId == null) {
			deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		// A null id is replaced by "0", so after the first call the telephony service is not asked
		// again unless setDeviceId(null) clears the field.
		if (deviceId == null) {
			deviceId = "0";
		}
		Log.i("", "deviceId=" + deviceId);
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAccountId() {
		// While logged out, each call re-reads the stored id. Empty becomes "0", and any other
		// value besides "0" marks the session as logged in, so later calls return the field
		// without reading the store.
		boolean isLogin = isLogin();

		if (!isLogin) {
			accountId = dbCache.getValue("accountId");
			if(TextUtils.isEmpty(accountId)){
				accountId ="0";
			}else if(!"0".equals(accountId)){
				// 已保存有效的账号，视为已登录
				setLogin(true);
			}
		}

		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
		// Persisted so that getAccountId in a later process can restore the login.
		dbCache.putValue("accountId", accountId);
	}

	public String getCartToekn() {
		// Any empty value, not only null, triggers a reload from the store.
		if (TextUtils.isEmpty(cartToekn))
			cartToekn = dbCache.getValue("cartToekn");
		return cartToekn;
	}

	public void setCartToekn(String cartToekn) {
		this.cartToekn = cartToekn;
		dbCache.putValue("cartToekn", cartToekn);
	}

	public List<OrderProductInfo> getCartList() {
		if(cartList == null)
			cartList = new ArrayList<OrderProductInfo>();
		return cartList;
	}

	public void setCartList(List<OrderProductInfo> tempCartList) {
		// Carries selection flags over from the current cart before replacing it; setCartList2
		// replaces the cart without this merge.
		setProductSelectStatus(tempCartList);
		this.cartList = tempCartList;
	}

	public void setCartList2(List<OrderProductInfo> tempCartList) {
		this.cartList = tempCartList;
	}
	/**
	 * Does nothing when there is no earlier cart. For each new item equal to an old one, a larger
	 * count marks it selected unless CartFragment.isEditRemove() is true; otherwise both flags are
	 * copied from the old item. Example: old count 2, new count 3, not editing: normal select
	 * becomes true and edit select is left unchanged. Counts are parsed with Integer.valueOf, so a
	 * non-numeric count throws NumberFormatException.
	 */
	private void setProductSelectStatus(List<OrderProductInfo> tempCartList) {
		if(cartList != null){
			for(OrderProductInfo op : tempCartList){
				for(OrderProductInfo op1 : cartList){
					if(op.equals(op1)){
						int ocount = Integer.valueOf(op1.getCount());
						int cCount = Integer.valueOf(op.getCount());
						boolean isupdate = CartFragment.isEditRemove();
						boolean isAddcart = cCount > ocount;
						if(isAddcart && !isupdate){
							op.setNormalSelect(true);
						}else{
							boolean isSelect = op1.isNormalSelect();
							op.setNormalSelect(isSelect);
							boolean isEditSelect = op1.isEditSelect();
							op.setEditSelect(isEditSelect);
						}
					}
				}
			}
		}

	}
	/**
	 * Unlike getCartList, this creates no list. It returns 0 when Verifier.isEffectiveList rejects
	 * the cart; counts "2" and "3" give 5.
	 */
	public int getCartAmount() {
		int countSize = 0;
		if (Verifier.isEffectiveList(cartList)) {
			for (OrderProductInfo osi : cartList) {
				int count = Integer.valueOf(osi.getCount());
				countSize+= count;
			}
		}
		return countSize;
	}

	public List<AddressInfo> getAddressList() {
		if(addressList == null)
			addressList = new ArrayList<AddressInfo>();
		return addressList;
	}

	public void setAddressList(List<AddressInfo> addressList) {
		this.addressList = addressList;
	}

	public boolean getIsShowNewCoupon() {
		return isShowNewCoupon;
	}

	public String getGegeWeixin() {
		if (TextUtils.isEmpty(gegeWeixin))
			gegeWeixin = dbCache.getValue("gegeWeixin");
		return gegeWeixin;
	}

	public void setGegeWeixin(String gegeWeixin) {
		this.gegeWeixin = gegeWeixin;
		dbCache.putValue("gegeWeixin", gegeWeixin);
	}

	public boolean getIsAddress() {
		return isAddress;
	}

	public void setIsAddress(boolean isAddress) {
		this.isAddress = isAddress;
	}

	public void setIsShowNewCoupon(boolean isShowNewCoupon) {
		this.isShowNewCoupon = isShowNewCoupon;
	}

	public boolean isFromMain() {
		return isFromMain;
	}

	public void setFromMain(boolean isFromMain) {
		this.isFromMain = isFromMain;
	}

	public boolean isWeiXinPayOk() {
		return weiXinPayOk;
	}

	public void setWeiXinPayOk(boolean weiXinPayOk) {
		this.weiXinPayOk = weiXinPayOk;
	}

	public int getScreenWidth() {
		// An empty stored value leaves 0, and a non-numeric one throws NumberFormatException.
		if (ScreenWidth == 0) {
			String wStr = dbCache.getValue("screenWidth");
			if (!TextUtils.isEmpty(wStr))
				ScreenWidth = Integer.parseInt(wStr);
		}
		return ScreenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		ScreenWidth = screenWidth;
		dbCache.putValue("screenWidth", String.valueOf(screenWidth));
	}

	/**
	 * 获取渠道号
	 */
	public String getIntChannel() {
		String chanStr = ApkUtil.getAppMetaData(this, "UMENG_CHANNEL");
		// No channel metadata gives "1". A known name maps to its code, for example "xiaomi" to
		// "3", and a name missing from chanMap gives null.
		return TextUtils.isEmpty(chanStr) ? "1" : chanMap.get(chanStr);
	}

	private void initChan() {
		// Keys are channel names from metadata and values are numeric codes kept as strings.
		chanMap = new HashMap<String, String>() {
			{
				put("other", "1");
				put("360", "2");
				put("xiaomi", "3");
				put("baidu", "5");
				put("wandou", "6");
				put("yyb", "7");
				put("taobao", "8");
				put("gegejia", "10");
				put("anzhi", "13");
				put("sougou", "12");
				put("suning", "14");
				put("huawei", "15");
				put("gdt_feed", "17");
				put("gdt_native", "16");
				put("toutiao", "18");
				put("gdt_wuhan", "21");
				put("meizu", "23");
			}
		};
	}

	private void location() {
		// Device location starts on every launch, while the IP lookup is rate-limited by the
		// timestamp below.
		LocationUtil.startDeviceLocation(getApplicationContext());

		String fileName = ShareUtil.getUserFileName();
		String keyName = "location";
		long lastTime = ShareUtil.getLong(this, fileName, keyName, 0L);
		Long currentTime = System.currentTimeMillis();

		boolean isOverTime = TimeUtils.getDayInterval(lastTime, currentTime) > 1L;
		// A lookup runs when nothing is stored or when TimeUtils.getDayInterval reports more than
		// 1. The time is saved as the lookup starts, so a failed lookup still waits out the
		// interval.
		if (lastTime == 0L || isOverTime) {
			LocationUtil.startIpLocation(this);
			ShareUtil.saveLong(this, fileName, keyName, currentTime);
		} else {
			keyName = "ipProvince";
			// Reuses the province saved earlier, which may be null if none was saved.
			String province = ShareUtil.getString(this, fileName, keyName, null);

			LocationUtil.setIpProvince(province);
		}

	}


}
