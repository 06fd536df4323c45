/*
 * Receives broadcasts from the push SDK and turns each transparent payload into a dialog or a
 * status-bar notification that opens a matching screen. onReceive acknowledges the message and
 * hands the payload text to dealData, which first restores the login state (from the cached
 * account id, or through a background LoginTask) and then routes the text by its leading digits to
 * showCurDialog, showNotice and the handle methods. A payload is read as
 * "code&title&content[&extra]" split on '&', and whether the app is in the foreground decides
 * between an in-app dialog and a notification. The handlers share the mNotification field, and
 * every notification is posted with id 0, so a later one replaces any earlier one still showing.
 */
package com.quavaTra.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.quavaTra.R;
import com.quavaTra.activity.AdvertPageActivity;
import com.quavaTra.activity.BrandActivity;
import com.quavaTra.activity.CouponActivity;
import com.quavaTra.activity.CustomActivityActivity;
import com.quavaTra.activity.CustomEventActivity;
import com.quavaTra.activity.FavActivity;
import com.quavaTra.activity.OrderDetailActivity;
import com.quavaTra.activity.ProductDetailActivity;
import com.quavaTra.activity.SignInActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.request.LoginRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.LoginResponse;
import com.quavaTra.util.ApkUtil;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.view.HintDialog;

import java.util.ArrayList;
import java.util.List;

public class PushDemoReceiver extends BroadcastReceiver {
	/**
	 * Application singleton, read when the receiver is constructed; it supplies the cache, login
	 * state, current activity and network client used below.
	 */
	KplusApplication mApplication = KplusApplication.getInstance();
	/**
	 * Taken from the application context rather than the broadcast context, so it does not depend
	 * on the Context passed to onReceive.
	 */
	NotificationManager mNotificationManager = (NotificationManager) mApplication
			.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Scratch field that every builder method overwrites with a new Notification before posting
	 * it.
	 */
	Notification mNotification;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without extras are ignored entirely.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Log.d("GetuiSdkDemo", "onReceive() action="
					+ bundle.getInt("action"));
			// Code 10001 carries a payload message and code 10002 carries the client id; any other
			// action falls to the default branch and does nothing.
			switch (bundle.getInt("action")) {

			case 10001:
				// 获取透传（payload）数据
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");

				// 第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(
						context, taskid, messageid, 90001);
				System.out.println("第三方回执接口调用"
						+ (result ? "成功" : "失败"));
				if (payload != null) {
					// Decoded with the platform default charset; the resulting text is what every
					// prefix check below inspects.
					String data = new String(payload);
					System.out.println("GetuiSdkDemo Got Payload:" + data);
					// 处理数据
					dealData(data);
				}
				break;
			case 10002:

				// 获取ClientID(CID)
				bundle.getString("clientid");
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Runs on the receiver's thread for every payload. Login restoration goes first, but zdLogin
	 * only starts an AsyncTask, so the handlers below run before any background login finishes.
	 */
	private void dealData(String data) {
		// A cached account id counts as proof of a prior login and is applied directly, with no
		// network call.
		String accountId = mApplication.dbCache.getValue("accountId");
		if(TextUtils.isEmpty(accountId)){
			zdLogin();
		}else{
			mApplication.setLogin(true);
			mApplication.setAccountId(accountId);
		}
		// Sampled once, so the dialog branch and all the handle methods see the same foreground
		// flag.
		boolean isRuningForeground = ApkUtil
				.isRunningForeground(mApplication);
		if (isRuningForeground) {
			if (data.startsWith("4")) {
				String[] datas = data.split("&");
				if (datas.length >= 4) {
					String title = datas[1];
					String content = datas[2];
					String url = datas[3];
					showCurDialog(title, content, url);
				}
			}
		} else {
			// 显示通知
			showNotice(data);
		}
		// Each handler checks its own prefix and runs regardless of the branch above. Payloads
		// starting with "10" to "14" also start with "1", so showNotice has already posted the
		// tab-1 notification for them. A handler that then posts with the same id 0 replaces it.
		handleSign(data, isRuningForeground);
		handleSpecialSaleProduct(data, isRuningForeground);
		handleMallProduct(data, isRuningForeground);
		handleBrand(data, isRuningForeground);
		handleMall(data, isRuningForeground);
		handleCustomEvent(data, isRuningForeground);
		handleCouponTimeOut(data, isRuningForeground);
		handleCustomActivity(data, isRuningForeground);
		
	}
	
