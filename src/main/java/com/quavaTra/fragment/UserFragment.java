/*
 * Renders the shop's user-centre screen as a support-library fragment: a header showing login
 * state or avatar, name and member level, order-status badges, a promotional event strip, and an
 * eight-cell grid of shortcuts. Each onResume calls setData, which starts AsyncTask requests
 * through the application's shared client for the profile, five order counts and, when the
 * application holds no cached copy, the event list. Their onPostExecute callbacks write into the
 * views and into itemList, whose entries the grid adapter reads. The root view is inflated once
 * and reused, so views, listeners and itemList are built a single time per fragment instance. The
 * static isRefreshUserPhoto flag, set by the login button, refreshUserPhoto or an OK result from
 * the profile screen, makes the next profile load redraw the avatar, and most entries that need an
 * account send a logged-out user to LoginActivity instead.
 */
package com.quavaTra.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.easeui.utils.ImageLoaderUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.quavaTra.R;
import com.quavaTra.activity.AboutActivity;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CouponActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.CustomerActivity;
import com.quavaTra.activity.FavActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.OrderListActivity;
import com.quavaTra.activity.PointActivity;
import com.quavaTra.activity.PointMallActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.RefundActivity;
import com.quavaTra.activity.RegisterActivity;
import com.quavaTra.activity.SettingActivity;
import com.quavaTra.activity.SignInActivity;
import com.quavaTra.activity.SuggestActivity;
import com.quavaTra.activity.UserInfoActivity;
import com.quavaTra.common.Constants;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.model.CenterEventInfo;
import com.quavaTra.netTaskCallback.customActivity.CustomActivityCallback;
import com.quavaTra.netTaskCallback.partner.UserInforCallback;
import com.quavaTra.netTaskCallback.pointMember.PointMemberCallback;
import com.quavaTra.request.CenterActivitiesListRequest;
import com.quavaTra.request.CustomActivityRequest;
import com.quavaTra.request.OrderCountRequest;
import com.quavaTra.request.PointMemberRequest;
import com.quavaTra.request.UserInfoRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.CenterActivitiesListResponse;
import com.quavaTra.response.OrderCountResponse;
import com.quavaTra.response.UserInfoResponse;
import com.quavaTra.userUtil.UserShare;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.ViewUtil;
import com.quavaTra.util.baseInterface.NetworkTask;
import com.quavaTra.view.CustomDialog;
import com.quavaTra.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the header buttons and the five order rows share one onClick
 * dispatched on view id; the grid, event strip, refund row and member-level bar use their own
 * listeners.
 */
