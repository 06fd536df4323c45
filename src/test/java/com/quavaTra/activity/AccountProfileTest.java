/*
 * Signs in as account 1002 and opens UserInfoActivity from the user centre. The test edits the
 * nickname through ModifyUserNameActivity, the birthday through the date picker, and the avatar
 * through a camera result followed by a crop result. Results are passed between the screens by
 * hand with receiveResult. After each change, waitFor or waitUntil checks until the server's
 * account shows the new value. MediaProvider stands in for the media store at its authority, so
 * that starting the camera gets a content uri.
 */
package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import server.Store;

/** Editing the profile from the user centre: nickname, birthday and avatar reach the server. */
public class AccountProfileTest extends AppTest {

	@Test
	public void nicknameBirthdayAndAvatarAreSavedOnTheServer() throws Exception {
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		app.setLogin(true);
		app.setAccountId("1002");
		app.dbCache.putValue("logintype", "1");
		ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
		final TabMainActivity main = controller.get();
		main.findViewById(R.id.tabMian_tab_userLayout).performClick();
		// A non-empty name means the centre has loaded the profile, so clicking the name opens the
		// info screen.
		settle(new Callable<Boolean>() {
			public Boolean call() {
				TextView name = (TextView) main.findViewById(R.id.user_name);
				return name != null && name.getText().length() > 0;
			}
		});
		main.findViewById(R.id.user_name).performClick();
		Intent infoIntent = next(main, UserInfoActivity.class);
		// The centre is paused while the info screen is in front of it, and resumed at the end.
		controller.pause();
		final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, infoIntent).setup().get();
		assertEquals("小美", text(info, R.id.userinfo_nameTv));
		assertEquals("1990-05-17", text(info, R.id.userinfo_dayTv));
		assertEquals("手机账号", text(info, R.id.userinfo_typeDispTv));

		// Nickname: 2 to 16 characters.
		info.findViewById(R.id.userinfo_nameLo).performClick();
		Intent nameIntent = shadowOf(info).getNextStartedActivityForResult().intent;
		Activity name = Robolectric.buildActivity(ModifyUserNameActivity.class, nameIntent).setup().get();
		((EditText) name.findViewById(R.id.modifyUsername_nameEt)).setText("美");
		name.findViewById(R.id.modifyUsername_okBtn).performClick();
		assertEquals("限2-16个字符", ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.modifyUsername_nameEt)).setText("小美 美");
		name.findViewById(R.id.modifyUsername_okBtn).performClick();
		// The name screen's result is passed to the info screen, which then sends the nickname to
		// the server.
		shadowOf(info).receiveResult(nameIntent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
		waitFor("petname", "小美 美");

		// Birthday from the date picker.
		info.findViewById(R.id.userinfo_dayLo).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
		assertEquals(1990, ((ShadowDatePickerDialog) shadowOf(picker)).getYear());
		((ShadowDatePickerDialog) shadowOf(picker)).getOnDateSetListenerCallback().onDateSet(null, 2001, 2, 3);
		assertEquals("2001-03-03", text(info, R.id.userinfo_dayTv));
		waitFor("birthday", "2001-03-03");

		// Avatar: a photo from the camera, cropped, is uploaded, and the server then serves it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		final String before = account().get("headImage").getAsString();
		info.findViewById(R.id.userinfo_imgLo).performClick();
		AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 0 of the choice dialog is expected to start the camera, as the IMAGE_CAPTURE check
		// below confirms.
		shadowOf(choice).clickOnItem(0);
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera result carries no data; the crop started next returns a 320×320 red bitmap in
		// the extra "data".
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The server stores the photo before its answer reaches the screen, which then sets the result.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !before.equals(account().get("headImage").getAsString())
						&& shadowOf(info).getResultCode() == Activity.RESULT_OK;
			}
		});
		// headImage holds a path relative to the server's url. The served image must still be 320
		// pixels wide.
		InputStream served = new URL(server.url() + account().get("headImage").getAsString()).openStream();
		assertEquals(320, ImageIO.read(served).getWidth());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

		// Back in the centre, the new nickname shows.
		info.finish();
		// The info screen's result code is passed to the centre, which is then resumed so that it
		// reloads the profile.
		shadowOf(main).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
		controller.resume();
		settle(new Callable<Boolean>() {
			public Boolean call() {
				return "小美 美".equals(text(main, R.id.user_name));
			}
		});
	}

	/** The system's media store as far as starting the camera needs it: a scanned file's uri. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * Only call and getType return something: getType always reports image/jpeg, while query
		 * and insert return null and delete and update report 0 rows.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private JsonObject account() {
		return Store.find(server.store.list("accounts"), "accountId", "1002");
	}

	/**
	 * Checks the server's copy of account 1002 until the field equals the value.
	 */
	private void waitFor(final String field, final String value) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(account().get(field).getAsString());
			}
		});
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
