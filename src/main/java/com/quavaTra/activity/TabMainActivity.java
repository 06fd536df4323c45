/*
 * Hosts the app's main screen: a bottom bar of four tabs (home 0, category 1, user 2, cart 3) plus
 * a second-level category page (11) that swap fragments into one container. onCreate builds the
 * views and fragments first, then selects the tab named in the launch intent, checks for updates,
 * reads any push payload and starts address loading. Every tab change runs through setCurrentTab
 * and then replaceFragment, which share currentTab, anim and secCateFragment. onNewIntent replaces
 * the stored intent and reruns push handling and tab selection, and the back key either steps back
 * out of the category pages or exits on a double press.
 */
package com.quavaTra.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.quavaTra.R;
import com.quavaTra.activity.util.HomeRefreshUtil;
import com.quavaTra.activity.util.LoadLocalAddressUtil;
import com.quavaTra.fragment.CartFragment;
import com.quavaTra.fragment.HomeFragment;
import com.quavaTra.fragment.SecondCategoryFragment;
import com.quavaTra.fragment.TopCategoryFragment;
import com.quavaTra.fragment.UserFragment;
import com.quavaTra.netTaskCallback.address.AddressRegioninfoTask;
import com.quavaTra.uiController.TabMianCartUiController;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.view.IndicatorUI.TitleIndicator;

@TargetApi(11)
public class TabMainActivity extends BaseActivity implements View.OnClickListener {

	private View cartView, userView, indexView, cateView;
	/**
	 * Each onCreate replaces it with a new HomeFragment.
	 */
	private Fragment homeFragment;
	private Fragment cartFragment, userFragment;
	private Fragment cateFragment;
	private Fragment secCateFragment = null;
	private View newerLv;
	private Button newerCancelBtn;
	private Button newerOkBtn;
	private ImageView newerImg;
	private TabMianCartUiController cartUi;
	// 控制器key
	public final static String cartKey = "cartController";
	/**
	 * Starts at -1 so that the first setCurrentTab call never matches the current value and always
	 * switches.
	 */
	private int currentTab = -1;

