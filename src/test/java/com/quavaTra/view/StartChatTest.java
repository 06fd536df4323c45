/*
 * Checks the floating chat icon that SuspensionViewManager keeps in GlobalMapManager, the
 * notification that leads into ChatActivity, and BaseActivity's loading overlay and CustomDialog.
 * Incoming messages go through EMChatManager.deliverIncomingMessage, which stores the message at
 * once but posts EventNewMessage to its listeners on the main looper, so each check after a
 * delivery first calls settle. Screens are built with Robolectric and never launched; the screen a
 * tap would open is read as an intent through next or started. windows lists the views the shadow
 * window manager holds.
 */
package com.quavaTra.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.activity.AboutActivity;
import com.quavaTra.activity.BaseActivity;
import com.quavaTra.activity.ChatActivity;
import com.quavaTra.activity.TabMainActivity;
import com.quavaTra.activity.WelcomActivity;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.fragment.HomeFragment;
import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.util.easeUtil.EaseManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The floating chat icon, the chat notification, and the generic dialogs and loading overlay. */
public class StartChatTest extends AppTest {

	/** A fresh process: signed out of chat, its icon hidden (statics outlive a test under Robolectric). */
	@Before
	public void freshChat() {
		// Login state and the icon are static, so both are reset before every test.
		EaseManager.setLogin(false);
		SuspensionViewManager.hideChatWindow();
	}

