package com.quavaTra.activity;

import static com.quavaTra.activity.AccountRegisterTest.type;
import static com.quavaTra.activity.AccountRegisterTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;
import com.quavaTra.util.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

/** Find the password with a code (from the login screen) and change it (from the settings). */
public class AccountPasswordTest extends AppTest {

	@Test
	public void findPasswordWithTheCodeTheServerSent() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_findPwd).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(FindPwdActivity.class.getName(), next.getComponent().getClassName());
		final Activity screen = Robolectric.buildActivity(FindPwdActivity.class, next).setup().get();

		type(screen, R.id.findPwd_name, "13600000000");
		screen.findViewById(R.id.findPwd_verification).performClick();
		waitForToast("该手机号尚未注册");
		type(screen, R.id.findPwd_name, "13900000000");
		screen.findViewById(R.id.findPwd_verification).performClick();
		waitForToast("验证码已发送，请注意查收");
		String code = Store.find(server.store.list("verificationCodes"), "mobileNumber", "13900000000").get("code").getAsString();

		type(screen, R.id.findPwd_password, "newpass99");
		type(screen, R.id.findPwd_verificationCode, code.equals("000000") ? "111111" : "000000");
		screen.findViewById(R.id.findPwd_findPwd).performClick();
		waitForToast("验证码错误");
		type(screen, R.id.findPwd_verificationCode, code);
		screen.findViewById(R.id.findPwd_findPwd).performClick();
		confirm("找回密码成功", screen);
		assertEquals(MD5Util.Md516("newpass99" + "13900000000"), password("13900000000"));
	}

	@Test
	public void changePasswordFromTheSettings() throws Exception {
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		app.setLogin(true);
		app.setAccountId("1002");
		app.dbCache.putValue("username", "13900000000");
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_modifyPwdLayout).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(ModifyPwdActivity.class.getName(), next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ModifyPwdActivity.class, next).setup().get();

		type(screen, R.id.modifyPwd_oldPwd, "wrong123");
		type(screen, R.id.modifyPwd_newPwd, "newpass99");
		screen.findViewById(R.id.modifyPwd_modifyPwd).performClick();
		waitForToast("原密码错误");
		type(screen, R.id.modifyPwd_oldPwd, "abc12345");
		screen.findViewById(R.id.modifyPwd_modifyPwd).performClick();
		confirm("修改密码成功", screen);
		assertEquals(MD5Util.Md516("newpass99" + "13900000000"), password("13900000000"));
	}

	private String password(String name) {
		return Store.find(server.store.list("accounts"), "name", name).get("password").getAsString();
	}

	/** Waits for the screen's success dialog, confirms it and sees the screen close. */
	private static void confirm(String message, final Activity screen) throws Exception {
		final AlertDialog[] dialog = new AlertDialog[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
				return dialog[0] != null;
			}
		});
		assertEquals(message, shadowOf(dialog[0]).getMessage().toString());
		dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, screen.isFinishing());
		ShadowToast.reset();
	}
}
