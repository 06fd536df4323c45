package com.quavaTra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavaTra.AppTest;
import com.quavaTra.R;
import com.quavaTra.common.KplusApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Store;

/** Register with a code the server sends, and the rules of codes and registering. */
public class AccountRegisterTest extends AppTest {

	@Test
	public void registerWithSmsCodeAndInvitationThenSignedIn() throws Exception {
		final RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(screen, R.id.register_name, "13700000001");
		screen.findViewById(R.id.register_getVerification).performClick();
		waitForToast("验证码已发送，请注意查收");
		// The countdown starts at 60 seconds.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) screen.findViewById(R.id.register_getVerification)).getText().toString().endsWith("s后重发");
			}
		});
		assertEquals("60s后重发", ((TextView) screen.findViewById(R.id.register_getVerification)).getText().toString());
		String sms = code("13700000001", "1");
		// The voice code reads out the same code.
		screen.findViewById(R.id.soundHintView).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pending("13700000001", "1").has("_voiceAt");
			}
		});
		assertEquals(sms, code("13700000001", "1"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.callHintView).getVisibility());

		screen.findViewById(R.id.recommandHintView).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.invitaionView).getVisibility());
		type(screen, R.id.invitationCodeView, "MEI1002");
		type(screen, R.id.register_verificationCode, sms);
		type(screen, R.id.register_password, "pass1234");
		screen.findViewById(R.id.register_register).performClick();
		final AlertDialog[] dialog = new AlertDialog[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
				return dialog[0] != null;
			}
		});
		assertEquals("注册成功，1张新人优惠券已放入您的账户", shadowOf(dialog[0]).getMessage().toString());
		dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});

		JsonObject account = Store.find(server.store.list("accounts"), "name", "13700000001");
		assertEquals("1002", account.get("_inviterId").getAsString());
		KplusApplication app = (KplusApplication) RuntimeEnvironment.getApplication();
		assertTrue(app.isLogin());
		assertEquals(account.get("accountId").getAsString(), app.getAccountId());
		assertEquals("13700000001", app.dbCache.getValue("username"));
		assertEquals(1, count("coupons", account.get("accountId").getAsString()));
	}

	@Test
	public void codesAndRegisteringFollowTheServersRules() throws Exception {
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A registered number gets no register code.
		type(screen, R.id.register_name, "13900000000");
		screen.findViewById(R.id.register_getVerification).performClick();
		waitForToast("该手机号已注册");
		// A second SMS within a minute is refused.
		type(screen, R.id.register_name, "13700000002");
		screen.findViewById(R.id.register_getVerification).performClick();
		waitForToast("验证码已发送，请注意查收");
		ShadowToast.reset();
		screen.findViewById(R.id.register_getVerification).performClick();
		waitForToast("验证码发送太频繁，请稍后再试");

		// The form's own checks send nothing.
		type(screen, R.id.register_password, "short");
		type(screen, R.id.register_verificationCode, "1");
		screen.findViewById(R.id.register_register).performClick();
		assertEquals("密码必须为6-16位数字和字母", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.register_password, "pass1234");
		type(screen, R.id.register_verificationCode, "");
		screen.findViewById(R.id.register_register).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		// A wrong code, an unknown invitation code, then an expired code.
		String code = code("13700000002", "1");
		type(screen, R.id.register_verificationCode, code.equals("000000") ? "111111" : "000000");
		screen.findViewById(R.id.register_register).performClick();
		waitForToast("验证码错误");
		screen.findViewById(R.id.recommandHintView).performClick();
		type(screen, R.id.invitationCodeView, "NOSUCH");
		type(screen, R.id.register_verificationCode, code);
		screen.findViewById(R.id.register_register).performClick();
		waitForToast("邀请码无效");
		pending("13700000002", "1").addProperty("_expiresAt", System.currentTimeMillis() - 1);
		type(screen, R.id.invitationCodeView, "");
		screen.findViewById(R.id.register_register).performClick();
		waitForToast("验证码已过期，请重新获取");
		assertFalse(Store.find(server.store.list("accounts"), "name", "13700000002") != null);
	}

	private String code(String mobile, String type) {
		return pending(mobile, type).get("code").getAsString();
	}

	private JsonObject pending(String mobile, String type) {
		for (com.google.gson.JsonElement e : server.store.list("verificationCodes")) {
			JsonObject c = e.getAsJsonObject();
			if (mobile.equals(c.get("mobileNumber").getAsString()) && type.equals(c.get("type").getAsString())) {
				return c;
			}
		}
		throw new AssertionError("no code for " + mobile);
	}

	private int count(String list, String accountId) {
		int n = 0;
		for (com.google.gson.JsonElement e : server.store.list(list)) {
			if (accountId.equals(e.getAsJsonObject().get("accountId").getAsString())) {
				n++;
			}
		}
		return n;
	}

	static void type(android.app.Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		assertNotNull(field);
		field.setText(text);
	}

	static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
