/*
 * Builds a monthly sign-in screen from a network response and handles the sign-in action on it.
 * netCallback parses the JSON and calls initView, which sets the main button, the day count and
 * the month title, lays out the day cells in rows of six, and fills the recommendation area. A tap
 * on the button while logged in starts a spinning indicator and sends a sign-in request. On
 * completion SigninOverListener flips the button and today's cell; the flip callbacks then restyle
 * the cell, raise the count, show a delayed toast and stop the spinner. These callbacks read
 * fields that are captured only while the grid is built inside the posted layout runnable.
 */
package com.quavaTra.netTaskCallback.signIn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavaTra.R;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.LoginActivity;
import com.quavaTra.activity.SignInActivity;
import com.quavaTra.model.ActivitiesProductInfo;
import com.quavaTra.model.SigninListItem;
import com.quavaTra.request.SigninRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.SigninListResponse;
import com.quavaTra.uiController.SigninRecommendController;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.BitmapUtil;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.JsonUtils;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.ScreenUtils;
import com.quavaTra.util.ToastUtil;
import com.quavaTra.util.Verifier;
import com.quavaTra.util.animaton.OverTurn3D;
import com.quavaTra.util.baseInterface.NetTaskCallback;
import com.quavaTra.util.baseInterface.NetworkTask;

import java.util.ArrayList;
import java.util.List;

public class SigninListCallback implements NetTaskCallback {

	/**
	 * Host screen used for views, resources, toasts and navigation; SigninListener casts it to
	 * SignInActivity, so sign-in taps assume the host is that type.
	 */
	private BaseActivity baseActivity;

	/**
	 * Set only when today's cell is drawn and today is not yet signed; TodaySigninOverTurnCallback
	 * reads its type and style to restyle the cell after signing.
	 */
	private SigninListItem todaySigninItem;
	/**
	 * Marker image and inner signinView of today's cell, captured in setSigninItemView so they can
	 * be flipped and restyled after a successful sign-in.
	 */
	private ImageView todaySigninHintView;
	private TextView signinView;

	private View todaySigninView;
	/**
	 * Days shown as signed this month: today's index if already signed, otherwise index minus one,
	 * and incremented in showSuccessHint after signing.
	 */
	private int signinCount;
	private boolean isTodaySignin;

	/** 当日奖励是否是优惠券 **/
	private boolean isCouponAwardToday;

	/**
	 * Raw quantity of today's reward, set whenever today's cell is drawn, and used with
	 * isCouponAwardToday to word the success toast.
	 */
	private String quantityToday;