	/** The tab screen as it starts, once it has signed in to chat. */
	private static TabMainActivity signedInTabs(int tab) throws Exception {
		// The "tab" extra picks the starting tab; the test then waits for the toast that the chat
		// login callback shows, which is the sign that sign-in has finished.
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, new Intent().putExtra("tab", tab)).setup().get();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "环信登陆成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		return main;
	}

	private static WindowImageView icon() {
		// The icon is looked up again on every call, because each new screen stores a new view
		// under the same key.
		return (WindowImageView) GlobalMapManager.getData(SuspensionViewManager.suspensionKey);
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are both now, with meta state 0.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void chatIconShowsOnANewMessageAnimatesFollowsTheDragAndOpensTheChat() throws Exception {
		signedInTabs(0);
		// Without any message the icon stays hidden.
		assertEquals(View.GONE, icon().getVisibility());

		EMChatManager.getInstance().deliverIncomingMessage("shopservices", "您好，有什么可以帮您？");
		final List<Integer> frames = Arrays.asList(R.drawable.chat_animal_one, R.drawable.chat_animal_two, R.drawable.chat_animal_three);
		// Animation shows as the icon's drawable coming from one of the three frames, so the test
		// settles until one of them is set.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return frames.contains(shadowOf(icon().getDrawable()).getCreatedFromResId());
			}
		});
		assertEquals(View.VISIBLE, icon().getVisibility());

		// Dragged, it moves; the next screen puts its icon at the same place.
		WindowImageView dragged = icon();
		touch(dragged, MotionEvent.ACTION_DOWN, 30, 30);
		// The move from (30,30) to (130,230) shifts the icon 100 pixels to the right, and x 100 is
		// expected.
		touch(dragged, MotionEvent.ACTION_MOVE, 130, 230);
		touch(dragged, MotionEvent.ACTION_UP, 130, 230);
		WindowManager.LayoutParams moved = (WindowManager.LayoutParams) dragged.getLayoutParams();
		assertEquals(100, moved.x);
		// Building another screen creates a new icon, which must sit at the dragged position and
		// still be visible.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		WindowManager.LayoutParams there = (WindowManager.LayoutParams) icon().getLayoutParams();
		assertTrue(icon() != dragged);
		assertEquals(View.VISIBLE, icon().getVisibility());
		assertEquals(moved.x + "," + moved.y, there.x + "," + there.y);

		// A tap opens the chat, which shows the message and stops the animation.
		touch(icon(), MotionEvent.ACTION_DOWN, 20, 20);
		// Down and up only a pixel or two apart count as a tap, not a drag, so the chat opens.
		touch(icon(), MotionEvent.ACTION_UP, 22, 21);
		Intent open = next(about, ChatActivity.class);
		assertEquals("shopservices", open.getStringExtra("userId"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		settle(null);
		ListAdapter messages = ((ListView) chat.findViewById(R.id.chat_messageList)).getAdapter();
		// The last row of the chat list is the delivered message.
		EMMessage last = (EMMessage) messages.getItem(messages.getCount() - 1);
		assertEquals("您好，有什么可以帮您？", last.getBody().getMessage());
		// The earlier icon view also switches to chat_no_message once the chat is open.
		assertEquals(R.drawable.chat_no_message, shadowOf(dragged.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void chatNotificationStartsTheAppWhichOpensTheChat() throws Exception {
		KplusApplication app = KplusApplication.getInstance();
		app.dbCache.putValue("isGuide", "true");
		// Signed in to chat from the tab screen, which never showed its home tab; then in the background.
		signedInTabs(2);
		// Clearing the static HomeFragment reference matches a tab screen that never built its
		// home tab.
		ReflectionHelpers.setStaticField(HomeFragment.class, "homeFragment", null);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		// Reporting this app's only process as cached puts the app in the background, which is
		// when a message turns into a notification.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

		EMChatManager.getInstance().deliverIncomingMessage("shopservices", "您的订单已发货");
		settle(null);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		// The notification's PendingIntent is unwrapped to the Intent it would start.
		Intent tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(WelcomActivity.class.getName(), tapped.getComponent().getClassName());

		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class, tapped).setup().get();
		Intent chat = next(welcome, ChatActivity.class);
		// When the chat is opened from WelcomActivity it is flagged to return to the home page,
		// and the welcome screen finishes.
		assertTrue(chat.getBooleanExtra("isBackHomePage", false));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void loadingOverlayAndCustomDialog() throws Exception {
		BaseActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The overlay is its own window and is found through the window manager, not inside the
		// activity's views.
		View loading = overlay(about);
		about.showloading(true);
		assertEquals(View.VISIBLE, loading.findViewById(R.id.page_loading).getVisibility());
		about.showloading(false);
		assertEquals(View.GONE, loading.findViewById(R.id.page_loading).getVisibility());
		// While closing is forbidden, the overlay stays up.
		about.showloading(true);
		about.setForbidCloseLoadingView(true);
		// With closing forbidden, showloading(false) leaves the overlay visible.
		about.showloading(false);
		assertEquals(View.VISIBLE, loading.findViewById(R.id.page_loading).getVisibility());
		about.finish();
		// Finishing the activity removes the overlay window.
		assertFalse(windows(about).contains(loading));

		final boolean[] upgraded = new boolean[1];
		CustomDialog dialog = new CustomDialog(about, "温馨提示", Arrays.asList("升级到新版本才能享用该功能哦～"));
		dialog.setRightButton("马上升级", new View.OnClickListener() {
			public void onClick(View v) {
				upgraded[0] = true;
			}
		});
		dialog.showDialog();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("温馨提示", ((TextView) shown.findViewById(R.id.dialogTitleView)).getText().toString());
		ViewGroup lines = (ViewGroup) shown.findViewById(R.id.dialogContainerView);
		assertEquals("升级到新版本才能享用该功能哦～", ((TextView) lines.getChildAt(0)).getText().toString());
		// okView runs the listener given to setRightButton, and cancleView closes the dialog.
		shown.findViewById(R.id.okView).performClick();
		assertTrue(upgraded[0]);
		shown.findViewById(R.id.cancleView).performClick();
		assertFalse(shown.isShowing());
	}

	private static List<View> windows(BaseActivity activity) {
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
	}

	/** The activity's loading overlay window. */
	private static View overlay(BaseActivity activity) {
		for (View v : windows(activity)) {
			// Matching on the activity as well skips loading windows that belong to other screens
			// built in the same test.
			if (v.findViewById(R.id.page_loading) != null && v.getContext() == activity) {
				return v;
			}
		}
		// An explicit AssertionError names the missing overlay instead of failing later on a null.
		throw new AssertionError("no loading overlay");
	}
}