public class UserFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for UserInfoActivity; onActivityResult matches it to schedule an avatar
     * refresh.
     */
    private static final int USER_INFO = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Static, so it outlives any one fragment instance: set when the user heads to login or when
     * the profile screen returns OK, and cleared only once UserInfoTask has redrawn the avatar.
     */
    private static boolean isRefreshUserPhoto = false;

    private View myOrder, noPayment, waitShipped, waitReceive, complete, eventLoBtmLine;
    private TextView noPaymentCount, waitShippedCount, waitReceiveCount, completeCount;
    private MyGridView gridView;
    private ImageView touxiangView, settingImg;
    private TextView nameView, login, register;
    private View rootView;
    private View headLayoutView;
    private ScrollView scrollView;
    private LinearLayout eventLo;

    /**
     * Builds the avatar display options around bmp, which serves as both the loading and the
     * failure image; RGB_565 uses two bytes per pixel instead of ARGB_8888's four, and the rounded
     * displayer clips with a 120-pixel corner radius.
     */
    private void initImageOption(Bitmap bmp) {
        Drawable draw = new BitmapDrawable(getResources(), bmp);
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(draw).showImageOnFail(draw)
                .displayer(new RoundedBitmapDisplayer(120))
                .build();
    }

    private View loading;
    public KplusApplication mApplication;
    private String filePath;
    /**
     * Directory under the external storage root; initView creates it if missing.
     */
    private String dir = Environment.getExternalStorageDirectory().getPath() + "/shopapp";
    private Bitmap headBitmap;
    /**
     * Avatar options built by initImageOption; null until the first profile response that redraws
     * the avatar, and getBitmap passes the same options.
     */
    private DisplayImageOptions options;
    private TextView couponCntTv;
    private View pointLevelView;

    private View unLoginView;

    private View circlePhotoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application singleton that holds the login state, the network client, the image loader
        // and dbCache used throughout this class.
        mApplication = KplusApplication.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in a field and reused when the fragment's view is recreated,
        // so initView, setListener and the grid items are set up once per fragment instance.
        if (rootView == null) {
            Log.i("", "--------onCreateView中的初始化UI");
            // Inflated with no parent, so the layout root's own layout params are not resolved
            // against the container.
            rootView = inflater.inflate(R.layout.user, null);
            initView(rootView);

            // Listeners go on after initView has found every view they refer to.
            setListener();
            String type = mApplication.dbCache.getValue("logintype");
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
            }
            if (mApplication.isLogin()) {

            }
        }
        // A reused root may still be attached to the container of a previous onCreateView; a View
        // can have only one parent, and returning it while attached makes the framework throw
        // IllegalStateException when adding it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
            Log.i("", "--------onCreateView删除之前的UI");
        }
        return rootView;
    }

    /**
     * Refund count as text, kept so the customer-service cell can pass it on as an int;
     * setCounts(6, ...) sets it to the server's count and the logged-out branch of setData resets
     * it to "0".
     */
    private String refundCnt = "0";

    @SuppressLint("NewApi")
    private void initView(View v) {
        unLoginView = v.findViewById(R.id.unLoginView);
        // Tapping the member-level bar asks for point-member data; PointMemberCallback receives
        // the host activity, which must be a BaseActivity or the cast throws ClassCastException.
        pointLevelView = rootView.findViewById(R.id.pointLevelView);
        pointLevelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showloading(true);
                PointMemberRequest request = new PointMemberRequest();
                NetworkTask.executeNetwork(request, new PointMemberCallback((BaseActivity) getActivity()));
            }
        });

        ImageView circleView = (ImageView) v.findViewById(R.id.circlePhoto);
        circleView.setAlpha(250.0f);
        headLayoutView = v.findViewById(R.id.user_headLayout);
        scrollView = (ScrollView) v.findViewById(R.id.user_scrollview);
        // The scroll view stays hidden until the event list is known: either the application
        // already holds it, or CenterActivitiesListTask reveals the view when it finishes,
        // whatever its result.
        if (mApplication.getCenterAct() != null) {
            scrollView.setVisibility(View.VISIBLE);
        }
        loading = v.findViewById(R.id.page_loading);
        settingImg = (ImageView) v.findViewById(R.id.user_setting);
        login = (TextView) v.findViewById(R.id.user_login);
        register = (TextView) v.findViewById(R.id.user_register);
        nameView = (TextView) v.findViewById(R.id.user_name);
        nameView.setOnClickListener(this);
        touxiangView = (ImageView) v.findViewById(R.id.user_touxiang);
        circlePhotoView = v.findViewById(R.id.circlePhotoView);


        // The refund row goes through ReturnListener, which builds a signed web URL rather than
        // opening a native list.
        View returnView = v.findViewById(R.id.returnView);
        ReturnListener listener = new ReturnListener();
        returnView.setOnClickListener(listener);

        myOrder = (View) v.findViewById(R.id.user_allLayout);
        noPayment = v.findViewById(R.id.user_noPaymentLayout);
        noPaymentCount = (TextView) v.findViewById(R.id.user_noPaymentCount);
        waitShipped = v.findViewById(R.id.user_waitShippedLayout);
        waitShippedCount = (TextView) v.findViewById(R.id.user_waitShippedCount);
        waitReceive = v.findViewById(R.id.user_waitReceiveLayout);
        waitReceiveCount = (TextView) v.findViewById(R.id.user_waitReceiveCount);
        complete = v.findViewById(R.id.user_completeLayout);
        completeCount = (TextView) v.findViewById(R.id.user_completeCount);
        eventLo = (LinearLayout) v.findViewById(R.id.user_eventLo);
        eventLoBtmLine = v.findViewById(R.id.user_eventBtmLine);
        gridView = (MyGridView) v.findViewById(R.id.user_gridView);
        // Half-dp spacing between grid cells, converted to pixels for the current screen density.
        gridView.setHorizontalSpacing(ScreenUtils.dip2px(getActivity(), 0.5f));// 水平间距
        gridView.setVerticalSpacing(ScreenUtils.dip2px(getActivity(), 0.5f));// 竖间距

        // The click position indexes itemList directly, so goActivity's cases must keep the same
        // order as the items added below.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                goActivity(position);
            }
        });

        // Order is fixed: goActivity maps positions 0 to 7 to these cells, UserInfoTask rewrites
        // the subtitles of index 0 (sign-in) and 2 (coupons), and setData resets index 2. A null
        // subtitle hides the second text line in MyAdapter.
        itemList.add(new ItemInfo(R.drawable.signin_tag, "签到", "领取今日奖励 "));
        itemList.add(new ItemInfo(R.drawable.heart_wish, "收藏", null));
        itemList.add(new ItemInfo(R.drawable.coupon_icon, "优惠券", "兑换优惠券"));
        itemList.add(new ItemInfo(R.drawable.point_icon, "积分", null));
        itemList.add(new ItemInfo(R.drawable.invation_partner, "邀请小伙伴", "返现金"));
        itemList.add(new ItemInfo(R.drawable.customer_service, "客服与帮助", null));
        itemList.add(new ItemInfo(R.drawable.suggest, "意见与反馈", null));
        itemList.add(new ItemInfo(R.drawable.about, "关于示例商城", null));
        gridView.setAdapter(new MyAdapter(this, itemList));

        // 生成文件夹
        File fileDir = new File(dir);
        // mkdirs also creates any missing parent directories.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

    }

    /**
     * Refreshes the screen for the current login state on every onResume. The event strip comes
     * from the application's cached list when present, otherwise from a new request; a logged-in
     * user gets a profile request and five order-count requests, while a logged-out user gets
     * every personal view hidden and the coupon subtitle restored.
     */
    private void setData() {
        if (mApplication.getCenterAct() == null) {
            getUserEvent();
        } else {
            setEventView(mApplication.getCenterAct());
        }
        if (mApplication.isLogin()) {
            login.setVisibility(View.GONE);
            register.setVisibility(View.GONE);
            touxiangView.setVisibility(View.VISIBLE);
            circlePhotoView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            String type = mApplication.dbCache.getValue("logintype");
            if (type.equals("1")) {
                getUserInfo();
            } else {
                getUserInfo();
            }
            // Starts five count requests that run independently; each fills its own badge when it
            // returns.
            setCounts();
        } else {
            // Clears the avatar held by ImageLoaderUtil so it no longer refers to the previous
            // account's picture.
            ImageLoaderUtil.setUserAvatar(null);
            unLoginView.setVisibility(View.VISIBLE);
            pointLevelView.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            register.setVisibility(View.VISIBLE);
            touxiangView.setVisibility(View.GONE);
            circlePhotoView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            noPaymentCount.setVisibility(View.GONE);
            waitShippedCount.setVisibility(View.GONE);
            waitReceiveCount.setVisibility(View.GONE);
            completeCount.setVisibility(View.GONE);
            // The refund badge is looked up by id each time rather than held in a field.
            TextView returnView = (TextView) rootView.findViewById(R.id.returnCountView);
            returnView.setVisibility(View.GONE);
            refundCnt = "0";
            // Index 2 is the coupon cell; its default subtitle replaces any "N张可用" text left from
            // a logged-in profile, and the adapter is notified so the grid redraws.
            itemList.get(2).subStr = "兑换优惠券";
            if (gridView.getAdapter() != null) {
                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the loading overlay and fetches the profile off the main thread; UserInfoTask hides
     * the overlay and fills the header.
     */
    private void getUserInfo() {
        showloading(true);
        UserInfoTask infoTask = new UserInfoTask();
        infoTask.execute();
    }

    private void setListener() {
        settingImg.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        touxiangView.setOnClickListener(this);
        myOrder.setOnClickListener(this);
        noPayment.setOnClickListener(this);
        waitShipped.setOnClickListener(this);
        waitReceive.setOnClickListener(this);
        complete.setOnClickListener(this);
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero: at density 2.0,
     * 12.5dp gives 25 pixels and 0.3dp gives 0.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getResources().getDisplayMetrics());
    }

    /**
     * Fetches the event list; CenterActivitiesListTask hides the overlay, builds the strip on
     * success and shows the scroll view in every case.
     */
    private void getUserEvent() {
        showloading(true);
        CenterActivitiesListTask task = new CenterActivitiesListTask();
        task.execute();
    }

    /**
     * Lays out one row of event tiles in eventLo, where the screen width is split into quarters
     * and each event's count says how many quarters it spans. Count 1 inflates an icon-and-title
     * cell; counts 2 to 4 add a single banner ImageView. A null or empty list returns at once and
     * leaves the strip and any earlier tiles as they are.
     */
    private void setEventView(CenterActivitiesListResponse response) {
        List<CenterEventInfo> list = response.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        eventLo.setVisibility(View.VISIBLE);
        eventLoBtmLine.setVisibility(View.VISIBLE);
        // Without clearing, each call would append another full set of tiles after the old ones.
        eventLo.removeAllViews();// 每次onResume都会重新布置
        int option_with = ScreenUtils.getScreenWidth(getActivity());
        // Integer division: a 1080-pixel wide screen gives 270-pixel quarters, and any remainder
        // pixels are left unused at the right.
        int item_width = option_with / 4;
        mApplication.setScreenWidth(option_with);
        int totalCnt = 0;
        // The total is checked before each event, so events are added until the running count
        // reaches 5 or more: counts 2, 2, 1 add all three (totals 2, 4, 5), while 3, 3, 1 add the
        // first two (totals 3, 6) and stop.
        for (int i = 0; i < list.size() && totalCnt < 5; i++) {
            CenterEventInfo info = list.get(i);
            // getCount must be a decimal integer string or parseInt throws NumberFormatException;
            // a count outside 1 to 4 matches no case and draws nothing, yet still adds to
            // totalCnt.
            int cnt = Integer.parseInt(info.getCount());
            totalCnt += cnt;
            switch (cnt) {
                case 1:
                    View itemView = getActivity().getLayoutInflater().inflate(R.layout.user_event_item, null);
                    ImageView img = (ImageView) itemView.findViewById(R.id.userEventItem_icon);
                    DisplayImageOptions options = BitmapUtil.getBitmapConfig(R.drawable.default_60x60, false);
                    mApplication.imgLoader.displayImage(info.getImage(), img, options);

                    TextView tv = (TextView) itemView.findViewById(R.id.userEventItem_tv);
                    tv.setText(info.getTitle());
                    // Drops the first two characters, reads the rest as hex and adds an opaque
                    // alpha byte: "0x336699" becomes 0x336699 + 0xFF000000 = 0xFF336699, which
                    // wraps to a negative int, the usual form of an opaque Android colour.
                    int color = Integer.parseInt(info.getColor().substring(2, info.getColor().length()), 16) + 0xFF000000;
                    tv.setTextColor(color);

                    // Each single cell is a quarter minus half a dp, and the first four get a
                    // half-dp right margin, so cell plus gap fills one quarter: at density 4.0 a
                    // 270-pixel quarter becomes a 268-pixel cell plus a 2-pixel gap.
                    int w = item_width - ScreenUtils.dip2px(getActivity(), 0.5f);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
                            ScreenUtils.dip2px(getActivity(), 91));
                    if (i < 4) {
                        params.setMargins(0, 0, ScreenUtils.dip2px(getActivity(), 0.5f), 0);
                    }
                    itemView.setLayoutParams(params);
                    itemView.setTag(info);
                    eventLo.addView(itemView);
                    break;

                case 2:
                case 3:
                case 4:
                    // A banner spans cnt quarters; in some positions it is narrowed by half a dp
                    // so the gap beside it still fits in the row.
                    int width = item_width * cnt;
                    int ratio = 0;
                    int imgId = 0;
                    imgId = R.drawable.default_720x182;
                    // A two-quarter banner at position 0 or 1, or a three-quarter banner at
                    // position 0, loses half a dp: with 270-pixel quarters and a 2-pixel half dp,
                    // a leading two-quarter banner is 540 - 2 = 538 pixels wide.
                    if (cnt == 2) {

                        if (i == 0 || i == 1) {
                            ratio = -ScreenUtils.dip2px(getActivity(), 0.5f);
                        }
                    }
                    if (cnt == 3) {
                        if (i == 0) {
                            ratio = -ScreenUtils.dip2px(getActivity(), 0.5f);
                        }
                    }

                    width = item_width * cnt + ratio;
                    int height = ScreenUtils.dip2px(getActivity(), 91);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    // totalCnt already includes this banner, so the right-hand gap is added only
                    // while the row has not yet reached four quarters.
                    if (totalCnt < 4) {
                        layoutParams.setMargins(0, 0, ScreenUtils.dip2px(getActivity(), 0.5f), 0);
                    }
                    ImageView imageView = new ImageView(getActivity());
                    // FIT_XY stretches the image to exactly the computed box, ignoring its aspect
                    // ratio.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setTag(info);
                    eventLo.addView(imageView);
                    // Banners use the wide default drawable and single cells the 60x60 one, each
                    // handed to BitmapUtil.getBitmapConfig before the asynchronous load.
                    DisplayImageOptions options2 = BitmapUtil.getBitmapConfig(imgId, false);
                    mApplication.imgLoader.displayImage(info.getImage(), imageView, options2);
                    break;
            }

        }

        // Listeners are attached after the loop to every child; each reads its event from the tag
        // set when the tile was added, so every tile must carry a CenterEventInfo tag.
        for (int i = 0; i < eventLo.getChildCount(); i++) {
            eventLo.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CenterEventInfo info = (CenterEventInfo) v.getTag();
                    //1商品，2品牌，3自建，4特价专区
                    String type = info.getType();
                    String id = info.getId();
                    if (type.equals("1")) {
                        Intent i = new Intent(getActivity(), ProductDetailActivity.class);
                        i.putExtra("id", id);
                        getActivity().startActivity(i);
                    } else if (type.equals("2")) {
                        Intent intent = new Intent(getActivity(), BrandActivity.class);
                        intent.putExtra("id", id);
                        getActivity().startActivity(intent);
                    } else if (type.equals("3")) {
                        Intent i = new Intent(getActivity(), CustomEventActivity.class);
                        i.putExtra("customActivitiesId", id);
                        getActivity().startActivity(i);
                    } else if (type.equals("4")) {
                        Intent i = new Intent(getActivity(), ProductDetailActivity.class);
                        i.putExtra("id", id);
                        i.putExtra("type", "2");
                        getActivity().startActivity(i);
                    } else if (type.equals("5")) {
                        showloading(true);
                        String accountID = mApplication.getAccountId();
                        CustomActivityRequest request = new CustomActivityRequest(accountID, id);
                        NetworkTask.executeNetwork(request, new CustomActivityCallback((BaseActivity) getActivity()));
                    } else if (type.equals("6")) {
                        Intent i = new Intent(getActivity(), PointMallActivity.class);
                        getActivity().startActivity(i);
                    } else {
                        List<String> list = new ArrayList<String>();
                        list.add("升级到新版本才能享用该功能哦～");
                        String title = "温馨提示";
                        CustomDialog dialog = new CustomDialog(getActivity(), title, list);
                        dialog.setLeftButton("取消", new CancleUpgrateListener(dialog));
                        dialog.setRightButton("马上升级", new UpgrateListener(dialog));
                        dialog.showDialog();
                    }

                }
            });
        }
    }

    /**
     * Maps a grid position to its screen, following the order of itemList. Positions 0, 5 and 7
     * open without login; 1, 2, 3, 4 and 6 send a logged-out user to LoginActivity and return
     * before the analytics event is logged.
     */
    private void goActivity(int pos) {
        switch (pos) {
            case 0:
                // 签到
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_Signin");
                Intent intent = new Intent(getActivity(),
                        SignInActivity.class);
                startActivity(intent);
                break;
            case 1:
                // 收藏
                if (!mApplication.isLogin()) {
                    Intent intentLogin = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intentLogin);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_MyCollect");
                Intent intentFav = new Intent(getActivity(), FavActivity.class);
                startActivity(intentFav);
                break;
            case 2:
                // 优惠券
                if (!mApplication.isLogin()) {
                    Intent intentLogin = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intentLogin);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_MyCoupon");
                Intent intent3 = new Intent(getActivity(), CouponActivity.class);
                startActivity(intent3);
                break;
            case 3:
                // 积分
                if (!mApplication.isLogin()) {
                    Intent intentLogin = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intentLogin);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_MyIntegral");
                Intent intentPoint = new Intent(getActivity(),
                        PointActivity.class);
                startActivity(intentPoint);
                break;
            case 4:
                // 邀请小伙伴
                if (!mApplication.isLogin()) {
                    Intent intentLogin = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intentLogin);
                    return;
                }
                // Invite fetches the profile through UserInforCallback instead of opening a screen
                // directly; the overlay shown here is the host activity's, not this fragment's.
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_InvitePartner");
                BaseActivity baseActivity = (BaseActivity) getActivity();
                UserInfoRequest request = new UserInfoRequest();
                request.setAccountId(mApplication.getAccountId());
                UserInforCallback callback = new UserInforCallback(baseActivity);
                NetworkTask.executeNetwork(request, callback);
                baseActivity.showloading(true);
                break;
            case 5:
                // 客服与帮助
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_CustomerService");
                Intent intentCustomer = new Intent(getActivity(), CustomerActivity.class);
                // refundCnt is text; parseInt turns the badge count into the int extra, which is 0
                // when no refunds are known.
                intentCustomer.putExtra("count", Integer.parseInt(refundCnt));
                startActivity(intentCustomer);
                break;
            case 6:
                // 意见与反馈
                if (!mApplication.isLogin()) {
                    Intent intentLogin = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intentLogin);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_Feedback");
                Intent intentSuggest = new Intent(getActivity(),
                        SuggestActivity.class);
                startActivity(intentSuggest);
                break;
            case 7:
                // 关于
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_About");
                Intent intentAbout = new Intent(getActivity(),
                        AboutActivity.class);
                startActivity(intentAbout);
                break;
        }
    }

    /**
     * Dispatches header and order-row taps by view id. The five order rows require login and pass
     * an OrderListActivity type: 0 all, 1 awaiting payment, 2 awaiting shipment, 3 awaiting
     * receipt, 4 completed.
     */
    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.user_setting:
                // 设置
                i = new Intent(getActivity(), SettingActivity.class);
                startActivity(i);
                break;
            case R.id.user_login:
                // 登录
                i = new Intent(getActivity(), LoginActivity.class);
                startActivity(i);
                // Marks the avatar for redraw so the first profile load after logging in replaces
                // whatever image the view already holds.
                isRefreshUserPhoto = true;
                break;
            case R.id.user_register:
                // 注册
                i = new Intent(getActivity(), RegisterActivity.class);
                startActivity(i);
                break;
            case R.id.user_touxiang:
            case R.id.user_name:
                // 个人资料
                i = new Intent(getActivity(), UserInfoActivity.class);
                // The profile screen opens only once a profile has loaded and the avatar view has
                // a drawable; otherwise the tap does nothing. The bitmap passed along is loaded
                // synchronously from the profile's head-image URL, falling back to the ic2
                // drawable.
                if (userInfoResp != null) {
                    i.putExtra("info", userInfoResp);
                    Drawable img = touxiangView.getDrawable();
                    if (img != null) {
                        Bitmap imgBitmap = getDefaultBitmap2();
                        i.putExtra("img", imgBitmap);
                        startActivityForResult(i, USER_INFO);
                    }
                }
                break;
            case R.id.user_allLayout:
                // 全部订单
                if (!mApplication.isLogin()) {
                    Intent intentLogin = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intentLogin);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_AllOrders");
                // Writes the shared type field, which is read back on the very next line.
                type = 0;
                Intent all = new Intent(getActivity(), OrderListActivity.class);
                all.putExtra("type", type);
                startActivity(all);
                break;
            case R.id.user_noPaymentLayout:
                // 待付款
                if (!mApplication.isLogin()) {
                    Intent intentLogin = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intentLogin);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_PendingPayOrders");
                type = 1;
                Intent notPay = new Intent(getActivity(), OrderListActivity.class);
                notPay.putExtra("type", type);
                startActivity(notPay);
                break;
            case R.id.user_waitShippedLayout:
                // 待发货
                if (!mApplication.isLogin()) {
                    Intent intentLogin = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intentLogin);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_PendingSendOrders");
                type = 2;
                Intent notSend = new Intent(getActivity(), OrderListActivity.class);
                notSend.putExtra("type", type);
                startActivity(notSend);
                break;
            case R.id.user_waitReceiveLayout:
                // 待收货
                if (!mApplication.isLogin()) {
                    Intent intentLogin = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intentLogin);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_PendingReceiveOrders");
                type = 3;
                Intent notReceive = new Intent(getActivity(),
                        OrderListActivity.class);
                notReceive.putExtra("type", type);
                startActivity(notReceive);
                break;
            case R.id.user_completeLayout:
                // 已完成
                if (!mApplication.isLogin()) {
                    Intent intentLogin = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intentLogin);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "UserCenterPage_CompletedOrders");
                type = 4;
                Intent complete = new Intent(getActivity(), OrderListActivity.class);
                complete.putExtra("type", type);
                startActivity(complete);
                break;
        }
    }

    /**
     * Order type shared by onClick and setCounts; each writer reads it back immediately, so
     * nothing depends on its value between calls.
     */
    private int type;

    /**
     * Issues count requests for types 1, 2, 3, 4 and 6; each OrderCountTask copies its type in the
     * constructor, so reusing this field between calls does not mix the requests up.
     */
    private void setCounts() {
        type = 1;
        OrderCountTask task = new OrderCountTask(type);
        task.execute();

        type = 2;
        OrderCountTask task2 = new OrderCountTask(type);
        task2.execute();

        type = 3;
        OrderCountTask task3 = new OrderCountTask(type);
        task3.execute();

        type = 4;
        OrderCountTask task4 = new OrderCountTask(type);
        task4.execute();

        type = 6;
        OrderCountTask task5 = new OrderCountTask(type);
        task5.execute();

    }

    /**
     * Updates one badge from an order-count result: empty or "0" hides it, anything else is shown
     * as sent. Type 6 also stores refundCnt, so the customer-service cell passes the latest refund
     * count; types other than 1, 2, 3, 4 and 6 are ignored.
     */
    public void setCounts(int type, String str) {
        if (type == 1) {
            if (StringUtils.isEmpty(str) || "0".equals(str)) {
                noPaymentCount.setVisibility(View.GONE);
            } else {
                noPaymentCount.setVisibility(View.VISIBLE);
                noPaymentCount.setText(str);
            }
        } else if (type == 2) {
            if (StringUtils.isEmpty(str) || "0".equals(str)) {
                waitShippedCount.setVisibility(View.GONE);
            } else {
                waitShippedCount.setVisibility(View.VISIBLE);
                waitShippedCount.setText(str);
            }
        } else if (type == 3) {
            if (StringUtils.isEmpty(str) || "0".equals(str)) {
                waitReceiveCount.setVisibility(View.GONE);
            } else {
                waitReceiveCount.setVisibility(View.VISIBLE);
                waitReceiveCount.setText(str);
            }
        } else if (type == 4) {
            if (StringUtils.isEmpty(str) || "0".equals(str)) {
                completeCount.setVisibility(View.GONE);
            } else {
                completeCount.setVisibility(View.VISIBLE);
                completeCount.setText(str);
            }
        } else if (type == 6) {
            TextView count = (TextView) rootView.findViewById(R.id.returnCountView);
            if (StringUtils.isEmpty(str) || "0".equals(str)) {
                refundCnt = "0";
                count.setVisibility(View.GONE);
            } else {
                refundCnt = str;
                count.setVisibility(View.VISIBLE);
                count.setText(str);
            }
        }
    }

    /**
     * Shows a dial dialog whose message is indented with eight tabs; the call button opens the
     * dialer with a tel: URI through ACTION_DIAL, which lets the user confirm the call instead of
     * placing it directly.
     */
    private void showPhone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String phone = "000-0000-0000";
        builder.setMessage("\t\t\t\t\t\t\t\t" + phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String phone = "000-0000-0000";
                String uri = String.format("tel:%s", phone);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog mDialog = builder.create();
        mDialog.show();

    }

    /**
     * Clears the login flag and the account id in memory and in dbCache; it neither refreshes the
     * views nor runs setData.
     */
    private void logout() {
        mApplication.setLogin(false);
        mApplication.setAccountId(null);
        mApplication.dbCache.putValue("accountId", null);
    }

    /**
     * Only an OK result for USER_INFO matters: it sets the static refresh flag, and because
     * onResume runs after onActivityResult, the profile load started there redraws the avatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {

            switch (requestCode) {
                case USER_INFO:
                    refreshUserPhoto();
                    break;
            }
        }
    }

    @SuppressLint("NewApi")
    private void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // 取得SDCard图片路径做显示
            try {
                headBitmap = extras.getParcelable("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (headBitmap == null) {
                headBitmap = getBitmap(filePath);
            }

            if (headBitmap != null) {
                headBitmap = BitmapUtil.getRoundBitmap(headBitmap);
                touxiangView.setImageBitmap(headBitmap);
            }

        }

    }

    /**
     * Loads a local file as a 100x100 bitmap with the avatar options. The file URI is removed from
     * both the disk and memory caches first, so a new image saved under the same path is read
     * again rather than served from cache; the file is also displayed in the avatar view
     * asynchronously and recorded as the user avatar.
     */
    private Bitmap getBitmap(String path) {
        ImageSize targetSize = new ImageSize(100, 100);
        String imageUri = ImageDownloader.Scheme.FILE.wrap(path);
        ImageLoader mImageLoader = mApplication.imgLoader;
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        cache = mApplication.imgLoader.getDiskCache();
        cache.remove(imageUri);
        mApplication.imgLoader.getMemoryCache().remove(imageUri);
        Bitmap bmp = mApplication.imgLoader.loadImageSync(imageUri, targetSize,
                options);
        mApplication.imgLoader.displayImage(imageUri, touxiangView, options);
        ImageLoaderUtil.setUserAvatar(imageUri);
        return bmp;
    }

    /**
     * Loads the avatar URL saved by UserShare synchronously at 100x100, falls back to the ic2
     * drawable when that fails, and rounds the result; loadImageSync blocks the calling thread
     * until the image is ready.
     */
    private Bitmap getDefaultBitmap() {
        String headImageStr = UserShare.getHead((BaseActivity) getActivity());
        ImageSize targetSize = new ImageSize(100, 100);
        ImageLoader imageloader = mApplication.imgLoader;
        Bitmap bmp = imageloader.loadImageSync(headImageStr, targetSize);
        if (bmp == null) {
            bmp = BitmapUtil.getBitmapByID(getActivity(), R.drawable.ic2);

        }
        bmp = BitmapUtil.getRoundBitmap(bmp);
        return bmp;
    }

    /**
     * Works like getDefaultBitmap but reads the URL from userInfoResp, so it needs a loaded
     * profile; onClick checks for one before calling.
     */
    private Bitmap getDefaultBitmap2() {
        ImageSize targetSize = new ImageSize(100, 100);
        ImageLoader imageloader = mApplication.imgLoader;
        Bitmap bmp = imageloader.loadImageSync(userInfoResp.getHeadImage(),
                targetSize);
        if (bmp == null) {
            bmp = BitmapUtil.getBitmapByID(getActivity(), R.drawable.ic2);

        }
        bmp = BitmapUtil.getRoundBitmap(bmp);
        return bmp;
    }

    /**
     * Runs on every return to the screen: logs the page event, hides any overlay left over,
     * rebuilds the content for the current login state and restores the header background.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "UserCenterPage");
        showloading(false);

        // 设置界面
        setData();
        MobclickAgent.onPageStart("User");
        resumeView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("User");
    }

    /**
     * Clears the header background before destruction; resumeView sets it again on every onResume,
     * so a resumed fragment always gets it back. setBackground needs API level 16, hence the
     * NewApi suppression.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        headLayoutView.setBackground(null);
        super.onDestroy();
    }

    private void resumeView() {
        headLayoutView.setBackgroundResource(R.drawable.userbg);

    }

    /**
     * Loads the event list for the current account off the main thread; any exception from
     * client.execute is printed and turns into a null result.
     */
    class CenterActivitiesListTask extends
            AsyncTask<Void, Void, BaseResponse> {

        @Override
        protected BaseResponse doInBackground(Void... params) {
            BaseResponse response = null;
            CenterActivitiesListRequest request = new CenterActivitiesListRequest(mApplication.getAccountId());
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
            // On a missing or failed response the scroll view is still shown, just without the
            // event strip.
            if (result == null) {
                scrollView.setVisibility(View.VISIBLE);
                return;
            }
            if (result.getStatus() != 1) {
                scrollView.setVisibility(View.VISIBLE);
                return;
            }
            Gson gson = new Gson();
            CenterActivitiesListResponse response = gson.fromJson(
                    result.getParams(), CenterActivitiesListResponse.class);
            Log.i("", "xxxx event" + result.getParams());
            // ResponseUtils.isOk judges the parsed body with the activity as context; only a body
            // it accepts rebuilds the strip.
            boolean isOk = ResponseUtils.isOk(response, getActivity());
            if (!isOk) {
            } else {
                setEventView(response);
            }
            scrollView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the refund flow as a web page: logged-out users go to login, otherwise RefundActivity
     * receives a signed URL in the refundUrl extra.
     */
    private class ReturnListener implements View.OnClickListener {
        @SuppressLint("NewApi")
        public void onClick(View view) {
            if (!mApplication.isLogin()) {
                Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                startActivity(intentLogin);
                return;
            }
            MobclickAgent.onEvent(getActivity(), "UserCenterPage_RefundOrders");
            Intent intent = new Intent(getActivity(), RefundActivity.class);
            String url = getWebUrl();
            intent.putExtra("refundUrl", url);
            startActivity(intent);
        }

        private String getWebUrl() {
            // host http://m.shop.example/: a setting, system property quavaTra.shopHost, by default this machine's server
            String url = System.getProperty("quavaTra.shopHost", Constants.SERVER_HOST) + "ygg/orderrefund/getReturnProcessInfo?";
            // The signature is MD5Util.Md516 over the account id joined with a fixed suffix; the
            // same id is also sent in clear as accountId next to reqSource=2, and a null id would
            // be joined as the text "null". The whole URL, signature included, is written to the
            // log.
            String accountID = mApplication.getAccountId();
            String signText = accountID + "SIGN_SALT_PLACEHOLDER";
            String sign = MD5Util.Md516(signText);
            StringBuffer buffer = new StringBuffer();
            buffer.append(url);
            buffer.append("reqSource=2");
            buffer.append("&accountId=" + accountID);
            buffer.append("&sign=" + sign);
            url = buffer.toString();
            Log.i("", "--------退款的url: " + url);
            return url;
        }
    }

    /**
     * One grid cell: drawable id, title and an optional subtitle that is hidden when null; the
     * fields are public so UserInfoTask and setData can edit subtitles in place before notifying
     * the adapter.
     */
    static class ItemInfo {
        public int imgId;
        public String title;
        public String subStr;

        public ItemInfo(int imgId, String title, String subStr) {
            super();
            this.imgId = imgId;
            this.title = title;
            this.subStr = subStr;
        }

    }


    /**
     * Latest parsed profile, null until the first successful UserInfoTask; the avatar tap and
     * getDefaultBitmap2 read it.
     */
    UserInfoResponse userInfoResp;
    private List<ItemInfo> itemList = new ArrayList<ItemInfo>();
    int tempIndex = 0;

    /**
     * Fetches the profile for the current account and, on success, fills the header, level bar,
     * grid subtitles, partner flag and avatar.
     */
    class UserInfoTask extends AsyncTask<Void, Void, BaseResponse> {

        @SuppressLint("NewApi")
        @Override
        protected BaseResponse doInBackground(Void... params) {

            BaseResponse userResp = null;
            UserInfoRequest request = new UserInfoRequest();
            request.setAccountId(mApplication.getAccountId());
            try {
                userResp = mApplication.client.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return userResp;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
            showloading(false);
            if (result == null) {
                return;
            }
            if (result.getStatus() != 1) {
                return;
            }
            Gson gson = new Gson();
            // Replaced on every response with status 1, even one that isOk later rejects.
            userInfoResp = gson.fromJson(result.getParams(),
                    UserInfoResponse.class);

            String nickname = userInfoResp.getPetname();
            if (!TextUtils.isEmpty(nickname)) {
                userInfoResp.setPetname(nickname);
            }
            UserInfoResponse response = userInfoResp;
            System.out.println("头像返回----" + result.getParams());
            boolean isOk = ResponseUtils.isOk(response, getActivity());
            if (!isOk) {
            } else {
                unLoginView.setVisibility(View.GONE);
                pointLevelView.setVisibility(View.VISIBLE);
                //set point level text content
                TextView levelView = (TextView) rootView.findViewById(R.id.pointLevelTextView);
                // The label is "V" + level + "会员"; character 0, the V, is italic and sized from 44
                // pixels, character 1 from 34 pixels, both converted to sp, so for level 12 only
                // the "1" gets the smaller size.
                String levelStr = "V" + response.getLevel() + "会员";
                Spannable str = ViewUtil.getItalicStr(getActivity(), 0, 1, levelStr);
                str = ViewUtil.getDifferentTextSize(0, 1, ScreenUtils.px2sp(getActivity(), 44), str);
                str = ViewUtil.getDifferentTextSize(1, 2, ScreenUtils.px2sp(getActivity(), 34), str);
                levelView.setText(str);

                // No coupons restores the default subtitle, notifying only when it changed; a
                // count such as "3" becomes "3张可用", and the notify a few lines down redraws it.
                if (TextUtils.isEmpty(response.getAvailableCouponCount())
                        || "0".equals(response.getAvailableCouponCount())) {
                    ItemInfo couponInfo = itemList.get(2);
                    if (!couponInfo.subStr.equals("兑换优惠券")) {
                        couponInfo.subStr = "兑换优惠券";
                        if (gridView.getAdapter() != null) {
                            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                        }
                    }
                } else {
                    ItemInfo couponInfo = itemList.get(2);
                    couponInfo.subStr = response.getAvailableCouponCount()
                            + "张可用";
                }
                // 今日已签到则不再提示领取奖励
                ItemInfo signInInfo = itemList.get(0);
                // A "1" from the server means today's sign-in is done and the subtitle disappears;
                // any other value brings the reward prompt back.
                signInInfo.subStr = "1".equals(response.getIsTodaySignIn()) ? null : "领取今日奖励 ";
                if (gridView.getAdapter() != null) {
                    ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                }
                String partnerMsg = response.getIsPartner();
                // The partner flag changes only when the server sends a value; an empty one keeps
                // the application's previous setting.
                if (!TextUtils.isEmpty(partnerMsg)) {
                    mApplication.setIsPartner(partnerMsg.equals("1"));
                }
                // Prefers the pet name and falls back to the nickname when it is empty.
                if (TextUtils
                        .isEmpty(response.getPetname())) {
                    nameView.setText(response.getNickname());
                } else {
                    nameView.setText(response.getPetname());
                }

                // The avatar is reloaded only when the view has no image or the static flag asks
                // for it, so ordinary resumes keep the image already shown.
                if (touxiangView.getDrawable() == null || isRefreshUserPhoto) {
                    initImageOption(headBitmap);
                    String url = response.getHeadImage();
                    // With a URL the image loads asynchronously over the headBitmap loading image,
                    // and the URL is saved through UserShare for getDefaultBitmap; without one the
                    // rounded ic2 drawable is shown and the stored avatar cleared.
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoaderUtil.setUserAvatar(url);
                        Log.i("", "--------用户的头像的URL：" + url);
                        mApplication.imgLoader.displayImage(url, touxiangView,
                                options);
                        UserShare.saveHead((BaseActivity) getActivity(), url);
                    } else {
                        Bitmap bmp = BitmapUtil.getBitmapByID(getActivity(),
                                R.drawable.ic2);
                        bmp = BitmapUtil.getRoundBitmap(bmp);
                        touxiangView.setImageBitmap(bmp);
                        ImageLoaderUtil.setUserAvatar(null);
                    }
                    // Cleared only on this path, so a failed or rejected response leaves the
                    // refresh pending for the next resume.
                    isRefreshUserPhoto = false;
                }
            }
        }
    }

    /**
     * One shared overlay: every task hides it on completion, so with several requests in flight it
     * disappears as soon as the first one returns.
     */
    public void showloading(boolean b) {
        if (b) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so it holds no implicit outer reference; it takes the fragment explicitly for the
     * inflater and reads the same itemList that UserInfoTask and setData edit, so
     * notifyDataSetChanged shows their changes.
     */
    static class MyAdapter extends BaseAdapter {
        private List<ItemInfo> list;
        UserFragment context;

        public MyAdapter(UserFragment context, List<ItemInfo> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a new
            // row is inflated; every field is rewritten each time because a recycled row still
            // shows its previous item.
            ViewHolder holder = null;
            if (view == null) {
                view = context.getActivity().getLayoutInflater()
                        .inflate(R.layout.user_item, null);
                holder = new ViewHolder();
                holder.img = (ImageView) view.findViewById(R.id.userItem_icon);
                holder.tv = (TextView) view.findViewById(R.id.userItem_tv);
                holder.subTv = (TextView) view.findViewById(R.id.userItem_subTv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ItemInfo info = list.get(position);
            holder.img.setImageResource(info.imgId);
            holder.tv.setText(info.title);
            if (info.subStr == null) {
                holder.subTv.setVisibility(View.GONE);
            } else {
                holder.subTv.setVisibility(View.VISIBLE);
                holder.subTv.setText(info.subStr);
            }
            return view;
        }

        static class ViewHolder {
            ImageView img;
            TextView tv;
            TextView subTv;
        }

    }

    /**
     * Fetches one order count; orderType is sent as text and also picks which response field goes
     * to setCounts.
     */
    class OrderCountTask extends AsyncTask<Void, Void, BaseResponse> {
        private int orderType;

        public OrderCountTask(int type) {
            this.orderType = type;
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            BaseResponse response = null;
            OrderCountRequest request = new OrderCountRequest();
            request.setAccountId(mApplication.getAccountId());
            request.setType(orderType + "");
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
                return;
            }
            if (result.getStatus() != 1) {
                return;
            }
            Gson gson = new Gson();
            Log.i("", "--------json返回的数据：" + result.getParams());
            OrderCountResponse response = gson.fromJson(result.getParams(),
                    OrderCountResponse.class);
            boolean isOk = ResponseUtils.isOk(response, getActivity());
            if (!isOk) {
            } else {
                String str = "";
                // Type 0 reads the all-orders total; an unmatched type leaves str empty.
                switch (orderType) {
                    case 1:
                        str = response.getNotPayCount();
                        break;
                    case 2:
                        str = response.getNotDeliveryCount();
                        break;
                    case 3:
                        str = response.getYesDelivery();
                        break;
                    case 4:
                        str = response.getSuccessCount();
                        break;
                    case 0:
                        str = response.getAllCount();
                        break;
                    case 6:
                        str = response.getRefundCount();
                        break;
                }
                setCounts(orderType, str);
            }
        }
    }

    /**
     * Static so other screens can ask for the avatar to be redrawn without a fragment reference;
     * the effect comes at the next profile load.
     */
    public static void refreshUserPhoto() {
        isRefreshUserPhoto = true;
    }

    /**
     * Receives the Umeng update check started by UpgrateListener: hides the activity overlay that
     * listener showed, hands the response to Umeng's update dialog, and toasts that the version is
     * current when the status is No.
     */
    private class UpdateListener implements UmengUpdateListener {

        @Override
        public void onUpdateReturned(int arg0, UpdateResponse arg1) {
            ((BaseActivity) getActivity()).showloading(false);
            try {
                UmengUpdateAgent.showUpdateDialog(getActivity(), arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (arg0 == UpdateStatus.No) {
                ToastUtil.showToast(getActivity(), "当前已是最新版本");
            }
        }

    }

    /**
     * Turns off Umeng's automatic popup so the result goes to UpdateListener instead; the listener
     * is registered before update() so the check reports to it.
     */
    private class UpgrateListener implements View.OnClickListener {
        private CustomDialog dialog;

        public UpgrateListener(CustomDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UpdateListener listener = new UpdateListener();
            UmengUpdateAgent.setUpdateListener(listener);
            UmengUpdateAgent.update(getActivity());
            dialog.cancleDialog();
            ((BaseActivity) getActivity()).showloading(true);
        }
    }

    /**
     * Closes the upgrade dialog without checking for updates.
     */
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
}