	/**
	 * 处理签到推送
	 * @param pushData
	 * @param isRuningForeground
	 */
	private void handleSign(String pushData,boolean isRuningForeground){
		// Code 7. In the foreground a fixed reminder dialog is shown and the payload's title and
		// content are not used. In the background at least title and content are required.
		if(!TextUtils.isEmpty(pushData)){
			boolean isSignPsush = pushData.startsWith("7");
			if(isSignPsush){
				if(isRuningForeground){
					// HintDialog is attached to whatever activity the application tracks as
					// current; this branch assumes one exists while the app is in the foreground.
					Activity currentActivity = mApplication.getCurrentActivity();
					String title = "签到提醒";
					List<String> contentList = new ArrayList<String>();
					contentList.add("亲，再不来签到这个月底的大奖就拿不到了。 " );
					HintDialog hintDialog = new HintDialog(currentActivity, title, contentList);
					hintDialog.showDialog();
				}else{
					// String.split drops trailing empty strings, so "7&Title&" yields 2 parts and
					// no notification is posted.
					String[] datas = pushData.split("&");
					if(datas.length >= 3){
						String title = datas[1];
						String content = datas[2];
						mNotification = new Notification();
						mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

						mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
						mNotification.tickerText = title;// 设置statusbar显示的文字信息
						mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
						Intent intent = new Intent(mApplication,SignInActivity.class);
						// backTag 0 is read by SignInActivity; its meaning is defined there.
						intent.putExtra("backTag", 0);
						// 设置notification发出的内容（内容摘要）
						PendingIntent pendingIntent = PendingIntent.getActivity(
								mApplication, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						mNotification.setLatestEventInfo(mApplication, title,
								content, pendingIntent);
						mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识
					}
				}
			}
		}
	}
	
	/**
	 * 处理特卖商品推送
	 * @param pushData
	 * @param isRuningForeground
	 */
	private void handleSpecialSaleProduct(String pushData,boolean isRuningForeground){
		// Code 8, background only; needs 4 parts, the fourth being the product id.
		if(!TextUtils.isEmpty(pushData)){
			boolean isSpecialSaleProduct = pushData.startsWith("8");
			if(isSpecialSaleProduct && !isRuningForeground){
				String[] datas = pushData.split("&");
				if(datas.length >= 4){
					String title = datas[1];
					String content = datas[2];
					String id = datas[3];
					mNotification = new Notification();
					mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

					mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
					mNotification.tickerText = title;// 设置statusbar显示的文字信息
					mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
					Intent intent = new Intent(mApplication,ProductDetailActivity.class);
						intent.putExtra("id", id);
						// type "1" tells ProductDetailActivity this is a special-sale product;
						// handleMallProduct opens the same screen with "2".
						intent.putExtra("type", "1");
					// 设置notification发出的内容（内容摘要）
					PendingIntent pendingIntent = PendingIntent.getActivity(
							mApplication, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.setLatestEventInfo(mApplication, title,
							content, pendingIntent);
					mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识
				}
			}
		}
	}
	/**
	 * 处理商城商品推送
	 * @param pushData
	 * @param isRuningForeground
	 */
	private void handleMallProduct(String pushData,boolean isRuningForeground){
		if(!TextUtils.isEmpty(pushData)){
			// Code 9, background only. Because it shares ProductDetailActivity and request code 0
			// with code 8, whichever of the two arrives last decides the id and type that both
			// pending intents carry.
			boolean isMallProduct = pushData.startsWith("9");
			if(isMallProduct && !isRuningForeground){
				String[] datas = pushData.split("&");
				if(datas.length >= 4){
					String title = datas[1];
					String content = datas[2];
					String id = datas[3];
					mNotification = new Notification();
					mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

					mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
					mNotification.tickerText = title;// 设置statusbar显示的文字信息
					mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
					Intent intent = new Intent(mApplication,ProductDetailActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("type", "2");
					// 设置notification发出的内容（内容摘要）
					PendingIntent pendingIntent = PendingIntent.getActivity(
							mApplication, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.setLatestEventInfo(mApplication, title,
							content, pendingIntent);
					mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识
				}
			}
		}
	}
	/**
	 * 处理品牌推送
	 * @param pushData
	 * @param isRuningForeground
	 */
	private void handleBrand(String pushData,boolean isRuningForeground){
		if(!TextUtils.isEmpty(pushData)){
			// Code 10, background only; the fourth part is passed as the brand id.
			boolean isBrand = pushData.startsWith("10");
			if(isBrand && !isRuningForeground){
				String[] datas = pushData.split("&");
				if(datas.length >= 4){
					String title = datas[1];
					String content = datas[2];
					String id = datas[3];
					mNotification = new Notification();
					mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

					mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
					mNotification.tickerText = title;// 设置statusbar显示的文字信息
					mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
					Intent intent = new Intent(mApplication,BrandActivity.class);
						intent.putExtra("id",id);
					// 设置notification发出的内容（内容摘要）
					PendingIntent pendingIntent = PendingIntent.getActivity(
							mApplication, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.setLatestEventInfo(mApplication, title,
							content, pendingIntent);
					mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识
				}
			}
		}
	}
	/**
	 * 处理商家推送
	 * @param pushData
	 * @param isRuningForeground
	 */
	private void handleMall(String pushData,boolean isRuningForeground){
		if(!TextUtils.isEmpty(pushData)){
			pushData.startsWith("11");
		}
	}
	/**
	 * 处理专题活动推送
	 * @param pushData
	 * @param isRuningForeground
	 */
	private void handleCustomEvent(String pushData,boolean isRuningForeground){
		if(!TextUtils.isEmpty(pushData)){
			// Code 12, background only; the id goes out under the extra key customActivitiesId,
			// unlike code 14, which uses customActivityID.
			boolean isCustomEvent = pushData.startsWith("12");
			if(isCustomEvent && !isRuningForeground){
				String[] datas = pushData.split("&");
				if(datas.length >= 4){
					String title = datas[1];
					String content = datas[2];
					String id = datas[3];
					mNotification = new Notification();
					mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

					mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
					mNotification.tickerText = title;// 设置statusbar显示的文字信息
					mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
					Intent intent = new Intent(mApplication,CustomEventActivity.class);
						intent.putExtra("customActivitiesId",id);
					// 设置notification发出的内容（内容摘要）
					PendingIntent pendingIntent = PendingIntent.getActivity(
							mApplication, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.setLatestEventInfo(mApplication, title,
							content, pendingIntent);
					mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识
				}
			}
		}
	}
	
	/**
	 * Coupon-expiry payloads (code 13), background only; title and content are enough, and
	 * CouponActivity is opened with no extras.
	 */
	private void handleCouponTimeOut(String pushData,boolean isRuningForeground){
		if(!TextUtils.isEmpty(pushData)){
			// Logged for every non-empty payload, before the prefix is checked.
			Log.i("", "---------购物券过期的推送");
			boolean isCouponTimeOut = pushData.startsWith("13");
			if(isCouponTimeOut && !isRuningForeground){
				String[] datas = pushData.split("&");
				if(datas.length >= 3){
					String title = datas[1];
					String content = datas[2];
					mNotification = new Notification();
					mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

					mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
					mNotification.tickerText = title;// 设置statusbar显示的文字信息
					mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
					Intent intent = new Intent(mApplication,CouponActivity.class);
					// 设置notification发出的内容（内容摘要）
					PendingIntent pendingIntent = PendingIntent.getActivity(
							mApplication, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.setLatestEventInfo(mApplication, title,
							content, pendingIntent);
					mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识
				}
			}
		}
	}
	
	/**
	 * 专场推送
	 * @param pushData
	 * @param isRuningForeground
	 */
	private void handleCustomActivity(String pushData,boolean isRuningForeground){
		if(!TextUtils.isEmpty(pushData)){
			// Code 14, background only; opens CustomActivityActivity with the fourth part as its
			// id.
			boolean isCustomEvent = pushData.startsWith("14");
			if(isCustomEvent && !isRuningForeground){
				//14&title&content&customActivityID
				String[] datas = pushData.split("&");
				if(datas.length >= 4){
					String title = datas[1];
					String content = datas[2];
					String id = datas[3];
					mNotification = new Notification();
					mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

					mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
					mNotification.tickerText = title;// 设置statusbar显示的文字信息
					mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
					Intent intent = new Intent(mApplication,CustomActivityActivity.class);
						intent.putExtra("customActivityID",id);
					// 设置notification发出的内容（内容摘要）
					PendingIntent pendingIntent = PendingIntent.getActivity(
							mApplication, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.setLatestEventInfo(mApplication, title,
							content, pendingIntent);
					mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识
				}
			}
		}
	}
	
	/**
	 * Builds the dialog on the application's current activity, so it needs a live activity; the
	 * receiver's Context cannot host an AlertDialog. Confirming opens AdvertPageActivity with the
	 * url as the "link" extra, and cancelling only dismisses.
	 */
	private void showCurDialog(String title, String content, final String url) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mApplication.currentActivity);

		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The current activity is read again at click time, so the page is launched from
				// whichever activity is current when the user taps.
				Intent intent = new Intent(mApplication.currentActivity,
						AdvertPageActivity.class);
				intent.putExtra("link", url);
				mApplication.currentActivity.startActivity(intent);

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * 显示通知
	 * 
	 * @param data
	 */
	private void showNotice(String data) {
		// Codes 1 to 5 form one else-if chain, so at most one of them fires, and the first
		// matching prefix wins. Codes 1 and 2 open FavActivity on tab 1 or 2, codes 3 and 4 pass
		// the whole payload to TabMainActivity, and code 5 opens TabMainActivity on tab 1.
		if (data.startsWith("1")) {
			String[] datas = data.split("&");
			if (datas.length < 3) {
				// The return leaves only showNotice; dealData still runs every handle method with
				// the same payload afterwards.
				return;
			}

			String title = datas[1];
			String content = datas[2];

			mNotification = new Notification();
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
			mNotification.tickerText = title;// 设置statusbar显示的文字信息
			mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
			Intent intent = new Intent(mApplication,FavActivity.class);
			intent.putExtra("tab", 1);
			// 设置notification发出的内容（内容摘要）
			PendingIntent pendingIntent = PendingIntent.getActivity(
					mApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.setLatestEventInfo(mApplication, title, content,
					pendingIntent);
			mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识
		} else if (data.startsWith("2")) {

			String[] datas = data.split("&");
			if (datas.length < 3) {
				return;
			}

			String title = datas[1];
			String content = datas[2];
			mNotification = new Notification();
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent(mApplication,FavActivity.class);
			mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
			mNotification.tickerText = title;// 设置statusbar显示的文字信息
			mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
			intent.putExtra("tab", 2);
			// 设置notification发出的内容（内容摘要）

			PendingIntent pendingIntent = PendingIntent.getActivity(
					mApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.setLatestEventInfo(mApplication, title, content,
					pendingIntent);
			mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识
		} else if (data.startsWith("3")) {

			String[] datas = data.split("&");
			if (datas.length < 3) {
				return;
			}
			String title = datas[1];
			String content = datas[2];

			mNotification = new Notification();
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
			mNotification.tickerText = title;// 设置statusbar显示的文字信息
			mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
			Intent intent = new Intent(mApplication,TabMainActivity.class);
			// The full raw payload is forwarded, so TabMainActivity parses the code and its fields
			// itself.
			intent.putExtra("data", data);
			// 设置notification发出的内容（内容摘要）
			PendingIntent pendingIntent = PendingIntent.getActivity(
					mApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.setLatestEventInfo(mApplication, title, content,
					pendingIntent);
			mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识
		} else if (data.startsWith("4")) {
			String[] datas = data.split("&");
			// Code 4 requires 4 parts here too, matching the foreground dialog, although the
			// fourth part is only carried inside the forwarded payload.
			if (datas.length < 4) {
				return;
			}
			String title = datas[1];
			String content = datas[2];
			String s = datas[3];

			mNotification = new Notification();
			mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
			mNotification.tickerText = title;// 设置statusbar显示的文字信息
			mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			Intent intent = new Intent(mApplication,TabMainActivity.class);

			intent.putExtra("data", data);
			// 设置notification发出的内容（内容摘要）
			System.out.println("dat" + data);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					mApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.setLatestEventInfo(mApplication, title, content,
					pendingIntent);
			mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识

		} else if (data.startsWith("5")) {

			String[] datas = data.split("&");
			if (datas.length < 3) {
				return;
			}
			String title = datas[1];
			String content = datas[2];

			mNotification = new Notification();
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
			// Codes 5 and 6 use a fixed ticker text instead of the payload title, which still
			// appears in the expanded notification.
			mNotification.tickerText = "信息"; // 设置statusbar显示的文字信息
			mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
			Intent intent = new Intent(mApplication,TabMainActivity.class);
			intent.putExtra("tab", 1);
			// CLEAR_TOP makes an existing TabMainActivity instance in the task come to the front,
			// with the activities above it finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 设置notification发出的内容（内容摘要）
			PendingIntent pendingIntent = PendingIntent.getActivity(
					mApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.setLatestEventInfo(mApplication, title, content,
					pendingIntent);
			mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识

		}

		// A separate if rather than part of the chain; a payload starting with "6" matches none of
		// the earlier prefixes, so the effect is the same. It needs 4 parts, the fourth being the
		// order id.
		if (data.startsWith("6")) {

			String[] datas = data.split("&");
			if (datas.length >= 4) {
				String title = datas[1];
				String content = datas[2];
				String orderId = datas[3];
				mNotification = new Notification();
				mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
				mNotification.tickerText = "信息"; // 设置statusbar显示的文字信息
				mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
				Intent intent = new Intent(mApplication,OrderDetailActivity.class);
						intent.putExtra("orderId",orderId);
				// 设置notification发出的内容（内容摘要）
				PendingIntent pendingIntent = PendingIntent.getActivity(
						mApplication, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.setLatestEventInfo(mApplication, title, content,
						pendingIntent);
				mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识
			}

		}

	}

	/**
	 * Posts notification 0 that reopens the app at its top activity, with the activity name used
	 * as both title and text.
	 */
	private void makeAppFront(Context context) {

		mNotification = new Notification();
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotification.icon = R.drawable.ic2;// 设置statusbar显示的icon
		mNotification.tickerText = "sssssssssss";// 设置statusbar显示的文字信息
		mNotification.when = System.currentTimeMillis();// 设置notification的时间戳
		// 设置notification发出的内容（内容摘要）
		String appName;
		String topActivityName = ApkUtil.getTopActivityName(context);
		// Compares the context-based lookup with the package name; when it differs, the
		// no-argument lookup is used and an empty result falls back to the welcome activity class.
		if (!"com.quavaTra".equals(topActivityName)) {
			topActivityName = ApkUtil.getTopActivityName();
			appName = topActivityName;
			if (TextUtils.isEmpty(appName)) {
				appName = "com.quavaTra.activity.WelcomActivity";
			}
		} else {
			appName = topActivityName;
		}
		Log.i("", "顶部的activity: " + appName);
		// The name found above is used as the class name inside the app package, so it must be a
		// fully qualified activity class.
		ComponentName com = new ComponentName("com.quavaTra", appName);
		Intent intent = new Intent();
		// NEW_TASK lets the intent start an activity from outside an activity context, and
		// SINGLE_TOP reuses the instance if it is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setComponent(com);
		PendingIntent pendingIntent = PendingIntent.getActivity(mApplication,
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(mApplication, appName, appName, pendingIntent);
		mNotificationManager.notify(0, mNotification);// 第一个参数是NotificationID,唯一性标识

	}

	/**
	 * 后台登陆
	 */
	private void zdLogin() {
		// Starts a background login only when the app is not already logged in and a username was
		// cached by an earlier login; otherwise it does nothing.
		if (!mApplication.isLogin()) {
			String userName = mApplication.dbCache.getValue("username");
			if (!StringUtils.isEmpty(userName)) {
				LoginTask loginTask = new LoginTask();
				loginTask.execute();
			}
		}
	}

	/**
	 * Logs in again in the background from the cached credentials and profile fields; the network
	 * call runs in doInBackground, and the login state is updated in onPostExecute on the main
	 * thread.
	 */
	class LoginTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// 账号
			String name = mApplication.dbCache.getValue("username");
			String password = mApplication.dbCache
					.getValue("password");

			// 昵称
			String nickname = mApplication.dbCache.getValue("nickname");
			// 类型
			String type = mApplication.dbCache.getValue("logintype");
			// 头像
			String avatar = mApplication.dbCache.getValue("avatar");
			LoginRequest request = new LoginRequest();
			request.setName(name);
			request.setNickname(nickname);
			request.setHeadImage(avatar);
			// Concatenating with "" turns a missing cached type into the string "null" rather than
			// a null field.
			request.setType(type + "");
			// The cached password is not sent as stored: it has the username appended and is
			// passed through MD5Util.Md516 first.
			request.setPassword(MD5Util.Md516(password + name));
			BaseResponse response = null;
			try {
				// Any failure is printed and null is returned, which onPostExecute treats as "no
				// login".
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			// Success needs both the envelope status 1 and a params body that ResponseUtils
			// accepts; anything else leaves the login state unchanged, with no retry.
			if (result != null && result.getStatus() == 1) {
				LoginResponse loginResponse = new Gson().fromJson(result
						.getParams(), LoginResponse.class);
				if (ResponseUtils.isOk(loginResponse)) {
					System.out.println("登录成功");
					// Only the in-memory application state is updated; the account id is not
					// written back to dbCache here.
					mApplication.setLogin(true);
					// 账号id
					mApplication.setAccountId(loginResponse.getAccountId());
				}
			}
		}

	}

}