	// 0: 无动画, 1: 进入动画, 2: 返回动画
	private int anim = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adaptive_tab_main);
		// Must run before setTab, because setCurrentTab selects the bottom views and fragments
		// that initView creates.
		initView();
		setTab();
		upgradeApp();
		initPush();
		// Publishes this activity in the global map so that other classes can reach it under that
		// key.
		GlobalMapManager.putData("tabMainActivity", this);
		getAddress();
	}

	private void getAddress() {
		// 判断是否引导获取过地址
		boolean isGuide = Boolean.valueOf(mApplication.dbCache.getValue("isGuide"));
		mApplication.dbCache.putValue("isGuide", "true");
		if (!isGuide) {
			// 未引导过
			if (mApplication.getIsAddress()) {
				loadAddressByNetwork();
			} else {
				// On the first launch without a pending network request, the address comes from
				// local data instead.
				LoadLocalAddressUtil.loadLocalAddress(this);
			}
		} else {
			// 引导过
			if (mApplication.getIsAddress()) {
				loadAddressByNetwork();
			}
		}
	}

	private void loadAddressByNetwork() {
		if (mApplication.getIsAddress()) {
			// The flag is cleared before the task starts, so each time it is set at most one
			// regioninfo task runs.
			mApplication.setIsAddress(false);
			AddressRegioninfoTask addressRegioninfoTask = new AddressRegioninfoTask(
					this);
			addressRegioninfoTask
					.execute();
		}
	}

	private void setTab() {
		// Resetting to -1 forces setCurrentTab to reselect even the current tab, so a new intent
		// always applies its tab and animation.
		currentTab = -1;
		int tab = 0;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// For example, extras tab=3 and anim=1 open the cart with the push-right-in animation,
			// and missing extras give tab 0 with no animation.
			tab = bundle.getInt("tab", 0);
			anim = bundle.getInt("anim", 0);
		}

		setCurrentTab(tab);
	}

	private void initView() {
		initNewRegister();
		initBottomView();
		initFragment();
	}

	/**
	 * 检测更新
	 */
	private void upgradeApp() {
		UmengUpdateAgent.update(this);
	}

	/**
	 * 显示新用户注册
	 */
	private void initNewRegister() {
		if (mApplication.getIsShowNewCoupon()) {
			// The overlay is inflated into the window's content root, so it covers the tabs until
			// one of its click handlers hides newerLv.
			View view = getLayoutInflater().inflate(R.layout.newer,
					(ViewGroup) findViewById(android.R.id.content));
			newerLv = view.findViewById(R.id.newer_pager);
			newerCancelBtn = (Button) view.findViewById(R.id.newer_cancel);
			newerOkBtn = (Button) view.findViewById(R.id.newer_register);
			newerImg = (ImageView) view.findViewById(R.id.newer_img);
			newerCancelBtn.setOnClickListener(this);
			newerOkBtn.setOnClickListener(this);
			newerLv.setOnClickListener(this);
			newerImg.setOnClickListener(this);
		}
	}

	public View getCartImg() {
		return findViewById(R.id.tabMian_tab_CartImg);
	}

	/**
	 * 获取飞行的图片
	 * 
	 * @return
	 */
	public ImageView getMoveImg() {
		return (ImageView) findViewById(R.id.tabMain_translateImg);
	}

	private void initBottomView() {
		indexView = findViewById(R.id.tabMian_tab_indexLayout);
		indexView.setOnClickListener(this);
		// Home starts highlighted to match tab 0, the default tab in setTab.
		indexView.setSelected(true);
		cateView = findViewById(R.id.tabMian_tab_cateLayout);
		cateView.setOnClickListener(this);
		userView = findViewById(R.id.tabMian_tab_userLayout);
		userView.setOnClickListener(this);
		cartView = findViewById(R.id.tabMian_tab_cartLayout);
		cartUi = new TabMianCartUiController(this);
		addUIcontroller(cartKey, cartUi);
	}

	private void initFragment() {
		homeFragment = new HomeFragment();
		cartFragment = new CartFragment();
		userFragment = new UserFragment();
		cateFragment = new TopCategoryFragment();

	}

	private void initPush() {
		// 获取推送客户端id
		String pushId = PushManager.getInstance().getClientid(this);
		System.out.println("推送id:" + pushId);
		// 显示推送信息
		pushHandle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tabMian_tab_indexLayout:
			// Tapping home while it is already showing does not reload the fragment; it asks the
			// home page's title indicator to return to its home tab.
			if (currentTab == 0) {
				setHomePageTab();
			} else {
				setCurrentTab(0);
			}
			break;
		case R.id.tabMian_tab_cateLayout:
			setCurrentTab(1);
			break;
		case R.id.tabMian_tab_cartLayout:
			setCurrentTab(3);
			break;
		case R.id.tabMian_tab_userLayout:
			setCurrentTab(2);
			break;
		case R.id.newer_pager:
			newerLv.setVisibility(View.GONE);
			break;
		case R.id.newer_cancel:
			newerLv.setVisibility(View.GONE);
			break;
		case R.id.newer_register:
			startActivity(new Intent(this, RegisterActivity.class));
			newerLv.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 首页菜单点击刷新
	 */
	private void setHomePageTab() {
		// Uses the instance returned by the static HomeFragment.getHomeFragment, not the
		// homeFragment field.
		HomeFragment homeFragment = HomeFragment.getHomeFragment();
		TitleIndicator indicator = homeFragment.getIndicator();
		if (indicator != null) {
			indicator.setHomeTab();
		}
	}

	private void newSecCateFragment() {
		if (secCateFragment == null) {
			secCateFragment = new SecondCategoryFragment();
		}
	}

	@SuppressLint("NewApi")
	private void selectUser() {
		indexView.setSelected(false);
		cartView.setSelected(false);
		userView.setSelected(true);
		cateView.setSelected(false);
		replaceFragment(userFragment);
	}

	private void selectCate() {
		indexView.setSelected(false);
		cartView.setSelected(false);
		userView.setSelected(false);
		cateView.setSelected(true);
		replaceFragment(cateFragment);
	}

	private void selectSecCate() {
		indexView.setSelected(false);
		cartView.setSelected(false);
		userView.setSelected(false);
		cateView.setSelected(true);
		Bundle bundle = new Bundle();
		// The category id comes from the current intent's "id" extra.
		bundle.putString("id", getIntent().getStringExtra("id"));
		// An instance that is already added cannot take new arguments, so it is dropped and
		// newSecCateFragment builds a fresh one.
		if (secCateFragment != null && secCateFragment.isAdded()) {
			secCateFragment = null;
		}
		newSecCateFragment();
		secCateFragment.setArguments(bundle);

		replaceFragment(secCateFragment);
	}

	private void selectCart() {
		indexView.setSelected(false);
		cartView.setSelected(true);
		userView.setSelected(false);
		cateView.setSelected(false);
		replaceFragment(cartFragment);
	}

	private void selectIndex() {
		indexView.setSelected(true);
		cartView.setSelected(false);
		userView.setSelected(false);
		cateView.setSelected(false);
		replaceFragment(homeFragment);
	}

	/**
	 * 替换Fragment
	 * @param frag
	 */
	private void replaceFragment(Fragment frag) {
		// Selecting the fragment that is already attached changes nothing, so no transaction and
		// no cache clear happen.
		boolean isAddFragment = frag.isAdded();
		if (isAddFragment) {
			Log.i("", "xxxx fragment already added, return");
			return;
		}
		// The image loader's memory cache is cleared on every real switch.
		mApplication.imgLoader.clearMemoryCache();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// 设置切换动画
		if (anim == 1) {
			// anim applies to one transaction only, so it is reset here and later switches run
			// without animation until it is set again.
			anim = 0;
			transaction.setCustomAnimations(R.anim.push_right_in,
					R.anim.push_left_out);
		} else if (anim == 2) {
			anim = 0;
			transaction.setCustomAnimations(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		transaction.replace(R.id.tabMian_container, frag);
		// Commits even after the state has been saved, so a switch from onNewIntent or the back
		// key does not throw.
		transaction.commitAllowingStateLoss();
		// setCurrentTab updates currentTab before it calls select, so switching to 11 keeps the
		// new second-level instance, while any other tab discards it.
		if (currentTab != 11 && currentTab != 12) {
			secCateFragment = null;
		}
	}

	public void setCurrentTab(int currentTab) {
		// Repeating the current tab is ignored; any value other than 0, 1, 2, 3 or 11 is stored
		// but shows no fragment.
		if (this.currentTab != currentTab) {
			this.currentTab = currentTab;
			try {
				if (currentTab == 0) {
					selectIndex();
				} else if (currentTab == 3) {
					selectCart();
				} else if (currentTab == 2) {
					selectUser();
				} else if (currentTab == 1) {
					selectCate();
				} else if (currentTab == 11) {
					selectSecCate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private long mExitTime = 0L;

	/**
	 * 返回键处理，连按两次退出app
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// 检查返回用户的自定义活动页
				Boolean isBackCustomActivity = (Boolean) GlobalMapManager
						.getData("mainPageBackCustom");
				// A pending return to a custom event page takes priority: both global entries are
				// removed, and that page is reopened with its id instead of normal back handling.
				if (isBackCustomActivity != null && isBackCustomActivity) {
					Log.i("", "------TabMainActivity返回到自定义活动页面");
					GlobalMapManager.removeData("mainPageBackCustom");
					// 减少自定义页面的堆栈
					CustomEventActivity.reduceCustomCount();
					// 获取要打开的自定义页面id
					String customActivitiesId = (String) GlobalMapManager
							.getData("customActivitiesId");
					GlobalMapManager.removeData("customActivitiesId");
					Intent intent = new Intent(this,
							CustomEventActivity.class);
					intent.putExtra("customActivitiesId", customActivitiesId);
					startActivity(intent);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// None of the four top-level fragments is attached, so a category sub-page is showing;
			// it is left with the back animation (anim 2), going from 12 to 11 with empty
			// arguments and from 11 to the category tab.
			if (!checkTop()) {
				anim = 2;
				if (currentTab == 12) {
					currentTab = 11;
					// 二级分类
					newSecCateFragment();
					secCateFragment.setArguments(new Bundle());
					replaceFragment(secCateFragment);
				} else if (currentTab == 11) {
					setCurrentTab(1);
				}
			} else {
				// The exit works as a double press: with a first press at t, a second one at
				// t+1500 ms closes the app, while one at t+2500 ms only shows the toast again and
				// restarts the window.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					ToastUtil.showToast(this, "再按一次退出格格家");
					mExitTime = System.currentTimeMillis();
				} else {
					close();
				}
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Back is always consumed here, so the system never finishes the activity itself.
		return true;
	}

	private boolean checkTop() {
		// True when any top-level tab fragment is attached, meaning back should exit rather than
		// navigate.
		return homeFragment.isAdded() || cateFragment.isAdded()
				|| userFragment.isAdded() || cartFragment.isAdded();
	}

	private void close() {
		
		HomeRefreshUtil.cancleCountDown();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Extras are cleared so that the stored intent no longer carries a tab or push data.
			getIntent().replaceExtras((Bundle) null);
		}
		Intent intent = new Intent();
		// Broadcasts the "finish" action app-wide before closing the app.
		intent.setAction("finish");
		getApplicationContext().sendBroadcast(intent);
		ApkUtil.closeApp(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cart controller each time the screen returns to the foreground.
		cartUi.updateUI();
		MobclickAgent.onPageStart("TabMain");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TabMain");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		Log.i("", "------TabMainActivity的onNewIntent函数启动");
		// Must come first, because pushHandle and setTab both read getIntent().
		setIntent(intent);
		pushHandle();
		setTab();

	}

	/**
	 * 推送消息
	 */
	private void pushHandle() {
		final String data = getIntent().getStringExtra("data");
		System.out.println("dat11" + data);
		if (!StringUtils.isEmpty(data)) {
			// The payload is '&'-separated and needs at least four parts; part 0 is unused. For
			// example, "a&T&C&U" gives title T, message C and link U.
			String datas[] = data.split("&");
			if (datas.length >= 4) {
				String title = datas[1];
				String content = datas[2];
				final String url = datas[3];
				// Without a link no dialog is shown; confirming opens AdvertPageActivity with the
				// link.
				if (!StringUtils.isEmpty(url)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(title);
					builder.setMessage(content);
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											TabMainActivity.this,
											AdvertPageActivity.class);
									intent.putExtra("link", url);
									startActivity(intent);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}

			}
		}
	}

	/**
	 * 消费触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("", "-----------TabMainactivity onTouchEvent");
		// Returning true consumes every touch that reaches the activity itself.
		return true;
	}

}