	public SigninListCallback(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	@Override
	public void netCallback(BaseResponse result) {
		// Loading is hidden before branching so every outcome clears it.
		baseActivity.showloading(false);
		// A null result is treated as a network failure: show a toast and close the screen.
		if (result == null) {
			baseActivity.showToast("亲，您的网络不给力哦~");
			baseActivity.finish();
		} else {
			String jsonData = result.getParams();
			SigninListResponse response = (SigninListResponse) JsonUtils.fromJson(jsonData,
					SigninListResponse.class);
			boolean isOk = ResponseUtils.isOk(response);
			// On a failed response the server's error message is shown and the screen is closed
			// without building any views.
			if (!isOk) {
				// 返回签到商品列表异常
				String errorHint = response.getErrorMessage();
				baseActivity.showToast(errorHint);
				baseActivity.finish();
			} else {
				// 正常返回签到商品，展示view
				initView(response);
			}
		}
	}

	private void initView(SigninListResponse response) {
		baseActivity.findViewById(R.id.signinContentView).setVisibility(
				View.VISIBLE);
		signinView = (TextView) baseActivity.findViewById(R.id.signinView);
		// Only the string "1" counts as signed today; any other value takes the not-signed branch.
		isTodaySignin = response.getIsTodaySignIn().equals("1");
		if (isTodaySignin) {// 当日已经签到过
			// Example: index "5" already signed gives a count of 5.
			signinCount = Integer.parseInt(response.getTodaySignInIndex());
			signinView.setText("今日已领");
			AlreadySigninListener alreadyListener = new AlreadySigninListener();
			signinView.setOnClickListener(alreadyListener);
		}

		else {
			// Today is not counted yet, so index "5" gives 4; the count reaches 5 only after
			// signing.
			signinCount = Integer.parseInt(response.getTodaySignInIndex()) - 1;
			signinView.setText("签到领钱");
			SigninListener signListener = new SigninListener();
			signinView.setOnClickListener(signListener);
		}

		TextView signinCountView = (TextView) baseActivity
				.findViewById(R.id.signinCountView);
		String signinCountStr = "本月已成功签到" + signinCount + "天";
		signinCountView.setText(signinCountStr);

		TextView signinMonthView = (TextView) baseActivity
				.findViewById(R.id.signinMonthView);
		String monthHint = response.getMonth() + "月签到奖金";
		signinMonthView.setText(monthHint);

		// 填充签到日列表
		fillSigninList(response);

		// 填充推荐列表
		fillRecommendView(response);

	}

	private void fillRecommendView(SigninListResponse response) {
		List<ActivitiesProductInfo> productList = response.getProducts();
		// With no usable product list the whole recommendation section is hidden; otherwise
		// SigninRecommendController draws it.
		if (!Verifier.isEffectiveList(productList)) {
			baseActivity.findViewById(R.id.recommendLayoutView).setVisibility(
					View.GONE);
		} else {
			SigninRecommendController recommendController = new SigninRecommendController(
					baseActivity, productList);
			recommendController.updateUI();
		}
	}

	/**
	 * 填充签到列表
	 */
	private void fillSigninList(SigninListResponse response) {
		final LinearLayout signinListView = (LinearLayout) baseActivity
				.findViewById(R.id.signinLayoutView);
		// Clearing first keeps a repeated call from stacking a second grid under the old one.
		signinListView.removeAllViews();
		final List<SigninListItem> sigininList = response.getItems();
		final List<List<SigninListItem>> allList = getRow(sigininList);
		final int row = allList.size();

		// Zero-based position of today in the item list, e.g. index "1" gives 0; setSigninItemView
		// compares each cell's index against it.
		final int todayPosition = Integer.parseInt(response.getTodaySignInIndex()) - 1;
		Log.i("", "----当天的签到位置: " + response.getTodaySignInIndex() + ", "
				+ todayPosition);

		// Posting defers the build until the layout has been measured, so getWidth returns the
		// real width instead of 0, which would give zero-height cells.
		signinListView.post(new Runnable() {

			@Override
			public void run() {
				int signinIndex = 0;
				// Cell height is the width divided by 6.2, slightly under one sixth; e.g. a 620 px
				// wide layout gives 100 px.
				int signinItemHeight = (int) (signinListView.getWidth() / 6.2F);
				Log.i("", "-------------每个签到item view 的宽度："
						+ signinItemHeight);
				LayoutInflater inflater = LayoutInflater
						.from(baseActivity);
				for (int currentRow = 0; currentRow < row; currentRow++) {
					LinearLayout rowLayout = new LinearLayout(baseActivity);
					LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					rowLayout.setLayoutParams(rowLayoutParams);
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					// With weight sum 6 and each cell at width 0 and weight 1, every cell takes
					// one sixth of the row, so a short last row leaves its remaining space empty
					// instead of stretching.
					rowLayout.setWeightSum(6);
					List<SigninListItem> rowList = allList.get(currentRow);
					for (int column = 0; column < rowList.size(); column++) {
						boolean isEnd = false;
						// The last cell of each row uses the signin_item_right layout; all others
						// use signin_item.
						if (column == rowList.size() - 1) {
							isEnd = true;
						}

						// signinIndex runs on across rows, so it indexes the flat list in the same
						// order getRow split it.
						SigninListItem signinItem = sigininList
								.get(signinIndex);
						LinearLayout siginItemView;
						if (isEnd) {
							siginItemView = (LinearLayout) inflater.inflate(
									R.layout.signin_item_right, null);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
									signinItemHeight, 1);
							siginItemView.setLayoutParams(params);
						}

						else {
							siginItemView = (LinearLayout) inflater.inflate(
									R.layout.signin_item, null);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
									signinItemHeight, 1);
							siginItemView.setLayoutParams(params);
						}
						setSigninItemView(signinItem, siginItemView,
								signinIndex, todayPosition);
						rowLayout.addView(siginItemView);
						signinIndex++;
					}
					signinListView.addView(rowLayout);
				}

			}
		});

	}

	@SuppressLint("NewApi")
	private void setSigninItemView(SigninListItem signinItem,
			LinearLayout siginItemView, int signinIndex, int todayPosition) {
		ImageView signinDeclareView = (ImageView) siginItemView
				.findViewById(R.id.signinDeclareView);
		TextView awardView = (TextView) siginItemView
				.findViewById(R.id.awardView);

		// Cells are sorted purely by position: before today shows the signed marker, today and
		// tomorrow get their own markers, and later days get none.
		boolean isTodayPosition = signinIndex == todayPosition;
		boolean isAlreadySignin = signinIndex < todayPosition;
		boolean isTomorrow = (signinIndex == todayPosition + 1);

		String quantity = signinItem.getQuantity();
		// Type "2" marks a cash coupon for the displayed amount and toast wording; the style
		// helpers below treat "1" as points and any other type as coupon.
		boolean isCouponAward = (signinItem.getType().equals("2"));

		if (isAlreadySignin) {
			signinDeclareView.setVisibility(View.VISIBLE);
			signinDeclareView
					.setImageResource(R.drawable.already_get_signin);
			setSigninView(signinItem, siginItemView, awardView);
		}

		else if (isTodayPosition) {
			// Today's quantity and type are saved even when already signed, so the fields are
			// filled whenever today's cell exists.
			this.quantityToday = quantity;
			this.isCouponAwardToday = isCouponAward;

			signinDeclareView.setVisibility(View.VISIBLE);
			// Kept for the flip animation and restyling after a successful sign-in.
			todaySigninHintView = signinDeclareView;
			todaySigninView = siginItemView.findViewById(R.id.signinView);

			if (isTodaySignin) {
				signinDeclareView
						.setImageResource(R.drawable.already_get_signin);
				setSigninView(signinItem, siginItemView, awardView);
			}

			else {
				// Only an unsigned today stores its item, since only then can the sign-in flow
				// run.
				this.todaySigninItem = signinItem;
				signinDeclareView
						.setImageResource(R.drawable.today_get_siginin);
				setUnsigninView(signinItem, siginItemView, awardView,
						signinIndex, isCouponAward, quantity);
			}

		}

		else if (isTomorrow) {
			signinDeclareView.setVisibility(View.VISIBLE);
			signinDeclareView
					.setImageResource(R.drawable.tommow_get_signin);
			// Tomorrow gets its own marker but the unsigned styling and tap hint.
			setUnsigninView(signinItem, siginItemView, awardView,
					signinIndex, isCouponAward, quantity);
		}

		else {
			signinDeclareView.setVisibility(View.GONE);
			setUnsigninView(signinItem, siginItemView, awardView,
					signinIndex, isCouponAward, quantity);
		}

		// 设置alpha
		siginItemView.findViewById(R.id.signinView).setAlpha(76);

		// Coupon amounts get a currency prefix, e.g. "5" becomes "￥5"; trim after prefixing only
		// removes trailing spaces.
		if (isCouponAward) {
			quantity = "￥" + quantity;
			quantity = quantity.trim();
			awardView.setText(quantity);
		}

		else
			awardView.setText(quantity);

	}

	/** 设置已签到样式 **/
	@SuppressLint("NewApi")
	private void setSigninView(SigninListItem signinItem,
			LinearLayout siginItemView, TextView awardView) {
		// Signed styling: the background depends on whether the reward is a coupon, and the text
		// uses the signed colour.
		Resources resource = baseActivity.getResources();
		/** 判断是优惠券标志 **/
		boolean isCouponAward = signinItem.getType().equals("2");
		if (isCouponAward) {
			awardView.setBackgroundResource(R.drawable.select_signin_coupon_bg);
		}

		else
			awardView.setBackgroundResource(R.drawable.select_singin_bg);

		ColorStateList colorState = resource
				.getColorStateList(R.color.already_signin_text);
		awardView.setTextColor(colorState);

		// Style "3" is the month-end cell: it gets a bitmap background with 4 dp rounded corners
		// and a highlighted award background and colour that replace those set above.
		if (signinItem.getStyle().equals("3")) {
			Bitmap monthEndBitmap = BitmapFactory.decodeResource(
					baseActivity.getResources(), R.drawable.month_end_bg);
			monthEndBitmap = BitmapUtil.getCornerBitmap(monthEndBitmap,
					ScreenUtils.dip2px(baseActivity, 4));
			ImageView signinBackgroundView = (ImageView) siginItemView
					.findViewById(R.id.signinBackgroundView);
			signinBackgroundView.setImageBitmap(monthEndBitmap);

			awardView.setBackgroundResource(R.drawable.light_signin_pay_bg);
			colorState = resource.getColorStateList(R.color.cupon_signin_text);
			awardView.setTextColor(colorState);
		}
	}

	/** 设置未签到样式 **/
	private void setUnsigninView(SigninListItem signinItem,
			LinearLayout siginItemView, TextView awardView, int signinIndex,
			boolean isCouponAward, String quantity) {

		// Type "1" uses the points styling and any other type the coupon styling; either way the
		// cell gets a tap hint giving the day it unlocks.
		boolean isScoreAward = signinItem.getType().equals("1");
		if (isScoreAward) {
			setUnsigninScoreView(signinItem, siginItemView, awardView);
		}

		else
			setUnsigninCouponView(signinItem, siginItemView, awardView);

		siginItemView.setOnClickListener(new UnSignViewListener(isCouponAward,
				signinIndex, quantity));
	}

	/** 设置积分未签到样式 **/
	@SuppressLint("NewApi")
	private void setUnsigninScoreView(SigninListItem signinItem,
			LinearLayout siginItemView, TextView awardView) {
		Resources resource = baseActivity.getResources();

		// Style "1" is plain and "2" highlighted; "3" is highlighted and also gets the rounded
		// month-end bitmap; any other style keeps the layout's defaults.
		String showType = signinItem.getStyle();
		if (showType.equals("1")) {
			ColorStateList colorState = resource
					.getColorStateList(R.color.unSignin_text);
			awardView.setTextColor(colorState);
			awardView.setBackgroundResource(R.drawable.default_singin_bg);
		}

		else if (showType.equals("2")) {
			ColorStateList colorState = resource
					.getColorStateList(R.color.cupon_signin_text);
			awardView.setTextColor(colorState);
			awardView.setBackgroundResource(R.drawable.light_signin_bg);
		}

		else if (showType.equals("3")) {
			// 月末小结
			ColorStateList colorState = resource
					.getColorStateList(R.color.cupon_signin_text);
			awardView.setTextColor(colorState);
			awardView.setBackgroundResource(R.drawable.light_signin_bg);

			Bitmap monthEndBitmap = BitmapFactory.decodeResource(
					baseActivity.getResources(), R.drawable.month_end_bg);
			monthEndBitmap = BitmapUtil.getCornerBitmap(monthEndBitmap,
					ScreenUtils.dip2px(baseActivity, 4));
			ImageView signinBackgroundView = (ImageView) siginItemView
					.findViewById(R.id.signinBackgroundView);
			signinBackgroundView.setImageBitmap(monthEndBitmap);
		}

	}

	/** 设置优惠券未签到样式 **/
	@SuppressLint("NewApi")
	private void setUnsigninCouponView(SigninListItem signinItem,
			LinearLayout siginItemView, TextView awardView) {
		Resources resource = baseActivity.getResources();
		// Same style rules as the points version, but with the coupon background drawables.
		String showType = signinItem.getStyle();
		if (showType.equals("1")) {
			ColorStateList colorState = resource
					.getColorStateList(R.color.unSignin_text);
			awardView.setTextColor(colorState);
			awardView.setBackgroundResource(R.drawable.default_pay_signin_bg);
		}

		else if (showType.equals("2")) {
			ColorStateList colorState = resource
					.getColorStateList(R.color.cupon_signin_text);
			awardView.setTextColor(colorState);
			awardView.setBackgroundResource(R.drawable.light_signin_pay_bg);
		}

		else if (showType.equals("3")) {
			// 月末小结
			ColorStateList colorState = resource
					.getColorStateList(R.color.cupon_signin_text);
			awardView.setTextColor(colorState);
			awardView.setBackgroundResource(R.drawable.light_signin_pay_bg);

			Bitmap monthEndBitmap = BitmapFactory.decodeResource(
					baseActivity.getResources(), R.drawable.month_end_bg);
			monthEndBitmap = BitmapUtil.getCornerBitmap(monthEndBitmap,
					ScreenUtils.dip2px(baseActivity, 4));
			ImageView signinBackgroundView = (ImageView) siginItemView
					.findViewById(R.id.signinBackgroundView);
			signinBackgroundView.setImageBitmap(monthEndBitmap);
		}

	}

	/**
	 * 将传入的所有item，按照每一行/列来划分
	 * 
	 * @param sigininList 所有签到项
	 * @return 按行划分后的签到项，每行最多6个
	 */
	private List<List<SigninListItem>> getRow(List<SigninListItem> sigininList) {
		List<List<SigninListItem>> rowList = new ArrayList<List<SigninListItem>>();
		// Rows are the item count divided by six, rounded up: 31 items give 5 full rows plus a
		// remainder of 1, so 6 rows with one item in the last.
		int daysOfMonth = sigininList.size();
		int column = 6;
		int surplus = daysOfMonth % column;
		int row = daysOfMonth / column;
		if (surplus > 0)// 每6个一组取总行数
			row++;

		int position = 0;
		for (int currentRow = 0; currentRow < row; currentRow++) {
			List<SigninListItem> list = new ArrayList<SigninListItem>();
			for (int currentCol = 0; currentCol < column; currentCol++) {
				// Reached only when the count is not a multiple of six: the partial last row is
				// added and the method returns early; a count that divides evenly ends at the
				// final return instead.
				if (position >= daysOfMonth) {
					rowList.add(list);
					return rowList;
				}

				SigninListItem item = sigininList.get(position);
				list.add(item);
				position++;
			}

			rowList.add(list);

		}

		return rowList;
	}

	/**
	 * 签到时的监听事件
	 */
	private class SigninListener implements View.OnClickListener {

		@Override
		public void onClick(View signinView) {
			/** 判断是否已经登录 **/
			String accountID = ((BaseActivity) baseActivity).mApplication
					.getAccountId();
			// A user counts as logged out if the application says so or has an empty account ID;
			// the page is refreshed and the login screen opened.
			boolean hasNotLogin = !((BaseActivity) baseActivity).mApplication
					.isLogin() || TextUtils.isEmpty(accountID);

			if (hasNotLogin) {
				/** 如果没有登录，刷新页面，去登录 **/
				((SignInActivity) baseActivity).refreshPage();
				Intent intent = new Intent(baseActivity, LoginActivity.class);
				baseActivity.startActivity(intent);
			} else {
				// 开始滚动动画
				ImageView rollView = (ImageView) baseActivity.findViewById(R.id.rollView);
				rollView.setVisibility(View.VISIBLE);
				// Spins around its own centre, 500 ms per turn repeated 300 times, until
				// finishRollAnimation cancels it.
				RotateAnimation rotateAnimate = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimate.setDuration(500);
				rotateAnimate.setRepeatCount(300);
				rollView.startAnimation(rotateAnimate);
				
				// 访问签到接口获取签到结果
				SigninRequest signinRequest = new SigninRequest();
				signinRequest.setAccountId(accountID);
				// The device's unique ID is sent in the request's IMEI field together with the
				// account ID.
				String deviceId = ApkUtil.getUniqueID(baseActivity);
				signinRequest.setImei(deviceId);
				SigninOverListener listener = new SigninOverListener();
				// SigninCallback is given SigninOverListener, whose overCallback runs the
				// post-sign-in steps.
				SigninCallback callback = new SigninCallback(baseActivity,
						listener);

				NetworkTask.executeNetwork(signinRequest, callback);
				baseActivity.showloading(true);
			}
		}
	}

	/**
	 * 签到完成的监听事件
	 */
	private class SigninOverListener implements SigninCallback.SigninCallbackListener {

		@Override
		public void overCallback() {
			// 翻转动画
			OverTurn3D.applyRotation(0, 90, signinView,
					new SigninOverTurnCallback());
			OverTurn3D.applyRotation(0, 90, todaySigninView,
					new TodaySigninOverTurnCallback());
			// From now on the button only shows the already-claimed toast, and today's inner view
			// stops taking taps.
			AlreadySigninListener listener = new AlreadySigninListener();
			signinView.setOnClickListener(listener);
			todaySigninView.setClickable(false);
			changeUserPageSignin();
		}
	}

	/**
	 * 签到按钮翻转动画后回调
	 */
	private class SigninOverTurnCallback implements OverTurn3D.AnimationOverCallback {

		@Override
		public void overCallback() {
			signinView.setText("今日已领");
		}
	}

	/** 当日签到项翻转动画后回调 **/
	private class TodaySigninOverTurnCallback implements OverTurn3D.AnimationOverCallback {

		@Override
		public void overCallback() {
			// Order: restyle today's cell, raise the count and schedule the toast, then stop the
			// spinner.
			setTodaySignItemView();
			showSuccessHint();
			// 翻转动画结束
			finishRollAnimation();

		}

		/** 设置当日签到项 **/
		private void setTodaySignItemView() {
			todaySigninHintView.setImageResource(R.drawable.already_get_signin);
			TextView awardView = (TextView) todaySigninView
					.findViewById(R.id.awardView);
			// Type "1" gets the points background and other types the coupon one; a style "3"
			// month-end cell then overrides both.
			if (todaySigninItem.getType().equals("1")) {
				awardView.setBackgroundResource(R.drawable.select_singin_bg);
			}

			else {
				awardView
						.setBackgroundResource(R.drawable.select_signin_coupon_bg);
			}

			if (todaySigninItem.getStyle().equals("3")) {
				awardView.setBackgroundResource(R.drawable.light_signin_pay_bg);
			}

		}

		/** 显示签到成功提示语 **/
		private void showSuccessHint() {
			// 刷新累计签到次数
			TextView signinCountView = (TextView) baseActivity
					.findViewById(R.id.signinCountView);
			// Keeps the shown count in line with the index once today counts, e.g. 4 becomes 5.
			signinCount++;
			String signinCountStr = "本月已成功签到" + signinCount + "天";
			signinCountView.setText(signinCountStr);
			// The toast is shown 500 ms later through the handler, not straight away.
			hintHandler.sendMessageDelayed(new Message(), 500);

		}

		@SuppressLint("HandlerLeak")
		private Handler hintHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String hint;
				if (isCouponAwardToday) {
					hint = "签到成功，" + quantityToday + "元现金券已被你收入囊中！";
				}

				else {
					hint = "签到成功，" + quantityToday + "积分已被你收入囊中！";
				}

				ToastUtil.showToast(baseActivity, hint);
			}
		};

		/** 结束滚动动画 **/
		private void finishRollAnimation() {
			ImageView rollView = (ImageView) baseActivity.findViewById(R.id.rollView);
			Animation rotateAnimate = rollView.getAnimation();
			// Cancels and clears the spin only if one is attached; the view is hidden either way.
			if (rotateAnimate != null) {
				rotateAnimate.cancel();
				rollView.clearAnimation();
			}
			
			rollView.setVisibility(View.GONE);

		}

	}

	/**
	 * 已签到状态下监听事件
	 */
	private class AlreadySigninListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			String hint = "今天的奖励已经领取了哦，明天见~";
			ToastUtil.showToast(baseActivity, hint);
		}
	}

	/**
	 * 未签到每一项item的监听事件
	 */
	private class UnSignViewListener implements View.OnClickListener {
		private boolean isCouponAward;
		private int signinIndex;
		private String quantity;

		public UnSignViewListener(boolean isCouponAward, int signinIndex,
				String quantity) {
			this.isCouponAward = isCouponAward;
			// Stored one-based, so the cell at index 6 shows a hint asking for 7 days of sign-ins.
			this.signinIndex = signinIndex + 1;
			this.quantity = quantity;
		}

		@Override
		public void onClick(View arg0) {
			String hint;
			if (isCouponAward) {
				hint = "累计签到" + signinIndex + "天，即可获得该签到奖励："
						+ this.quantity + "元现金券";
			}

			else {
				hint = "累计签到" + signinIndex + "天，即可获得该签到奖励："
						+ this.quantity + "积分";
			}

			ToastUtil.showToast(baseActivity, hint);
		}
	}

	private void changeUserPageSignin() {
		// Looks up a view stored under "signHintView" in GlobalMapManager, hides it and removes
		// the entry, so a later call finds nothing and does nothing.
		View signHintView = (View) GlobalMapManager
				.getData("signHintView");
		if (signHintView != null) {
			signHintView.setVisibility(View.GONE);
			GlobalMapManager.removeData("signHintView");
		}
	}

}
